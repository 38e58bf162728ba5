package com.brivatia.smblib.jcifs;

import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.inter.ISMBFileProcessListener;

/**
 * Holds the transfer source and the listener given at construction. Subclasses supply getTAG and
 * doAction, and isLoading is left for callers to toggle.
 */
public abstract class BaseSmbFileDownAndUpload {

    public ISMBFileProcessListener listener;
    public SambaTransferBean sourceFile;
    public boolean isLoading;

    public BaseSmbFileDownAndUpload(SambaTransferBean source, ISMBFileProcessListener listener) {
        this.sourceFile = source;
        this.listener = listener;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public abstract String getTAG();

    public abstract void doAction(int flag);

}
