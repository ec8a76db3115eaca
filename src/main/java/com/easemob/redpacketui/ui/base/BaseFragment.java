/*
 * Base for red packet fragments. onCreateView wraps the subclass layout in a FrameLayout that also
 * holds a hidden, centered error TextView and a hidden ProgressBar, stacked in that order above
 * the layout. It then creates the presenter and attaches this fragment to it. onViewCreated passes
 * that root to initViews, so subclasses can use the presenter there. showLoading, hideLoading and
 * showErrorView switch the overlays, and onDestroy detaches the presenter. The type parameter lets
 * subclasses call presenter methods without casts.
 */
package com.easemob.redpacketui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketui.R;

/**
 * 红包界面 Fragment 的父类：建立 Presenter 并交给它本界面，把布局放进一个可叠加"加载中"和"出错重试"的容器
 */
public abstract class BaseFragment<P extends IBasePresenter> extends Fragment {

    protected Context context;
    protected P presenter;
    /**
     * Added last to the root, so it draws above both the subclass layout and the error view.
     */
    private ProgressBar loadingView;
    private TextView errorView;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    /** 出错时被"重试"替换掉的那部分界面 */
    protected abstract View getTargetView();

    protected abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the Context from onAttach. The subclass layout is inflated with root only for its
        // layout params, then added as the first child.
        FrameLayout root = new FrameLayout(context);
        root.addView(inflater.inflate(getLayoutId(), root, false));
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Created here, before onViewCreated, so presenter is already set when initViews runs.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // view is the FrameLayout returned by onCreateView; findViewById on it still reaches the
        // subclass layout inside.
        initViews(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach(true);
        }
    }

    public void showLoading() {
        // loadingView only exists after onCreateView, so loading can only be shown or hidden while
        // the view exists.
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * show 为 true 时用提示语（为空时用"加载失败，点击重试"）盖住 getTargetView()，点一下就收起并调用 retry
     */
    public void showErrorView(boolean show, String message, final View.OnClickListener retry) {
        // show true hides the target and shows the error text; false does the reverse.
        getTargetView().setVisibility(show ? View.GONE : View.VISIBLE);
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        errorView.setText(message == null || message.isEmpty() ? getString(R.string.rp_load_error_retry) : message);
        // Each call replaces the listener. A click first restores the target view with an empty
        // message, then runs retry with the clicked view.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorView(false, "", null);
                retry.onClick(v);
            }
        });
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is the root built in onCreateView, so this needs the view to exist.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /** 金额保留两位小数 */
    public String formatAmount(double amount) {
        return String.format("%.2f", amount);
    }

    /** Activity 的 support FragmentManager（平台 Fragment 的 getFragmentManager() 返回的是平台的） */
    public FragmentManager obtainFragmentManager(Activity activity) {
        // The host activity must be a FragmentActivity, or the cast throws ClassCastException.
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }
}
