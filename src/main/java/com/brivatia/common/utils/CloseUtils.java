/*
 * Closes any number of resources in one call, skipping nulls and swallowing each close exception,
 * so one failure does not stop the rest from closing.
 */
package com.brivatia.common.utils;

/**
 * Closes streams, channels, sockets and files, ignoring nulls and close failures.
 */
public class CloseUtils {

    public static void closeQuietly(AutoCloseable... closeables) {
        if (closeables == null) {
            return;
        }
        for (AutoCloseable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
