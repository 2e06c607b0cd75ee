package de.cyvelix.framework.modules.gui.layout.constraints;

import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;

/**
 * Absolute constraints under the name that {@link AbsoluteConstraints#writeJava} emits, so generated code and
 * hand-written forms can create them with that name. All data and behaviour come from {@link AbsoluteConstraints};
 * a value of -1 leaves the edge or size unset.
 */
public class ConstraintsAbsolute extends AbsoluteConstraints {

    public ConstraintsAbsolute() {
        super();
    }

    /**
     * Same argument order as AbsoluteConstraints, so code written for either name keeps its
     * meaning.
     */
    public ConstraintsAbsolute(int left, int top, int width, int height) {
        super(left, top, width, height);
    }

    public ConstraintsAbsolute(int left, int top, int width, int height, int right, int bottom) {
        super(left, top, width, height, right, bottom);
    }

    /**
     * zIndex, ignorePointerEvents and tableCell are passed on unchanged. Their effect is defined
     * by AbsoluteConstraints.
     */
    public ConstraintsAbsolute(int left, int top, int width, int height, int right, int bottom, int zIndex,
                               boolean ignorePointerEvents, boolean tableCell) {
        super(left, top, width, height, right, bottom, zIndex, ignorePointerEvents, tableCell);
    }
}
