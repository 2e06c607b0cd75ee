package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage.TrackingRecord;

/**
 * Einfacher Zählzusammenhang basierend auf {@link TrackingDataSource} unter Beachtung eines Filterkriteriums
 * für die eigentlichen Trackingdaten im Speicher.
 */
public class TrackingCounter extends TrackingDataSource {

    public TrackingCounter(TrackingContext config) {
        super(config);
    }

    public TrackingCounter(Tracker tracker) {
        super(tracker);
    }


    /**
     * Zählt alle Trackingdaten, die das Filterkriterium {@link #accept(TrackingRecord)} erfüllen.
     * Die Daten werden seitenweise zu je 100000 Einträgen gelesen.
     *
     * @return Anzahl der akzeptierten Einträge
     */
    public long countEvents() {
        // Registered only for the duration of the count.
        TrackingRecord.register(this);
        configure(null, getName(), 100_000, false, false, null);
        long result = 0;
        // Starts at the cursor key set by configure and keeps paging until a page comes back with
        // fewer than 100,000 records.
        String keyHint = cursorKey;
        boolean backward = true;

        while (keyHint != null) {
            TrackingRecord[] records = source.queryPrevious(keyHint, startKey, 100_000, backward, true, null);
            keyHint = null;
            // Only the first query passes true. Later pages start at the last key already counted,
            // which is then not read again.
            backward = false;
            if (records != null) {
                for (TrackingRecord record : records) {
                    if (accept(record)) {
                        ++result;
                    }
                }
                // A page of exactly 100,000 records triggers one more query, which may return
                // none.
                if (records.length == 100_000) {
                    keyHint = source.getKey(records[records.length - 1]);
                }
            }
        }
        TrackingRecord.unregister(this);
        return result;
    }

    /**
     * Filterkriterium für das Zählen; akzeptiert standardmäßig keinen Eintrag.
     *
     * @param event
     * @return {@code true}, wenn der Eintrag gezählt werden soll
     */
    public boolean accept(TrackingRecord event) {
        // The base class counts nothing. Subclasses override accept to select records.
        return false;
    }
}
