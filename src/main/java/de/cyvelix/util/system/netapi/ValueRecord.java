package de.cyvelix.util.system.netapi;

/**
 * One record consisting of a major code, a minor code and a label.
 */
public class ValueRecord {
  /**
   * Fields are set only in the constructor and have no setters, so a record never changes after
   * construction.
   */
  private int major;
  private int minor;
  private String label;

  /**
   * Constructs a ValueRecord object with the specified values.
   * @param major value of the major key.
   * @param minor value of the minor key.
   * @param label value of the label.
   */
  public ValueRecord(int major, int minor, String label) {
    this.major = major;
    this.minor = minor;
    this.label = label;
  }

  /**
   * Gets the major value of the record.
   * @return the int value of the major key.
   */
  public int getMajor() {
    return major;
  }

  /**
   * Gets the minor value of the record.
   * @return the int value of the minor key.
   */
  public int getMinor() {
    return minor;
  }

  /**
   * Gets the label value of the record.
   * @return the String value of the label.
   */
  public String getLabel() {
    return label;
  }
}
