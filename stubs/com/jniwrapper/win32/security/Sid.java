/*
 * Stand-in for the JNIWrapper Windows security API (com.jniwrapper.win32.security), which no
 * package registry serves. A security identifier, kept in its string form.
 */
package com.jniwrapper.win32.security;

/**
 * A Windows security identifier (SID) such as "S-1-5-32-544".
 */
public class Sid {

    private final String value;

    public Sid(String value) {
        this.value = value;
    }

    /**
     * @return the well known SID of the local Administrators group
     */
    public static Sid Admins() {
        return new Sid("S-1-5-32-544");
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Sid) && ((Sid)other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
