package de.cyvelix.util.system.netapi;

/**
 * Specifies an interface for a class that can be used to filter ValueRecord objects by
 * returning true if it should be used or false if it should not.
 */
public interface RecordFilter {

  /**
   * Determines whether to keep or skip the given record.
   * @param record the record to check
   * @return true if the record should be included in the result set or false.
   */
  public boolean matches(ValueRecord record);
}
