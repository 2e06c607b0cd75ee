/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A pointer to a string that native code owns.
 */
package com.jniwrapper;

/**
 * Pointer to a string allocated by native code, read in the given encoding.
 */
public class ExternalStringPointer extends Parameter implements Structure.ValueHolder {

    private final CharacterEncoding encoding;
    private byte[] data;

    public ExternalStringPointer(CharacterEncoding encoding) {
        this.encoding = encoding;
    }

    /**
     * Reads the string the pointer refers to.
     *
     * @return the string, or null for a null pointer
     */
    public String readString() {
        // Never read from native memory here, so null, unlike the wrapper.
        if (data == null) {
            return null;
        }
        String text = new String(data, encoding.getCharset());
        int end = text.indexOf('\0');
        return (end >= 0) ? text.substring(0, end) : text;
    }

    @Override
    public void copyValueFrom(Structure.ValueHolder other) {
        byte[] source = ((ExternalStringPointer)other).data;
        data = (source == null) ? null : source.clone();
    }
}
