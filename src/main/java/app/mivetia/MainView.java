/*
 * Receives each check's outcome from MainPresenter: a guider bean, an upgrade hint URL, or an
 * upgrade dialog.
 */
package app.mivetia;

import dandelion.com.oray.dandelion.bean.routerguider.BindRouterGuiderBean;

public interface MainView {
    void showUpgradeDialog(String sn, boolean upgrade, String model, String newVersion);

    void showUpgradeHint(String downloadUrl);

    void showGuider(BindRouterGuiderBean bindMiveTiaBean);
}
