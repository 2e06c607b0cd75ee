package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.misc.soap.SoapEndpoint;
import de.cyvelix.framework.modules.gui.responsive.components.selectlist.model.ListItem;

import java.util.List;

/**
 * Provides a list of items.
 */
public interface ItemListProvider {
    /**
     * Get the list of items
     *
     * @return list of items
     */
    List<ListItem> getItems();

    /**
     * Get the SOAP endpoints of the plugin; the application registers each of them again under a
     * path built from the current webservice settings.
     *
     * @return SOAP endpoints of the plugin
     */
    List<SoapEndpoint> getSoapEndpoints();
}
