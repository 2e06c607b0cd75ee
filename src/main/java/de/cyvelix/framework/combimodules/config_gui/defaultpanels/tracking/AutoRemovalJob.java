/*
 * Sweeps stored tracking records and hands those older than the retention period to
 * TrackingRecord.storeForTracker. The constructor builds a TrackingCounter once, with a per-record
 * accept rule, and run starts it through countEvents.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage.TrackingRecord;

import java.util.Calendar;
import java.util.Date;

public class AutoRemovalJob implements Runnable {

    private Tracker tracker;
    /**
     * Stays null if there was no pool or auto removal was off at construction, and then run never
     * does anything.
     */
    private TrackingCounter removalTask;

    public AutoRemovalJob(Tracker tracker) {
        this.tracker = tracker;

        // ohne connection oder ohne aktive automatische Löschung wird der task nicht erzeugt
        if (tracker.getConnectionPool() == null || !tracker.isAutoRemovalActive()) {
            return;
        }

        // The number of days is read only once, so a later change only applies to a newly built
        // job.
        final int days = tracker.getAutoRemovalDays();

        removalTask = new TrackingCounter(tracker) {
            @Override
            public boolean accept(final TrackingRecord trackingRecord) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(trackingRecord.getDate());
                // Cutoff is record date plus 24 × days hours; with 7 days a record stored 8 days
                // ago has a cutoff one day in the past.
                calendar.add(Calendar.HOUR_OF_DAY, 24 * days);

                Calendar now = Calendar.getInstance();
                now.setTime(new Date());

                // delete wenn delete datum vor jetzt ist
                if (calendar.before(now)) {
                    TrackingRecord.storeForTracker(tracker, this, trackingRecord);
                }
                return true;
            }
        };
    }

    @Override
    public void run() {
        if (removalTask != null && tracker.isAutoRemovalActive()) {
            removalTask.countEvents();
        }
    }

}
