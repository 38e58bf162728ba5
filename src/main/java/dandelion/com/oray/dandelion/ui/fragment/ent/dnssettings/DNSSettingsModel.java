/*
 * Supplies the DNS settings screen with data: getDnsConfig applies the shared RxUtils observable
 * transformer to the ApiRequestUtils DNS info request and returns its raw response string.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.dnssettings;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class DNSSettingsModel extends BaseModel {
    public DNSSettingsModel(Application app) {
        super(app);
    }

    public Observable<String> getDnsConfig() {
        return ApiRequestUtils.getDnsInfo().compose(RxUtils.observableTransformer());
    }
}
