/*
 * Marker interface for extra alarm data; DefaultAlarmManager casts it to AlarmTarget.
 */
package de.cyvelix.util.alarm;

public interface AlarmOptions {

}
