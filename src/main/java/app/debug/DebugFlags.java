/*
 * Reports the build kind from the mutable buildType. Each check compares a constant against it, so
 * a null or unknown value makes both checks false.
 */
package app.debug;

/**
 * Which kind of build this is. Debug and test builds turn on extra channels and entry points;
 * this build is a release build.
 */
public class DebugFlags {
    public static final String BUILD_TYPE_DEBUG = "debug";
    public static final String BUILD_TYPE_TEST = "test";
    public static final String BUILD_TYPE_RELEASE = "release";

    public static String buildType = BUILD_TYPE_RELEASE;

    public static boolean isDebugEnabled() {
        return BUILD_TYPE_DEBUG.equals(buildType);
    }

    public static boolean isTestEnabled() {
        return BUILD_TYPE_TEST.equals(buildType);
    }
}
