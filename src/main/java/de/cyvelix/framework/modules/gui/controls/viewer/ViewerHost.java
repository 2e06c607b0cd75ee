package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Interface für Controls, an die ein {@link HtmlHandler} für die Bild-Navigation gehängt wird
 */
public interface ViewerHost {

	/**
	 * Its unique id prefixes the navigation element ids and is passed to the handler scripts.
	 */
	AbstractGuiControl getControl();

	void attachNavigationBar(HtmlHandler htmlHandler);

}
