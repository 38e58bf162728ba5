package dandelion.com.oray.dandelion.ui.fragment.ent.dnssettings;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import dandelionmodel.j_2;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class DNSSettingsModel extends BaseModel {
    public DNSSettingsModel(Application app) {
        super(app);
    }

    /**
     * Fetches the DNS config as a raw string, passed through the shared observable transformer.
     */
    public j_2<String> getDnsConfig() {
        return ApiRequestUtils.getDnsInfo().h(RxUtils.observableTransformer());
    }
}
