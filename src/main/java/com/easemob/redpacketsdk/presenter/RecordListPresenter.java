/*
 * Loads one slice of red packet records, either received or sent, as chosen once by the recordType
 * given to the constructor. queryRecords builds paging parameters from offset and length and sends
 * them with the matching helper. Both branches share RecordListCallback, so the view gets the same
 * map-shaped success or error call whichever list was requested.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.request.ReceivedRecordHelper;
import com.easemob.redpacketsdk.request.SendRecordHelper;
import com.easemob.redpacketsdk.utils.ParamsBuilder;

import java.util.Map;

public class RecordListPresenter extends BasePresenter2<RecordListPresenter.RecordListView> {

    /**
     * Set only in the constructor. A value of 1 selects received records, and every other value
     * selects sent records.
     */
    private int recordType;

    public RecordListPresenter(int recordType) {
        this.recordType = recordType;
    }

    public void queryRecords(int offset, int length) {
        // For example, new RecordListPresenter(1).queryRecords(0, 20) takes this branch, while a
        // presenter built with 0 or 2 falls through to the sent-records request.
        if (recordType == 1) {
            // 红包收取记录
            ReceivedRecordHelper receivedRecordRequest = new ReceivedRecordHelper();
            receivedRecordRequest.setCallback(new RecordListCallback());

            receivedRecordRequest.sendGet(ParamsBuilder.getInstance().buildReceivedParams(offset, length));
            return;
        }
        // 红包发送记录
        SendRecordHelper sendRecordRequest = new SendRecordHelper();
        sendRecordRequest.setCallback(new RecordListCallback());

        sendRecordRequest.sendGet(ParamsBuilder.getInstance().buildSendParams(offset, length));
    }

    public class RecordListCallback implements RPValueCallback<Map<String, Object>> {

        @Override
        public void onSuccess(Map<String, Object> value) {
            handleRecords(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            // 请求失败
            if (isDetached()) {
                return;
            }
            view.onRecordListError(error, errorMsg);
        }

        public void handleRecords(Map<String, Object> value) {
            if (isDetached()) {
                return;
            }
            view.onRecordListSuccess(value);
        }

    }

    public interface RecordListView {
        void onRecordListSuccess(Map<String, Object> value);
        void onRecordListError(String error, String errorMsg);
    }

}
