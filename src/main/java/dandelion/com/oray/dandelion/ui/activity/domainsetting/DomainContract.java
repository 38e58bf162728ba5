/*
 * Declares the three roles of the private-server check: the view receives the raw response or the
 * error, the presenter relays between view and model, and the model performs the request.
 */
package dandelion.com.oray.dandelion.ui.activity.domainsetting;

public class DomainContract {

    interface View {
        void handleCheckPrivatizationApiResult(String result);

        void handleCheckPrivatizationApiException(Throwable e);
    }

    interface Presenter {
        void requestCheckPrivatizationApi(String result);

        void handleCheckPrivatizationApiResponse(String response);

        void handleCheckPrivatizationApiException(Throwable e);

    }

    interface Model {
        void executerCheckPrivatizationApi(String result) throws Exception;
    }
}
