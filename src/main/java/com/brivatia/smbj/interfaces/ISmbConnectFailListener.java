/*
 * Callback with one method per kind of connection failure, so an implementer handles each case on
 * its own.
 */
package com.brivatia.smbj.interfaces;

/**
 * Why an SMB connection failed.
 */
public interface ISmbConnectFailListener {

    void onSmbConnectFail();

    void onSmbAuthFail();

    /**
     * Authentication failed with no user name and password given.
     */
    void onSmbAuthNullFail();
}
