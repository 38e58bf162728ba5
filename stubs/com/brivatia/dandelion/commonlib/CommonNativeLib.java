// Stand-in for the Java face of the native common library (com.brivatia.dandelion.commonlib.CommonNativeLib,
// a JNI library not in the repository): it would hand out the app ids and secrets of the outside
// services; this stand-in holds none and answers null for every index.
package com.brivatia.dandelion.commonlib;

public class CommonNativeLib {
    private CommonNativeLib() {
    }

    public static String getPGYAppIdOrSecret(int index) {
        return null;
    }
}
