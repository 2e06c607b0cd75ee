package de.cyvelix.util.transport.repeat;

/**
 * Holds the configuration for the internal retry mechanisms.
 */
public class RetryConfig {

	/**
	 * Off by default, so initCron throws unless retrying has been enabled.
	 */
	public boolean enabled = false;
	/**
	 * A value of zero or less makes retryIntern give up without scheduling.
	 */
	public int initialDelay = 1;
	public int maxRetryMinutes = 5; // in Minuten
	public String tempDirectory = System.getProperty("java.io.tmpdir");
	public String adminAddresses = "admin@company.example";
	public String senderAddress = "sender@company.example";
	public MailConfig mailConfig = new MailConfig();
}
