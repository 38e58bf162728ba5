/*
 * Picks the directory for SDK sandbox files: legacy if it already exists, otherwise base, which it
 * creates if needed. It throws IOException unless the chosen directory exists and is writable.
 */
package app.common;

import java.io.File;
import java.io.IOException;

public final class SandboxDirs {
    public static File ensureSandboxDir(File base, File legacy) throws IOException {
        File root = legacy.isDirectory() ? legacy : base;
        if (!root.isDirectory() && !root.mkdirs() && !root.isDirectory()) {
            throw new IOException("Cannot create SDK sandbox directory: " + root.getAbsolutePath());
        }
        if (!root.canWrite()) {
            throw new IOException("SDK sandbox directory is not writable: " + root.getAbsolutePath());
        }
        return root;
    }
}
