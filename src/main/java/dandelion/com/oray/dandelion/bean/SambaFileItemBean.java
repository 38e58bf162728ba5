/*
 * Wraps one SambaFile for list display, adding a selection flag and a flag marking the root entry.
 * Both flags start false and the file stays null until setSambaFile is called.
 */
package dandelion.com.oray.dandelion.bean;

import com.brivatia.smblib.bean.SambaFile;

public class SambaFileItemBean {

    /**
     * Selection state held beside the file, not inside the SambaFile itself.
     */
    private  boolean isCheck;
    private boolean isRoot;

    /**
     * Null until set, so getSambaFile can return null for a freshly created item.
     */
    private SambaFile sambaFile;

    public SambaFile getSambaFile() {
        return sambaFile;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public void setSambaFile(SambaFile sambaFile) {
        this.sambaFile = sambaFile;
    }
}
