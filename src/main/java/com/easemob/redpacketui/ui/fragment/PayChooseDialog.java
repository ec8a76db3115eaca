/*
 * Shows the payment methods for a red packet payment, built from the PayInfo argument, in a
 * RecyclerView. Taps reach onPayTypeClick through PayTypeTouchListener. There the chosen method is
 * written into payInfo.payType, with card fields for a bank card, and reported to the target
 * fragment's PayChooseCallback. The add-card entry opens RPBankCardActivity for a result; the
 * returned card is stored into payInfo and reported through AddBankCardCallback. Adapter positions
 * index payTypeList directly, so the list must be built in the same order it is shown.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.PayTypeAdapter;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.callback.PayTypeTouchListener;
import com.easemob.redpacketui.recyclerview.widget.LinearLayoutManager;
import com.easemob.redpacketui.recyclerview.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

import java.util.ArrayList;

public class PayChooseDialog extends BaseDialogFragment implements View.OnClickListener,
        PayTypeTouchListener.PayTypeClickListener {

    /**
     * Both callbacks come from getTargetFragment in onCreate. Casting a null target gives null,
     * and only payChooseCallback is null-checked before use.
     */
    private PayChooseCallback payChooseCallback;
    private AddBankCardCallback addBankCardCallback;
    private RedPacketInfo redPacketInfo;
    private PayInfo payInfo;
    private boolean hasBankCard;
    /**
     * Copied from payInfo once in onCreate; later changes to payInfo do not update them.
     */
    private boolean changeAvailable;

    private String balanceText;

    /**
     * Built in this order: the balance entry (type 0) if supported, then the entries from
     * loadPayTypes, then the add-card entry (type 2) last when it applies.
     */
    ArrayList<PayTypeInfo> payTypeList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button reports onPayConfirmed with payInfo as it stands, carrying whatever
        // payType an earlier tap stored.
        if (id == R.id.ib_choose_pay_back) {
            notifyPayConfirmed(redPacketInfo, payInfo);

        }

    }

    public interface PayChooseCallback {
        void onPayChosen(RedPacketInfo redPacketInfo, PayInfo payInfo);

        void onPayConfirmed(RedPacketInfo redPacketInfo, PayInfo payInfo);
    }

    public static PayChooseDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        PayChooseDialog payChooseDialog = new PayChooseDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        bundle.putParcelable("pay_info", payInfo);
        payChooseDialog.setArguments(bundle);

        return payChooseDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The dialog must be created with setTargetFragment pointing at a fragment that
            // implements both callback interfaces.
            payChooseCallback = (PayChooseCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayChooseDialogCallback");
        }
        try {
            addBankCardCallback = (AddBankCardCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement AddBankCardCallback");
        }
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            hasBankCard = payInfo.isBindCard;
            changeAvailable = payInfo.isChangeAvailable;
            // The balance is turned into text once and shown by the balance entry.
            balanceText = String.valueOf(payInfo.balance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rp_choose_pay_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    /**
     * With a non-empty payModeList, entries follow the server's order and each mode is added only
     * if supported; "JdPay" adds every card without checking hasBankCard. For example,
     * ["WxPay","AliPay"] with both supported yields WeChat (4) then Alipay (3), and unknown
     * strings are skipped. With a null or empty list, the order is fixed: Alipay, WeChat, then
     * cards only when a card is bound.
     */
    private void loadPayTypes() {
        ArrayList<String> chargeModeList = payInfo.payModeList;
        if (chargeModeList != null && chargeModeList.size() > 0) {
            for (int i = 0; i < chargeModeList.size(); i++) {
                if (chargeModeList.get(i).equals("AliPay") && payInfo.isAliPaySupported) {
                    PayTypeInfo payTypeInfo = new PayTypeInfo();
                    payTypeInfo.payType = 3;
                    payTypeInfo.singleLimit = payInfo.aliPayTotal;
                    payTypeInfo.singleDayLimit = payInfo.aliPayRemain;
                    payTypeInfo.aliPayAvailable = payInfo.isAliPayAvailable;
                    payTypeList.add(payTypeInfo);
                } else if (chargeModeList.get(i).equals("WxPay") && payInfo.isWxPaySupported) {
                    PayTypeInfo payTypeInfo = new PayTypeInfo();
                    payTypeInfo.payType = 4;
                    payTypeInfo.singleLimit = payInfo.wxPayTotal;
                    payTypeInfo.singleDayLimit = payInfo.wxPayRemain;
                    payTypeInfo.wxPayAvailable = payInfo.isWxPayAvailable;
                    payTypeList.add(payTypeInfo);
                } else if (chargeModeList.get(i).equals("JdPay") && payInfo.isJdPaySupported) {
                    // Each entry of bankInfoList is already a PayTypeInfo for one card, so it is
                    // added as is.
                    payTypeList.addAll(payInfo.bankInfoList);
                }
            }
        } else {
            if (payInfo.isAliPaySupported) {
                PayTypeInfo payTypeInfo = new PayTypeInfo();
                payTypeInfo.payType = 3;
                payTypeInfo.singleLimit = payInfo.aliPayTotal;
                payTypeInfo.singleDayLimit = payInfo.aliPayRemain;
                payTypeInfo.aliPayAvailable = payInfo.isAliPayAvailable;
                payTypeList.add(payTypeInfo);
            }
            if (payInfo.isWxPaySupported) {
                PayTypeInfo payTypeInfo = new PayTypeInfo();
                payTypeInfo.payType = 4;
                payTypeInfo.singleLimit = payInfo.wxPayTotal;
                payTypeInfo.singleDayLimit = payInfo.wxPayRemain;
                payTypeInfo.wxPayAvailable = payInfo.isWxPayAvailable;
                payTypeList.add(payTypeInfo);
            }
            if (hasBankCard && payInfo.bankInfoList.size() > 0) {
                payTypeList.addAll(payInfo.bankInfoList);
            }
        }
    }

    /**
     * 绑定并填充
     */
    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pay_type_list);
        // The list shows each pay type as an adapter row, and row positions map one to one onto
        // payTypeList.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(context);

        // The balance entry goes first, so it is at position 0 whenever it is supported.
        if (payInfo.isChangeSupported) {
            PayTypeInfo payTypeInfo = new PayTypeInfo();
            payTypeInfo.changeAvailable = changeAvailable;
            payTypeInfo.changeBalance = balanceText;
            payTypeInfo.payType = 0;
            payTypeList.add(payTypeInfo);
        }
        loadPayTypes();
        // 无银行卡或最后一张卡的手机号已脱敏时添加"添加银行卡"项
        if ((payInfo.bankInfoList.size() - 1 < 0)
                || payInfo.bankInfoList.get(payInfo.bankInfoList.size() - 1).phoneNo.contains("*")) {
            PayTypeInfo payTypeInfo = new PayTypeInfo();
            payTypeInfo.payType = 2;
            payTypeList.add(payTypeInfo);
        }

        payTypeAdapter.setData(payTypeList);

        recyclerView.setAdapter(payTypeAdapter);
        // The touch listener turns a tapped row into a position and calls onPayTypeClick.
        recyclerView.addOnItemTouchListener(new PayTypeTouchListener(context, this));
        view.findViewById(R.id.ib_choose_pay_back).setOnClickListener(this);
    }

    /***
     * 通知调用者支付方式已选中
     */
    private void notifyPayChosen(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        // Choosing add-card (type 2) keeps the dialog open so onActivityResult can receive the new
        // card; onActivityResult dismisses it.
        if (payInfo.payType != 2) {
            dismiss();
        }
        if (payChooseCallback != null) {
            payChooseCallback.onPayChosen(redPacketInfo, payInfo);
        }
    }

    private void notifyPayConfirmed(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        // Like notifyPayChosen, but reports onPayConfirmed; it runs from the back button.
        if (payInfo.payType != 2) {
            dismiss();
        }
        if (payChooseCallback != null) {
            payChooseCallback.onPayConfirmed(redPacketInfo, payInfo);
        }
    }

    @Override
    public void onPayTypeClick(View view, int position) {
        PayTypeInfo payTypeInfo;

        // The first branch runs when any non-card method is supported, and the second when only
        // cards can appear. Both treat the last entry as add-card only when its type is 2.
        if (payInfo.isChangeSupported || payInfo.isAliPaySupported || payInfo.isWxPaySupported) {
            payTypeInfo = payTypeList.get(position);
            // Add card
            if (position == payTypeList.size() - 1 && payTypeList.get(position).payType == 2) {
                // payType is set to 2 before notifying, so the dialog stays open. Request code 1
                // is the one onActivityResult checks for.
                payInfo.payType = 2;
                notifyPayChosen(redPacketInfo, payInfo);
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 1);
                intent.putExtra("extra_charge_amount", redPacketInfo.redPacketAmount);
                startActivityForResult(intent, 1);
                return;
            }
            // A card entry that is not available is ignored; an available one falls through to the
            // card handling at the end of the method.
            if (payTypeInfo.payType == 1) {
                if (!payTypeInfo.jdAvailable) return;
            } else if (payTypeInfo.payType == 0) {
                // A tap on the balance entry is ignored unless the balance was marked available.
                if (changeAvailable) {
                    payInfo.payType = 0;
                    notifyPayChosen(redPacketInfo, payInfo);
                }
                return;
            } else if  ((payTypeInfo.payType == 3 && payTypeInfo.aliPayAvailable)
                    || payTypeInfo.payType == 4 && payTypeInfo.wxPayAvailable) {
                payInfo.payType = payTypeInfo.payType;
                notifyPayChosen(redPacketInfo, payInfo);
                return;
            } else {
                // Any other type, such as a type 2 entry that is not last, is ignored.
                return;
            }
        } else {
            payTypeInfo = payTypeList.get(position);
            if (position == payTypeList.size() - 1 && payTypeList.get(position).payType == 2) {
                payInfo.payType = 2;
                notifyPayChosen(redPacketInfo, payInfo);
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 1);
                intent.putExtra("extra_charge_amount", redPacketInfo.redPacketAmount);
                startActivityForResult(intent, 1);
                return;
            }
            // Only card entries can reach this point in the card-only branch, so an unavailable
            // card is ignored.
            if (!payTypeInfo.jdAvailable)
                return;
        }
        // Reached only for an available card. Its display and id fields are copied into payInfo
        // before the caller is notified.
        payInfo.payType = 1;
        payInfo.bankName = payTypeInfo.bankName;
        payInfo.cardSuffix = payTypeInfo.cardSuffix;
        payInfo.phoneNo = payTypeInfo.phoneNo;
        payInfo.bankCardId = payTypeInfo.bankCardId;
        notifyPayChosen(redPacketInfo, payInfo);
    }

    @Override
    public IBasePresenter createPresenter() {
        // The dialog works without a presenter.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1 from the add-card launch is handled; data is read
        // without a null check.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            BankInfo bankInfo = data.getParcelableExtra("extra_bank_info");
            // The new card's details go into payInfo, which is marked as bound and set to card
            // payment (type 1).
            payInfo.billRef = bankInfo.billRef;
            payInfo.cardNo = bankInfo.cardNo;
            payInfo.bankName = bankInfo.bankName;
            payInfo.cardSuffix = bankInfo.cardSuffix;
            payInfo.IDNo = bankInfo.IDNo;
            payInfo.realName = bankInfo.realName;
            payInfo.phoneNo = bankInfo.phoneNo;
            payInfo.isBindCard = true;
            payInfo.payType = 1;
            PayTypeInfo payTypeInfo = new PayTypeInfo();
            payTypeInfo.cardSuffix = bankInfo.cardSuffix;
            payTypeInfo.bankName = bankInfo.bankName;
            payTypeInfo.phoneNo = bankInfo.phoneNo;
            // Fixed limit strings are assigned to the new card entry instead of values taken from
            // the result.
            payTypeInfo.singleLimit = "200";
            payTypeInfo.singleDayLimit = "10000";
            payTypeInfo.jdAvailable = true;
            payTypeInfo.payType = 1;
            // Appended to payInfo.bankInfoList, not to payTypeList, so the visible list is not
            // rebuilt before the dialog is dismissed below.
            payInfo.bankInfoList.add(payTypeInfo);

            // The target fragment receives the updated payInfo; this dismiss also closes the
            // dialog that the add-card tap kept open.
            addBankCardCallback.onBankCardAdded(redPacketInfo, payInfo);
            dismiss();
        }
    }
}
