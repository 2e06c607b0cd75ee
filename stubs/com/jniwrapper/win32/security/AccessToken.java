/*
 * Stand-in for the JNIWrapper Windows security API (com.jniwrapper.win32.security), which no
 * package registry serves. Windows access tokens cannot be read here: the membership check is
 * reported as a missing function and the token has no groups, so the current user counts as no
 * administrator.
 */
package com.jniwrapper.win32.security;

import com.jniwrapper.NoSuchFunctionException;

/**
 * The access token of the current process.
 */
public class AccessToken {

    public AccessToken() {
    }

    /**
     * Checks whether the token (null: the token of the calling thread) contains the given group.
     */
    public static boolean checkTokenMembership(AccessToken token, Sid group) throws NoSuchFunctionException {
        throw new NoSuchFunctionException("CheckTokenMembership");
    }

    /**
     * @return the groups of this token, or null if they cannot be read
     */
    public TokenGroups getTokenGroups() {
        // Without the Windows security API the groups of the token cannot be read.
        return null;
    }
}
