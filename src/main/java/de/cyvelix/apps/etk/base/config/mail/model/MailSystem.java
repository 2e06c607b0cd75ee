/*
 * Mail route: the local MAPI client or direct SMTP.
 */
package de.cyvelix.apps.etk.base.config.mail.model;

public enum MailSystem {
    MAPI, SMTP
}
