/*
 * Stand-in for the JNIWrapper Windows security API (com.jniwrapper.win32.security), which no
 * package registry serves. The groups an access token belongs to.
 */
package com.jniwrapper.win32.security;

import java.util.ArrayList;
import java.util.List;

/**
 * The TOKEN_GROUPS of an access token.
 */
public class TokenGroups {

    /**
     * One group of the token with its attributes.
     */
    public static class SidAndAttributes {

        private final Sid sid;
        private final long attributes;

        public SidAndAttributes(Sid sid, long attributes) {
            this.sid = sid;
            this.attributes = attributes;
        }

        public Sid getSid() {
            return sid;
        }

        public long getAttributes() {
            return attributes;
        }
    }

    private final List<SidAndAttributes> groups = new ArrayList<>();

    public TokenGroups(List<SidAndAttributes> groups) {
        this.groups.addAll(groups);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public SidAndAttributes getGroups(int index) {
        return groups.get(index);
    }
}
