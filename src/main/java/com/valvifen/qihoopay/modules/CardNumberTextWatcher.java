/*
 * Groups the card number field into blocks of four digits while the user types. beforeTextChanged
 * records the old digit count and clears the buffer, onTextChanged copies the new text and flags
 * formatting, and afterTextChanged rebuilds the text and the cursor.
 */
package com.valvifen.qihoopay.modules;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.valvifen.qihoopay.risk.DisplayUtils;

class CardNumberTextWatcher implements TextWatcher {

    private StringBuilder buffer;
    int digitCount;
    boolean formatPending;
    final BankcardModule owner;

    CardNumberTextWatcher(BankcardModule owner) {
        this.owner = owner;
        buffer = new StringBuilder();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatPending) {
            int selection = owner.cardNumberInput.getSelectionEnd();
            // Regroup the number in blocks of four separated by a space.
            for (int i = 0; i < buffer.length(); ) {
                // Positions 4, 9, 14 and so on must hold a space, and no other position may; i
                // moves on only once the character fits its position. For "12345" a space is
                // inserted at 4, giving "1234 5", and a cursor at 5 moves to 6.
                boolean spaceSlot = ((i - 4) % 5 == 0);
                boolean notSpace = buffer.charAt(i) != ' ';
                if (!spaceSlot && !notSpace) {
                    buffer.deleteCharAt(i);
                } else if (spaceSlot && notSpace) {
                    buffer.insert(i, ' ');
                    if (selection >= i) {
                        selection++;
                    }
                } else {
                    i++;
                }
            }
            owner.cardNumberInput.setText(buffer.toString());
            Editable sbEnd = owner.cardNumberInput.getText();
            Selection.setSelection(sbEnd, selection);
            formatPending = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        digitCount = DisplayUtils.countDigits(s);
        buffer.delete(0, buffer.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int curDigitCount = DisplayUtils.countDigits(s);
        buffer.append(s.toString());
        // Formatting is flagged only when the digit count changed and is above three. The setText
        // in afterTextChanged arrives with the same count, so it clears the flag instead of
        // formatting again.
        formatPending = curDigitCount != digitCount && curDigitCount > 3 && !formatPending;
    }
}
