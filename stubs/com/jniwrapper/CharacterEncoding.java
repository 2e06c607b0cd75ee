/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. The encodings a native string can have.
 */
package com.jniwrapper;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Encoding of a native string: ANSI (the platform code page) or Unicode (UTF-16LE).
 */
public enum CharacterEncoding {
    ANSI(Charset.defaultCharset()),
    Unicode(StandardCharsets.UTF_16LE);

    private final Charset charset;

    CharacterEncoding(Charset charset) {
        this.charset = charset;
    }

    /**
     * @return the Java charset that decodes strings of this encoding
     */
    public Charset getCharset() {
        return charset;
    }
}
