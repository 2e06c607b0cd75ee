package de.cyvelix.framework.modules.gui.controls;

import java.awt.Font;

/**
 * Supplies the text to show for a given font, shortened with an ellipsis where needed.
 */
public interface EllipsisStringProvider {

    /**
     * Liefert den String für den übergebenen Font, bei Bedarf mit Auslassungspunkten gekürzt.
     */
    String getStringWithEllipsesIfNecessary(String toString, Font font);
}
