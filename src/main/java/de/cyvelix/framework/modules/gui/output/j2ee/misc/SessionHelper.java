/*
 * Sends a GET to the URL in the session's updateSessionTimerUrl start parameter through HTMLUtils.
 * It does so only when that parameter is non-empty and the application runs as J2EE, logging at
 * DEBUG under the session-timer category.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.misc;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.HTMLUtils;

public class SessionHelper {

	public static void refreshSessionTimer(Session2 session) {
		String ping = session.getStartParameters().getParameter("updateSessionTimerUrl", "");
		if (!ping.isEmpty() && AbstractApplication.isJ2EE()) {
			HTMLUtils.openUrlInTarget(ping, null, "GET", "", null, false, LogType.DEBUG, LogCategory.UPDATE_SESSION_TIMER);
		}
	}

}
