/*
 * Loads pages of red packet records for the record type given at construction and routes them to
 * the view. The event tag passed to getRecordList decides how the next result is used: tag 20
 * replaces the list and supplies a header, and any other tag appends a page.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.presenter.RecordListPresenter;
import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RPRecordContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Map;

public class RPRecordPresenter extends BasePresenter<RPRecordContract.View> implements RecordListPresenter.RecordListView, RPRecordContract.Presenter<RPRecordContract.View> {

    private RecordListPresenter mRecordModel;
    /**
     * Only the latest request's tag is kept, so each result is handled by whichever tag was set
     * last.
     */
    private int mEventTag;

    public RPRecordPresenter(int recordType) {
        mRecordModel = new RecordListPresenter(recordType);
        mRecordModel.setListener(this);
    }

    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mRecordModel.release();
    }

    @Override
    public void getRecordList(int eventTag, int offset, int length) {
        mEventTag = eventTag;
        mRecordModel.queryRecords(offset, length);
    }

    @Override
    public void onRecordListSuccess(Map<String, Object> returnMap) {
        if (mEventTag == 20) {
            // Values are cast from the map keys "list", "head" and "page". A missing key passes
            // null to the view, and a value of another type throws ClassCastException.
            ArrayList<RedPacketInfo> packetList = (ArrayList<RedPacketInfo>) returnMap.get("list");
            RedPacketInfo listHead = (RedPacketInfo) returnMap.get("head");
            PageInfo pageInfo = (PageInfo) returnMap.get("page");
            mView.refreshListData(packetList, listHead, pageInfo);
        } else {
            ArrayList<RedPacketInfo> packetList = (ArrayList<RedPacketInfo>) returnMap.get("list");
            PageInfo pageInfo = (PageInfo) returnMap.get("page");
            mView.addMoreListData(packetList, pageInfo);
        }
    }

    @Override
    public void onRecordListError(String errorCode, String errorMsg) {
        // Errors are reported as "20" for a refresh and "30" for any other tag.
        String errorType = mEventTag == 20 ? "20" : "30";
        mView.onLoadError(errorType, errorMsg);
    }
}
