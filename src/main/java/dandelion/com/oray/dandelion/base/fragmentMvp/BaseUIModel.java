/*
 * Abstract model bound to presenter p at construction; subclasses supply their contract.
 */
package dandelion.com.oray.dandelion.base.fragmentMvp;

public abstract class BaseUIModel<P extends BaseUIPresenter,CONTRACT> {
	
	protected P p;
	
	public BaseUIModel(P p) {
		this.p = p;
	}
	/**
	 * 获取当前契约
	 * @return
	 */
	public abstract CONTRACT getContract();
}
