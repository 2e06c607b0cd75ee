package de.cyvelix.framework.modules.gui.layout.constraints;

import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;

/**
 * Border constraints under the name that {@link BorderConstraints#writeJava} emits, so generated code and
 * hand-written forms can create them with that name. All data and behaviour come from {@link BorderConstraints}.
 */
public class ConstraintsBorder extends BorderConstraints {

    public ConstraintsBorder() {
        super();
    }

    /**
     * position is passed on unchecked. BorderConstraints decides which values are accepted.
     */
    public ConstraintsBorder(String position) {
        super(position);
    }
}
