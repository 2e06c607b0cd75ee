/*
 * Feeds a tiling converter through the TilingCallback interface. getImageList collects ids for
 * POOL images that have an empty type, or an SVG type when SVG is enabled, and for every ESHEET
 * sheet. getImageData loads the bytes for one of those ids. The report and log callbacks push
 * status, counts and log text into the shared JavaviewerImageTilingCacheWorker. Each id carries a
 * type tag at position 0 followed by its key fields, and getImageData depends on the order
 * getImageList writes them in. UI state-change events are fired only when reportProgress is set.
 */
package de.cyvelix.apps.etk.viewer.imagetilingcache;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.util.imageconverter.tiling.TilingCallback;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PreConvertWorker implements TilingCallback {

    CachedEtkDb database;
    JavaviewerImageTilingCacheWorker worker;
    boolean includeSvg;
    String imagePreConvertMode;
    boolean reportProgress;
    /**
     * These tags are stored at position 0 of every Id built here, and getImageData dispatches on
     * them to pick the source table.
     */
    final String mechanicType = "MECHANIC";
    final String edokuType = "EDOKU";


    public PreConvertWorker(CachedEtkDb database, boolean reportProgress, JavaviewerImageTilingCacheWorker worker, boolean includeSvg, String imagePreConvertMode) {
        this.database = database;
        this.reportProgress = reportProgress;
        this.worker = worker;
        this.includeSvg = includeSvg;
        this.imagePreConvertMode = imagePreConvertMode;
    }

    @Override
    public List<Id> getImageList() throws Exception {
        List<Id> result = new ArrayList<>();
        // Every POOL record is a candidate; the type filter below decides which ones become ids.
        List<EtkRecord> dataObjects = database.loadAllRecords("POOL");
        for (EtkRecord record : dataObjects) {
            String imgType = record.getField("P_IMGTYPE").getAsString();
            // SVG images are only taken when enabled, other typed images never
            if (imgType.toLowerCase().startsWith("svg")) {
                if (!includeSvg) {
                    continue;
                }
            } else if (!imgType.isEmpty()) {
                continue;
            }
            // Keys go in the order P_IMAGES, P_VER, P_SPRACH, P_USAGE, then the image type.
            // getImageData reads positions 1 to 4 back in this same order to find the record, so
            // the two must change together.
            Id id = new IdWithType(mechanicType, new String[]{ record.getField("P_IMAGES").getAsString(), record.getField("P_VER")
                    .getAsString(), record.getField("P_SPRACH").getAsString(), record.getField("P_USAGE")
                    .getAsString(), imgType });

            result.add(id);
        }
        // Only the three key columns are selected here. The sheet bytes are loaded later, one id
        // at a time, in getImageData.
        List<EtkRecord> eDokuObjects = database.queryRecordsByKey("ESHEET", new String[]{ "ES_SCHEMA",
                                                                                          "ES_SCHEMAVER",
                                                                                          "ES_SHEET" },
                                                                  null, null);
        for (EtkRecord record : eDokuObjects) {
            Id id = new IdWithType(edokuType, new String[]{ record.getField("ES_SCHEMA").getAsString(),
                                                            record.getField("ES_SCHEMAVER").getAsString(),
                                                            record.getField("ES_SHEET").getAsString() });
            result.add(id);
        }

        // The pending count is the total number of ids from both tables. For example, 40 POOL
        // images and 5 sheets give 45.
        if (reportProgress) {
            worker.setPendingCount(result.size());
            worker.setStatus(JavaviewerImageTilingCacheWorker.ImageTilingCacheStatus.START);
            ActionItemRegistry.fireStateChanged();
        }
        return result;
    }

    @Override
    public byte[] getImageData(Id curId) throws Exception {
        EtkRecord etkRecord;
        // Dispatches on the type tag: MECHANIC reads P_DATA from POOL, and EDOKU reads ES_DATA
        // from ESHEET.
        if (curId.getValue(0).equals(mechanicType)) {
            etkRecord = database.getFirstRecord("POOL",
                                                new String[]{ "P_DATA" },
                                                new String[]{ "P_IMAGES", "P_VER", "P_SPRACH", "P_USAGE" },
                                                new String[]{ curId.getValue(1), curId.getValue(2), curId.getValue(3), curId.getValue(4) });
            // A missing record is raised as an exception to the converter instead of returning
            // empty data.
            if (etkRecord == null) {
                throw new Exception("Could not load image data from database for pre-conversion: "
                                    + curId.toString());
            }
            // The load is logged only when the pre-convert mode equals "skip".
            if (imagePreConvertMode.equals("skip")) {
                log("Loading image for pre-conversion: " + curId.toString());
            }
            return etkRecord.getField("P_DATA").getAsByteArray();
        } else if (curId.getValue(0).equals(edokuType)) {
            etkRecord = database.queryFirstRecord("ESHEET", new String[]{ "ES_DATA" },
                                                  new String[]{ "ES_SCHEMA", "ES_SCHEMAVER",
                                                                "ES_SHEET" },
                                                  new String[]{ curId.getValue(1), curId.getValue(2), curId.getValue(3) });
            if (etkRecord == null) {
                throw new Exception("Could not load edocu image data from database for pre-conversion: " + curId.toString());
            }
            if (imagePreConvertMode.equals("skip")) {
                log("Loading edocu image for pre-conversion: " + curId.toString());
            }
            return etkRecord.getField("ES_DATA").getAsByteArray();
        }
        // Ids with any other tag yield null.
        return null;
    }

    @Override
    public void reportError(Exception e) {
        // The error is written to the worker's output log and the application log, and the worker
        // is marked failed.
        String errMsg = Translator.translate("!!Fehler:") + " " + e.getMessage();
        worker.appendOutputLog(errMsg + "\n");
        Logger2.logException(LogCategory.IMAGE_CACHING, LogType.ERROR, e);
        worker.markFailed();
    }

    @Override
    public void logWarning(String msg) {
        // A warning is handled like an error: it is logged at ERROR level and also marks the
        // worker failed.
        String errMsg = Translator.translate("!!Fehler:") + " " + msg;
        worker.appendOutputLog(errMsg + "\n");
        Logger2.log(LogCategory.IMAGE_CACHING, LogType.ERROR, msg);
        worker.markFailed();
    }

    @Override
    public void reportProgress(int pending, int processed, int total, Date estimatedEndTime) {
        // Status and counts are always written to the worker; reportProgress only controls whether
        // a state-change event is fired.
        worker.setStatus(JavaviewerImageTilingCacheWorker.ImageTilingCacheStatus.IN_PROGRESS);
        worker.setProcessedCount(pending);
        worker.setNewCount(processed);
        worker.setTotalCount(total);
        worker.setEstimatedEnd(estimatedEndTime);
        if (reportProgress) {
            ActionItemRegistry.fireStateChanged();
        }
    }

    @Override
    public void reportDone(int pending, int processed, long durationInSeconds) {
        // The worker ends in FINISHED, and the final count and duration messages are appended to
        // its output log.
        worker.setStatus(JavaviewerImageTilingCacheWorker.ImageTilingCacheStatus.FINISHED);
        worker.setCancelled(true);
        String msgDurration = Translator.translate("!!Konvertierung abgeschlossen in %1s", String.valueOf(durationInSeconds));
        String msgCount = Translator.translate("!!%1 von %2 Zeichnungen bearbeitet (davon %3 neue Zeichnungen)", String.valueOf(pending), String.valueOf(pending), String.valueOf(processed)) + "\n";
        worker.appendOutputLog(msgCount);
        worker.appendOutputLog(msgDurration);
        worker.setDuration(durationInSeconds);
        if (reportProgress) {
            ActionItemRegistry.fireStateChanged();
        }
    }

    @Override
    public void log(String szDebugLog) {
        // Debug text goes to both the worker's debug log and the application log.
        worker.appendDebugLog(szDebugLog + "\n");
        Logger2.log(LogCategory.IMAGE_CACHING, LogType.DEBUG, szDebugLog);
    }

    @Override
    public void setActive(boolean isActive) {
        // Activity is forwarded to the database object.
        database.setActive(isActive);
    }
}
