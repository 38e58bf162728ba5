/*
 * Declares the two router checks, each taking a serial number, that MainPresenter implements.
 */
package app.mivetia;

public interface MainContract {
    void checkRouterUpgrade(String sn);

    void checkBizExperience(String sn);
}
