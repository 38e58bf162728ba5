/*
 * Extends NotificationMessage with push fields and derives action from flags: setFlags stores the
 * flags and at once recomputes action through computeAction. The other setters only store their
 * value, and dismissed is set to true by markDismissed, with no method here that sets it back to
 * false.
 */
package push2;

public class PushRecord extends NotificationMessage{

    public int type;
    /**
     * Assigning this public field directly skips setFlags, leaving action unchanged.
     */
    public int flags;
    public int duration;
    public boolean enabled;
    public int status;
    public int priority;
    public int action;
    public String token;
    public String url;
    public String description;
    public boolean dismissed =false;


    public void setFlags(int flags) {
        this.flags=flags;
        this.action=computeAction();
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    public int getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public int getAction() {
        return action;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * status defaults to 0, so this is true until setStatus stores another value.
     */
    public boolean isStatusZero() {
        return status == 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void markDismissed(){
        this.dismissed=true;
    }

    // Bit 0x20 takes precedence and yields 0; otherwise bit 0x10 yields 1.
    public final int computeAction() {
        // Worked values: flags 0x30 has bit 0x20 set, so action is 0; flags 0x12 has bit 0x10 but
        // not 0x20, giving 1; flags 0x0F has neither and stays 0.
        int action = 0;
        boolean flag = (flags & (1 << 5)) != 0;
        if (flag) {
            action = 0;
        } else {
            if ((flags & (1 << 4)) != 0) {
                action = 1;
            }
        }
        return action;
    }



    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
