/*
 * Empty generic base for presenters, typed by a view, a model and a contract.
 */
package mvp;

import dandelion.com.oray.dandelion.base.mvp.BaseView;

public abstract class BasePresenter<V extends BaseView, M, CONTRACT> {
}
