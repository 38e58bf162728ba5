/*
 * Holds an allow flag and a url string with plain accessors; allow reads false and url null until
 * they are set.
 */
package dandelion.com.oray.dandelion.bean;

public class BizExperienceBean {
    boolean allow;
    String url;

    public String getUrl() {
        return url;
    }

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
