/*
 * Opens one of four fixed help pages of the service in an in-app WebView, choosing page and title
 * from the webview_from intent extra. Codes 1006, 1008 and 1009 each choose their own page, and
 * any other value, including a missing extra, shows the common problems page.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetStatusListener;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * 红包服务的说明网页，webview_from：1003 常见问题，1006 零钱明细，1008 用户协议，1009 资金安全保障
 */
public class RPWebViewActivity extends RPBaseActivity {

    private static final String PAGES = "https://rpv2.easemob.com/web/";

    private int from;

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // A missing extra defaults to 1003, which the switch sends to the default page.
        from = getIntent().getIntExtra("webview_from", 1003);
    }

    @Override
    protected void onNetStatus(NetStatusListener.NetType netStatus) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_webview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.rp_webview_title_bar);
        titleBar.setSubTitleVisibility(View.GONE);
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int title;
        String page;
        // Example: 1008 picks agreement.html with the user agreement title, while an unlisted code
        // such as 1004 falls through to faq.html.
        switch (from) {
            case 1006:
                title = R.string.rp_title_change_details;
                page = "change-details.html";
                break;
            case 1008:
                title = R.string.rp_title_user_agreement;
                page = "agreement.html";
                break;
            case 1009:
                title = R.string.rp_title_insurance;
                page = "insurance.html";
                break;
            default:
                title = R.string.rp_title_common_problem;
                page = "faq.html";
                break;
        }
        titleBar.setTitle(getString(title));
        WebView webView = (WebView) findViewById(R.id.rp_webview);
        // With a plain WebViewClient set, tapped links load inside this WebView instead of being
        // handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // The page name is appended to the fixed base address; JavaScript stays at the WebView
        // default, which is off.
        webView.loadUrl(PAGES + page);
    }
}
