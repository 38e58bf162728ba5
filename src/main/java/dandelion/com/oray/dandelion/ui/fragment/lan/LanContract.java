/*
 * Declares the three roles of the LAN screen's request cycle. The Model starts the resource and
 * notice requests. The Presenter starts them and takes back raw responses or failures. The View
 * receives parsed devices or notice text.
 */
package dandelion.com.oray.dandelion.ui.fragment.lan;

import com.brivatia.smbj.bean.SmbDevice;

import java.util.List;

/**
 * 局域网 接口设定
 */

public interface LanContract {

    interface Model {
        void executeResourceInfo() throws Exception;

        void executeNoticeInfo() throws Exception;
    }

    interface View {
        void handleResourceResponse(List<SmbDevice> devices);

        void handleNoticeResponse(String response);
    }

    interface Presenter {
        void requestResourceInfo();

        void handleResourceInfoResponse(String response);

        void handleResourceInfoException(Throwable e);

        void requestNoticeInfo();

        void handleNoticeInfoResponse(String response);

        void handleNoticeInfoException(Throwable e);

    }
}
