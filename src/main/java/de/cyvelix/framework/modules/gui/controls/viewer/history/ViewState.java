/*
 * Holds a viewer's zoom factor, scroll position and a flag as a history entry; the inherited
 * equivalence check compares only validity and child classes, not these fields.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.history;

import java.awt.Point;

public class ViewState extends HistoryEntry {

  private double zoom;
  private java.awt.Point scrollPoint;
  private boolean flagged;

  public double getZoom() {
    return zoom;
  }

  public void setZoom(double zoom) {
    this.zoom = zoom;
  }

  public Point getScrollPoint() {
    return scrollPoint;
  }

  public void setScrollPoint(Point scrollPoint) {
    this.scrollPoint = scrollPoint;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }
}
