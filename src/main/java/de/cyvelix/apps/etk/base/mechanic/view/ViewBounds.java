package de.cyvelix.apps.etk.base.mechanic.view;

/**
 * Interface für die Bounds von Elementen innerhalb einer View.
 *
 */
public interface ViewBounds {

    /**
     * Edge coordinates of an element; the order left, top, right, bottom matches the getters.
     */
    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

}
