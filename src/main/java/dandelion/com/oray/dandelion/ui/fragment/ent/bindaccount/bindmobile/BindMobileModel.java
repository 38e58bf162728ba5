/*
 * Model for the phone-binding entry screen; it only passes the Application to BaseModel.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

public class BindMobileModel extends BaseModel {

    public BindMobileModel(Application application) {
        super(application);
    }


}
