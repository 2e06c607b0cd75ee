package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * Plugin hook that reads a file into lines, used only for order managers it accepts.
 */
public interface FileLineLoader {

    /**
     * Specifies if the given manager is acceptable to be handled by this plugin
     *
     * @param manager
     * @return
     */
    boolean accepts(OrderManager manager);

    /**
     * Loads the file and returns its lines.
     *
     * @param fileToLoad The file to load.
     * @return The lines of the file as a list
     */
    public List<String> loadLines(String manager, String vendor, DWFile fileToLoad);

}
