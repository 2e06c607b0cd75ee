/*
 * Shared colour constant; graph elements default to the button face design colour.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

public interface GraphStyles {

    public static final DesignColor defaultStyle = DesignColor.btnFace;
}
