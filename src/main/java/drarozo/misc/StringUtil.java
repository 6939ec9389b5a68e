package drarozo.misc;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * String helpers shared by the settings, the actions and the dialogs.
 */
public class StringUtil {

    /**
     * Splits at each occurrence of the separator. Empty entries are kept, so "a,,b" gives "a", ""
     * and "b" (an empty entry is a separator in menus); an empty string gives no entry.
     */
    public static Vector splitToVector(String s, String separator) {
        // The separator must not be empty, since indexOf would find it at the same place forever.
        Vector parts = new Vector();
        if (s == null || s.equals(""))
            return parts;
        int start = 0;
        int end;
        while ((end = s.indexOf(separator, start)) != -1) {
            parts.addElement(s.substring(start, end));
            start = end + separator.length();
        }
        // The text after the last separator is always added: "a," gives "a" and "".
        parts.addElement(s.substring(start));
        return parts;
    }

    public static String[] split(String s, String separator) {
        return toStringArray(splitToVector(s, separator));
    }

    public static String[] toStringArray(Vector v) {
        // Every entry must be a String, or toArray throws ArrayStoreException.
        return (String[]) v.toArray(new String[v.size()]);
    }

    /**
     * Joins the entries with the separator; entries show as their toString().
     */
    public static String join(Collection entries, String separator) {
        // An empty collection gives "". A null entry shows as "null".
        StringBuffer joined = new StringBuffer();
        for (Iterator i = entries.iterator(); i.hasNext();) {
            joined.append(i.next());
            if (i.hasNext())
                joined.append(separator);
        }
        return joined.toString();
    }

    public static String join(Object[] entries, String separator) {
        return join(Arrays.asList(entries), separator);
    }

    /**
     * "true", "yes" and "1" count as true, in any case; anything else, null included, as false.
     */
    public static boolean isTrue(String s) {
        // Only the exact "1" counts; "on", "y" and "2" are false.
        return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1"));
    }

    /**
     * Checks a registration key against its count. No key scheme is part of this program, so
     * every key is refused and the program runs as its free version.
     */
    public static boolean isValidKey(String key, int count) {
        return false;
    }
}
