package de.cyvelix.framework.modules.gui.layout.constraints;

import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;

/**
 * Grid-bag constraints under the name that {@link GridBagConstraintsData#writeJava} emits, so generated code and
 * hand-written forms can create them with that name. All data and behaviour come from {@link GridBagConstraintsData}.
 */
public class ConstraintsGridBag extends GridBagConstraintsData {

    public ConstraintsGridBag() {
        super();
    }

    /**
     * Takes the values in the same order that writeJava emits them.
     */
    public ConstraintsGridBag(int gridX, int gridY, int gridWidth, int gridHeight, double weightX, double weightY, String anchor, String fill, int insetsTop,
                              int insetsLeft, int insetsBottom, int insetsRight) {
        // Insets come as top, left, bottom, right, the same order as java.awt.Insets. Swapping
        // them moves the child without any error.
        super(gridX, gridY, gridWidth, gridHeight, weightX, weightY, anchor, fill, insetsTop, insetsLeft, insetsBottom, insetsRight);
    }
}
