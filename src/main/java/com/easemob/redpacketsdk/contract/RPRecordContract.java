/*
 * getRecordList fetches length records starting at offset. The view gets either a refresh with a
 * summary head item or more rows to append, each with the PageInfo for the next request, or
 * onLoadError.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

import java.util.ArrayList;

/**
 * 红包记录：收到的或发出的红包，第一页（刷新）连同合计一起显示，其后的页接在后面
 */
public interface RPRecordContract {

    interface View {
        void refreshListData(ArrayList<RedPacketInfo> list, RedPacketInfo head, PageInfo pageInfo);

        void addMoreListData(ArrayList<RedPacketInfo> list, PageInfo pageInfo);

        void onLoadError(String type, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void getRecordList(int eventTag, int offset, int length);
    }
}
