/*
 * Receives its presenter in the constructor and keeps it in p, where subclasses use it to call
 * back.
 */
package dandelion.com.oray.dandelion.base;

/**
 * MVP model: holds its presenter {@link #p} and exposes its contract.
 */
public abstract class BaseModel<P extends BasePresenter, CONTRACT> {

    protected P p;

    public BaseModel(P p) {
        this.p = p;
    }

    public abstract CONTRACT getContract();
}
