/*
 * Reuses RPRedPacketActivity's startup, token and settings flow, swapping in the transfer layout,
 * its title bar id and a TransferFragment built from the same red packet info.
 */
package com.easemob.redpacketui.ui.activity;

import android.support.v4.app.Fragment;

import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.fragment.TransferFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * 转账：与 RPRedPacketActivity 一样打开；转出后交回 money_transfer_time、money_transfer_amount、money_transfer_receiver_id
 */
public class RPTransferActivity extends RPRedPacketActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_transfer;
    }

    @Override
    protected RPTitleBar getTitleBar() {
        return (RPTitleBar) findViewById(R.id.transfer_title_bar);
    }

    @Override
    protected Fragment newFragment() {
        return TransferFragment.newInstance(redPacketInfo);
    }
}
