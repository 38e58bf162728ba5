/*
 * Single callback receiving the code string of a login result.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：微信登录监听</p>
 */
public interface IWXLoginListener {

    void onWXLoginCallBack(String code);
}
