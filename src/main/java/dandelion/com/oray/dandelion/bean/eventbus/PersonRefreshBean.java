/*
 * Carries no data; its type alone is the signal.
 */
package dandelion.com.oray.dandelion.bean.eventbus;

public class PersonRefreshBean {
}
