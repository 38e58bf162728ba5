/*
 * Two outcome methods: success carries nothing, and failure receives the text.
 */
package com.brivatia.smblib.inter;

/**
 * Result of one SMB operation; a failure carries the error text or code.
 */
public interface ISMBOperateCallback {

    void onOperateSuccess();

    void onOperateFailure(String errorMsg);
}
