/*
 * The four UMENG_ constants cover Umeng events, while the two VENDOR_ constants tell a vendor
 * click apart from a vendor message.
 */
package app.push;

/**
 * Where a PushMessage came from: a Umeng click or notification, or a vendor channel.
 */
public enum PushEventType {
    UMENG_CLICK_DEAL_WITH_CUSTOM_ACTION,
    UMENG_CLICK_LAUNCH_APP,
    UMENG_CLICK_OPEN_URL,
    UMENG_DEAL_WITH_NOTIFICATION,
    VENDOR_CLICK_MESSAGE,
    VENDOR_MESSAGE
}
