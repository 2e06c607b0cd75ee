/*
 * Stand-in for the image canvas components' scroll support (scroll.Scrollable), which no package
 * registry serves. Marks a view whose contents a SmartScrollPane scrolls.
 */
package scroll;

/**
 * A view whose contents are scrolled by a {@link ach.SmartScrollPane}. The pane needs nothing from
 * the view beyond being told which view a scroll step belongs to.
 */
public interface Scrollable {
}
