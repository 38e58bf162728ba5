package com.brivatia.smblib.inter;

/**
 * Progress callbacks carry the cumulative byte count, including any part already transferred
 * before a resume.
 */
public interface ISMBFileProcessListener {

    /**
     * 更新文件传输进度
     *
     * @param loadSize
     */
    void updateFileProcess(long loadSize);

    /**
     * 执行操作失败状态
     *
     * @param actionFailureCode
     */
    void doActionFailure(int actionFailureCode);

}
