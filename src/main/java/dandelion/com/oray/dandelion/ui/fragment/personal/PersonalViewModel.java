package dandelion.com.oray.dandelion.ui.fragment.personal;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.LogUtils;

import app.common2.PrefsUtil;
import lib.common.base.utils.ThreadUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.AdverInfo;

import app.vpn.client.core.utils.AccountUtils;
import app.vpn.client.core.utils.IconResolver;
import app.vpn.client.core.utils.JsonUtils;

import io.reactivex.ObservableSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalViewModel extends BaseViewModel<PersonalModel> {

    public final static String TAG = PersonalViewModel.class.getSimpleName();
    public ObservableField<String> adUrl = new ObservableField<>();
    public ObservableField<String> memo = new ObservableField<>();
    public ObservableField<String> accountName = new ObservableField<>();
    public SingleLiveEvent<String> adPicUrl;
    public SingleLiveEvent<Integer> unreadCount;
    public SingleLiveEvent<Drawable> adImage;

    public PersonalViewModel(@NonNull Application application, PersonalModel model) {
        super(application, model);
        // The default ad image is set on construction, before any advert loads.
        getAdImage().setValue(IconResolver.getDrawable(application, R.drawable.advertise));
        String spMemo = PrefsUtil.getString("SP_MEMO", "", getApplication());
        // Memo precedence: the stored SP_MEMO, then the account memo, then the "none" string.
        memo.set(TextUtils.isEmpty(spMemo) ?
                (TextUtils.isEmpty(AccountUtils.getMemo()) ? getApplication().getResources().getString(R.string.none) : AccountUtils.getMemo()) :
                spMemo);
    }

    public SingleLiveEvent<String> getAdPicUrl() {
        // LiveData is created lazily on first access and the same instance is returned afterwards.
        return adPicUrl = createLiveData(adPicUrl);
    }

    public SingleLiveEvent<Integer> getUnreadCount() {
        return unreadCount = createLiveData(unreadCount);
    }

    public SingleLiveEvent<Drawable> getAdImage() {
        return adImage = createLiveData(adImage);
    }

    public final void parseMessages(String result) {
        try {
            JSONArray array = new JSONArray(result);
            // An empty array posts nothing. Otherwise the count of items whose isread is false is
            // posted; for example, two unread and one read gives 2.
            if (array.length() > 0) {
                int total = 0;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    boolean read = JsonUtils.getBoolean(item, "isread");
                    if (!read) {
                        total += 1;
                    }
                }
                // This writes the field directly, so getUnreadCount must already have created it.
                unreadCount.setValue(total);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseMessageInfoResult: " + e.getLocalizedMessage());
        }
    }

    public void loadAdvert() {
        accept(mModel.getAdvertise()
                .flatMap(this::loadAdvertInfo)
                .observeOn(ThreadUtils.mainThread())
                .subscribe(this::handleAdvert, this::handleAdvertError));
    }

    private void handleAdvert(AdverInfo adverInfo) throws Exception {
        // Invalid adverts and errors post an empty URL, which the UI ignores, keeping the compact
        // header.
        if (JsonUtils.isValid(adverInfo)) {
            adUrl.set(adverInfo.getUrl());
            getAdPicUrl().setValue(adverInfo.getPicUrl());
        } else {
            getAdPicUrl().setValue("");
        }
    }

    private void handleAdvertError(Throwable throwable) throws Exception {
        getAdPicUrl().setValue("");
        LogUtils.e(TAG, throwable.getMessage());
    }

    private ObservableSource<AdverInfo> loadAdvertInfo(String response) throws Exception {
        return JsonUtils.parseAdverts(response, getApplication(), false);
    }

    public void loadMessages() {
        accept(mModel.getMessageList()
                .subscribe(this::parseMessages, throwable -> LogUtils.e(TAG, throwable.getMessage())));
    }
}
