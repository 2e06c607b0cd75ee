package de.cyvelix.util.msoauth;

import com.sun.mail.smtp.SMTPMessage;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class OAuthMailSender {

    /**
     * Methode zum sende von Mails mit unterschiedlichen Konfigurationen.
     *
     * @param username Der Benutzername, welcher für die Verifizierung benötigt wird.
     * @param accessToken Der Password-Parameter.
     * @param host Der Name des Mail-Servers, welcher benötigt wird.
     * @param from Der Absender der Nachricht.
     * @param to Der/Die Empfänger der Nachricht (kommagetrennt).
     * @param subject Der Betreff der Nachricht.
     * @param text Der Text der Nachricht.
     * @param attachments Der/Die Anhänge der Nachricht.
     * @param port Der Port der ausgehenden Nachrichten.
     * @throws MessagingException
     * @throws IOException
     * @param deleteAttachments Löscht die Anhänge
     * @param htmlFormat Setzt den Contenttype der Nachricht auf text/html
     */
    public static void send(String username, String accessToken, String host, String from, String to, String subject, String text,
                            String[] attachments, String port, boolean deleteAttachments, boolean htmlFormat, boolean debug) throws MessagingException, IOException {
        Properties props = new Properties();
        props.put("mail.smtp.port", port);
        // XOAUTH2 sends the password argument of connect as an OAuth access token instead of a
        // password.
        props.put("mail.smtp.auth.mechanisms", "XOAUTH2");
        // STARTTLS is enabled so the token is not sent in clear over the port.
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.host", host);
        props.put("mail.debug.auth", String.valueOf(debug));
        props.put("mail.debug", String.valueOf(debug));

        Session session = Session.getInstance(props);

        session.setDebug(debug);

        Transport transport = session.getTransport("smtp");
        // The connection is opened before the message is built; if building fails, the transport
        // is left open.
        transport.connect(username, accessToken);

        SMTPMessage msg = new SMTPMessage(session);
        msg.setFrom(from);
        // The recipients string is parsed as a comma-separated address list.
        msg.addRecipients(Message.RecipientType.TO, to);
        msg.setSubject(subject);
        msg.setSentDate(new Date());

        Multipart multipart = new MimeMultipart();
        MimeBodyPart partMessage = new MimeBodyPart();
        if (htmlFormat) {
            partMessage.setContent(text, "text/html; charset=utf-8");
        } else {
            // setText without charset leaves character encoding to the mail library's defaults.
            partMessage.setText(text);
        }
        multipart.addBodyPart(partMessage);
        if (attachments != null && attachments.length > 0) {
            for (String path : attachments) {
                MimeBodyPart partAttachment = new MimeBodyPart();
                partAttachment.attachFile(DWFile.get(path).getAbsoluteFile());
                multipart.addBodyPart(partAttachment);
            }
        }
        msg.setContent(multipart);

        // saveChanges writes the MIME headers, including content type and boundaries, before
        // sending.
        msg.saveChanges();

        transport.sendMessage(msg, msg.getAllRecipients());
        transport.close();

        // Attachments are deleted only after a successful send; an exception earlier keeps them. A
        // failing delete is logged and does not stop the other deletions.
        if (deleteAttachments && attachments != null) {
            for (String attachment : attachments) {
                try {
                    DWFile.get(attachment).delete();
                } catch (Throwable e) {
                    Logger2.log(LogCategory.MAIL, LogType.ERROR, "MailTransfer: Could not cleanup '" + attachment + "'. Error was '" + e.getMessage() + "'.");
                }
            }
        }
    }
}
