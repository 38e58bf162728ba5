/*
 * Empty subclass of the push SDK's PushService; all behaviour is inherited.
 */
package dandelion.com.oray.dandelion.service;

import com.igexin.sdk.PushService;

public class PgyPushService extends PushService {
}
