/*
 * None of the events carries data except onViewClick, which passes the id of the clicked view.
 */
package app.login.page;

/**
 * Events of the one-tap sign-in page: a click on one of the extra views of its dialog, a request
 * to leave the page, and the page's back action.
 */
public interface AuthPageConfig {
    void onViewClick(int viewId);

    void onDismiss();

    void onBackPressed();
}
