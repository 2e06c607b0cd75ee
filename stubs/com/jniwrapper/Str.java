/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A zero terminated string parameter.
 */
package com.jniwrapper;

/**
 * A string parameter: either given as text or as an empty buffer of a fixed length that a native
 * function fills.
 */
public class Str extends Parameter {

    private final int length;
    private final boolean unicode;
    private String value;

    /**
     * A string holding the given text.
     */
    public Str(String value) {
        this.value = (value == null) ? "" : value;
        this.length = this.value.length() + 1;
        this.unicode = true;
    }

    /**
     * An empty buffer for the given number of characters.
     */
    public Str(int length, boolean unicode) {
        this.value = "";
        this.length = length;
        this.unicode = unicode;
    }

    /**
     * @return the buffer length in characters (including the terminating zero)
     */
    public int getLength() {
        return length;
    }

    public boolean isUnicode() {
        return unicode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        String text = (value == null) ? "" : value;
        // A fixed buffer keeps room for the terminating zero, so longer texts are cut.
        this.value = (text.length() >= length) ? text.substring(0, Math.max(0, length - 1)) : text;
    }
}
