/*
 * Base for one-off SMB operations on a SambaFile. Subclasses implement doAction to run the
 * operation and getTAG for logging, and can turn a caught exception's text into a localized
 * message with getErrorMsg.
 */
package com.brivatia.smblib.jcifs;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.smblib.R;
import com.brivatia.smblib.bean.SambaFile;

public abstract class BaseSmbFileOperate {

    protected SambaFile sourceFile;

    public BaseSmbFileOperate(SambaFile sourceFile) {
        this.sourceFile = sourceFile;
    }

    public abstract void doAction(Context context);

    /**
     * Compares the whole exception string exactly, so any other wording, null or empty text falls
     * back to the generic connection-error message.
     */
    public String getErrorMsg(Context context, String error) {
        String desc = context.getString(R.string.smb_lib_file_connect_error_msg);
        if (!TextUtils.isEmpty(error)) {
            if (error.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                desc = context.getString(R.string.smb_lib_file_without_permission_error_msg);
            } else if (error.equals("jcifs.smb.SmbException: The process cannot access the file because it is being used by another process.")) {
                desc = context.getString(R.string.smb_lib_file_process_used_access_desc);
            }
        }
        return desc;
    }

    public abstract String getTAG();
}
