/*
 * Holds a read and a write flag that can be chained to a parent flag; isGranted walks up the
 * chain, so a child is granted only while every ancestor is granted too.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

public class ChainedBooleanFlag {

    public static ChainedBooleanFlag rootFlag = new ChainedBooleanFlag(true, true);
    public static ChainedBooleanFlag childFlag = new ChainedBooleanFlag(rootFlag, true, true);
    public static ChainedBooleanFlag standaloneFlag = new ChainedBooleanFlag(true, true);

    private ChainedBooleanFlag parentFlag;
    private boolean readable;
    private boolean writable;

    public ChainedBooleanFlag(boolean readable, boolean writable) {
        this(null, readable, writable);
    }

    public ChainedBooleanFlag(ChainedBooleanFlag parentFlag, boolean readable, boolean writable) {
        this.parentFlag = parentFlag;
        this.readable = readable;
        this.writable = writable;
    }

    /**
     * Checks parentFlag first, recursively: with rootFlag's writable false, childFlag returns
     * false even though its own writable is true; readable is not consulted.
     */
    public boolean isGranted() {
        if ((parentFlag != null) && (!parentFlag.isGranted())) {
            return false;
        }
        return writable;
    }
}
