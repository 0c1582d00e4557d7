/*
 * Holds a name and a value string; only the value can be read back.
 */
package com.km.beforeaftercollages.util;

public class KeyValuePair {
    private String name;
    private String value;

    public KeyValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
