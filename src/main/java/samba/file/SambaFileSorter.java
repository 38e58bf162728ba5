/*
 * Sorts a directory listing of Samba entries using the sort type and mode saved in preferences.
 * sortFileItems builds a comparator from compareItems, which places directories before other
 * entries and then dispatches to a name, size or modification-time comparison; each of these reads
 * the mode to choose the direction. Name comparison uses NameComparator, which splits names into
 * number, dot, whitespace and text chunks, so embedded numbers compare by value and Chinese text
 * compares by collation.
 */
package samba.file;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.bean.SambaFile;

import dandelion.com.oray.dandelion.bean.SambaFileItemBean;

import app.util.SpUtils;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description samba file sorter
 */
public class SambaFileSorter {

    /**
     * Equal times give 0. Mode 3 puts older entries first and any other mode puts
     * newer first. The first parameter is named file2.
     */
    public static int compareByModified(int sortMode, SambaFile file2, SambaFile file1) {
        // Example: under mode 3, with item1 modified at 200 and item2 at 100, this returns 1, so
        // item2, the older entry, sorts first.
        if (sortMode == 3) {
            return file1.getLastModify() < file2.getLastModify() ? 1
                    : (file2.getLastModify() < file1.getLastModify() ? -1 : 0);
        }
        return file2.getLastModify() < file1.getLastModify() ? 1
                : (file1.getLastModify() < file2.getLastModify() ? -1 : 0);
    }

    /**
     * Equal sizes give 0. Mode 4 puts larger entries first and any other mode
     * puts smaller first.
     */
    public static int compareBySize(int sortMode, SambaFile file1, SambaFile file2) {
        if (sortMode == 4) {
            return file2.getTotalSize() > file1.getTotalSize() ? 1
                    : (file1.getTotalSize() > file2.getTotalSize() ? -1 : 0);
        }
        return file1.getTotalSize() > file2.getTotalSize() ? 1
                : (file2.getTotalSize() > file1.getTotalSize() ? -1 : 0);
    }

    /**
     * Mode 4 reverses the order to descending; any other mode sorts ascending.
     */
    public static int compareByName(int sortMode, SambaFile file2, SambaFile file1) {
        String name1 = file2.getName();
        String name2 = file1.getName();
        // type 0 is a directory; its name carries a trailing separator
        if (file2.getType() == 0) {
            name1 = name1.substring(0, name1.length() - 1);
            name2 = name2.substring(0, name2.length() - 1);
        }
        NameComparator nameComparator = new NameComparator();
        if (sortMode == 4) {
            return nameComparator.compare(name2, name1);
        }
        return nameComparator.compare(name1, name2);
    }

    public static int compareItems(int sortType, int sortMode,
                                   SambaFileItemBean item1, SambaFileItemBean item2) {
        // directories always come before other entries
        if (item1.getSambaFile().getType() == 0 && item2.getSambaFile().getType() != 0) {
            return -1;
        }
        if (item2.getSambaFile().getType() == 0 && item1.getSambaFile().getType() != 0) {
            return 1;
        }
        // Sort type 1 is by name, 2 is by size, and any other value, including the default 0, is
        // by modification time.
        switch (sortType) {
            case 1:
                return compareByName(sortMode, item1.getSambaFile(), item2.getSambaFile());
            case 2:
                return compareBySize(sortMode, item1.getSambaFile(), item2.getSambaFile());
            default:
                return compareByModified(sortMode, item1.getSambaFile(), item2.getSambaFile());
        }
    }

    public static List<SambaFileItemBean> sortFileItems(List<SambaFileItemBean> contents) {
        // The defaults are type 0 and mode 3, which sort by modification time with older entries
        // first.
        int sortType = SpUtils.getInt2("ORDER_FILE_TYPE", 0);
        int sortMode = SpUtils.getInt2("ORDER_FILE_MODE", 3);
        try {
            Collections.sort(contents, (Comparator<SambaFileItemBean>) (item1, item2) -> {
                return compareItems(sortType, sortMode, item1, item2);
            });
        } catch (Exception e) {
            // A comparator failure, such as an exception from a getter, is logged, and the list is
            // still returned.
            LogUtils.e("SmbFileDataUtil", "sort smb file failure for " + e.getMessage());
        }
        return contents;
    }

    public static class NameComparator implements Comparator<String> {
        /**
         * Each match is a run of digits, a single dot or a single whitespace character; the text
         * between matches forms the other chunks.
         */
        public static final Pattern CHUNK_PATTERN = Pattern.compile("\\d+|\\.|\\s");
        public Collator collator;

        public NameComparator() {
            collator = Collator.getInstance(Locale.CHINA);
        }

        @Override
        public int compare(String str1, String str2) {
            List<String> chunks1 = splitChunks(str1);
            List<String> chunks2 = splitChunks(str2);
            Iterator<String> iter1 = chunks1.iterator();
            Iterator<String> iter2 = chunks2.iterator();
            // Chunks are compared pairwise; when all shared chunks are equal, the name with fewer
            // chunks sorts first.
            while (iter1.hasNext() || iter2.hasNext()) {
                if (!iter1.hasNext() && iter2.hasNext()) {
                    return -1;
                }
                if (iter1.hasNext() && !iter2.hasNext()) {
                    return 1;
                }
                String chunk1 = iter1.next();
                String chunk2 = iter2.next();
                int result;
                try {
                    // 尝试将当前部分作为十进制数进行比较
                    long num1 = Long.parseLong(chunk1);
                    long num2 = Long.parseLong(chunk2);
                    result = Long.compare(num1, num2);
                    // 如果数字部分相等，则比较长度（长的排在短的前面）
                    if (result == 0) {
                        // Example: "007" and "7" are both 7, so the longer "007" sorts first.
                        result = -Integer.compare(chunk1.length(), chunk2.length());
                    }
                } catch (NumberFormatException e) {
                    // 如果不是数字，则尝试比较字符串
                    if (chunk1.length() > 0 && chunk2.length() > 0) {
                        char firstChar1 = chunk1.charAt(0);
                        char firstChar2 = chunk2.charAt(0);
                        // A number compared with text also reaches this branch and is compared as
                        // text, where digits come before ASCII letters.
                        if (isChineseChar(firstChar1) && isChineseChar(firstChar2)) {
                            // 如果两部分的首字符都是中文字符，则使用Collator比较中文字符串
                            CollationKey key1 = collator.getCollationKey(chunk1);
                            CollationKey key2 = collator.getCollationKey(chunk2);
                            result = key1.compareTo(key2);
                        } else {
                            // 否则进行不区分大小写的字符串比较
                            result = chunk1.compareToIgnoreCase(chunk2);
                        }
                    } else {
                        // 如果当前部分为空字符串，则进行不区分大小写的字符串比较
                        result = chunk1.compareToIgnoreCase(chunk2);
                    }
                }
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }

        /**
         * Example: "file10.txt" splits into "file", "10", "", ".", "txt". The output always
         * alternates text chunks and match chunks and has an odd count.
         */
        public final List<String> splitChunks(String str) {
            Matcher matcher = CHUNK_PATTERN.matcher(str);
            List<String> chunks = new ArrayList<>();
            int end = 0;
            while (matcher.find()) {
                chunks.add(str.substring(end, matcher.start()));
                chunks.add(matcher.group());
                end = matcher.end();
            }
            chunks.add(str.substring(end));
            return chunks;
        }

        public final boolean isChineseChar(char c) {
            // The range U+4E00 to U+9FA5 covers the CJK Unified Ideographs used for common Chinese
            // characters.
            return c >= 0x4e00 && c <= 0x9fa5;
        }
    }

}
