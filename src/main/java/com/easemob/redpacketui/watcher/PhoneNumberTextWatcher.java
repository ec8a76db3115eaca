/*
 * Groups a phone number as 3-4-4 while it is typed and calls onPhoneNumberChanged once for each
 * change. Its regroup method also serves the card watcher, with a first group of four.
 */
package com.easemob.redpacketui.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入框：显示为"138 0000 0000"，每次改动后回调 onPhoneNumberChanged
 */
public abstract class PhoneNumberTextWatcher implements TextWatcher {

    private final EditText editText;

    public PhoneNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public abstract void onPhoneNumberChanged();

    /**
     * 数字分组：前 first 位一组，之后每 4 位一组，组间一个空格。文字有变化时重新设置（输入框的 watcher 会再被调用一次）
     * 并返回 true
     */
    static boolean regroup(EditText editText, Editable s, int first) {
        // Spaces are dropped and rebuilt, so only the positions of the digits decide the groups.
        String digits = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // With first set to 3, spaces go before indexes 3 and 7, so "13800000000" becomes "138
            // 0000 0000". With first set to 4, they go before 4, 8, 12 and so on.
            if (i >= first && (i - first) % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (grouped.toString().equals(s.toString())) {
            return false;
        }
        editText.setText(grouped);
        // The cursor is moved to the end after every rewrite.
        editText.setSelection(editText.getText().length());
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A rewrite re-enters afterTextChanged with the grouped text. Only the run where regroup
        // returns false calls onPhoneNumberChanged, so it fires once per change.
        if (!regroup(editText, s, 3)) {
            onPhoneNumberChanged();
        }
    }
}
