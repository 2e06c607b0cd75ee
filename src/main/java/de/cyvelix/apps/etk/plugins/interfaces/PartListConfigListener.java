/*
 * Declares one callback that is handed a parts list configuration.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;

public interface PartListConfigListener {

    void onConfigChanged(PartlistConfig partlistConfig);
}
