/*
 * Shows the user's received or sent red packet records with a header of totals, in a ListView
 * backed by an ArrayAdapter of formatted strings. Each tab tap detaches the current presenter and
 * attaches a new RPRecordPresenter for that type, which is asked for the first page; the more link
 * asks the same presenter for the next page. Results come back through refreshListData, which also
 * fills the header, and addMoreListData. nextOffset, set from each page's PageInfo, links the two
 * and decides whether the more link shows. Load errors only raise a toast.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RPRecordContract;
import com.easemob.redpacketsdk.presenter.impl.RPRecordPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetStatusListener;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.utils.CircleAvatarTransform;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;

/**
 * 红包记录（零钱页打开，带 user_name、user_to_avatar）：收到的 / 发出的红包和合计；点标签刷新，"加载更多"取下一页
 */
public class RPRecordActivity extends RPBaseActivity implements RPRecordContract.View {

    /**
     * Both the first load and each more request ask for ten records.
     */
    private static final int PAGE_SIZE = 10;
    /** RPRecordPresenter 的记录类型：1 收到的，2 发出的 */
    private static final int RECEIVED = 1;
    private static final int SENT = 2;

    private String userName;
    private String userAvatar;
    private int recordType;
    /**
     * Offset of the next page, set after every page as that page's offset plus its length.
     */
    private int nextOffset;
    private RPRecordPresenter presenter;
    private ArrayAdapter<String> adapter;
    private TextView receivedTab;
    private TextView sentTab;
    private TextView moreView;

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        userName = getIntent().getStringExtra("user_name");
        userAvatar = getIntent().getStringExtra("user_to_avatar");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_record;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.record_title_bar);
        titleBar.setTitle(getString(R.string.rp_title_records));
        titleBar.setSubTitleVisibility(View.GONE);
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(v -> finish());
        if (!TextUtils.isEmpty(userAvatar)) {
            Glide.with(context).load(userAvatar).error(R.drawable.rp_avatar).placeholder(R.drawable.rp_avatar)
                    .transform(new CircleAvatarTransform(context)).into((ImageView) findViewById(R.id.iv_record_avatar));
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_record)).setAdapter(adapter);
        receivedTab = (TextView) findViewById(R.id.tv_record_received);
        sentTab = (TextView) findViewById(R.id.tv_record_sent);
        moreView = (TextView) findViewById(R.id.tv_record_more);
        receivedTab.setOnClickListener(v -> showRecords(RECEIVED));
        sentTab.setOnClickListener(v -> showRecords(SENT));
        // Uses whichever presenter the last tab tap created, starting at nextOffset and passing 30
        // where the first load passes 20.
        moreView.setOnClickListener(v -> presenter.getRecordList(30, nextOffset, PAGE_SIZE));
        // Runs after the tabs and moreView are found, since showRecords colors the tabs; received
        // records show first.
        showRecords(RECEIVED);
    }

    /** 切到一种记录并从第一页重新加载（一直用着的那种也刷新） */
    private void showRecords(int type) {
        if (presenter != null) {
            // The previous presenter is detached before a new one is attached, so one presenter is
            // attached to this view at a time.
            presenter.detach(true);
        }
        recordType = type;
        receivedTab.setTextColor(ContextCompat.getColor(context, type == RECEIVED ? R.color.rp_text_red_color : R.color.rp_text_black));
        sentTab.setTextColor(ContextCompat.getColor(context, type == SENT ? R.color.rp_text_red_color : R.color.rp_text_black));
        presenter = new RPRecordPresenter(type);
        presenter.attach(this);
        // Always starts at offset 0, so tapping the tab already shown reloads it from the first
        // page.
        presenter.getRecordList(20, 0, PAGE_SIZE);
    }

    @Override
    public void refreshListData(ArrayList<RedPacketInfo> list, RedPacketInfo head, PageInfo pageInfo) {
        // A missing user name becomes an empty string so the title shows nothing rather than the
        // word null.
        String name = TextUtils.isEmpty(userName) ? "" : userName;
        ((TextView) findViewById(R.id.tv_record_title)).setText(getString(
                recordType == RECEIVED ? R.string.rp_record_received_title : R.string.rp_record_sent_title, name));
        ((TextView) findViewById(R.id.tv_record_total_money)).setText(getString(R.string.detail_money_sign, head.totalMoney));
        ((TextView) findViewById(R.id.tv_record_total_count)).setText(recordType == RECEIVED
                ? getString(R.string.rp_record_received_count, head.totalCount, head.bestCount)
                : getString(R.string.rp_record_sent_count, head.totalCount));
        // Clearing first makes the first page a full replace; adding rows and updating nextOffset
        // are left to addMoreListData, shared with paging.
        adapter.clear();
        addMoreListData(list, pageInfo);
    }

    @Override
    public void addMoreListData(ArrayList<RedPacketInfo> list, PageInfo pageInfo) {
        for (RedPacketInfo info : list) {
            adapter.add(recordType == RECEIVED
                    ? getString(R.string.rp_record_received_item, info.toNickName, info.redPacketAmount, info.date)
                    : getString(R.string.rp_record_sent_item, info.redPacketAmount, info.takenCount, info.totalCount, info.date));
        }
        // Example: offset 10, length 10, total 25 gives nextOffset 20, and 20 is below 25 so the
        // link stays; a next page with offset 20 and length 10 gives 30, which is not below 25, so
        // the link hides.
        nextOffset = pageInfo.offset + pageInfo.length;
        moreView.setVisibility(nextOffset < pageInfo.total ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadError(String type, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // presenter is set once initViews has called showRecords; detaching here releases this
        // activity from it before destruction.
        presenter.detach(true);
        super.onDestroy();
    }

    /**
     * Network changes need no action on this screen.
     */
    @Override
    protected void onNetStatus(NetStatusListener.NetType netStatus) {
    }
}
