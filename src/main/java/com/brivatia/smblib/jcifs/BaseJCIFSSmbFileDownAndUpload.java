/*
 * Builds jcifs CIFS contexts for the SMB download and upload tasks that extend this class,
 * choosing credentials from the transfer bean and the task mode. getConnect starts from a
 * BaseContext configured with SMBManager's context properties. It returns an anonymous context for
 * mode 1, a guest context for mode 2 with an empty password, or an NTLM-authenticated context for
 * mode 2 with a password.
 */
package com.brivatia.smblib.jcifs;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.inter.ISMBFileProcessListener;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;

public abstract class BaseJCIFSSmbFileDownAndUpload extends BaseSmbFileDownAndUpload {

    public BaseJCIFSSmbFileDownAndUpload(SambaTransferBean sourceFile, ISMBFileProcessListener listener) {
        super(sourceFile, listener);
    }

    public CIFSContext getConnect(int taskBeanMode) throws CIFSException {
        LogUtils.e(getTAG(), "create new smbfile");
        CIFSContext baseContext = new BaseContext(new PropertyConfiguration(SMBManager.getInstance().getContextProperties()));
        CIFSContext cifsContext = null;
        if (taskBeanMode == 1) {
            //说明是匿名登录
            cifsContext = baseContext.withAnonymousCredentials();
        } else if (taskBeanMode == 2) {
            //说明是用户登录
            String userName = sourceFile.getUserName();
            String pass = sourceFile.getPass();
            if (TextUtils.isEmpty(pass)) {
                //说明密码为空，使用guest库进行访问
                cifsContext = baseContext.withGuestCrendentials();
            } else {
                //说明是登录用户，使用用户库进行访问
                cifsContext = baseContext.withCredentials(new NtlmPasswordAuthenticator(userName, pass));
            }
        }
        // Any mode other than 1 or 2 leaves cifsContext null, and that null is what the caller
        // receives.
        return cifsContext;
    }

}
