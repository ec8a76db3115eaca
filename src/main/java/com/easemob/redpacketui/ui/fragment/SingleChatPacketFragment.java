/*
 * Builds the one-to-one red packet form: a greeting field with preset greetings to cycle through,
 * an amount field, and a send button. The amount watcher limits input to five integer digits or
 * two decimals and resets colours before each edit. After each edit it compares the value with
 * minAmount and maxAmount from RPInputBaseFragment and updates the money hint, the button and the
 * error tip. Losing focus rechecks for "." or zero. On send, checkAmount repeats the empty,
 * non-positive and over-maximum checks before the amount and greeting go into redPacketInfo and
 * sendRedPacket.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.utils.FastClickUtils;

/**
 * 单聊红包
 */

public class SingleChatPacketFragment extends RPInputBaseFragment {
    private EditText etGreeting;             //祝福语
    private EditText etAmount;               //红包金额
    private TextView tvMoneyAmount;          //"¥"符号
    private TextView tvMoneyUnit;            //"元"符号
    private TextView tvMoneyHint;            //红包金额显示
    private Button btnPutMoney;              //塞钱进红包
    /**
     * Filled only when send is clicked, and read by checkAmount.
     */
    private String amountText;               //红包金额

    public static SingleChatPacketFragment newInstance(RedPacketInfo info) {
        SingleChatPacketFragment fragment = new SingleChatPacketFragment();
        Bundle args = new Bundle();
        args.putParcelable("money_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        etGreeting = (EditText) v.findViewById(R.id.et_greetings);
        // The first preset greeting is the hint, and it becomes the greeting when the field is
        // left empty.
        etGreeting.setHint(greetings[0]);
        btnPutMoney = (Button) v.findViewById(R.id.btn_single_put_money);
        btnPutMoney.setOnClickListener(this);

        View btnLayout = v.findViewById(R.id.btn_layout);
        btnLayout.setOnClickListener(this);
        // The button stays disabled until the watcher accepts an amount in range.
        setButtonEnabled(false);                 //禁用按钮
        tvMoneyAmount = (TextView) v.findViewById(R.id.tv_money_amount);
        tvMoneyUnit = (TextView) v.findViewById(R.id.tv_money_unit);
        etAmount = (EditText) v.findViewById(R.id.et_money_amount);
        tvMoneyHint = (TextView) v.findViewById(R.id.tv_money);

        // The activity's title bar is the anchor for the error tips.
        titleBarView = getActivity().findViewById(R.id.title_bar);
        initErrorTip();

        //输入框失去焦点时校验金额
        etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String amount = etAmount.getText().toString();
                    if (!TextUtils.isEmpty(amount)) {
                        // A lone "." is handled separately because Double.valueOf throws
                        // NumberFormatException on it. It counts as a zero amount.
                        if (amount.length() == 1 && amount.indexOf(".") == 0) {
                            tvMoneyHint.setText(getString(R.string.rp_str_amount_zero));
                            setButtonEnabled(false);
                            showErrorColors();
                            showErrorTip(titleBarView, errorTipView, context.getString(R.string.input_transfer_error));
                        } else {
                            try {
                                double amountNew = Double.valueOf(amount);
                                // For example, "0.0" only shows the zero hint while typing but
                                // gets the error here once focus leaves the field.
                                if (amountNew == 0) {
                                    tvMoneyHint.setText(getString(R.string.rp_str_amount_zero));
                                    setButtonEnabled(false);
                                    showErrorColors();
                                    showErrorTip(titleBarView, errorTipView, context.getString(R.string.input_transfer_error));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        //红包金额输入监听
        etAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, so red error colours are cleared before onTextChanged
                // decides whether to set them again.
                resetErrorTip();
                etAmount.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                tvMoneyAmount.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                tvMoneyUnit.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                tvMoneyHint.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    tvMoneyHint.setText("");
                    setButtonEnabled(false);
                    hideErrorTip();
                    return;
                }
                // A lone "." shows no error and keeps the button disabled while more digits are
                // awaited.
                if (s.length() == 1 && s.toString().indexOf(".") == 0) {
                    setButtonEnabled(false);
                    hideErrorTip();
                    return;
                }
                try {
                    double amountNew = Double.valueOf(s.toString());
                    int index = s.toString().indexOf(".");

                    if (amountNew == 0) {
                        // Zero with no dot, or at most two characters such as "0" or "0.", shows
                        // the zero hint without an error.
                        if ((index < 0) || s.length() <= 2) {
                            hideErrorTip();
                            if (countDigits(s.toString()) >= 5) {
                                return;
                            }
                            tvMoneyHint.setText(getString(R.string.rp_str_amount_zero));
                        } else if (s.length() > 2) {
                            String regex = "\\.";
                            String[] substrings = s.toString().split(regex);
                            if ((substrings.length == 2) && (substrings[1].equals("00"))) {
                                tvMoneyHint.setText(getString(R.string.rp_str_amount_zero));
                                tvMoneyHint.setTextColor(getResources().getColor(R.color.rp_text_black));
                                setButtonEnabled(false);
                                showErrorColors();
                                showErrorTip(titleBarView, errorTipView, context.getString(R.string.input_transfer_error));
                            } else {
                                hideErrorTip();
                                tvMoneyHint.setText(getString(R.string.rp_str_amount_zero));
                            }
                        }
                        // Every zero amount ends here with the button disabled.
                        setButtonEnabled(false);
                        return;
                    }

                    if (index < 0){
                        // A leading-zero integer above 1 with five digits leaves the hint and
                        // button as they were.
                        if ((s.toString().startsWith("0")) && (amountNew > 1) && (countDigits(s.toString()) == 5)){
                            return;
                        }
                    }

                    // Below the minimum, the hint keeps its previous text but turns red. Above the
                    // maximum, the hint shows the formatted amount instead.
                    if (amountNew < minAmount) {
                        setButtonEnabled(false);
                        showErrorColors();
                        tvMoneyHint.setTextColor(getResources().getColor(R.color.rp_money_red_light));
                        String lowLimit = String.format(getString(R.string.input_money_limited_minimum), formatLimit(minAmount));
                        showErrorTip(titleBarView, errorTipView, lowLimit);
                    } else if (amountNew > maxAmount) {
                        setButtonEnabled(false);
                        showErrorColors();
                        tvMoneyHint.setText(String.format("￥%s", formatAmount(amountNew)));
                        String hint = String.format(context.getString(R.string.input_money_limited), formatLimit(maxAmount));
                        showErrorTip(titleBarView, errorTipView, hint);
                    } else {
                        // This is the only path in the watcher that enables the send button.
                        setButtonEnabled(true);
                        tvMoneyHint.setText(String.format("￥%s", formatAmount(amountNew)));
                        hideErrorTip();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input without a dot that is longer than five characters loses its sixth one, for
                // example "123456" becomes "12345". With a dot, a third decimal is removed, for
                // example "1.234" becomes "1.23". Each delete fires this watcher again, so longer
                // input is cut one character per pass until it fits.
                String temp = s.toString();
                int index = temp.indexOf(".");
                if (index < 0) {
                    if (temp.length() - 1> 4) {
                        s.delete(5, 6);
                    }
                    return;
                }
                if (temp.length() - index - 1 > 2) {
                    s.delete(index + 3, index + 4);
                }
            }
        });

    }

    @Override
    protected int getLayoutId () {
        return R.layout.rp_fragment_single_chat_packet;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_single_put_money) {
            // Rapid repeated taps are dropped so one tap sends one packet.
            if (FastClickUtils.isFastClick()) {
                return;
            }
            hideSoftKeyboard();
            amountText = etAmount.getText().toString().trim();
            String greetStr = etGreeting.getText().toString().trim();

            //判断红包金额是否输入正确
            if (checkAmount()) {
                return;
            }

            //设置默认祝福语
            if(TextUtils.isEmpty(greetStr)) {
                greetStr = etGreeting.getHint().toString();
            }

            // 设置 红包金额和祝福语
            redPacketInfo.redPacketAmount = amountText;
            // Line breaks are removed so the greeting is sent as a single line.
            redPacketInfo.redPacketGreeting = greetStr.replaceAll("\n|\r", "");
            // 发红包
            sendRedPacket(redPacketInfo, btnPutMoney);
        }

        if (v.getId() == R.id.btn_layout) {
            //依次切换祝福语
            String greeting;
            // Cycles through the presets. Once greetingIndex reaches the end it wraps to 0, shows
            // the first greeting and moves on to 1.
            if (greetingIndex < greetings.length) {
                greeting = greetings[greetingIndex];
            } else {
                greetingIndex = 0;
                greeting = greetings[greetingIndex];
            }
            greetingIndex++;
            etGreeting.setText(greeting);
        }
    }

    /**
     * The checks run in this order: empty, then zero or negative, then above maxAmount. Each
     * failed check shows a tip and returns true, and a valid amount returns false.
     */
    private boolean checkAmount() {
        boolean result = false;
        if (TextUtils.isEmpty(amountText)) {
            showErrorTip(titleBarView, errorTipView, context.getString(R.string.input_money_amount));
            result = true;
        } else if (Double.valueOf(amountText) <= 0) {
            showErrorTip(titleBarView, errorTipView, context.getString(R.string.input_transfer_error));
            result = true;
        } else if (Double.valueOf(amountText) > maxAmount) {
            String hint = String.format(context.getResources().getString(R.string.input_money_limited), formatLimit(maxAmount));
            showErrorTip(titleBarView, errorTipView, hint);
            result = true;
        }
        return result;
    }

    private void setButtonEnabled(boolean flag) {
        btnPutMoney.setEnabled(flag);
    }

    private void showErrorColors() {
        // Always disables the send button and turns the amount, currency and unit red. Callers set
        // the hint colour themselves.
        setButtonEnabled(false);
        etAmount.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        tvMoneyAmount.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        tvMoneyUnit.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
    }

}
