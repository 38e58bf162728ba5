/*
 * Built straight from one JSON object; selected is never read from the object and starts false
 * until setSelected changes it.
 */
package dandelion.com.oray.dandelion.bean;

import org.json.JSONObject;

/**
 * One usage scene of the scene choice page, read from getActivityImages: its key, name, the
 * picture and the picture shown while selected. Scenes sort by their "sort" value; equal values
 * keep the server's order.
 */
public class SceneBean implements Comparable<SceneBean> {

    private String key;
    private String name;
    private String url;
    private String url_selected;
    private int sort;
    private boolean selected;

    public SceneBean(JSONObject obj) {
        // A null object leaves all strings null and sort at 0.
        if (obj != null) {
            // optString and optInt turn missing keys into empty strings and 0, so a scene without
            // a sort value orders before one with sort 1.
            key = obj.optString("key");
            name = obj.optString("name");
            url = obj.optString("url");
            url_selected = obj.optString("url_selected");
            sort = obj.optInt("sort");
        }
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_selected() {
        return url_selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(SceneBean other) {
        // Integer.compare cannot overflow, unlike sort - other.sort, which could flip its sign for
        // sort values near the int limits.
        return Integer.compare(sort, other.sort);
    }
}
