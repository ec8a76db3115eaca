/*
 * Groups bank card input into blocks of four through PhoneNumberTextWatcher.regroup and drives the
 * subclass callbacks. It asks for a bank lookup once six digits are typed, and again only when
 * those six change. The UI answers by setting cardBinMatched and cardNumberLength, which decide
 * whether onInputComplete gets true.
 */
package com.easemob.redpacketui.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号输入框：每 4 位一组显示；输够 6 位时按卡号查开户银行（卡 BIN，前 6 位变了才再查），查到后界面设置
 * cardBinMatched 和 cardNumberLength；不足 6 位时回调 onInvalidCardNumber
 */
public abstract class BankCardTextWatcher implements TextWatcher {

    private static final int BIN_LENGTH = 6;

    public boolean cardBinMatched;
    public int cardNumberLength;

    private final EditText editText;
    /**
     * The six digits last sent to onQueryCardBin. It is empty while fewer than six digits are
     * typed.
     */
    private String queriedBin = "";

    public BankCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public abstract void onInvalidCardNumber();

    public abstract void onCardNumberChanged();

    public abstract void onQueryCardBin(String bankCardNumber);

    /** isCompleted：已查到银行且卡号位数正好 */
    public abstract void onInputComplete(boolean isCompleted);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When regroup rewrites the text, this watcher runs again on the grouped text and that
        // nested run does the checks, so this run stops here.
        if (PhoneNumberTextWatcher.regroup(editText, s, 4)) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        if (digits.length() < BIN_LENGTH) {
            queriedBin = "";
            cardBinMatched = false;
            onInvalidCardNumber();
            onCardNumberChanged();
            return;
        }
        // With queriedBin "622202", typing more digits keeps the prefix and sends no query.
        // Changing one of the first six digits sends a new query and clears the match until the UI
        // sets it again.
        if (!digits.startsWith(queriedBin) || queriedBin.isEmpty()) {
            queriedBin = digits.substring(0, BIN_LENGTH);
            cardBinMatched = false;
            onQueryCardBin(digits);
        }
        onCardNumberChanged();
        // True only when the bank was found and the digit count equals cardNumberLength. For
        // example, 19 digits are needed when cardNumberLength is 19.
        onInputComplete(cardBinMatched && digits.length() == cardNumberLength);
    }
}
