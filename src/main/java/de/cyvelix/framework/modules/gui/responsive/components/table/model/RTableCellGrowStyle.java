/*
 * Column growth modes; isGrowing is true for both GROW constants and false only for NONE.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

public enum RTableCellGrowStyle {

    NONE,
    GROW_USE_PREFERRED_AS_MIN,
    GROW_USE_MINWIDTH_AS_MIN;

    public boolean isGrowing() {
        return (this == GROW_USE_PREFERRED_AS_MIN) || (this == GROW_USE_MINWIDTH_AS_MIN);
    }
}
