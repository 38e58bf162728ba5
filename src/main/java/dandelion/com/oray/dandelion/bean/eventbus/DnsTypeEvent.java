/*
 * Immutable event: auto is final and set once, so every subscriber reads the same mode.
 */
package dandelion.com.oray.dandelion.bean.eventbus;

/**
 * Posted on the greenrobot bus when the DNS settings were saved; carries the chosen mode.
 */
public class DnsTypeEvent {
    private final boolean auto;

    public DnsTypeEvent(boolean auto) {
        this.auto = auto;
    }

    public boolean isAuto() {
        return auto;
    }
}
