/*
 * Pre-converts the project's drawings into the image cache and tracks the run. start() sets the
 * converter's global cache directory from the start parameters, checks that the cache directory
 * can be written, and then builds and starts a TilingCacher from the system settings, with a
 * PreConvertWorker callback that is handed this worker. The volatile fields with their setters and
 * getters hold counts, status, timing and flags of the run, and two appendable logs collect its
 * output. Call start() first: isActive, cleanup and dispose only act while a cacher exists, and
 * start() clears the failed and cancelled flags.
 */
package de.cyvelix.apps.etk.viewer.imagetilingcache;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageDisplayMode;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerUtils;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.tiling.TilingCacher;

import java.util.Date;

/**
 * Vorkonvertierung der Zeichnungen des Projekts in den Bild-Cache (Thumbnails, Resize- und Tiling-Bilder).
 * Online läuft sie im Hintergrund; mit forceTiling wird einmal vorkonvertiert und die Anwendung danach beendet.
 */
public class JavaviewerImageTilingCacheWorker {

    /**
     * SUCCESSFUL is the initial value. CACHE_DIRECTORY_NOT_WRITABLE is set when the directory
     * check fails, and FAILED only after a forced run in which markFailed was called.
     */
    public enum ImageTilingCacheResult {
        SUCCESSFUL, CACHE_DIRECTORY_NOT_WRITABLE, FAILED
    }

    public enum ImageTilingCacheStatus {
        NOT_STARTED, START, IN_PROGRESS, FINISHED
    }

    /**
     * Marker file in the cache directory; while it exists, the next pass revisits every image.
     */
    public static final String CACHE_MARKER_FILE_NAME = "preConvert.marker";

    private final EtkProject project;
    private final StartParameters startParams;
    private final boolean forceTiling;
    private final SystemSettings systemSettings;
    private final ShutdownListener shutdownListener;

    /**
     * Stays null until start() passes the directory check, and becomes null again after cleanup or
     * dispose, so isActive then reports false.
     */
    private TilingCacher tilingCacher;
    private ImageTilingCacheResult result = ImageTilingCacheResult.SUCCESSFUL;
    /**
     * Volatile so that values written through the setters are visible to getter calls made on
     * other threads.
     */
    private volatile ImageTilingCacheStatus status = ImageTilingCacheStatus.NOT_STARTED;
    private volatile boolean failed;
    private volatile boolean cancelled;
    private volatile int pendingCount;
    private volatile int processedCount;
    private volatile int newCount;
    private volatile int totalCount;
    private volatile Date estimatedEnd;
    private volatile long duration;
    /**
     * StringBuffer synchronizes its appends, so several threads can add to the logs without
     * corrupting them.
     */
    private final StringBuffer outputLog = new StringBuffer();
    private final StringBuffer debugLog = new StringBuffer();

    public JavaviewerImageTilingCacheWorker(EtkProject project, StartParameters startParams, boolean forceTiling,
                                            SystemSettings systemSettings, ShutdownListener shutdownListener) {
        this.project = project;
        this.startParams = startParams;
        this.forceTiling = forceTiling;
        this.systemSettings = systemSettings;
        this.shutdownListener = shutdownListener;
    }

    /**
     * Sets the global image cache directory of the image converter; an empty value switches it off.
     */
    public static void setGlobalImageCacheDir(String globalImageCacheDir) {
        ImageConverterSettings.getImageConverter().setGlobalCacheDir(globalImageCacheDir);
    }

