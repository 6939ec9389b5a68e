/*
 * Holds a key and value pair of strings, given directly or split from one "key=value" text;
 * toString shows only the key.
 */
package drarozo.misc;

public class Property {

    String key, value;

    public Property(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Property(String keyValue) {
        int pos = keyValue.indexOf('=');
        if (pos != -1) {
            this.key = keyValue.substring(0, pos);
            this.value = keyValue.substring(pos + 1);
        } else {
            // Without an equals sign the whole text serves as both key and value, e.g. "debug".
            this.key = keyValue;
            this.value = keyValue;
        }
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return key;
    }
}
