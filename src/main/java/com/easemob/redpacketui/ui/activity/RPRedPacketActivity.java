/*
 * Hosts the one-to-one red packet send screen. It reads the recipient's packet info and the token
 * data from its intent, asks RedPacket to set up the token and settings, and adds the send
 * fragment to the container only after settings succeed. A token or settings error shows the
 * message and closes the screen. Subclasses swap the layout, title bar and fragment through
 * getLayoutId, getTitleBar and newFragment while keeping this startup order.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.easemob.redpacketsdk.RPTokenCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetStatusListener;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.fragment.SingleChatPacketFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * 单聊发红包：宿主应用的聊天界面带上 token_data 和 red_packet_info（收红包的人）打开它；
 * 取好 Token 和红包设置后显示发红包界面，发出后把 red_packet_info（带红包 ID）作为结果交回
 */
public class RPRedPacketActivity extends RPBaseActivity {

    /**
     * Read in readIntentExtras and passed to the fragment that newFragment creates, including in
     * subclasses.
     */
    protected RedPacketInfo redPacketInfo;
    private TokenData tokenData;

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        tokenData = getIntent().getParcelableExtra("token_data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_red_packet;
    }

    /** 标题栏（界面的出错提示显示在它下方） */
    protected RPTitleBar getTitleBar() {
        return (RPTitleBar) findViewById(R.id.title_bar);
    }

    /**
     * Called only from onSettingSuccess, so no send fragment exists before settings load.
     */
    protected Fragment newFragment() {
        return SingleChatPacketFragment.newInstance(redPacketInfo);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RPTitleBar titleBar = getTitleBar();
        // The text comes from the activity's own title, so each activity shows its own label.
        titleBar.setTitle(getTitle().toString());
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(v -> finish());
        RedPacket.getInstance().initRPToken(tokenData, new RPTokenCallback() {
            @Override
            public void onError(String code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSettingSuccess() {
                // The container stays empty until this runs; each success adds a new fragment
                // under the tag_send tag.
                getSupportFragmentManager().beginTransaction().add(R.id.rp_fragment_container, newFragment(), "tag_send").commit();
            }

            // Token success alone shows nothing; the screen waits for onSettingSuccess.
            @Override
            public void onTokenSuccess() {
            }
        });
    }

    @Override
    protected void onNetStatus(NetStatusListener.NetType netStatus) {
    }
}
