/*
 * Single no-argument callback, join, signalling that a member joined.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：成员加入回调</p>
 */
public interface IVpnMemberJoinCallBack {

    void join();
}
