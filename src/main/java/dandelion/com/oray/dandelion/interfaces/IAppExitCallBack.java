/*
 * Single callback invoked when the application exits, taking no arguments.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：应用退出时回调</p>
 */
public interface IAppExitCallBack {

    void onAppExit();

}
