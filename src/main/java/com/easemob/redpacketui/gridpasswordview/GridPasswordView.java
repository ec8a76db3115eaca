/*
 * An EditText limited to six digits with a numeric password input type, reporting every text
 * change and, when the text reaches six digits, the full password to one listener.
 */
package com.easemob.redpacketui.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字支付密码输入框：每次变化回调 onPasswordChanged，输满六位时回调 onPasswordComplete
 */
public class GridPasswordView extends EditText {

    private static final int LENGTH = 6;

    public interface PasswordChangedListener {
        void onPasswordChanged(String password);

        void onPasswordComplete(String password);
    }

    private PasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter also applies to setText, so the text can reach six characters but never
        // exceed them.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Changes made before setOnPasswordChangedListener, or after it is set to null, are not
        // reported.
        if (listener == null) {
            return;
        }
        listener.onPasswordChanged(text.toString());
        // Fires whenever a change leaves six characters, so deleting a digit and typing it again
        // reports completion again; onPasswordChanged always comes first.
        if (text.length() == LENGTH) {
            listener.onPasswordComplete(text.toString());
        }
    }

    public void setOnPasswordChangedListener(PasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing is a text change, so a set listener receives onPasswordChanged with no digits.
     */
    public void clearPassword() {
        setText("");
    }
}
