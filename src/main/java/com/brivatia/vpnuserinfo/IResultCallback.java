/*
 * Reports success with an Object payload, or failure with a Throwable.
 */
package com.brivatia.vpnuserinfo;

public interface IResultCallback {
    void callbackSuccess(Object data);
    void callbackFialure(Throwable t);
}