    /**
     * Starts the pre-conversion. Returns false when there is nothing to start (no project); otherwise
     * {@link #getResult()} tells whether the start succeeded. With forceTiling the call waits until the
     * single pass is done and then ends the application through the shutdown listener.
     */
    public boolean start() {
        if (project == null) {
            return false;
        }
        // A missing start parameter yields an empty string, which switches the global cache
        // directory off.
        setGlobalImageCacheDir(startParams.getValue("globalImageCacheDir", ""));
        ImageConverter converter = ImageConverterSettings.getImageConverter();
        DWFile cacheDir = DWFile.fromPath(converter.getImageCacheDir());
        // Short-circuit order: mkdirs is only tried for a directory that does not exist yet. This
        // branch still returns true, so callers must check getResult() to notice the failure.
        if (converter.getImageCacheDir().isEmpty() || (!cacheDir.exists() && !cacheDir.mkdirs()) || !cacheDir.canWriteDir()) {
            Logger2.log(LogCategory.IMAGE_CACHING, LogType.ERROR, "Image cache directory is not writable: " + cacheDir.getAbsolutePath());
            result = ImageTilingCacheResult.CACHE_DIRECTORY_NOT_WRITABLE;
            return true;
        }

        String preConvertMode = systemSettings.getImagePreConvertMode();
        ImageDisplayMode displayMode = systemSettings.getImageDisplayMode();
        // The callback receives this worker.
        PreConvertWorker callback = new PreConvertWorker(project.getDatabase2(), true, this, true, preConvertMode);
        // A forced run makes exactly one pass; otherwise the cacher waits the configured idle time between passes.
        int waitMinutes = forceTiling ? 0 : systemSettings.getImagePreConvertIdleTime();
        int maxWidthHeight = systemSettings.getImageMaxWidthHeight();
        // The same maximum is used for width and height. The two final flags say whether the
        // display mode is normal or tiling, and at most one of them is true.
        tilingCacher = new TilingCacher(converter, callback, maxWidthHeight, maxWidthHeight,
                                        ViewerUtils.thumbnailWidth(), ViewerUtils.thumbnailHeight(), 0, 0,
                                        preConvertMode, waitMinutes, cacheDir.getChild(CACHE_MARKER_FILE_NAME),
                                        systemSettings.getImageSvgConversionMaxWidthHeight(),
                                        displayMode.equals(ImageDisplayMode.normal), displayMode.equals(ImageDisplayMode.tiling));
        // Reset before starting, so a repeated start does not keep the flags of an earlier run.
        failed = false;
        cancelled = false;
        tilingCacher.start();

        if (forceTiling) {
            // Polls every 500 ms. On interrupt the flag is restored and the wait ends early, so
            // the result reflects failed at that moment even if the cacher is still active.
            while (tilingCacher.isActive()) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            result = failed ? ImageTilingCacheResult.FAILED : ImageTilingCacheResult.SUCCESSFUL;
            if (shutdownListener != null) {
                // Exit code -1 after a failure, 0 otherwise. Without a listener the forced run
                // still sets the result but nothing shuts down.
                shutdownListener.shutdown(failed ? -1 : 0);
            }
        }
        return true;
    }

    public boolean isActive() {
        return (tilingCacher != null) && tilingCacher.isActive();
    }

    public ImageTilingCacheResult getResult() {
        return result;
    }

    /**
     * Stops a running pass without waiting and drops the cacher.
     */
    public void cleanup() {
        if (tilingCacher != null) {
            // Returns at once without waiting for the running image. Unlike dispose, this leaves
            // cancelled unchanged.
            tilingCacher.stop(false);
            tilingCacher = null;
        }
    }

    /**
     * Stops the cacher; with wait the call returns only after the running image is done.
     */
    public void dispose(boolean wait) {
        if (tilingCacher != null) {
            tilingCacher.stop(wait);
            tilingCacher = null;
        }
        // Set even when no cacher existed, so isCancelled reports true after any dispose call.
        cancelled = true;
    }

    public ImageTilingCacheStatus getStatus() {
        return status;
    }

    public void setStatus(ImageTilingCacheStatus status) {
        this.status = status;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setEstimatedEnd(Date estimatedEnd) {
        this.estimatedEnd = estimatedEnd;
    }

    public Date getEstimatedEnd() {
        return estimatedEnd;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Only read by a forced run in start(), and cleared again by the next start().
     */
    public void markFailed() {
        failed = true;
    }

    public boolean isFailed() {
        return failed;
    }

    public void appendOutputLog(String text) {
        outputLog.append(text);
    }

    public String getOutputLog() {
        return outputLog.toString();
    }

    public void appendDebugLog(String text) {
        debugLog.append(text);
    }

    public String getDebugLog() {
        return debugLog.toString();
    }
}
