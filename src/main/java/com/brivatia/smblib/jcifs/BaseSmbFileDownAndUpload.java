package com.brivatia.smblib.jcifs;

import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.inter.ISMBFileProcessListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the transfer source and the listener given at construction. Subclasses supply getTAG and
 * doAction, and isLoading is left for callers to toggle. Transfers read isLoading from their own
 * thread and set isEnded when their streams are closed.
 */
public abstract class BaseSmbFileDownAndUpload {

    public ISMBFileProcessListener listener;
    public SambaTransferBean sourceFile;
    public final AtomicBoolean isLoading = new AtomicBoolean();
    public volatile boolean isEnded;

    public BaseSmbFileDownAndUpload(SambaTransferBean source, ISMBFileProcessListener listener) {
        this.sourceFile = source;
        this.listener = listener;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading.set(isLoading);
    }

    public boolean isEnded() {
        return isEnded;
    }

    public abstract String getTAG();

    public abstract void doAction(int flag);

}
