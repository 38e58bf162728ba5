/*
 * Called once as a queued batch begins and once when it ends.
 */
package com.brivatia.smbj.interfaces;

/**
 * Progress of a queued batch of file operations.
 */
public interface ISmbMoveCallBack {

    void onFileMoveStart();

    void onFileMoveEnd();
}
