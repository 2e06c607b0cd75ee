package de.cyvelix.framework.modules.mail;

import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.mail.MailException;
import de.cyvelix.util.mail.MailSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse zum Versenden von E-Mails
 */
public class EncryptedMailSender {

    /**
     * Sendet die Mail
     *
     * @param sender             Absender
     * @param recipients         Empfänger
     * @param subject            Betreff
     * @param text               Text
     * @param attachments        Dateianhang
     * @param encryptionType     Art der Verschluesselung
     * @param encryptionKey      Schlüssel
     * @param encryptionPassword Passwort
     */
    public static void sendEncrypted(String sender, String senderName, List<String> recipients, String subject,
                                     String text, String[] attachments, MailSetting.EncryptionType encryptionType,
                                     String encryptionKey, String encryptionPassword) throws MailException {
        // Delegates to MailUtil with an empty second address list and no extra (null) argument,
        // and enables mail logging only when the MAIL log channel is active.
        try {
            MailSender.sendMail(sender, senderName, recipients, new ArrayList<String>(), subject, text, attachments, null,
                              false, Logger2.getInstance().isChannelActive(LogCategory.MAIL),
                              false, encryptionType, encryptionKey, encryptionPassword);
        } catch (MailException e) {
            // The MailException is rethrown unchanged, so callers see exactly what MailUtil threw.
            throw e;
        }
    }
}
