package de.cyvelix.framework.modules.gui.layout.constraints;

import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutGrid;

/**
 * Constraints for a {@link LayoutGrid}: the child is placed by its left and top offset, its width and height and
 * its distance to the right and bottom edge of the parent. A value of -1 leaves that edge or size unset, so a child
 * with left and right set (and width -1) stretches with the parent. The values are the ones of
 * {@link AbsoluteConstraints}, which does the work.
 */
public class ConstraintsGrid extends AbsoluteConstraints {

    public ConstraintsGrid() {
        super();
    }

    public ConstraintsGrid(int left, int top, int width, int height) {
        super(left, top, width, height);
    }

    /**
     * Example: left 10, right 10 and width -1 stretch the child with the parent, keeping a
     * distance of 10 to both edges.
     */
    public ConstraintsGrid(int left, int top, int width, int height, int right, int bottom) {
        super(left, top, width, height, right, bottom);
    }
}
