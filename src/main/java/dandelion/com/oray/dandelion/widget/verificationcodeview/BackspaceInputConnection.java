/*
 * Wraps an InputConnection and passes key events and surrounding-text deletions on unchanged to
 * the wrapped target.
 */
package dandelion.com.oray.dandelion.widget.verificationcodeview;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class BackspaceInputConnection extends InputConnectionWrapper {

    public BackspaceInputConnection(InputConnection target, boolean mutable) {
        // The target may be null at construction and supplied later through setTarget, as
        // PwdEditText does.
        super(target, mutable);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            event.getAction();
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    public void setBackSpaceListener(OnBackSpaceListener listener) {
    }

    public interface OnBackSpaceListener {
    }
}
