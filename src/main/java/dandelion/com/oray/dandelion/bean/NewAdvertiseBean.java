/*
 * Builds one advertisement from a server JSON object. The constructor copies scalar fields, parses
 * a numeric-keyed timing map, picks one media entry, composes a tracking URL and parses targeting
 * rules. The steps run in a fixed order because later ones read earlier results: the chosen media
 * feeds the tracking URL, and target must be read before isOpenInside decides whether url is the
 * landing or the tracking address. The nested PositionBean, AdvertiseRule and AdvertiseMedias all
 * implement Serializable, so the whole bean can be serialised, and setters let callers adjust
 * fields after parsing.
 */
package dandelion.com.oray.dandelion.bean;

import android.text.TextUtils;

import com.brivatia.vpnuserinfo.UserInfoController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.AppInitializer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common2.JsonUtils;
import app.common2.ScreenUtils;

public class NewAdvertiseBean implements Serializable {


    private int advertisement_id;
    private String title;
    private int level;
    private int parentId;
    private boolean isExternal;
    private int campaignId;
    private boolean isValid;
    private int timing_type_id;
    private long effective_time_ts;
    private long expire_time_ts;
    private String type;
    private String apiUrl;
    private String url;
    private String target;

    public boolean isParseTiming() {
        return parseTiming;
    }

    /**
     * True only when the constructor found a non-empty "timings" object; otherwise timings stays
     * null.
     */
    private boolean parseTiming;
    private HashMap<String, Long> timings;

    public List<AdvertiseRule> getRules() {
        return rules;
    }

    private List<AdvertiseRule> rules;
    private AdvertiseMedias medias;

    private PositionBean positionBean;

    /**
     * Default false. The constructor does not set them; only setCouldAddViewNum and
     * setCouldAddClick do.
     */
    private boolean couldAddViewNum;
    private boolean couldAddClick;

    public boolean isCouldAddClick() {
        return couldAddClick;
    }

    public boolean isCouldAddViewNum() {
        return couldAddViewNum;
    }

    /**
     * Lazily creates a placeholder with id 0 and an empty key and name when none was set, so this
     * getter never returns null. The placeholder is stored, and later calls return the same
     * object.
     */
    public PositionBean getPositionBean() {
        if (positionBean == null) {
            positionBean = new PositionBean(0, "", "");
        }
        return positionBean;
    }

    public static class PositionBean implements Serializable {
        private int positionId;
        private String positionKey;
        private String positionName;

        public PositionBean(int id, String key, String name) {
            this.positionId = id;
            this.positionKey = key;
            this.positionName = name;
        }

        public int getPositionId() {
            return positionId;
        }

        public String getPositionKey() {
            return positionKey;
        }

        public String getPositionName() {
            return positionName;
        }

        @Override
        public String toString() {
            return "PositionBean{" +
                    "positionId=" + positionId +
                    ", positionKey='" + positionKey + '\'' +
                    ", positionName='" + positionName + '\'' +
                    '}';
        }
    }

