/*
 * Empty model for the multistage network screen; it only hands the Application to BaseModel.
 */
package dandelion.com.oray.dandelion.ui.fragment.multistage_network;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

public class MultistageModel extends BaseModel {
    public MultistageModel(Application application) {
        super(application);
    }
}
