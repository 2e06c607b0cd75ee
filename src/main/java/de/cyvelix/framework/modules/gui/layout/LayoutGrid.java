package de.cyvelix.framework.modules.gui.layout;

import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsGrid;

/**
 * Layout whose children are placed with {@link ConstraintsGrid}, i.e. by offsets to the four edges of the parent
 * and optional fixed sizes. Placement is done exactly as in {@link LayoutAbsolute}.
 */
public class LayoutGrid extends LayoutAbsolute {

    /**
     * No setup of its own. All placement comes from LayoutAbsolute.
     */
    public LayoutGrid() {
        super();
    }
}