    /**
     * Requires "timings" to be present as an object and "medias" as an array, because both are
     * dereferenced without a null check; "rules" may be missing. campaignId comes from the caller,
     * not the JSON, and isTray and widthPercent only affect which media entry is chosen.
     */
    public NewAdvertiseBean(JSONObject jsonObject, int campaignId, boolean isTray, int widthPercent) {
        this.campaignId = campaignId;

        title = jsonObject.optString("title");
        advertisement_id = jsonObject.optInt("advertisement_id");
        level = jsonObject.optInt("level");
        parentId = jsonObject.optInt("parent_id");
        isExternal = jsonObject.optBoolean("is_external");
        isValid = jsonObject.optBoolean("is_valid");

        effective_time_ts = jsonObject.optLong("effective_time_ts");
        expire_time_ts = jsonObject.optLong("expire_time_ts");

        // names() is null for an empty object, which leaves parseTiming false and timings null.
        JSONObject timingObj = jsonObject.optJSONObject("timings");
        if (timingObj.names() != null) {
            parseTiming = true;
            // timing_type_id 1 reads keys "0" to "6"; any other value, including a missing field
            // (read as 0), reads keys "0" to "30".
            timing_type_id = jsonObject.optInt("timing_type_id");
            int timeSize = 31;
            if (timing_type_id == 1) {
                timeSize = 7;
            }
            this.timings  = parseTimings(timingObj, timeSize);
        }


        JSONArray medias = jsonObject.optJSONArray("medias");
        List<AdvertiseMedias> mediasList = new ArrayList<>();
        for (int i = 0; i < medias.length(); i++) {
            String mediaStr = medias.optString(i);
            // Each element is turned back into a string and mapped by Gson, so AdvertiseMedias
            // field names must match the JSON keys.
            AdvertiseMedias advertiseMedias = JsonUtils.getGson().fromJson(mediaStr, AdvertiseMedias.class);
            mediasList.add(advertiseMedias);
        }
        // this.medias must come out non-null, because the tracking URL built below reads its ids
        // straight away.
        if (isTray) {
            this.medias = ScreenUtils.pickLargestMedia(mediasList);
        } else {
            this.medias = ScreenUtils.selectSuitableImage(mediasList, AppInitializer.getContext(), widthPercent);
        }

        // For track_url "t", media 5, position 2 and banner 9 the result is
        // "t?media_id=5&position_id=2&banner_id=9". A missing track_url becomes the empty string,
        // so the result then starts with "?".
        String track_url = jsonObject.optString("track_url") + "?media_id=" + this.medias.getMedia_id() +
                "&position_id=" + this.medias.getPosition_id() + "&banner_id=" + this.medias.getBanner_id();
        //如果已经登录，则在track_url添加userid
        if (UserInfoController.getInstance().getUserInfo() != null &&
                !TextUtils.isEmpty(UserInfoController.getInstance().getUserInfo().getUserid())) {
            track_url += "&userid=" + UserInfoController.getInstance().getUserInfo().getUserid();
        }
        String landing_url = jsonObject.optString("landing_url");
        // target is read before the url choice below because isOpenInside reads this field.
        target = jsonObject.optString("target");
        // url points at the landing page for internal targets and at the tracking address
        // otherwise, while apiUrl always keeps the tracking address.
        this.url = isOpenInside() ? landing_url : track_url;
        apiUrl = track_url;

        JSONArray rules = jsonObject.optJSONArray("rules");
        this.rules = parseRule(rules);

    }

    /**
     * Copies only the keys "0" to timeSize-1 that exist, so extra keys are dropped:
     * {"0":100,"8":200} with timeSize 7 yields {"0"=100}. Missing keys are left out of the map
     * rather than mapped to 0.
     */
    private HashMap<String, Long> parseTimings(JSONObject timingObj, int timeSize) {
        HashMap<String, Long> timings = new HashMap<>();
        for (int i = 0; i < timeSize; i++) {
            String key = String.valueOf(i);
            if (timingObj.has(key)) {
                timings.put(key, timingObj.optLong(key));
            }
        }
        return timings;
    }

    /**
     * True only for the target values "_internal" and "_self"; null, empty or any other value
     * gives false.
     */
    public boolean isOpenInside() {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        return "_internal".equals(target) || "_self".equals(target);
    }


    public HashMap<String, Long> getTimings() {
        return timings;
    }

    /**
     * One targeting rule made of type, column, condition and value strings, with an optional list
     * of child rules.
     */
    public static class AdvertiseRule implements Serializable {
        private String type;
        private String column;
        private String condition;
        private String value;

        public List<AdvertiseRule> getChild() {
            return child;
        }

        public void setChild(List<AdvertiseRule> child) {
            this.child = child;
        }

        private List<AdvertiseRule> child;


        /**
         * With hasChild true, the JSON must hold a "child" array. Each child is built with
         * hasChild false, so nesting stops at two levels and children keep a null child list.
         * Missing string fields become empty strings through optString.
         */
        public AdvertiseRule(JSONObject jsonObject, boolean hasChild) {
            type = jsonObject.optString("type");
            column = jsonObject.optString("column");
            condition = jsonObject.optString("condition");
            value = jsonObject.optString("value");
            if (hasChild) {
                JSONArray child = jsonObject.optJSONArray("child");
                List<AdvertiseRule> childList = new ArrayList<>();
                for (int i = 0; i < child.length(); i++) {
                    AdvertiseRule advertiseRule = new AdvertiseRule(child.optJSONObject(i), false);
                    childList.add(advertiseRule);
                }
                this.child = childList;
            }

        }

