/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. An ANSI string buffer that a native function fills.
 */
package com.jniwrapper;

/**
 * An ANSI (single byte) string value.
 */
public class AnsiString extends Parameter {

    private String value = "";

    public AnsiString() {
    }

    /**
     * @return the string held, never null
     */
    public String getValue() {
        // Never filled in this stub, unlike the wrapper, where native calls fill it.
        return value;
    }
}
