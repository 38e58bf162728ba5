/*
 * An edit text that gives the input method one BackspaceInputConnection, created at construction
 * and pointed at the platform's connection each time a new one is requested.
 */
package dandelion.com.oray.dandelion.widget.verificationcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class PwdEditText extends AppCompatEditText {

    public BackspaceInputConnection connection;

    public PwdEditText(Context context) {
        super(context);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        connection = new BackspaceInputConnection(null,true);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // super builds the real connection for this editorInfo; the same wrapper object is
        // returned each time, so the reference in connection stays current across keyboard
        // sessions.
        connection.setTarget(super.onCreateInputConnection(editorInfo));
        return connection;
    }

    public void setBackSpaceListener(BackspaceInputConnection.OnBackSpaceListener listener) {
        // Passes the listener to the wrapper.
        connection.setBackSpaceListener(listener);

    }

}
