/*
 * Collects per-key timing measurements and timestamped messages. getInstance keeps one monitor per
 * session under the attribute "perfMon", or one static instance when there is no session. Every
 * recording method returns at once and isFlagSet returns false unless active is true. startMeasure
 * and stopMeasure work as a pair on the same key.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.session.Session2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PerformanceMonitor {

	private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	/**
	 * count and totalTime accumulate over start/stop pairs; type is set only on the first start of
	 * a key.
	 */
	class Measurement {

		long count;
		long totalTime;
		long startTime;
		String type;

	}

	/**
	 * Insertion-ordered; holds Measurement objects under caller keys and message strings under
	 * "marksAMessage" keys.
	 */
	private HashMap<String, Object> entries = new LinkedHashMap<>();
	private HashMap<String, Boolean> flags = new HashMap<>();
	private boolean active;
	private String logFileName = "performance.log";
	private boolean logToFile = false;

	private static PerformanceMonitor instance;

	/**
	 * Returns the monitor of the current session, or a global one if there is no session.
	 */
	public static PerformanceMonitor getInstance() {
		Session2 session = Session2.getCurrent();
		if (session != null) {
			PerformanceMonitor perfMon = (PerformanceMonitor)session.getAttribute("perfMon");
			if (perfMon == null) {
				perfMon = new PerformanceMonitor();
				session.setAttribute("perfMon", perfMon);
			}
			return perfMon;
		}
		if (instance == null) {
			instance = new PerformanceMonitor();
		}
		return instance;
	}

	private PerformanceMonitor() {
	}

	public void setFlag(String flagName, boolean value) {
		flags.put(flagName, value);
	}

	public boolean isFlagSet(String flagName) {
		if (!active) {
			return false;
		}
		if (!flags.containsKey(flagName)) {
			return false;
		}
		return flags.get(flagName);
	}

	/**
	 * count starts a measurement of type "Count", and increment stops one, adding 1 to its count.
	 */
	public void count(String key) {
		startMeasure(key, "Count");
	}

	public void startMeasure(String key, String type) {
		if (!active) {
			return;
		}
		Measurement measurement = (Measurement)entries.get(key);
		if (measurement == null) {
			measurement = new Measurement();
			entries.put(key, measurement);
			measurement.startTime = System.currentTimeMillis();
			measurement.type = type;
		}
		measurement.startTime = System.currentTimeMillis();
	}

	public void increment(String key) {
		stopMeasure(key, 1);
	}

	public void stopMeasure(String key, long increment) {
		if (!active) {
			return;
		}
		Measurement measurement = (Measurement)entries.get(key);
		if (measurement != null) {
			// Start at 1000 ms and stop at 1250 ms with increment 1: totalTime grows by 250 and
			// count by 1. A stop without any earlier start does nothing.
			measurement.totalTime += (System.currentTimeMillis() - measurement.startTime);
			measurement.count += increment;
		}
	}

	public void addMessage(String message) {
		if (!active) {
			return;
		}
		String strDate = dateFormat.format(new Date()).toString();
		// Keyed by the current millisecond, so a second message in the same millisecond replaces
		// the first.
		entries.put("marksAMessage" + System.currentTimeMillis(), strDate + " : " + message);
	}


}
