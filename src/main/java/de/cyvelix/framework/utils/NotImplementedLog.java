/*
 * Writes a not-implemented error together with the two call-stack frames above logNotImplemented.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;

public class NotImplementedLog {

	public static final boolean loggingEnabled = AppSettings.reservedFlagE;

	public static void logNotImplemented(String text) {
		if (loggingEnabled) {
			text = "### Code nicht implementiert: " + text;
			// Frame 0 is getStackTrace and frame 1 is this method, so frames 2 and 3 name the
			// caller and the caller's caller.
			Logger2.log(LogCategory.NOT_IMPLEMENTED, LogType.ERROR, text + "\n  at " + Thread.currentThread().getStackTrace()[2]
					+ "\n  at " + Thread.currentThread().getStackTrace()[3] + ")");
		}
	}

}
