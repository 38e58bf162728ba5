/*
 * Base for a presenter's model, keeping the presenter given at construction.
 */
package app.mvp;

public abstract class PresenterHolder<P extends BaseMvpPresenter,CONTRACT> {
    public P presenter;

    public PresenterHolder(P presenter){
        this.presenter=presenter;
    }
}
