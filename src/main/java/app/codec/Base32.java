/*
 * Decodes Base32 text into bytes. The constructor derives bits per character and a mask from the
 * alphabet length, which works only for powers of two, and maps each character to its value.
 * decode2 normalizes the input and packs those bits into bytes, and decode runs it with STANDARD.
 */
package app.codec;

import java.util.HashMap;
import java.util.Locale;

public class Base32 {
    public static final Base32 STANDARD = new Base32("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");
    public String alphabet;
    public char[] alphabetChars;
    public int bitsPerChar;
    public HashMap<Character, Integer> charValues;
    public int mask;

    public static class DecodeException extends Exception {
        public DecodeException(String message) {
            super(message);
        }
    }

    public Base32(String alphabet) {
        this.alphabet = alphabet;
        this.alphabetChars = alphabet.toCharArray();
        this.mask = this.alphabetChars.length - 1;
        // For the 32-character alphabet, mask is 31 and bitsPerChar is 5.
        this.bitsPerChar = Integer.numberOfTrailingZeros(this.alphabetChars.length);
        this.charValues = new HashMap<>();
        for (int i = 0; i < this.alphabetChars.length; i++) {
            this.charValues.put(Character.valueOf(this.alphabetChars[i]), Integer.valueOf(i));
        }
    }

    public byte[] decode2(String filter) throws DecodeException {
        // Hyphens, spaces, surrounding whitespace and trailing '=' padding are dropped, and
        // letters are uppercased with Locale.US, so lowercase input decodes too.
        filter = filter.trim().replaceAll("-", "").replaceAll(" ", "").replaceFirst("[=]*$", "").toUpperCase(Locale.US);
        if (filter.length() == 0) {
            return new byte[0];
        }
        // Leftover bits are discarded: 16 characters give 80 bits and 10 bytes, while 7 characters
        // give 35 bits and 4 bytes.
        byte[] out = new byte[((filter.length() * this.bitsPerChar) / 8)];
        int byteIndex = 0;
        int buffer = 0;
        int bitsLeft = 0;
        for (char c : filter.toCharArray()) {
            if (this.charValues.containsKey(Character.valueOf(c))) {
                buffer = (buffer << this.bitsPerChar) | (this.charValues.get(Character.valueOf(c)).intValue() & this.mask);
                bitsLeft += this.bitsPerChar;
                if (bitsLeft >= 8) {
                    // The cast keeps the low 8 bits, which are the oldest 8 bits not yet written.
                    out[byteIndex] = (byte) (buffer >> (bitsLeft - 8));
                    bitsLeft -= 8;
                    byteIndex++;
                }
            } else {
                throw new DecodeException("Illegal character: " + c);
            }
        }
        return out;
    }

    public static Base32 getInstance() {
        return STANDARD;
    }

    public static byte[] decode(String value) throws DecodeException {
        return getInstance().decode2(value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
