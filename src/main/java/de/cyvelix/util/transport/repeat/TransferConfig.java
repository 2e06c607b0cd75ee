package de.cyvelix.util.transport.repeat;

/**
 * Object containing all the configuration for a transfer of a single order (including e.g.
 * mail- and internal-retry-configuration, but also DAO specific information.
 */
public class TransferConfig {

	/**
	 * Both sub-configurations are created eagerly, so they are never null on a new instance.
	 */
	public MailConfig mail = new MailConfig();
	public RetryConfig retry = new RetryConfig();
	public String label;
}
