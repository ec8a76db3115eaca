/*
 * Hosts the order screen, where a row of radio buttons switches one frame between five order
 * fragments: awaiting payment, awaiting delivery, awaiting receipt, awaiting evaluation and all
 * orders. onCreate hides the title bar, injects the views and wires the back button. It then calls
 * getIntentData, which installs the radio group listener and checks the button named by the
 * "order_intent_flag" extra. Checking a button is what loads a fragment, so the listener must be
 * in place before that check.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.fragment.FragmentOrderAll;
import com.altafen.materialmall.fragment.FragmentOrderNoDelivery;
import com.altafen.materialmall.fragment.FragmentOrderNoEvaluate;
import com.altafen.materialmall.fragment.FragmentOrderNoPay;
import com.altafen.materialmall.fragment.FragmentOrderNoReceiver;

/**
 * 订单管理页面
 */
public class OrderManagerActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.order_rg)
    private RadioGroup order_rg;
    @ViewInject(R.id.content_fl)
    private FrameLayout content_fl;
    @ViewInject(R.id.no_allorder_rb)
    private RadioButton no_allorder_rb;
    @ViewInject(R.id.no_pay_rb)
    private RadioButton no_pay_rb;
    @ViewInject(R.id.no_delivery_rb)
    private RadioButton no_delivery_rb;
    @ViewInject(R.id.no_receiver_rb)
    private RadioButton no_receiver_rb;
    @ViewInject(R.id.no_evalute_rb)
    private RadioButton no_evalute_rb;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    /**
     * The launch flag read from the "order_intent_flag" extra. Only the five exact strings tested
     * at the end of getIntentData select a tab.
     */
    private String intentFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //当App运行时，隐藏Activity的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_order_manager);
        // Fills the @ViewInject fields from the layout just set. It must run before
        // registerListener and getIntentData, which both use those fields.
        ViewUtils.inject(this);
        registerListener();
        getIntentData();
    }

    private void registerListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取分类订单的数据
     */
    public void getIntentData() {

        intentFlag = getIntent().getStringExtra("order_intent_flag");

        order_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every change builds a fresh fragment and replaces whatever content_fl holds, so
                // returning to a tab creates a new instance rather than restoring the earlier one.
                // All five cases use the same tag, so looking up that tag finds whichever list is
                // currently shown.
                switch (checkedId){

                    //待付款
                    case R.id.no_pay_rb:
                        FragmentOrderNoPay fragmentOrderNoPay = new FragmentOrderNoPay();
                        // 使用fragmentmanager获取fragmentTransaction
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_fl, fragmentOrderNoPay,"student_course").commit();
                        break;
                    //待发货
                    case R.id.no_delivery_rb:
                        FragmentOrderNoDelivery noDeliveryFragment = new FragmentOrderNoDelivery();
                        // 使用fragmentmanager获取fragmentTransaction
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_fl, noDeliveryFragment,"student_course").commit();
                        break;
                    //待收货
                    case R.id.no_receiver_rb:
                        FragmentOrderNoReceiver receiverOrderFragment = new FragmentOrderNoReceiver();
                        // 使用fragmentmanager获取fragmentTransaction
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_fl, receiverOrderFragment,"student_course").commit();
                        break;
                    //待评价
                    case R.id.no_evalute_rb:
                        FragmentOrderNoEvaluate noEvaluateFragment = new FragmentOrderNoEvaluate();
                        // 使用fragmentmanager获取fragmentTransaction
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_fl, noEvaluateFragment,"student_course").commit();
                        break;
                    //全部订单
                    case R.id.no_allorder_rb:
                        FragmentOrderAll allOrderFragment = new FragmentOrderAll();
                        // 使用fragmentmanager获取fragmentTransaction
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_fl, allOrderFragment,"student_course").commit();
                        break;
                }
            }
        });

        // The flag strings do not all match the button ids: "no_receive" selects no_receiver_rb
        // and "no_evalute" selects no_evalute_rb. A null or unknown flag checks nothing here, so
        // this method adds no fragment in that case. Because the listener is already set, a
        // setChecked(true) that changes the selection, for example for "no_pay", commits
        // FragmentOrderNoPay into content_fl at once.
        if("no_pay".equals(intentFlag)){
            no_pay_rb.setChecked(true);
        }else if("no_delivery".equals(intentFlag)){
            no_delivery_rb.setChecked(true);
        }else if("no_receive".equals(intentFlag)){
            no_receiver_rb.setChecked(true);
        }else if("no_evalute".equals(intentFlag)){
            no_evalute_rb.setChecked(true);
        }else if("all_order".equals(intentFlag)){
            no_allorder_rb.setChecked(true);
        }

    }

}
