package de.cyvelix.util.system.netapi;

/**
 * A specialized Exception used to retain information about a failure of the NetApi.
 */
public class NetApiException extends Exception {

  /**
   * Carries only a message, with no cause or native error code.
   */
  public NetApiException(String msg) {
    super(msg);
  }
}
