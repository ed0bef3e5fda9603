package com.seltetec.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public final class Strings {


    public static final DecimalFormatSymbols ENGLISH_FORMAT_SYMBOLS = new DecimalFormatSymbols(Locale.ENGLISH);

    public static final char COMMA = ',';
    public static final char PATH_SLASH = '/';
    private static final String TRUE = "true";
    public static final String[] EMPTY_ARRAY = new String[0];

    private Strings() {

    }

    /**
     * Format file size.
     *
     * @param size the size
     * @return the string
     */
    public static String formatSize(long size) {
        // Sizes below 1024 are printed as a raw integer count with no fraction, e.g. 512 -> "512
        // bytes".
        if (size < SZ_KB) {
            return size + " bytes";
        }
        String u;
        double v;
        if (size < SZ_MB) {
            u = " KB";
            // SZ_KB is a double, so this division keeps the fraction; 1536 / 1024 = 1.5 is printed
            // as "1.5 KB".
            v = size / SZ_KB;
        } else if (size < SZ_GB) {
            u = " MB";
            v = size / SZ_MB;
        } else if (size < SZ_TB) {
            u = " GB";
            v = size / SZ_GB;
        } else {
            u = " TB";
            v = size / SZ_TB;
        }
        // The pattern keeps at most one fraction digit and groups thousands with English symbols,
        // so the output does not depend on the default locale.
        DecimalFormat fmt = new DecimalFormat("#,###.#", ENGLISH_FORMAT_SYMBOLS);
        return fmt.format(v) + u;
    }

    /**
     * Format bit rate.
     *
     * @param rate the rate
     * @return the string
     */
    public static String formatBitRate(double rate) {

        String mask = "#,###.##";
        // Rates below 1000 are appended as a raw double, so 500 prints as "500.0 bit/s".
        if (rate < BR_KB) {
            return rate + " bit/s";
        }
        String u;
        double v;
        // Bit-rate units step by 1000, not 1024, unlike the size units of formatSize.
        if (rate < BR_MB) {
            u = " kbit/s";
            v = rate / BR_KB;
            // The kbit/s range drops all fraction digits, so 1500 prints as "2 kbit/s" under
            // DecimalFormat's default half-even rounding; larger units keep up to two digits.
            mask = "#";
        } else if (rate < BR_GB) {
            u = " Mbit/s";
            v = rate / BR_MB;
        } else if (rate < BR_TB) {
            u = " Gbit/s";
            v = rate / BR_GB;
        } else {
            u = " Tbit/s";
            v = rate / BR_TB;
        }
        DecimalFormat fmt = new DecimalFormat(mask, ENGLISH_FORMAT_SYMBOLS);
        return fmt.format(v) + u;
    }


    /**
     * Quote.
     *
     * @param value the value
     * @return the string
     */
    public static final String qq(String value) {
        return QUOTE + value + QUOTE;
    }


    /**
     * Nvl.
     *
     * @param val the val
     * @param def the def
     * @return the string
     */
    public static String nvl(String val, String def) {
        return val != null ? val : def;
    }

    /**
     * Nvl.
     *
     * @param val the val
     * @return the string
     */
    public static String nvl(String val) {
        return val != null ? val : "";
    }

    /**
     * Nvl.
     *
     * @param val the val
     * @param def the def
     * @return the int
     */
    public static int nvl(Integer val, int def) {
        return val != null ? val : def;
    }


    /**
     * Checks for empty any.
     *
     * @param strings the strings
     * @return true, if successful
     */
    public static boolean emptyAny(String... strings) {
        // Returns true as soon as one argument is null or blank; with no arguments at all it
        // returns false.
        for (String s : strings) {
            if (empty(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty.
     *
     * @param source the source
     * @return true, if successful
     */
    public static boolean empty(String source) {
        // A string holding only whitespace counts as empty, as does null.
        return source == null || source.trim().length() == 0;
    }


    private static final char[] HEXCHAR = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * Byte2hex.
     *
     * @param b the b
     * @return the string
     */
    public static String byte2hex(byte[] b) {

        int len = b.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Masking with 0xf0 before the unsigned shift keeps negative bytes from
            // sign-extending, so 0xAB gives 'a' and then 'b'.
            sb.append(HEXCHAR[(b[i] & 0xf0) >>> 4]);
            sb.append(HEXCHAR[b[i] & 0xf]);
        }
        return sb.toString();
    }

    /**
     * Hex2bytes.
     *
     * @param hexStr the hex str
     * @return the byte[]
     */
    public static byte[] hex2bytes(String hexStr) {

        // Each pair of characters makes one byte; an odd trailing character is ignored, so "abc"
        // yields one byte, 0xab.
        int len = (hexStr.length() / 2);
        byte[] bytes = new byte[len];

        for (int i = 0; i < len; i++) {
            // Each nibble is parsed on its own, so a non-hex character raises
            // NumberFormatException.
            byte firstNibble = Byte.parseByte(hexStr.substring((2 * i), (2 * i) + 1), 16);
            byte secondNibble = Byte.parseByte(hexStr.substring((2 * i) + 1, (2 * i) + 2), 16);
            // Nibbles are in 0..15, so the result stays in 0..255 and the byte cast maps 0xff to
            // -1.
            bytes[i] = (byte) (secondNibble | (firstNibble << 4));
        }

        return bytes;

    }


    /**
     * Strip extension.
     *
     * @param src the src
     * @return the string
     */
    public static String stripExtension(String src) {
        if (src == null) {
            return src;
        }
        int pos = src.lastIndexOf(DOT);
        // A dot at index 0 does not count, so ".profile" is returned unchanged, while "a.tar.gz"
        // becomes "a.tar".
        return pos > 0 ? src.substring(0, pos) : src;
    }

    /**
     * Checks for extension.
     *
     * @param file the file
     * @param exts the exts
     * @return true, if successful
     */
    public static boolean hasExtension(File file, String... exts) {
        return hasExtension(file.getName(), exts);
    }


    /**
     * Checks for extension.
     *
     * @param src  the src
     * @param exts the exts
     * @return true, if successful
     */
    public static boolean hasExtension(String src, String... exts) {

        // The extension comes back lower case, so exts must be given in lower case to match.
        String ext = getExtension(src);
        if (ext != null) {
            for (String e : exts) {
                if (ext.equals(e)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Gets the extension.
     *
     * @param src the src
     * @return the extension
     */
    public static String getExtension(String src) {
        if (src == null) {
            return src;
        }
        int pos = src.lastIndexOf(DOT);
        // Only the text after the last dot is taken, lower-cased; "A.TAR.GZ" gives "gz", and a
        // name ending in a dot gives "".
        return pos > 0 ? src.substring(pos + 1).toLowerCase() : null;
    }

    /**
     * Gets the extension.
     *
     * @param file the file
     * @return the extension
     */
    public static String getExtension(File file) {
        return file != null ? getExtension(file.getName()) : null;
    }


    /**
     * Strip file path.
     *
     * @param src the src
     * @return the string
     */
    public static String stripFilePath(String src) {
        // Only the backslash is searched, so a path using only '/' is returned whole.
        int pos = src.lastIndexOf(WIN_SLASH);
        return pos == -1 ? src : src.substring(pos + 1);
    }


    /**
     * Gets the file path.
     *
     * @param parts the parts
     * @return the file path
     */
    public static String getFilePath(String... parts) {
        // Uses the platform separator; an empty array yields "" from join.
        return join(parts, File.separator);
    }


    /**
     * Utf bytes.
     *
     * @param src the src
     * @return the byte[]
     */
    public static byte[] utfBytes(String src) {
        return src.getBytes(UTF8.CHARSET);
    }


    /**
     * Max.
     *
     * @param src the src
     * @param len the len
     * @return the string
     */
    public static String max(String src, int len) {
        // A string no longer than len is returned as is; the ending is only appended when text was
        // cut.
        return src != null && src.length() > len ? src.substring(0, len) : src;
    }

    /**
     * Max.
     *
     * @param src    the src
     * @param len    the len
     * @param ending the ending
     * @return the string
     */
    public static String max(String src, int len, String ending) {
        return src != null && src.length() > len ? src.substring(0, len) + ending : src;
    }


    /**
     * Parses the int.
     *
     * @param value the value
     * @return the integer
     */
    public static Integer parseInt(String value) {
        // Any parse failure, including overflow and surrounding spaces, gives null rather than an
        // exception.
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the int.
     *
     * @param value the value
     * @param def   the def
     * @return the int
     */
    public static int parseInt(String value, int def) {
        if (value == null || value.length() == 0) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return def;
        }
    }


    /**
     * First part.
     *
     * @param value the value
     * @param delim the delim
     * @return the string
     */
    public static String firstPart(String value, char delim) {
        if (value == null) {
            return null;
        }
        int pos = value.indexOf(delim);
        return pos == -1 ? value : value.substring(0, pos);
    }


    /**
     * From start.
     *
     * @param value the value
     * @param start the start
     * @return the string
     */
    public static String fromStart(String value, String start) {
        if (value != null && start != null) {
            // Drops start.length() leading characters without checking that value begins with
            // start; a start longer than value throws.
            return value.substring(start.length());
        }
        return value;
    }


    /**
     * Trim.
     *
     * @param value the value
     * @return the string
     */
    public static String trim(String value) {
        return value != null ? value.trim() : value;
    }

    /**
     * Fast split 2 parts.
     *
     * @param value the value
     * @param delim the delim
     * @return the string[]
     */
    public static String[] fastCharSingleSplit(String value, char delim) {

        // Always returns two slots; slot 1 stays null when there is no delimiter or nothing
        // follows it, e.g. "a=" gives {"a", null}.
        String[] ary = new String[2];
        if (value == null) {
            return ary;
        }

        int pos = value.indexOf(delim);
        if (pos == -1) {
            ary[0] = value;
        } else {
            ary[0] = value.substring(0, pos);
            pos++;
            if (pos < value.length()) {
                ary[1] = value.substring(pos);
            }
        }
        return ary;
    }


    /**
     * Fast split.
     *
     * @param value the value
     * @param delim the delim
     * @return the list
     */
    public static List<String> fastSplit(String value, String delim) {
        return fastSplit(value, delim, false);
    }

    /**
     * Fast split.
     *
     * @param value       the value
     * @param delim       the delim
     * @param appendEmpty the append empty
     * @return the list
     */
    public static List<String> fastSplit(String value, String delim, boolean appendEmpty) {
        if (value == null || value.length() == 0) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        // StringTokenizer treats each character of delim as a separator and never returns empty
        // tokens, so appendEmpty has no effect here.
        StringTokenizer stok = new StringTokenizer(value, delim, false);
        while (stok.hasMoreTokens()) {
            String token = stok.nextToken();
            if (token.length() > 0 || appendEmpty) {
                list.add(token);
            }
        }
        return list;
    }

    /**
     * Fast split.
     *
     * @param value the value
     * @param ch    the ch
     * @return the list
     */
    public static List<String> fastSplit(String value, char ch) {
        return fastSplit(value, ch, false);
    }

    /**
     * Fast split.
     *
     * @param value       the value
     * @param ch          the ch
     * @param appendEmpty the append empty
     * @return the list
     */
    public static List<String> fastSplit(String value, char ch, boolean appendEmpty) {
        if (value == null || value.length() == 0) {
            return Collections.emptyList();
        }
        int pos = value.indexOf(ch);
        if (pos == -1) {
            // With no separator the whole value comes back as a single element.
            return Maps.arrayList(value);
        }
        List<String> list = new ArrayList<String>();
        int start = 0;
        while (pos != -1) {
            String part = value.substring(start, pos);
            // Empty parts between adjacent separators are kept only if appendEmpty is set; a
            // trailing empty part is never added, so "a,," with appendEmpty gives ["a", ""].
            if (appendEmpty || part.length() > 0) {
                list.add(part);
            }
            start = pos + 1;
            pos = value.indexOf(ch, start);
        }
        int len = value.length();
        if (start < len) {
            list.add(value.substring(start));
        }
        return list;
    }


    /**
     * Fast split int.
     *
     * @param value the value
     * @param ch    the ch
     * @return the list
     */
    public static List<Integer> fastSplitInt(String value, char ch) {
        if (value == null || value.length() == 0) {
            return Collections.emptyList();
        }
        int pos = value.indexOf(ch);
        if (pos == -1) {
            // The single-value list is fixed-size, unlike the ArrayList returned when separators
            // are present.
            return Arrays.asList(Integer.parseInt(value));
        }
        List<Integer> list = new ArrayList<Integer>();
        int start = 0;
        while (pos != -1) {
            String part = value.substring(start, pos);
            // Every part, including an empty one from adjacent separators, is parsed, so "1,,2"
            // throws NumberFormatException.
            list.add(Integer.parseInt(part));
            start = pos + 1;
            pos = value.indexOf(ch, start);
        }
        int len = value.length();
        if (start < len) {
            list.add(Integer.parseInt(value.substring(start)));
        }
        return list;
    }


    /**
     * Fast remove.
     *
     * @param src  the src
     * @param what the what
     * @return the string
     */
    public static String fastRemove(String src, char what) {
        if (src == null || src.length() == 0) {
            return src;
        }
        int len = src.length();
        StringBuilder buf = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            if (c != what) {
                buf.append(c);
            }
        }
        return buf.toString();
    }


    /**
     * Fast replace.
     *
     * @param src  the src
     * @param what the what
     * @param with the with
     * @return the string
     */
    public static String fastReplace(String src, char what, char with) {
        if (src == null || src.length() == 0) {
            return src;
        }
        int len = src.length();
        StringBuilder buf = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            if (c == what) {
                buf.append(with);
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }


    /**
     * Fast replace.
     *
     * @param src  the src
     * @param what the what
     * @param with the with
     * @return the string
     */
    public static String fastReplace(String src, char[] what, char with) {
        if (src == null || src.length() == 0) {
            return src;
        }
        int slen = src.length();
        int wlen = what.length;
        StringBuilder buf = new StringBuilder(slen);
        for (int i = 0; i < slen; i++) {

            char c = src.charAt(i);

            boolean found = false;
            for (int k = 0; k < wlen; k++) {
                if (c == what[k]) {
                    buf.append(with);
                    found = true;
                    break;
                }
            }
            if (!found) {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Fast replace.
     *
     * @param src  the src
     * @param w1   the w 1
     * @param w2   the w 2
     * @param w3   the w 3
     * @param with the with
     * @return the string
     */
    public static String fastReplace(String src, char w1, char w2, char w3, char with) {
        if (src == null || src.length() == 0) {
            return src;
        }
        // When none of the three characters occur, the original instance is returned without
        // copying.
        if (src.indexOf(w1) == -1 && src.indexOf(w2) == -1 && src.indexOf(w3) == -1) {
            return src;
        }
        int slen = src.length();
        StringBuilder buf = new StringBuilder(slen);
        for (int i = 0; i < slen; i++) {
            char c = src.charAt(i);
            if (c == w1 || c == w2 || c == w3) {
                buf.append(with);
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Escape quote.
     *
     * @param src the src
     * @return the string
     */
    public static final String escapeQuote(String src) {
        if (src == null || src.length() == 0) {
            return src;
        }
        int len = src.length();
        // Ten extra slots leave room for a few escape backslashes before the builder grows.
        StringBuilder buf = new StringBuilder(len + 10);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            if (c == '"') {
                buf.append('\\').append(c);
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }


    /**
     * Checks if is true.
     *
     * @param value the value
     * @return true, if is true
     */
    public static final boolean isTrue(String value) {
        return value != null && TRUE.equals(value);
    }


    /**
     * Left pad.
     *
     * @param value the value
     * @param c     the c
     * @param len   the len
     * @return the string
     */
    public static final String leftPad(String value, char c, int len) {

        // A null value is padded as if it were empty; a value already at or over len is returned
        // unchanged, never cut.
        int vlen = value != null ? value.length() : 0;
        StringBuilder buf = new StringBuilder(len);
        for (int i = 0; i < (len - vlen); i++) {
            buf.append(c);
        }
        if (vlen > 0) {
            buf.append(value);
        }
        return buf.toString();
    }

    /**
     * Compare.
     *
     * @param s1 the s1
     * @param s2 the s2
     * @return the int
     */
    public static final int compare(String s1, String s2) {
        // Null sorts before any non-null string, and two nulls compare equal.
        if (s1 != null && s2 != null) {
            return s1.compareTo(s2);
        }
        if (s1 == null && s2 == null) {
            return 0;
        }
        if (s1 != null && s2 == null) {
            return 1;
        }
        if (s1 == null && s2 != null) {
            return -1;
        }
        return s1.compareTo(s2);
    }


    /**
     * Join.
     *
     * @param ary   the ary
     * @param delim the delim
     * @return the string
     */
    public static String join(Object[] ary, String delim) {
        if (ary == null || ary.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // len is the index of the last element to be followed by a delimiter; a one-element array
        // skips the loop and appends only element 0.
        int len = ary.length - 2;
        for (int i = 0; i <= len; i++) {
            sb.append(ary[i]).append(delim);
        }
        sb.append(ary[len + 1]);
        return sb.toString();
    }


    /**
     * Join.
     *
     * @param list  the list
     * @param delim the delim
     * @return the string
     */
    public static String join(List list, String delim) {
        if (list == null || list.size() == 0) {
            // An empty list gives null here, whereas the array form returns "".
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int len = list.size() - 2;
        for (int i = 0; i <= len; i++) {
            sb.append(list.get(i)).append(delim);
        }
        sb.append(list.get(len + 1));
        return sb.toString();
    }


    /**
     * Join.
     *
     * @param buf   the buf
     * @param list  the list
     * @param delim the delim
     * @return the string builder
     */
    public static StringBuilder join(StringBuilder buf, List list, String delim) {
        if (list == null || list.size() == 0) {
            return buf;
        }
        int len = list.size() - 1;
        for (int i = 0; i < len; i++) {
            buf.append(list.get(i)).append(delim);
        }
        buf.append(list.get(len));
        return buf;
    }


    /**
     * Append.
     *
     * @param src     the src
     * @param strings the strings
     * @return the string[]
     */
    public static String[] append(String[] src, String... strings) {
        if (src == null || src.length == 0) {
            // When src is empty the strings array itself is returned, not a copy.
            return strings;
        }
        int srclen = src.length;
        int newlen = srclen + strings.length;
        String[] dst = new String[newlen];
        System.arraycopy(src, 0, dst, 0, srclen);
        System.arraycopy(strings, 0, dst, srclen, strings.length);
        return dst;
    }

    /**
     * Contains.
     *
     * @param ary   the ary
     * @param value the value
     * @return true, if successful
     */
    public static final boolean contains(String[] ary, String value) {
        if (ary == null || ary.length == 0) {
            return false;
        }
        for (int i = 0; i < ary.length; i++) {
            // A null value throws NullPointerException once the array is non-empty.
            if (value.equals(ary[i])) {
                return true;
            }
        }
        return false;
    }


    /**
     * Concat.
     *
     * @param values the values
     * @return the string
     */
    public static String concat(Object... values) {
        return concat(new StringBuilder(), values).toString();
    }


    /**
     * Concat.
     *
     * @param sb     the sb
     * @param values the values
     * @return the string builder
     */
    public static StringBuilder concat(StringBuilder sb, Object... values) {
        for (Object value : values) {
            sb.append(value);
        }
        return sb;
    }


    /**
     * To array.
     *
     * @param args the args
     * @return the object[]
     */
    public static Object[] toArray(Object... args) {
        return args;
    }


    /**
     * Parses the locale.
     *
     * @param val the val
     * @return the locale
     */
    public static Locale parseLocale(String val) {
        if (val == null || val.length() == 0) {
            return null;
        }
        // "en_US" gives language and country, three parts add a variant; empty parts are dropped
        // by fastSplit, and four or more parts give null.
        List<String> list = fastSplit(val, '_');
        switch (list.size()) {
            case 1:
                return new Locale(list.get(0));
            case 2:
                return new Locale(list.get(0), list.get(1));
            case 3:
                return new Locale(list.get(0), list.get(1), list.get(2));
            default:
                return null;
        }
    }


    /**
     * Twodigit time.
     *
     * @param sb    the sb
     * @param value the value
     * @return the string builder
     */
    public static StringBuilder twoDigitTime(StringBuilder sb, int value) {
        // Only pads values 0..9 to two digits; a negative value gets a leading '0' too, e.g. -5
        // becomes "0-5".
        if (value < 10) {
            sb.append('0');
        }
        sb.append(value);
        return sb;
    }


    /**
     * Removes the.
     *
     * @param src  the src
     * @param skip the skip
     * @return the string
     */
    public static String remove(String src, char skip) {
        if (src == null) {
            return src;
        }
        int len = src.length();
        if (len == 0) {
            return src;
        }
        // The builder is made only when the first match is found, so a string without the char
        // comes back as the same instance.
        StringBuilder sb = null;
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            if (c == skip) {
                if (sb == null) {
                    sb = new StringBuilder(len - 1);
                    sb.append(src, 0, i);
                }
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb != null ? sb.toString() : src;
    }


    /**
     * Upper.
     *
     * @param src the src
     * @return the string
     */
    public static String upper(String src) {
        return src != null ? src.toUpperCase() : src;
    }


    private static final char DOT = '.';
    private static final char WIN_SLASH = '\\';

    private static final String QUOTE = "\"";

    public static final double SZ_KB = 1024 * 1;
    public static final double SZ_MB = 1024 * SZ_KB;
    public static final double SZ_GB = 1024 * SZ_MB;
    public static final double SZ_TB = 1024 * SZ_GB;

    public static final double BR_KB = 1000L;
    public static final double BR_MB = 1000 * BR_KB;
    public static final double BR_GB = 1000 * BR_MB;
    public static final double BR_TB = 1000 * BR_GB;


    /**
     * Gets the lines.
     *
     * @param value     the value
     * @param withEmpty the with empty
     * @return the lines
     */
    public static List<String> getLines(String value, boolean withEmpty) {
        if (value == null) {
            return Collections.emptyList();
        }
        // The whole text is trimmed first, so leading and trailing blank lines are dropped even
        // when withEmpty is set.
        value = value.trim();
        if (value.length() == 0) {
            return Collections.emptyList();
        }
        List<String> lines = new ArrayList<String>();
        BufferedReader br = new BufferedReader(new StringReader(value));
        String line;
        try {
            // Reading from a StringReader does not do real I/O, so the catch below is not expected
            // to be reached.
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 || withEmpty) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
        }
        return lines;
    }


    /**
     * Removes the line breaks.
     *
     * @param src the src
     * @return the string
     */
    public static String removeLineBreaks(String src) {
        if (src == null || src.length() == 0) {
            return src;
        }
        if (src.indexOf('\n') != -1) {
            src = src.replace('\n', ' ');
            // Only one pass of replacing double spaces is made, so four spaces become two, not
            // one.
            src = src.replace("  ", " ");
        }
        return src;
    }
}
