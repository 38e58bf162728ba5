/*
 * Holds one activity class's pending dialogs and whether that activity is resumed; DialogManager
 * keeps the list sorted by priority and takes from index 0 only when resumed.
 */
package dandelion.com.oray.dandelion.utils.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗队列对象
 */

public class DialogQueue {
    public boolean resumed;
    public List<DialogItem> dialogs = new ArrayList<>();

    public List<DialogItem> getDialogs() {
        return dialogs;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }
}
