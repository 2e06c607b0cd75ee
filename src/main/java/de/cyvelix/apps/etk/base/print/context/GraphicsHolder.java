/*
 * Gives callers a single getter for an image resource held by an implementing object.
 */
package de.cyvelix.apps.etk.base.print.context;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

public interface GraphicsHolder {

    public ImageResource2 getGraphics();

}
