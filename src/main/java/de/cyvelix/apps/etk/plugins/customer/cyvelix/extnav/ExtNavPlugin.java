package de.cyvelix.apps.etk.plugins.customer.cyvelix.extnav;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

/**
 * Gemeinsame Konstanten der erweiterten Navigation (ExtNav): Log-Kanal und Konfigurationsoptionen.
 */
public class ExtNavPlugin {

    /**
     * Log-Kanal der erweiterten Navigation
     */
    public static final LogCategory LOG_CHANNEL = new LogCategory("EXTNAV", true, true);

    /**
     * Maximale Anzahl Kinder je Knoten im Verwendungsbaum der Ergebnisliste; ein negativer Wert schaltet die Begrenzung ab.
     */
    public static final ConfigOption<Integer> MAX_USAGE_TREE_CHILDREN = ConfigOption.integerOption("/maxUsageTreeChildren", -1);

    /**
     * Private constructor: the class only holds constants. With the default -1 of
     * MAX_USAGE_TREE_CHILDREN the tree is unlimited until configured.
     */
    private ExtNavPlugin() {
    }
}
