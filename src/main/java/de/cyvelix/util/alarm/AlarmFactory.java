package de.cyvelix.util.alarm;

import de.cyvelix.util.transport.repeat.RetryTask;
import de.cyvelix.util.progress.ProgressListener;
import de.cyvelix.util.transport.repeat.TransferConfig;

import java.io.File;

public class AlarmFactory {
	private static DefaultAlarmManager defaultManager;

	/**
	 * Liefert einen Timer der für den VM-lokalen Betrieb benutzt werden kann.
	 * @return Den allgemeinen <i>Default-Alarm-Manager</i> für die Benutzung innerhalb der
	 * 		lokalen VM.
	 */
	public static AlarmManager getDefaultManager() {
		// Created on the first call, and all default managers share one static scheduler.
		if (defaultManager == null) {
			defaultManager = new DefaultAlarmManager();
		}
		return defaultManager;
	}

	public static AlarmOptions createRepeat(File data, ProgressListener manager, int maxTransferTime, TransferConfig remoteConfig) {
		// The returned task serves as the alarm options for the given manager.
		RetryTask repeatSession = new RetryTask(data, manager, maxTransferTime, remoteConfig);
		return repeatSession;
	}

}
