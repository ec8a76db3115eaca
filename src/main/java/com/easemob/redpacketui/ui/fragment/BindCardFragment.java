/*
 * Collects a bank card number, a phone number and, unless the server already has them, the
 * holder's real name and ID number, then submits them through the BindCardContract presenter.
 * initViews reads the arguments, wires the text watchers and asks the presenter for stored
 * real-name info. The presenter answers through the View callbacks, which set realNameVerified,
 * adjust the card-number limits and move on to the next step. Text changes in the four input
 * fields lead to updateNextButtonState. A valid Next tap copies the fields into bankInfo and sends
 * it by applyPay, by a duplicate-card check or by bindBankCard, depending on bindFromTag. An SMS
 * captcha fragment then takes over.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.BindCardContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.impl.BindCardPresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPWebViewActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.FastClickUtils;
import com.easemob.redpacketui.utils.FormatUtils;
import com.easemob.redpacketui.watcher.BankCardTextWatcher;
import com.easemob.redpacketui.watcher.PhoneNumberTextWatcher;

import java.util.ArrayList;

/**
 * 绑定银行卡界面
 */

public class BindCardFragment extends BaseFragment implements
        TextWatcher,
        View.OnClickListener,
        BindCardContract.View,
        HintMessageDialog.HintMessageDialogListener {

    /**
     * Mode supplied by the caller through the arguments. 1 submits through applyPay with
     * chargeAmount and labels the button OK, and 5 first checks for an already bound card. The
     * mode also picks the header text and is passed on to the captcha step.
     */
    private int bindFromTag;

    /**
     * Set only by showRealName, when the server returns both a name and an ID number. While true,
     * the name and ID rows are hidden and validation skips them.
     */
    private boolean realNameVerified;
    /**
     * Amount forwarded to applyPay when bindFromTag is 1.
     */
    private String chargeAmount;
    
    private LinearLayout additionalMsgLayout;
    private TextView bankNameView;
    private EditText bankCardNumberEdit;
    private EditText realNameEdit;
    private EditText idCardNumberEdit;
    private EditText phoneNumberEdit;
    private Button nextStepButton;

    /**
     * Holds cardBinMatched and cardNumberLength. showBankName and onCardBinError update them, and
     * isBankCardNumberValid and onClick read them.
     */
    private BankCardTextWatcher inputWatcher;

    /**
     * Request object built up across callbacks. showRealName may fill name and ID, the Next tap
     * fills card, phone, bank name and suffix, and toPhoneCaptcha adds billRef before passing it
     * to the captcha fragment.
     */
    private BankInfo bankInfo;

    /**
     * Packs the mode, the charge amount and the already bound cards into the fragment arguments.
     * The list is only read when bindFromTag is 5.
     */
    public static BindCardFragment newInstance(int bindFrom, String chargeAmount, ArrayList<BankInfo> bankInfoList) {
        BindCardFragment bindCardFragment = new BindCardFragment();
        Bundle args = new Bundle();
        args.putInt("bind_from_tag", bindFrom);
        args.putString("extra_charge_amount", chargeAmount);
        args.putParcelableArrayList("extra_bank_list_info", bankInfoList);
        bindCardFragment.setArguments(args);
        return bindCardFragment;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The arguments are read before getDocumentMessage and setupAgreements run, because both
        // depend on bindFromTag.
        if(getArguments() != null) {
            bindFromTag = getArguments().getInt("bind_from_tag");
            chargeAmount = getArguments().getString("extra_charge_amount");
        }

        TextView documentView = (TextView) view.findViewById(R.id.tv_document_message);
        documentView.setText(getDocumentMessage());

        additionalMsgLayout = (LinearLayout) view.findViewById(R.id.layout_additional_msg);
        bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);

        bankCardNumberEdit = (EditText) view.findViewById(R.id.ed_bankcard_number);
        realNameEdit = (EditText) view.findViewById(R.id.ed_real_name);
        idCardNumberEdit = (EditText) view.findViewById(R.id.ed_id_card_number);
        phoneNumberEdit = (EditText) view.findViewById(R.id.ed_phone_number);
        nextStepButton = (Button) view.findViewById(R.id.bind_bankcard_next_step);

        // bankInfo is created inside setupAgreements, so it must run before the real-name request,
        // whose reply writes into bankInfo.
        setupAgreements();
        setupListeners();

        ((BindCardContract.Presenter) presenter).getRealNameInfo();
        // This loading indicator is hidden again by showRealName or onRealNameInfoError.
        showLoading();
    }

    private void setupAgreements() {
        bankInfo = new BankInfo();
        if (bindFromTag == 1) {
            nextStepButton.setText(getString(R.string.btn_ok));
        }

        TextView insuranceAgreementView = (TextView) getView().findViewById(R.id.tv_insurance_agreement);
        String insuranceDes = RPPreferenceManager.getInstance().getInsuranceDes();
        // The insurance line only becomes clickable when a description is stored. Otherwise it
        // keeps its layout text and gets no listener.
        if (!TextUtils.isEmpty(insuranceDes)) {
            insuranceAgreementView.setOnClickListener(this);
            insuranceAgreementView.setText(RPPreferenceManager.getInstance().getInsuranceDes());
        }

        TextView userAgreementView = (TextView) getView().findViewById(R.id.tv_user_agreement);
        String userAgreementStr;
        if (TextUtils.isEmpty(RPPreferenceManager.getInstance().getOwnerName())) {
            userAgreementStr = getString(R.string.operation_user_agreement_default);
        } else {
            userAgreementStr = String.format(getString(R.string.operation_user_agreement),
                    RPPreferenceManager.getInstance().getOwnerName());
        }
        SpannableString ss = new SpannableString(userAgreementStr);
        // Only characters from index 8 to the end are clickable, so the first eight characters
        // stay plain. A click opens RPWebViewActivity with webview_from 1008.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, RPWebViewActivity.class);
                intent.putExtra("webview_from", 1008);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the blue button colour, without an underline.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.rp_button_blue));
                ds.setUnderlineText(false);
            }
        }, 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpan never receives the touch, so the link would
        // not react.
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());//这句必须要有
        userAgreementView.setText(ss);
    }

    private void setupListeners() {
        // Card-number watcher. Recognised and unrecognised numbers update the bank name row, every
        // change re-checks the button, and bin queries go to the presenter, which answers via
        // showBankName or onCardBinError.
        inputWatcher = new BankCardTextWatcher(bankCardNumberEdit) {
            @Override
            public void onInvalidCardNumber() {//无效银行卡号的检测
                bankNameView.setVisibility(View.GONE);
                bankNameView.setText("");
            }

            @Override
            public void onCardNumberChanged() {
                updateNextButtonState();
            }

            @Override
            public void onQueryCardBin(String bankCardNumber) {//获取银行卡的名称
                ((BindCardContract.Presenter) presenter).getCardBin(bankCardNumber);
            }

            @Override
            public void onInputComplete(boolean isCompleted) {
                //检测输入完成银行卡号后，持卡人真实姓名和身份证号是否已经输入
                if (isCompleted) {
                    // After a complete number, focus jumps to the first field still needed. That
                    // is the name field when identity is unknown; otherwise it is the phone field,
                    // because the name and ID rows are hidden.
                    if(!realNameVerified) {
                        realNameEdit.setFocusable(true);
                        realNameEdit.setFocusableInTouchMode(true);
                        realNameEdit.requestFocus();
                    } else if(realNameVerified) {
                        phoneNumberEdit.setFocusable(true);
                        phoneNumberEdit.setFocusableInTouchMode(true);
                        phoneNumberEdit.requestFocus();
                    }
                } else if (!isCompleted && bankNameView.getVisibility() == View.GONE) {
                    bankNameView.setVisibility(View.VISIBLE);
                }

                // The row of extra fields is revealed on the first completion callback and then
                // stays visible.
                if (additionalMsgLayout.getVisibility() == View.GONE) {
                    additionalMsgLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        bankCardNumberEdit.addTextChangedListener(inputWatcher);
        // The fragment itself watches the name and ID fields, and its afterTextChanged
        // re-evaluates the button.
        realNameEdit.addTextChangedListener(this);
        idCardNumberEdit.addTextChangedListener(this);
        phoneNumberEdit.addTextChangedListener(new PhoneNumberTextWatcher(phoneNumberEdit) {
            @Override
            public void onPhoneNumberChanged() {
                updateNextButtonState();
            }
        });

        getView().findViewById(R.id.iv_phone_number).setOnClickListener(this);

        // Disabled until updateNextButtonState finds all required input present.
        nextStepButton.setEnabled(false);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_bind_bankcard;
    }

    /**
     * Loading is hidden again by toPhoneCaptcha, or by showErrorDialog on failure.
     */
    private void bindBankCard() {
        ((BindCardContract.Presenter) presenter).bindBankCard(bankInfo);
        showLoading();
    }

    /**
     * Looks for an already bound card with the same cardSuffix. A match asks for confirmation and
     * onConfirm then binds; otherwise binding starts at once. For example, with bound suffixes
     * 1234 and 5678, a new card with suffix 5678 stops the loop at i = 1 and shows the dialog. A
     * new card with suffix 9999 runs i up to 2 and binds directly.
     */
    private void checkBankListThenBind() {
        ArrayList<BankInfo> bankInfoList = getArguments().getParcelableArrayList("extra_bank_list_info");
        if (bankInfoList != null && bankInfoList.size() != 0) {
            int i;
            for (i = 0; i < bankInfoList.size(); i++) {
                if (bankInfo.cardSuffix.equals(bankInfoList.get(i).cardSuffix)) {
                    break;
                }
            }

            // The loop only exits early on a match, so i below the size means a duplicate. If the
            // activity is gone, no dialog appears and nothing is bound.
            if (i < bankInfoList.size())
            {
                HintMessageDialog dialog = HintMessageDialog.newInstance(getString(R.string.msg_you_are_go_bankcard), 102);
                dialog.setListener(this);
                if (getActivity() != null) {
                    dialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
                }

                return;
            }
        }

        bindBankCard();
    }

    @Override
    public void onConfirm() {
        ((BindCardContract.Presenter) presenter).bindBankCard(bankInfo);
        showLoading();
    }

    @Override
    public void onCancel() {}

    /**
     * Returns false only when the card bin was recognised and the digit count differs from the
     * bank's length. For example, a matched 19-digit bank with 16 digits typed fails, while an
     * unrecognised bin passes at any length.
     */
    public boolean isBankCardNumberValid() {
        String cardNumber = bankCardNumberEdit.getText().toString().replace(" ", "");

        if (inputWatcher.cardBinMatched && cardNumber.length() == inputWatcher.cardNumberLength) {
            return true;
        } else if (!inputWatcher.cardBinMatched) {//没识别到无效就过滤，要不就不能绑定了
            return true;
        }

        return false;
    }

    private boolean hasRealName() {
        return !TextUtils.isEmpty(realNameEdit.getText().toString());
    }

    /**
     * Length-only check used to enable the button. The stricter FormatUtils.isValidIdCard check
     * runs when Next is tapped.
     */
    private boolean hasValidIdCard() {
        String idCardNumber = idCardNumberEdit.getText().toString();

        return idCardNumber.length() == 15 || idCardNumber.length() == 18;
    }

    private boolean hasValidPhone() {
        // Spaces are stripped first, so 11 digits pass whatever spacing the phone watcher adds.
        String phoneNumber = phoneNumberEdit.getText().toString().replace(" ", "");

        return phoneNumber.length() == 11;
    }

    /**
     * With identity already verified, only the card and phone count; otherwise name and ID are
     * required too.
     */
    public void updateNextButtonState() {
        boolean isEnable = false;

        if (!realNameVerified) {
            if (isBankCardNumberValid() && hasRealName() && hasValidIdCard() && hasValidPhone()) {
                isEnable = true;
            }
        } else if (realNameVerified) {
            if (isBankCardNumberValid() && hasValidPhone()) {
                isEnable = true;
            }
        }

        if (isEnable) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any view id is examined.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_phone_number) {
            String msg = getString(R.string.msg_phone_hint);
            // This hint dialog gets no listener.
            HintMessageDialog dialog = HintMessageDialog.newInstance(msg, 100);

            if (getActivity() != null) {
                dialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
            }
        }

        if (id == R.id.tv_insurance_agreement) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1009);
            startActivity(intent);
        }

        if (id == R.id.bind_bankcard_next_step) {
            String bankCardNumber = bankCardNumberEdit.getText().toString().replace(" ", "");
            String realName = realNameEdit.getText().toString();
            String idCardNumber = idCardNumberEdit.getText().toString();
            String phoneNumber = phoneNumberEdit.getText().toString().replace(" ", "");

            // The checks run in this order and only the first failure is shown. Name and ID are
            // skipped once identity is verified, because bankInfo already holds the server values.
            if(inputWatcher.cardBinMatched && bankCardNumber.length() != inputWatcher.cardNumberLength) {
                showToast(getString(R.string.error_is_bankcard_number));
            } else if (TextUtils.isEmpty(realName) && !realNameVerified) {
                showToast(getString(R.string.error_name_isnull));
            } else if (!FormatUtils.isValidIdCard(idCardNumber) && !realNameVerified) {
                showToast(getString(R.string.error_is_id_card_number));
            } else if (!FormatUtils.isValidPhone(phoneNumber)) {
                showToast(getString(R.string.error_is_phone_number));
            } else {
                // When verified, realName and IDNo keep the values set by showRealName.
                if (!realNameVerified) {
                    bankInfo.IDNo = idCardNumber;
                    bankInfo.realName = realName;
                }
                bankInfo.cardNo = bankCardNumber;
                bankInfo.phoneNo = phoneNumber;
                // The bank name is taken from the label, so it holds whatever showBankName last
                // wrote, or is empty if no bin was matched.
                bankInfo.bankName = bankNameView.getText().toString().trim();
                bankInfo.cardSuffix = FormatUtils.getCardSuffix(bankCardNumber);

                // Mode 1 submits a payment with chargeAmount, mode 5 first checks for duplicates,
                // and every other mode binds directly.
                if (bindFromTag == 1) {
                    ((BindCardContract.Presenter) presenter).applyPay(bankInfo, chargeAmount);
                    showLoading();
                } else if (bindFromTag == 5) {
                    checkBankListThenBind();
                } else {
                    bindBankCard();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for changes in both the name field and the ID field.
        updateNextButtonState();
    }


    @Override
    public void showBankName(String bankName, int bankNumberLength) {
        // Presenter callback for a recognised bin. It marks the match, shows the bank name once at
        // least six digits are present, and stores the bank's card length.
        inputWatcher.cardBinMatched = true;

        String bankCardNumber = bankCardNumberEdit.getText().toString().replace(" ", "");
        if(bankCardNumber.length() >= 6) {
            bankNameView.setVisibility(View.VISIBLE);
            bankNameView.setText(bankName);
        }

        //设置最大允许输入的银行卡号长度
        inputWatcher.cardNumberLength = bankNumberLength;
        // The filter limit also counts the separating spaces that are stripped elsewhere. For
        // example, a 16-digit card allows 19 characters and a 19-digit card allows 23.
        if (bankNumberLength <= 16) {
            bankCardNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(bankNumberLength + 3) });
        } else if (bankNumberLength <= 19) {
            bankCardNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(bankNumberLength + 4) });
        } else if (bankNumberLength > 20){
            bankCardNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(bankNumberLength + 5) });
        }
    }

    @Override
    public void onCardBinError(String code, String message) {
        // For an unrecognised bin, the bank row stays visible and the length is set to 23.
        // isBankCardNumberValid ignores that length while cardBinMatched is false.
        bankNameView.setVisibility(View.VISIBLE);
        inputWatcher.cardNumberLength = 23;
        inputWatcher.cardBinMatched = false;
    }

    @Override
    public void showRealName(String realName, String idCardNumber) {
        // An empty name or ID leaves the full form in place. Otherwise the values go into
        // bankInfo, and the name and ID rows are replaced by a card holder field showing the name.
        hideLoading();

        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNumber)) {
            return;
        }

        bankInfo.realName = realName;
        bankInfo.IDNo = idCardNumber;

        realNameVerified = true;

        additionalMsgLayout.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layout_real_name).setVisibility(View.GONE);
        getView().findViewById(R.id.layout_id_card_number).setVisibility(View.GONE);
        getView().findViewById(R.id.div_two).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_card_holder).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.gray_strip).setVisibility(View.VISIBLE);
        EditText cardHolderEdit = (EditText) getView().findViewById(R.id.ed_card_holder);
        cardHolderEdit.setVisibility(View.VISIBLE);
        cardHolderEdit.setText(realName);
        cardHolderEdit.getCompoundDrawables();

    }

    @Override
    public void onRealNameInfoError(String code, String message) {
        hideLoading();
    }

    @Override
    public void onApplyPaySuccess(BankInfo cardInfo) {
        // Returns the bound card to the caller as extra_bank_info with RESULT_OK, then closes the
        // activity.
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("extra_bank_info", cardInfo);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onApplyPayError(String code, String message) {
        showErrorDialog(message);
    }

    @Override
    public void toPhoneCaptcha(String billRef) {
        // Binding needs an SMS code: billRef is stored and the captcha fragment receives bankInfo
        // and the mode.
        hideLoading();
        bankInfo.billRef = billRef;
        ((RPBankCardActivity)getActivity()).setTitle(context.getString(R.string.input_sms_captcha));

        FragmentManager fragmentManager = obtainFragmentManager(getActivity());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding rather than replacing keeps this fragment and its input alive. The back stack
        // entry brings it back when the captcha step is popped.
        transaction.hide(BindCardFragment.this);

        transaction.addToBackStack(null);

        PhoneCaptchaFragment phoneCaptchaFragment = PhoneCaptchaFragment.newInstance(bankInfo, bindFromTag);
        transaction.add(R.id.bc_fragment_container, phoneCaptchaFragment, "phone_captcha").commit();
    }

    @Override
    public void onBindCardError(String code, String message) {
        showErrorDialog(message);
    }

    public void showErrorDialog(String msg) {
        // Clears loading first. The dialog is skipped if the fragment has no activity.
        hideLoading();
        PayTipsDialog dialog = PayTipsDialog.newInstance(7, msg);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    public String getDocumentMessage() {
        String msg = "";

        // Modes 3, 6 and 8 share one text. Any mode not listed, including 1 and 5, falls to the
        // default text.
        switch (bindFromTag) {
            default:
                msg = getString(R.string.document_add_pay_bankcard);
                break;
            case 2:
                msg = getString(R.string.document_add_bankcard);
                break;
            case 3:
            case 6:
            case 8:
                msg = getString(R.string.document_pass_bankcard_verify_identity);
                break;
            case 4:
                msg = getString(R.string.document_recover_pwd);
                break;
            case 9:
                msg = getString(R.string.document_add_bankcard_verify_identity);
                break;
        }

        return msg;
    }

    public BindCardContract.Presenter<BindCardContract.View> createBindCardPresenter() {
        return new BindCardPresenter();
    }

    @Override
    public IBasePresenter createPresenter() {
        return createBindCardPresenter();
    }
}
