/*
 * Pre-generates cached PNG renderings for a list of images on a low-priority daemon thread. For
 * each id from the TilingCallback, it fetches the bytes, rasterizes SVG, and asks the
 * ImageConverter for thumbnail, pan-window, resized and tiled output at several sizes, skipping
 * what is already cached. start passes canRun and launches runCaching. stop sets stopRequested,
 * which the loop polls between steps, and can wait for finished; both flags are shared between the
 * caller's thread and the worker. processedIds persists across passes and is cleared when the
 * cache marker file appears.
 */
package de.cyvelix.util.imageconverter.tiling;

import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.helper.GeneralUtils;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.ImageContent;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.stream.NullOutputStream;
import de.cyvelix.util.svg.raster.SvgImageConverter;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Erzeugt in einem Hintergrund-Thread Thumbnail-, Panwindow-, Resize- und Tiling-Bilder für den Bild-Cache vor.
 */
public class TilingCacher {

    /**
     * Passed to hasCachedImage as the tile position for tiling lookups; resized lookups pass null.
     */
    private static final Point ORIGIN = new Point(0, 0);

    private static final int DEFAULT_BATCH_SIZE = 20;
    /**
     * The number of newly produced images between progress log lines. It must be above zero
     * because done % batchSize is computed.
     */
    private int batchSize = DEFAULT_BATCH_SIZE;
    private ImageConverter converter;
    private TilingCallback callback;
    /**
     * An upper bound for the resize and tile size. It applies only when both values are above
     * zero.
     */
    private int maxWidth;
    private int maxHeight;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private int panWidth;
    private int panHeight;
    /**
     * With "skip", an id is marked processed before its conversion, so later passes skip it
     * whatever the outcome. Otherwise no id is ever marked, and every pass visits all ids.
     */
    private String mode;
    /**
     * Zero or less means a single pass. A positive value is the pause in minutes between passes.
     */
    private int waitMinutes;
    /**
     * If this file exists at the start of a pass, it is deleted and processedIds is cleared,
     * forcing all ids to be visited again.
     */
    private DWFile cacheMarkerFile;
    private int svgTarget;
    private boolean resizeEnabled;
    private boolean tilingEnabled;

    private boolean stopRequested;
    private boolean finished;
    private boolean disabled;
    /**
     * Ids to skip in later passes. Only the "skip" mode fills this set.
     */
    private Set<Id> processedIds = new HashSet<Id>();

    public TilingCacher(ImageConverter converter, TilingCallback callback, int maxWidth, int maxHeight, int thumbnailWidth,
                        int thumbnailHeight, int panWidth, int panHeight, String mode, int waitMinutes, DWFile cacheMarkerFile,
                        int svgTarget, boolean resizeEnabled, boolean tilingEnabled) {
        super();
        this.converter = converter;
        this.callback = callback;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.panWidth = panWidth;
        this.panHeight = panHeight;
        this.mode = mode;
        this.waitMinutes = waitMinutes;
        this.cacheMarkerFile = cacheMarkerFile;
        this.svgTarget = svgTarget;
        this.resizeEnabled = resizeEnabled;
        this.tilingEnabled = tilingEnabled;
        // Without a cache there is nothing to pre-fill, so the instance is disabled. callback must
        // be non-null because the warning goes through it.
        if (!converter.isCachingEnabled()) {
            callback.logWarning("ImageConverter has no cache. Disable Tiling Thread.");
            disabled = true;
        } else {
            disabled = false;
        }
    }

    public void start() {
        // canRun resets the flags before the thread exists, so isActive is already true when start
        // returns.
        if (!canRun()) {
            return;
        }
        Thread tilingThread = new Thread() {

            @Override
            public void run() {
                runCaching();
            }

        };

        tilingThread.setPriority(Thread.MIN_PRIORITY);
        tilingThread.setName("ImageTilingCacher");
        // A daemon thread does not keep the JVM alive.
        tilingThread.setDaemon(true);
        tilingThread.start();
    }

    protected boolean canRun() {
        // A disabled instance counts as finished, so stop returns at once and isActive is false.
        if (disabled) {
            stopRequested = false;
            finished = true;
            return false;
        } else {
            this.stopRequested = false;
            this.finished = false;
            return true;
        }
    }

