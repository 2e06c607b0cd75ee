/*
 * Declares the UPDATE_MANAGER log category that update manager code logs to.
 */
package de.cyvelix.apps.etk.base.updatemanager.logging;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

public interface UpdateManagerLog {

    LogCategory logger = new LogCategory("UPDATE_MANAGER", true, false);

}
