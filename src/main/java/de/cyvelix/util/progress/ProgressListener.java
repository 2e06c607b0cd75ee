package de.cyvelix.util.progress;

import de.cyvelix.util.alarm.AlarmException;
import de.cyvelix.util.alarm.AlarmOptions;
import de.cyvelix.util.alarm.Schedulable;

/**
 * Begleitet einen Transfer (z.B. eine Mail): plant bei einem Fehlschlag die Wiederholungen ein. Jeder
 * {@link de.cyvelix.util.alarm.AlarmManager} ist ein ProgressListener.
 */
public interface ProgressListener {

    /**
     * Plant einen Alarm zum Zeitpunkt <code>fireTime</code>, siehe {@link de.cyvelix.util.alarm.AlarmManager#create}
     */
    Schedulable create(String name, java.util.Date fireTime, AlarmOptions options) throws AlarmException;
}
