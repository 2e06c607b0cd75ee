package de.cyvelix.util.mail;

/**
 * Diese Klasse wird vom Mailer verwendet, um Exceptions, die vom Versand von E-Mail Nachrichten erzeugt werden, zu behandeln.
 */
public class MailException extends Exception {

  /**
   * Thrown by MailSender for send failures and for domains that IDN cannot convert.
   */
  public MailException(String s) {
    super(s);
  }

  public MailException(String s, Throwable cause) {
    super(s, cause);
  }

}
