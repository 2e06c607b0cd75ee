package de.cyvelix.util.transport.repeat;

import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;

/**
 * Holds the configuration for mail transfers.
 */
public class MailConfig {

	public String mailHost;
	public boolean debug;
	/**
	 * Used by contactAdministrator when the retry sender address fails validation.
	 */
	public String fallbackSender = "fallback-sender@company.example";
	public String username;
	public String password;
	public MailSetting.EncryptionType encryptionType;
	/**
	 * Kept as text; callers parse it and treat a non-number as -1.
	 */
	public String port;
	public String authMethod;
	public String charsetName;
	public Integer licenseNumber;
}
