/*
 * Builds and sends one email through Apache Commons Email, converting the domain part of the
 * sender and of every To and Cc address to its ASCII form first. The message type is chosen from
 * the html flag and the attachment arrays. Then the charset, host, encryption, login and port are
 * applied before the addresses and attachments are added. Commons Email failures are wrapped in
 * MailException, and a domain that IDN rejects raises MailException from normalizeAddress.
 */
package de.cyvelix.util.mail;

import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.util.StringUtil;

import java.io.File;
import java.net.IDN;
import java.util.Date;
import java.util.List;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

public class MailSender {

  @Deprecated
  public static void sendMail(String smtpServer, String from, List<String> to, List<String> cc,
                              String subject, String message, String[] attachmentPaths, String[] attachmentNames, boolean html,
                              boolean debug, boolean preferIPv4, MailSetting.EncryptionType ssl, String user, String password) throws MailException {
    // Delegates with an empty charset name and with port -1, which leaves the port chosen by the
    // encryption type unchanged.
    sendMail(smtpServer, from, to, cc, subject, message, attachmentPaths, attachmentNames, html, "", debug, preferIPv4, -1, ssl, user, password);
  }

  /**
   * Send email via apache commons Email classes
   * Sends a E-Mail to a receiver.
   *
   * @param smtpServer      SMTP Server
   * @param from            Sender
   * @param to              Receiver
   * @param cc              Copy Address
   * @param subject         Subject
   * @param message         Message
   * @param attachmentPaths Filenames
   * @param html            Send the Message as HTML Message
   * @param debug           Print Debug-Output on Console
   * @throws MailException Bei Fehlern wird eine MailException geschmissen
   */

  public static void sendMail(String smtpServer, String from, List<String> to, List<String> cc,
                              String subject, String message, String[] attachmentPaths, String[] attachmentNames, boolean html, String charsetName,
                              boolean debug, boolean preferIPv4, int port, MailSetting.EncryptionType ssl, String user, String password) throws MailException {


    try {
      Email email;

      // HtmlEmail is itself a MultiPartEmail in Commons Email, so the cast in the attachment loop
      // also holds for HTML mails. A SimpleEmail is used only when both attachment arrays are
      // null. A non-null names array on its own still yields a MultiPartEmail.
      if (html) {
        email = new HtmlEmail();
        ((HtmlEmail)email).setHtmlMsg(message);
      }
      else if (!(attachmentPaths != null || attachmentNames != null)) {
        email = new SimpleEmail();
        email.setMsg(message);
      }
      else {
        email = new MultiPartEmail();
        email.setMsg(message);
      }

      email.setDebug(debug);
      if (!StringUtil.allEmpty(charsetName)) {
        if (debug) {
          System.out.println("Mail.sendMail: charset modified to '" + charsetName + "'.");
        }
        email.setCharset(charsetName);
      }
      else {
        email.setCharset("utf-8");
      }

      email.setHostName(smtpServer);
      // Encryption sets the default port first: 465 for SSL and 587 for START_TLS. With any other
      // type, no port is set here.
      if (ssl == MailSetting.EncryptionType.SSL) {
        email.setSslSmtpPort("465");
        email.setSSL(true);
      }
      else if (ssl == MailSetting.EncryptionType.START_TLS) {
        email.setSmtpPort(587);
        email.setTLS(true);
      }
      if (user != null && user.length() > 0) {
        email.setAuthenticator(new DefaultAuthenticator(user, password));
      }
      // This runs after the encryption block so that an explicit port wins: START_TLS with port
      // 2525 first sets 587, then 2525. With SSL, the value goes to the SSL port instead.
      if (port != -1) {
        if (ssl == MailSetting.EncryptionType.SSL) {
          email.setSslSmtpPort(port + "");
        }
        else {
          email.setSmtpPort(port);
        }
      }
      email.setFrom(normalizeAddress(from));
      email.setSubject(subject);

      // to must be non-null, while cc may be null. Every address needs an '@' for
      // normalizeAddress.
      for (String toAdress : to) {
        email.addTo(normalizeAddress(toAdress));
      }

      if (cc != null) {
        for (String cadr : cc) {
          email.addCc(normalizeAddress(cadr));
        }
      }

      if (attachmentPaths != null) {
        for (int i = 0; i < attachmentPaths.length; i++) {
          String at = attachmentPaths[i];

          EmailAttachment attachment = new EmailAttachment();
          attachment.setDisposition(EmailAttachment.ATTACHMENT);
          attachment.setPath(at);

          // attachmentNames is read in parallel with attachmentPaths and must be at least as long.
          // When it is null, the file name of the path is used, so /tmp/report.pdf is attached as
          // report.pdf.
          String a = attachmentNames == null ? new File(attachmentPaths[i]).getName() : attachmentNames[i];
          attachment.setName(a);

          ((MultiPartEmail)email).attach(attachment);
        }
      }

      email.setSentDate(new Date());
      email.send();
    }
    catch (EmailException e) {
      throw new MailException(e.getMessage(), e);
    }
  }

  // Converts the domain part (after the @) to its ASCII form; the local part stays unchanged
  static String normalizeAddress(String foreign) throws MailException {
    String prefix = foreign.substring(0, foreign.indexOf('@'));
    String suffix = foreign.substring(foreign.indexOf('@') + 1);
    try {
      return prefix + "@" + IDN.toASCII(suffix);
    }
    catch (IllegalArgumentException e) {
      throw new MailException("Mail: illegal argument error calling java.net.IDN.toASCII()" +
          " for address '" + foreign + "' with message " + e.getMessage());
    }
  }

  public MailSender() {
  }
}
