package dandelion.com.oray.dandelion.utils.dialog;

import android.view.View;

/**
 * 弹窗回调接口，需要通过这个接口知道什么时候弹窗被显示，什么时候被销毁
 */

public interface DialogCallback {
    /**
     * 回调时机：dismiss阶段
     */
    void onDismiss();

    /**
     * 回调时机：onShow阶段
     */
    void onShow();

    /**
     * 回调时机：onBind阶段
     *
     * @param itemView View
     * @param item     DialogItem
     */
    void onBindView(View itemView, DialogItem item);
}
