/*
 * Hosts the change (wallet balance) screen. It reads the red packet info and token from the intent
 * and adds either a VerifyIdFragment, when extra_from_type is "from_send_packet", or a
 * ChangeFragment. Its fragments can call public methods to set the title, the title-bar colours,
 * the right icon and the progress bar. refreshSubTitle lets ChangeFragment re-show the owner name.
 * Back navigation depends on the back-stack depth: depth 1 restores the change page and checks
 * static flags on ChangeFragment and VerifyIdFragment, depth 2 restores the withdraw title, and an
 * empty stack finishes.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetStatusListener;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.fragment.CardListFragment;
import com.easemob.redpacketui.ui.fragment.ChangeFragment;
import com.easemob.redpacketui.ui.fragment.ChangeFragment.UpdateSubTitleListener;
import com.easemob.redpacketui.ui.fragment.VerifyIdFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * 零钱
 */

public class RPChangeActivity extends RPBaseActivity implements UpdateSubTitleListener {

    private ProgressBar progressBar;
    private RPTitleBar titleBar;
    private RedPacketInfo redPacketInfo;
    private TokenData tokenData;

    /**
     * The subtitle is shown again when an owner name becomes available later, for example after
     * refreshSubTitle.
     */
    private void updateSubTitle() {
        if (TextUtils.isEmpty(RPPreferenceManager.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            titleBar.setSubTitleVisibility(View.VISIBLE);
            String subTitleStr = String.format(getString(R.string.subtitle_content), RPPreferenceManager.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitleStr);
        }
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        tokenData = getIntent().getParcelableExtra("token_data");
    }

    @Override
    protected void onNetStatus(NetStatusListener.NetType netStatus) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_change;
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        titleBar = (RPTitleBar) findViewById(R.id.change_title_bar);
        updateSubTitle();       //更新昵称信息
        // The right icon starts hidden, and setRightImageVisibility shows it later. Its click is
        // forwarded to the fragment tagged "tag_card_list" and does nothing if that fragment is
        // not attached.
        titleBar.setRightImageLayoutVisibility(View.GONE);

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setRightImageLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardListFragment fragment = (CardListFragment) getSupportFragmentManager().findFragmentByTag("tag_card_list");
                if (fragment != null) {
                    fragment.openAddCardPage();
                }
            }
        });

        FragmentTransaction transaction;
        // hasExtra is checked first, so equals is not called on a missing extra.
        if (getIntent().hasExtra("extra_from_type")
                && getIntent().getStringExtra("extra_from_type").equals("from_send_packet")) {
            setTitle(context.getString(R.string.verify_identity));
            // false selects the black-on-white bar used for this entry. Back at depth 1 switches
            // to the red style.
            setTopBarStyle(false);
            transaction = getSupportFragmentManager().beginTransaction().add(R.id.change_fragment_container, VerifyIdFragment.newInstance(0, ""), "tag_verify_identity");
        } else {
            transaction = getSupportFragmentManager().beginTransaction().add(R.id.change_fragment_container, ChangeFragment.newInstance(redPacketInfo, tokenData), "tag_change");
        }
        // Neither starting fragment is put on the back stack, so back with an empty stack finishes
        // the activity.
        transaction.commit();
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    protected View getTargetView() {
        return null;
    }

    @Override
    protected void onNetworkRetry() {

    }

    @Override
    protected boolean isNetworkRequired() {
        return false;
    }

    public void showProgress() {
        // Each method changes visibility only from the opposite state. A progress bar that is
        // INVISIBLE is left unchanged by both.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setTopBarStyle(boolean isChange) {
        // true gives a red bar with a yellow arrow for the change page itself. false gives white
        // with black text for the pages pushed over it.
        if (isChange) {
            titleBar.setLeftImageResource(R.drawable.rp_back_arrow_yellow);
            titleBar.setTitleColor(ContextCompat.getColor(context, R.color.rp_title_color));
            titleBar.setSubTitleColor(ContextCompat.getColor(context, R.color.rp_title_transparent_color));
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.rp_top_red_color));
        } else {
            titleBar.setLeftImageResource(R.drawable.rp_back_arrow_black);
            titleBar.setTitleColor(ContextCompat.getColor(context, R.color.rp_text_all_black));
            titleBar.setSubTitleColor(ContextCompat.getColor(context, R.color.rp_text_transparent_black));
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.rp_background_white));
        }
    }

    public void setRightImageVisibility(boolean visibility) {
        if (visibility) {
            titleBar.setRightImageLayoutVisibility(View.VISIBLE);
        } else {
            titleBar.setRightImageLayoutVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSubTitle() {
        // titleBar stays null until initViews runs, so a call that arrives earlier does nothing.
        if (titleBar == null) {
            return;
        }
        updateSubTitle();
    }

    @Override
    public void onBackPressed() {
        hideSoftInput();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // With one entry left, the pop returns to the change page, so the red style and change
            // title are restored first. popBackStackImmediate finishes the pop before the lookup
            // of "tag_change" below.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                setRightImageVisibility(false);
                setTopBarStyle(true);
                setTitle(getString(R.string.title_small_change));
                getSupportFragmentManager().popBackStackImmediate();
                // Both static flags are cleared once read, so a successful verification is passed
                // to ChangeFragment through markVerifying only once per opening of the identity
                // screen.
                if (ChangeFragment.verifyIdentityOpened) {
                    ChangeFragment.verifyIdentityOpened = false;
                    if (VerifyIdFragment.verifySuccess) {
                        VerifyIdFragment.verifySuccess = false;
                        ChangeFragment changeFragment = (ChangeFragment) getSupportFragmentManager().findFragmentByTag("tag_change");
                        if (changeFragment != null) {
                            changeFragment.markVerifying();
                        }
                    }
                }

            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                // With two entries, the pop returns to the withdraw page, whose title is set here.
                setTitle(getString(R.string.title_change_withdraw));
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            finish();
        }
    }
}
