package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

/**
 * Settings shared by all {@link MessageLog MessageLogs}: the text database the log texts come from and the name
 * of the program that writes the log. They must be set before a MessageLog is created.
 */
public final class LogSettings {

    private static String textDbFileName = "";
    /**
     * Static and shared: a new program name reaches only the MessageLogs created after the change.
     */
    private static String programName = "";

    private LogSettings() {
    }

    public static String getTextDbFileName() {
        return textDbFileName;
    }

    public static void setTextDbFileName(String textDbFileName) {
        // Null is stored as empty text, so the getter never returns null.
        LogSettings.textDbFileName = (textDbFileName != null) ? textDbFileName : "";
    }

    public static String getProgramName() {
        return programName;
    }

    public static void setProgramName(String programName) {
        // Null is stored as empty text, so the getter never returns null.
        LogSettings.programName = (programName != null) ? programName : "";
    }
}