    protected void runCaching() {
        mainLoop:
        while (!stopRequested) {

            // The global cache directory is only logged when non-empty; getGlobalCacheDir must not
            // return null.
            String oldCacheDir = converter.getGlobalCacheDir();
            if (!oldCacheDir.isEmpty()) {
                log("Using global image cache directory '" + DWFile.fromPath(oldCacheDir) + "'.");
            }

            DWFile cacheDir = DWFile.fromPath(converter.getImageCacheDir());
            log("Pre-convert images into directory '" + cacheDir + "' started. Getting images list...");

            List<Id> imageList;
            try {
                // If the list cannot be fetched, the worker waits ten seconds and the outer loop
                // retries, unless a stop is requested.
                imageList = callback.getImageList();
            } catch (Exception e) {
                e.printStackTrace();
                waitInterruptible(10);
                continue;
            }
            log("Pre-convert got images list with size: " + imageList.size());
            // The visiting order changes on each pass. Collections.shuffle needs a list that
            // supports set.
            Collections.shuffle(imageList);

            int done = 0;
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            boolean restartCaching = false;
            if (cacheMarkerFile.exists()) {
                cacheMarkerFile.delete();
                processedIds.clear();
            }

            long startTime = System.currentTimeMillis();
            long lastTime = System.currentTimeMillis();
            int total = imageList.size();

            Date estFinish = null;

            for (int index = 0; index < total; index++) {
                Id id = imageList.get(index);
                // Already processed ids only advance the progress position; done stays the same.
                if (processedIds.contains(id)) {
                    callback.reportProgress(index + 1, done, total, estFinish);
                } else {
                    if (mode.equals("skip")) {
                        processedIds.add(id);
                    }
                    if (stopRequested) {
                        break mainLoop;
                    }
                    // Disk space is checked at indexes 0, 10, 20 and so on. The worker sleeps in
                    // one-second steps while less than 200 MiB (209,715,200 bytes) is free,
                    // logging once when it pauses and once when it resumes.
                    if (index % 10 == 0) {
                        // nur alle zehn Bilder den freien Speicherplatz prüfen
                        int waitLoops = 0;
                        while (!stopRequested && (cacheDir.getAvailableDiskSpace() < (200 * 1024 * 1024L))) {
                            waitInterruptible(1);
                            if (waitLoops == 0) {
                                log("Pre-convert insufficient disk space => sleeping");
                                waitLoops = 1;
                            }
                        }
                        if (waitLoops != 0) {
                            log("Pre-convert running again after insufficient disk space");
                        }
                    }
                    // Becomes true when any output for this id had to be newly produced rather
                    // than found in the cache.
                    boolean changed = false;
                    try {

                        byte[] contentBytes = callback.getImageData(id);
                        if ((contentBytes == null) || (contentBytes.length == 0)) {
                            if (changed) {
                                restartCaching = true;
                                done++;
                            }
                            callback.reportProgress(index + 1, done, total, estFinish);
                            continue;
                        }

                        // An id counts as SVG when it has more than five items and item 5 starts
                        // with "svg", ignoring case. The local converter shadows the field, hence
                        // this.converter. The raster bytes replace the SVG bytes from here on.
                        if ((id.getItemSize() > 5) && id.getValue(5).toLowerCase().startsWith("svg")) {
                            SvgImageConverter converter = new SvgImageConverter();
                            ImageContent img = converter.convert(contentBytes, svgTarget, this.converter, id);
                            contentBytes = img.getContent();
                            if (!img.getImageInformation().isFromCache()) {
                                changed = true;
                            }
                        }

                        if ((contentBytes == null) || (contentBytes.length == 0)) {
                            if (changed) {
                                restartCaching = true;
                                done++;
                            }
                            callback.reportProgress(index + 1, done, total, estFinish);
                            continue;
                        }

                        // The hash of the final, possibly rasterized, bytes keys every cache
                        // lookup below.
                        String md5 = ImageConverter.md5Hex(contentBytes);;

                        String cacheKey = cacheKey(id);
                        ImageInformation infos = converter.getImageInformation(contentBytes, cacheKey);
                        int maxConvertWidth = infos.getWidth();
                        int maxConvertHeight = infos.getHeight();

                        // Images are shrunk but never enlarged. Example: 8000x6000 with a limit of
                        // 4000x4000 gives min(0.5, 0.667) = 0.5, so 4000x3000.
                        if (maxWidth > 0 && maxHeight > 0) {
                            double scale =
                                    Math.min(
                                            Math.min(1, ((double) maxWidth / (double) maxConvertWidth)),
                                            Math.min(1, ((double) maxHeight / (double) maxConvertHeight)));
                            maxConvertWidth = (int) Math.round(maxConvertWidth * scale);
                            maxConvertHeight = (int) Math.round(maxConvertHeight * scale);
                        }

                        int convertWidth = maxConvertWidth;
                        int convertHeight = maxConvertHeight;

                        // Images above 784,000,000 pixels are logged and skipped.
                        if ((convertWidth * convertHeight) > 784000000) {
                            converter.getLogger().logError("Image with id: " + cacheKey + " too big for the internet catalog (" + convertWidth + "x" + convertHeight + ")!");
                            if (changed) {
                                restartCaching = true;
                                done++;
                            }
                            callback.reportProgress(index + 1, done, total, estFinish);
                            continue;
                        }

                        double divisor = 1.5;

                        if (stopRequested) {
                            break mainLoop;
                        }

                        // Thumbnail and pan-window output are each produced only when both
                        // configured dimensions are above zero. Both use compatibility false,
                        // unlike tiles and resize.
                        if ((thumbnailWidth > 0) && (thumbnailHeight > 0)) {
                            changed |= convertResized(contentBytes, id, md5, thumbnailWidth, thumbnailHeight, "THUMBNAIL", false, false);
                        }
                        if (stopRequested) {
                            break mainLoop;
                        }

                        if ((panWidth > 0) && (panHeight > 0)) {
                            changed |= convertResized(contentBytes, id, md5, panWidth, panHeight, "PANWINDOW", false, false);
                        }

                        if (tilingEnabled || resizeEnabled) {
                            boolean done2 = false;
                            // The first pass uses the clamped size; later passes divide it by 1.5,
                            // 2.25, 3.375 and so on. The loop stops after a size whose sides are
                            // both 512 or less. Example: 2000x1500 produces 2000x1500, 1333x1000,
                            // 888x666, 592x444 and 395x296.
                            do {
                                if (stopRequested) {
                                    break mainLoop;
                                }
                                if (tilingEnabled) {
                                    changed |= convertTiles(contentBytes, id, md5, infos.getWidth(), infos.getHeight(), convertWidth, convertHeight, false, true);
                                }
                                if (stopRequested) {
                                    break mainLoop;
                                }
                                if (resizeEnabled) {
                                    changed |= convertResized(contentBytes, id, md5, convertWidth, convertHeight, "RESIZE", false, true);
                                }
                                if (stopRequested) {
                                    break mainLoop;
                                }

                                if ((convertWidth <= 512) && (convertHeight <= 512)) {
                                    done2 = false;
                                } else {
                                    done2 = true;
                                }

                                convertWidth = (int) Math.floor(maxConvertWidth / divisor);
                                convertHeight = (int) Math.floor(maxConvertHeight / divisor);
                                divisor *= 1.5;

                            } while (done2);
                        }
                    } catch (ImageConverterException e) {
                        // An interruption inside the converter ends the run. Any other error is
                        // reported, followed by a five-second pause before the next id; output
                        // made before the error still counts through changed.
                        if (e.getCause() instanceof InterruptedException) {
                            stopRequested = true;
                        } else {
                            callback.reportError(e);
                            waitInterruptible(5);
                        }
                    } catch (Exception e) {
                        callback.reportError(e);
                        waitInterruptible(5);
                    }

                    if (changed) {
                        done++;
                        restartCaching = true;
                    }

                    // Nach jeweils batchSize neuen Bildern loggen
                    if (restartCaching && (done > 0) && ((done % batchSize) == 0)) {
                        long currentTime = System.currentTimeMillis();
                        long duration = (currentTime - lastTime) / 1000;
                        double speed = (double) batchSize / ((double) (currentTime - lastTime) / 1000);
                        String speedStr = String.format("%2f", speed);
                        restartCaching = false;
                        long timeProcessed = currentTime - startTime;
                        long timeTotal = (timeProcessed / (index + 1)) * (total - index - 1);
                        estFinish = new Date(currentTime + (timeTotal));
                        log("Pre-convert current image: " + index + ", total: " + total + ", new: " + done);
                        log("Duration for the last " + batchSize + " images: " + duration + "s = " + speedStr + " items per second, entire run: " + (timeProcessed / 1000) + "s, est. finish: " + estFinish);
                        lastTime = currentTime;
                    }
                    callback.reportProgress(index + 1, done, total, estFinish);
                }
            }

            // reportDone receives the list size as its first argument.
            callback.reportDone(total, done, (System.currentTimeMillis() - startTime) / 1000);

            // Abbruchbedingungen prüfen
            if (waitMinutes <= 0) {
                stopRequested = true;
            } else {
                log("Pre-convert images finished (" + total + " images total, " + done + " new images). Waiting " + waitMinutes + " minutes.");
                // A true result, from a stop request or from GeneralUtils.sleep, ends the outer
                // loop.
                if (waitInterruptible(waitMinutes * 60)) {
                    break;
                }
            }
        }
        // Reached on every loop exit, including break mainLoop, so stop(true) can return.
        finished = true;
    }

