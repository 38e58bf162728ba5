/*
 * Mutable holder for one String, exposed as a field and through accessors.
 */
package model;

public class StringHolder {
    public String value;

    public StringHolder() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
