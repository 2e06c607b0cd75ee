/*
 * Callback that receives an image resource when handling a menu event.
 */
package de.cyvelix.apps.etk.base.forms.events;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

public interface MenuHandler {

    void handleMenuEvent(ImageResource2 e);
}
