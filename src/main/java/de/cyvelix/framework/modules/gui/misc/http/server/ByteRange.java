/*
 * Holds an inclusive byte span; getLength counts both ends, so start 0 and end 499 give 500 bytes,
 * and toString renders "0-499".
 */
package de.cyvelix.framework.modules.gui.misc.http.server;

public class ByteRange {

  private long rangeStart;
  private long rangeEnd;

  public ByteRange( long rangeStart, long rangeEnd) {
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
  }

  public long getStart() {
    return rangeStart;
  }

  public long getEnd() {
    return rangeEnd;
  }

  public long getLength() {
    return rangeEnd - rangeStart + 1;
  }

  @Override
  public String toString() {
    return rangeStart + "-" + rangeEnd;
  }
}
