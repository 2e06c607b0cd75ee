/*
 * Attachment formats for order mails: CSV or XML.
 */
package de.cyvelix.apps.etk.base.config.mail.model;

/**
 * Mail Anhangstyp
 */
public enum MailAttachmentType {
    CSV,
    XML
}
