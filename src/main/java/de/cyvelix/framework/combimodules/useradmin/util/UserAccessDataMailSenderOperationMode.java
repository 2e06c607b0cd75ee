/*
 * Four modes for sending user access data mails; the enum holds no logic.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

public enum UserAccessDataMailSenderOperationMode {
    ALWAYS,
    ASK_BY_DIALOG,
    MANUAL_BY_CHECKBOX,
    DISABLED;
}
