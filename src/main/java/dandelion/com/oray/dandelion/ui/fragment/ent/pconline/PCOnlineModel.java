/*
 * Supplies the PC online screen's model, whose only request wraps ApiRequestUtils.signoutPc in the
 * shared RxUtils.observableTransformer and hands callers a string observable to subscribe to.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.pconline;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class PCOnlineModel extends BaseModel {

    public PCOnlineModel(Application application) {
        super(application);
    }

    public Observable<String> queryOnlineState() {
        return ApiRequestUtils.signoutPc()
                .compose(RxUtils.observableTransformer());
    }
}
