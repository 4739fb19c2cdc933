/*
 * Builds a display of dots and an 11-key pad in rows of three. Each key sends its text to onKey,
 * which changes currentPin only through setCurrentPin, so the dots are redrawn on every edit. When
 * a fourth digit arrives the listener decides: true keeps the PIN shown, false empties it.
 */
package com.re.beachalarm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Takes a 4-digit PIN on its own digit keys and shows how many digits are in. When the fourth
 * digit is in, the listener is asked; if it refuses the PIN, the view clears for another try.
 */
public final class PinCodeView extends LinearLayout {

    public interface OnResultListener {
        boolean onResult(String pin);
    }

    private static final int PIN_LENGTH = 4;
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "Del", "0"};

    private final TextView digitsView;
    private String currentPin = "";
    private OnResultListener onResultListener;

    public PinCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        digitsView = new TextView(context);
        digitsView.setTextSize(32);
        addView(digitsView);
        LinearLayout row = null;
        // i % 3 starts rows at keys 0, 3, 6 and 9, giving three rows of digits and a fourth row
        // with just "Del" and "0"; i = 0 creates the first row, so row is set before use.
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            // Each button captures its own key string, so one handler serves every key.
            button.setOnClickListener(v -> onKey(key));
            row.addView(button);
        }
        showDigits();
    }

    private void onKey(String key) {
        if (key.equals("Del")) {
            if (!currentPin.isEmpty()) {
                setCurrentPin(currentPin.substring(0, currentPin.length() - 1));
            }
            return;
        }
        // A full PIN takes no more digits until Del or a reset, so a PIN the listener accepted
        // stays as it is.
        if (currentPin.length() >= PIN_LENGTH) {
            return;
        }
        setCurrentPin(currentPin + key);
        // The listener is asked only when the length reaches exactly four; with no listener set,
        // the four digits just remain.
        if (currentPin.length() == PIN_LENGTH && onResultListener != null
                && !onResultListener.onResult(currentPin)) {
            setCurrentPin("");
        }
    }

    private void showDigits() {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            // With two digits entered this gives ●●○○.
            digits.append(i < currentPin.length() ? '●' : '○');
        }
        digitsView.setText(digits);
    }

    public String getCurrentPin() {
        return currentPin;
    }

    /**
     * The string is taken unchecked, and showDigits marks at most PIN_LENGTH positions whatever
     * its length.
     */
    public void setCurrentPin(String pin) {
        currentPin = pin;
        showDigits();
    }

    public void setOnResultListener(OnResultListener listener) {
        onResultListener = listener;
    }
}
