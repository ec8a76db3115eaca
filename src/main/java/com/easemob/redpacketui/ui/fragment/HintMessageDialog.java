/*
 * Standalone message dialog. newInstance stores the text and type in arguments. onCreateView shows
 * the message with OK and Cancel, and type 100 relabels OK and hides Cancel. Each click dismisses
 * the dialog, then calls the listener if one is set.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketui.R;

/**
 * 提示对话框：类型 100 只有"知道了"，类型 102 有"取消"和"确定"，按下后告诉监听者
 */
public class HintMessageDialog extends DialogFragment implements View.OnClickListener {

    public interface HintMessageDialogListener {
        void onConfirm();

        /**
         * Has a default, so listeners that only need confirm can leave cancel out.
         */
        default void onCancel() {
        }
    }

    /**
     * Not kept in arguments, so after the dialog is recreated it is null and clicks only dismiss.
     */
    private HintMessageDialogListener listener;

    public static HintMessageDialog newInstance(String message, int type) {
        HintMessageDialog dialog = new HintMessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(HintMessageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rp_hint_message_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(getArguments().getString("message"));
        TextView ok = (TextView) view.findViewById(R.id.btn_ok);
        ok.setOnClickListener(this);
        View cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);
        // Any type other than 100, such as 102, keeps both buttons and the default OK text.
        if (getArguments().getInt("type") == 100) {
            ok.setText(R.string.btn_know);
            cancel.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the null check, so the dialog closes even without a listener.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_ok) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
