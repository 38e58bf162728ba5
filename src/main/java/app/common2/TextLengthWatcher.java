package app.common2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an input at most maxLength characters: what is typed beyond that is cut off.
 */
public class TextLengthWatcher implements TextWatcher {
    public final int maxLength;

    public TextLengthWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.length() > maxLength) {
            s.delete(maxLength, s.length());
        }
    }
}
