/*
 * Declares one hook that maps an image resource and a display name to an image resource.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

public interface DisplayTextResolver {

    ImageResource2 resolveDisplayText(ImageResource2 name, String displayName);
}
