/*
 * Integer codes for device operating systems, with zero meaning no platform.
 */
package dandelion.com.oray.dandelion.enums;

public interface PlatformType {
    //无
    int TYPE_NONE = 0;
    int TYPE_WINDOWS = 1;
    int TYPE_LINUX = 2;
    int TYPE_ANDROID = 3;
    int TYPE_IOS = 4;
    int TYPE_MAC = 5;
}
