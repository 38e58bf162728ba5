/*
 * Natural-order string comparison: both strings are cut into text and delimiter segments, where a
 * delimiter is a digit run, a dot or one whitespace char, and segments are compared in pairs until
 * one pair differs. Digit runs compare by value, and text compares by collator or ignoring case.
 */
package com.brivatia.smbj.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WindowsExploreComparator implements Comparator<String> {

    private static final Pattern splitPattern = Pattern.compile("\\d+|\\.|\\s");
    private Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * The list always has odd length and starts and ends with text, so "file10.txt" gives [file,
     * 10, "", ., txt]; an empty text segment sits between two adjacent delimiters.
     */
    private List<String> splitStringPreserveDelimiter(String str) {
        Matcher matcher = splitPattern.matcher(str);
        List<String> list = new ArrayList<String>();
        int pos = 0;
        while (matcher.find()) {
            list.add(str.substring(pos, matcher.start()));
            list.add(matcher.group());
            pos = matcher.end();
        }
        list.add(str.substring(pos));
        return list;
    }

    @Override
    public int compare(String o1, String o2) {
        Iterator<String> i1 = splitStringPreserveDelimiter(o1).iterator();
        Iterator<String> i2 = splitStringPreserveDelimiter(o2).iterator();
        int result;
        do {
            // If every earlier pair was equal, the string whose segments run out first sorts
            // first.
            if(!i1.hasNext() && !i2.hasNext()) return 0;
            if(!i1.hasNext() && i2.hasNext()) return -1;
            if(i1.hasNext() && !i2.hasNext()) return 1;

            String s1 = i1.next();
            String s2 = i2.next();

            try {
                // This throws for any text segment, or for a digit run too long for a long, and
                // the pair then falls to text comparison; "file9" precedes "file10" because 9 <
                // 10.
                result = Long.compare(Long.parseLong(s1), Long.parseLong(s2));
                // Equal values of different length: the negation puts the longer string first, so
                // "007" precedes "7".
                if(result == 0) result = -Integer.compare(s1.length(), s2.length());
            } catch(NumberFormatException e) {
                if(s1.length() > 0 && s2.length() > 0){
                    char c1 = s1.charAt(0);
                    char c2 = s2.charAt(0);
                    // Both segments must start with a char in the 0x4e00 to 0x9fa5 range to use
                    // the Locale.CHINA collator; a mixed pair is compared ignoring case.
                    if(isChineseChar(c1) && isChineseChar(c2)){
                       result = collator.getCollationKey(s1).compareTo(collator.getCollationKey(s2));
                    }else{
                        result = s1.compareToIgnoreCase(s2);
                    }
                }else{
                    result = s1.compareToIgnoreCase(s2);
                }
            }
        } while(result == 0);
        return result;
    }

    private boolean isChineseChar(char c){
        return (c >= 0x4e00) && (c <= 0x9fa5);
    }
}
