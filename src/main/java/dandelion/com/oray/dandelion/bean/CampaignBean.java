/*
 * Groups a list of NewAdvertiseBean entries with a sort value, a type string and a loop flag.
 * setAdvertiseBeans keeps the caller's list reference, so later changes to that list show through
 * getAdvertiseBeans.
 */
package dandelion.com.oray.dandelion.bean;

import java.util.List;

public class CampaignBean {
    private List<NewAdvertiseBean> advertiseBeans;
    private int sort;
    private String type;
    private boolean isLoop;

    public List<NewAdvertiseBean> getAdvertiseBeans() {
        return advertiseBeans;
    }

    public int getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setAdvertiseBeans(List<NewAdvertiseBean> advertiseBeans) {
        this.advertiseBeans = advertiseBeans;
    }

    /**
     * The field is isLoop but the setter is setLoop, so the accessor pair names the property loop.
     */
    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }
}
