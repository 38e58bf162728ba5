package deviceinfo;

/**
 * Contract of DeviceInfoUI; it declares no methods, the page does its work itself.
 */
public interface DeviceInfoContract {
}
