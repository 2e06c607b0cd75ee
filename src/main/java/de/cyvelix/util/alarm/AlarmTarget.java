/*
 * Joins callback and options type, so one object is passed as options and receives the alarm.
 */
package de.cyvelix.util.alarm;

public interface AlarmTarget extends AlarmListener, AlarmOptions {
}