    private static String cacheKey(Id id) {
        // Joins the id's items, without its type, with "_".
        return StringUtil.join("_", id.toStringArrayWithoutType());
    }

    private boolean waitInterruptible(int seconds) {
        // Waits in half-second steps, 2 × seconds of them. For example, 10 seconds gives 20 sleeps
        // of 500 ms. It returns true early when sleep returns true or a stop is requested, and
        // false after the full time.
        seconds *= 2;
        for (int i = 0; i < seconds; i++) {
            if (GeneralUtils.sleep(500L) || stopRequested) {
                return true;
            }
        }
        return false;
    }

    /**
     * Erzeugt die PNG-Kacheln für die angegebene Größe, falls sie noch nicht im Cache liegen.
     *
     * @return true, wenn die Kacheln neu erzeugt wurden
     * @throws ImageConverterException
     */
    private boolean convertTiles(byte[] img, Id cacheKey, String md5Original, int origWidth, int origHeight, int maxConvertW, int maxConvertH, boolean noCache, boolean compatibility) throws ImageConverterException {
        // The cache check uses the size from getScaledDimension, while tileImage receives the
        // requested maximum. Tiles are 512 pixels at quality 0.85. An IOException is wrapped in a
        // RuntimeException, which runCaching's generic catch reports.
        Dimension dim2 = GeneralUtils.getScaledDimension(origWidth, origHeight, maxConvertW, maxConvertH);
        int width2 = dim2.width;
        int height2 = dim2.height;

        boolean hasCache = converter.hasCachedImage(md5Original, width2, height2, false, "image/png", "subtype_unknown", 0.85, 512, ORIGIN, noCache, compatibility);
        if (!hasCache) {
            try {
                String stringCacheKey = cacheKey(cacheKey);
                log("Converting: " + stringCacheKey + " (=> TILING PNGs " + maxConvertW + "x" + maxConvertH + ")");
                converter.tileImage(img, stringCacheKey, 512, "image/png", 0.85, maxConvertW, maxConvertH, noCache, compatibility);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return !hasCache;
    }

    /**
     * Erzeugt ein skaliertes PNG in der angegebenen Größe, falls es noch nicht im Cache liegt.
     *
     * @return true, wenn das Bild neu erzeugt wurde
     * @throws ImageConverterException
     */
    private boolean convertResized(byte[] img, Id cacheKey, String md5Original, int maxConvertW, int maxConvertH, String imgType, boolean noCache, boolean compatibility) throws ImageConverterException {
        // The lookup passes -1 and null where tiling passes 512 and ORIGIN. The encoded bytes go
        // to a NullOutputStream and are discarded; only the entry convertImage stores in the cache
        // is kept.
        boolean hasCache = converter.hasCachedImage(md5Original, maxConvertW, maxConvertH, false, "image/png", "subtype_unknown", 0.85, -1, null, noCache, compatibility);
        if (!hasCache) {
            NullOutputStream os = new NullOutputStream();
            try {
                String stringCacheKey = cacheKey(cacheKey);

                log("Converting: " + stringCacheKey + " (=> " + imgType + " PNG " + maxConvertW + "x" + maxConvertH + ")");
                converter.convertImage(img, stringCacheKey, "image/png", os, maxConvertW, maxConvertH, false, "subtype_unknown", 0.85, null, true, noCache, compatibility, false);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return !hasCache;
    }

    public void stop(boolean wait) {
        // Nothing happens once the worker has finished. Otherwise the flag is set and, with wait,
        // the caller polls every 250 ms until the worker sets finished. The callback is then told
        // the worker is no longer active.
        if (finished) {
            return;
        }
        stopRequested = true;
        while (wait && (!finished)) {
            GeneralUtils.sleep(250L);
        }
        callback.setActive(false);
    }

    public boolean isActive() {
        return !finished;
    }

    protected void log(String s) {
        callback.log(s);
    }

    public void setBatchSize(int batchSize) {
        // Takes effect at the next progress check. It must stay above zero.
        this.batchSize = batchSize;
    }

}
