/*
 * Orders files so directories come before regular files, and otherwise sorts by name ignoring
 * case; paths that are neither, such as missing ones, also fall through to the name comparison.
 */
package dandelion.com.oray.dandelion.utils;

import java.io.File;
import java.util.Comparator;

/**
 * 文件名称实现Comparator类
 */

public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File file, File file1) {
        if (file == file1) {
            return 0;
        } else {
            if (file.isDirectory() && file1.isFile()) {
                //如果file为Directory，file1为File，排列在前面
                return -1;
            } else if (file.isFile() && file1.isDirectory()) {
                //如果file为File，file1为Directory，排列在后面
                return 1;
            } else {
                return file.getName().compareToIgnoreCase(file1.getName());
            }
        }
    }
}