        public String getColumn() {
            return column;
        }

        public String getCondition() {
            return condition;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public AdvertiseRule() {
        }
    }

    /**
     * Returns an empty list for a null array, so rules is never null after the JSON constructor.
     * Each top-level rule is parsed together with its children.
     */
    public List<AdvertiseRule> parseRule(JSONArray rules) {
        List<AdvertiseRule> result = new ArrayList<>();
        if (rules == null) {
            return result;
        }
        for (int i = 0; i < rules.length(); i++) {
            result.add(new AdvertiseRule(rules.optJSONObject(i), true));
        }
        return result;
    }

    /**
     * Media variant filled by Gson from JSON keys that match these field names.
     */
    public static class AdvertiseMedias implements Serializable {
        private int banner_id;
        private int height;
        private int width;
        private int media_id;
        private String media_url;
        private int position_id;
        private String content_type;

        public int getBanner_id() {
            return banner_id;
        }

        /**
         * Returns the stored height unchanged, the same value as getHeight; getCalculateWidth
         * likewise mirrors getWidth.
         */
        public int getCalculateHeight() {
            return height;
        }

        public int getCalculateWidth() {
            return width;
        }

        public String getContent_type() {
            return content_type;
        }

        public int getHeight() {
            return height;
        }

        public int getMedia_id() {
            return media_id;
        }

        public String getMedia_url() {
            return media_url;
        }

        public int getPosition_id() {
            return position_id;
        }

        public int getWidth() {
            return width;
        }

        public void setBanner_id(int banner_id) {
            this.banner_id = banner_id;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setMedia_id(int media_id) {
            this.media_id = media_id;
        }

        public void setMedia_url(String media_url) {
            this.media_url = media_url;
        }

        public void setPosition_id(int position_id) {
            this.position_id = position_id;
        }

        public void setWidth(int width) {
            this.width = width;
        }


    }

    /**
     * Compares case-sensitively with "marketing". The constructor does not read type, so this
     * stays false unless setType was called.
     */
    public boolean isMarketingType() {
        if (!TextUtils.isEmpty(type)) {
            return type.equals("marketing");
        }
        return false;
    }


    /**
     * Leaves every field at its default, with medias, rules and timings null, for callers that
     * fill the bean through setters.
     */
    public NewAdvertiseBean() {
    }


    public int getAdvertisement_id() {
        return advertisement_id;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public long getEffective_time_ts() {
        return effective_time_ts;
    }

    public long getExpire_time_ts() {
        return expire_time_ts;
    }


    public int getLevel() {
        return level;
    }

    public AdvertiseMedias getMedias() {
        return medias;
    }

    public int getParentId() {
        return parentId;
    }

    public String getTarget() {
        return target;
    }

    public int getTiming_type_id() {
        return timing_type_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setCouldAddClick(boolean couldAddClick) {
        this.couldAddClick = couldAddClick;
    }

    public void setCouldAddViewNum(boolean couldAddViewNum) {
        this.couldAddViewNum = couldAddViewNum;
    }

    public void setEffective_time_ts(long effective_time_ts) {
        this.effective_time_ts = effective_time_ts;
    }

    public void setExpire_time_ts(long expire_time_ts) {
        this.expire_time_ts = expire_time_ts;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public void setMedias(AdvertiseMedias medias) {
        this.medias = medias;
    }

    public void setParseTiming(boolean parseTiming) {
        this.parseTiming = parseTiming;
    }

    public void setPositionBean(PositionBean positionBean) {
        this.positionBean = positionBean;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTiming_type_id(int timing_type_id) {
        this.timing_type_id = timing_type_id;
    }

    public void setTimings(HashMap<String, Long> timings) {
        this.timings = timings;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    @Override
    public String toString() {
        return "NewAdvertiseBean{" +
                "positionBean=" + positionBean +
                ", title='" + title + '\'' +
                ", isExternal=" + isExternal +
                ", campaignId=" + campaignId +
                ", type='" + type + '\'' +
                '}';
    }
}
