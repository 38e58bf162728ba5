/*
 * Orders files for a listing: directories before regular files, then by name ignoring case. The
 * same object compares equal at once.
 */
package app.util;

import java.io.File;
import java.util.Comparator;

/**
 * 文件排序
 *
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File o1, File o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1.isDirectory() && o2.isFile()) {
            return -1;
        }

        if (o1.isFile() && o2.isDirectory()) {
            return 1;
        }

        // Also reached for two directories, two files, or paths that are neither, such as
        // nonexistent ones.
        return o1.getName().compareToIgnoreCase(o2.getName());
    }

}
