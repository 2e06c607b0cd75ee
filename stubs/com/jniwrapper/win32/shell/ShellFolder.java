/*
 * Stand-in for the JNIWrapper Windows shell API (com.jniwrapper.win32.shell), which no package
 * registry serves. The special folders are taken from the environment variables Windows sets for
 * them; on other systems they are mapped to the usual folders below the user's home.
 */
package com.jniwrapper.win32.shell;

import java.io.File;

/**
 * A special folder of the Windows shell.
 */
public enum ShellFolder {
    WINDOWS("windir", null),
    PROGRAM_FILES("ProgramFiles", "/opt"),
    PROGRAM_FILES_COMMON("CommonProgramFiles", "/opt"),
    APPDATA("APPDATA", "~/.config"),
    LOCAL_APPDATA("LOCALAPPDATA", "~/.local/share"),
    COMMON_APPDATA("ProgramData", "~/.local/share"),
    PERSONAL(null, "~/Documents"),
    DESKTOP(null, "~/Desktop");

    private final String environmentVariable;
    private final String otherSystemsPath;

    ShellFolder(String environmentVariable, String otherSystemsPath) {
        this.environmentVariable = environmentVariable;
        this.otherSystemsPath = otherSystemsPath;
    }

    /**
     * @return the absolute path of the folder, or null if this system has no such folder
     */
    public String getAbsolutePath() {
        String home = System.getProperty("user.home");
        if (System.getProperty("os.name", "").startsWith("Windows")) {
            if (environmentVariable != null) {
                String value = System.getenv(environmentVariable);
                if ((value != null) && !value.isEmpty()) {
                    return new File(value).getAbsolutePath();
                }
            }
            // Documents and Desktop are taken under the profile, so a folder the user moved
            // elsewhere is missed, unlike the shell's lookup.
            String profile = System.getenv("USERPROFILE");
            String base = ((profile != null) && !profile.isEmpty()) ? profile : home;
            if (this == PERSONAL) {
                return new File(base, "Documents").getAbsolutePath();
            } else if (this == DESKTOP) {
                return new File(base, "Desktop").getAbsolutePath();
            }
            return null;
        }
        if (otherSystemsPath == null) {
            return null;
        }
        if (otherSystemsPath.startsWith("~/")) {
            return new File(home, otherSystemsPath.substring(2)).getAbsolutePath();
        }
        return otherSystemsPath;
    }
}
