package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.StartPageType;

/**
 * Plugin hook called to open a start page of the given type for the requesting connector.
 */
public interface StartPageOpener {

    /**
     * Opens the start page for the given {@link FormConnector} and {@link StartPageType}.
     *
     * @param connector     The requesting {@link FormConnector}.
     * @param startPageType The type of start page to open.
     */
    void openStartPage(FormConnector connector, StartPageType startPageType);

}
