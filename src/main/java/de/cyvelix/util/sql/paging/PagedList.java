/*
 * Pages through the rows of a PagedSource by key, keeping the current page in rows and a 1-based
 * page number, with an optional prefetch into cache. configure resets all state and calls reload,
 * which counts the rows (setting totalCount, pageCount and cursorKey at the last row), may fill
 * the cache and loads page 1. goNext and goPrevious then fetch relative to the keys of the rows
 * already shown. goPrevious, goNext, reload and reloadCurrent first check the stale flag and, if
 * it is set, show a message and restart through configure. Counting and CSV export walk backwards
 * from cursorKey towards startKey in chunks of 100000 rows.
 */
package de.cyvelix.util.sql.paging;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public class PagedList<T> {
    /**
     * Timestamp pattern for export directory names; it is one static instance shared by every
     * list.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    /**
     * Rows of the page now shown; fetchCurrentPage and fetchPrevious refill it in place.
     */
    protected LinkedList<T> rows;
    /**
     * Filled only by cacheAllRows; when it covers the requested page, fetchCurrentPage copies from
     * it instead of querying.
     */
    protected LinkedList<T> cache;
    /**
     * Stays 0 until reload sets it to 1; goNext and goPrevious change it before fetching, so the
     * fetch already sees the new value.
     */
    protected long page;
    protected String startKey;
    /**
     * countRows moves this to the key of the last row, and the backward walks in reloadCurrent,
     * countRecords and exportCsv start from it.
     */
    protected String cursorKey;
    /**
     * Null means the number of pages is not known yet; updateStatus then keeps Next and Last
     * enabled.
     */
    protected Long pageCount;
    protected long totalCount;
    protected int pageSize;
    protected boolean showProgress;
    protected PagedSource<T> source;
    protected TaskRunner listener;

    // buttons
    protected boolean nextEnabled;
    protected boolean lastEnabled;
    protected boolean previousEnabled;
    protected boolean firstEnabled;
    protected String status;
    protected boolean cacheAll;
    protected String title = "!!Datenbank";
    protected String sessionId;
    /**
     * Set from outside through setStale or setModified; the next navigation call resets the list
     * instead of paging.
     */
    private boolean stale = false;

    /**
     * The session id is taken only when a session is current at construction, otherwise it stays
     * null.
     */
    protected PagedList(){
        rows = new LinkedList<>();
        cache = new LinkedList<>();
        page = 0;
        pageCount = null;
        nextEnabled = true;
        lastEnabled = true;
        previousEnabled = true;
        firstEnabled = true;
        pageSize = 10;
        status = "";
        cacheAll = false;
        showProgress = true;
        totalCount = 0;
        if (Session2.getCurrent() != null) {
            this.sessionId = Session2.getCurrent().getId();
        }
    }

    public PagedList(PagedSource<T> source) {
        this();
        this.source = source;
    }

    /**
     * Returns without touching any state when the source is not ready. Otherwise it clears both
     * lists and all counters, so the next reload counts everything again from startKey.
     */
    public void configure(String cursorKey, String startKey, int pageSize, boolean showProgress, boolean cacheAll, TaskRunner listener) {
        if (!source.isReady()) {
            return;
        }
        this.cache.clear();
        rows.clear();
        this.pageSize = pageSize;
        this.cacheAll = cacheAll;
        this.showProgress = showProgress;
        this.listener = listener;
        this.cursorKey = cursorKey;
        this.startKey = startKey;
        totalCount = 0;
        page = 0;
        pageCount = null;
        status = "";
        // Clearing the flag before reload matters: reload calls configure again while stale is
        // set, so leaving it set would repeat that cycle.
        setStale(false);
        reload();
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    /**
     * Marks the list as changed by someone else (see {@link #setStale(boolean)}).
     */
    public void setModified(boolean modified) {
        setStale(modified);
    }

    public String getSessionId(){
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public boolean isNextEnabled() {
        return nextEnabled;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public boolean isLastEnabled() {
        return lastEnabled;
    }

    public boolean isPreviousEnabled() {
        return previousEnabled;
    }

    public boolean isFirstEnabled() {
        return firstEnabled;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Queries the page before the first key shown and rebuilds rows from it.
     */
    private void fetchPrevious() {
        String firstKey = source.getKey(rows.getFirst());
        T[] list = source.queryPrevious(firstKey, null, pageSize, false, false, listener);
        rows.clear();
        for(T row:list) {
            // push inserts at the head, so rows holds the returned items in reverse: a result a,
            // b, c becomes c, b, a.
            rows.push(row);
        }
    }

    public void goPrevious() {
        if (stale) {
            notifyStale();
            configure(cursorKey, startKey, pageSize, showProgress, cacheAll, listener);
            return;
        }
        // The page number is lowered before the fetch; fetchPrevious itself does not read it.
        page--;
        if (showProgress)
            ProgressDialog.showModal(Translator.getInstance(), Translator.translate2("!!Datenansicht aktualisieren"), 0, -1, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE), new ProgressAction() {
                @Override
                public void execute(ProgressDialog dialog) {
                    dialog.setTitle(Translator.translate2(title));
                    dialog.setMessageWithResize(Translator.translate2("Daten werden geladen. Bitte warten ..."), true);
                    fetchPrevious();
                }
            });
        else
            fetchPrevious();
        // onPageChanged and updateStatus run after the dialog returns, so subclasses and buttons
        // see the new rows.
        onPageChanged();
        updateStatus();
    }

    private void notifyStale() {
        MessageDialogs.showMessage(Translator.translate2("!!Die Daten wurden durch einen anderen Prozess ge\u00e4ndert und werden neugeladen."));
    }

    public void goNext() {
        if (stale) {
            notifyStale();
            configure(cursorKey, startKey, pageSize, showProgress, cacheAll, listener);
            return;
        }
        page++;
        if (showProgress)
            ProgressDialog.showModal(Translator.getInstance(), Translator.translate2("!!Datenansicht aktualisieren"), 0, -1, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE), new ProgressAction() {
                @Override
                public void execute(ProgressDialog dialog) {
                    dialog.setTitle(Translator.translate2(title));
                    dialog.setMessageWithResize(Translator.translate2("Daten werden geladen. Bitte warten ..."), true);
                    fetchCurrentPage();
                }
            });
        else
            fetchCurrentPage();
        onPageChanged();
        updateStatus();
    }

    protected void onPageChanged() {
    }


    protected void updateStatus() {
        // First and Previous are enabled only past page 1.
        previousEnabled = page > 1;
        // pageCount is a Long, so it is compared with equals on a boxed page; Next and Last turn
        // off only on the known last page.
        nextEnabled = pageCount == null || !pageCount.equals(new Long(page));
        firstEnabled = page > 1;
        lastEnabled = pageCount == null || !pageCount.equals(new Long(page));
        if (pageCount != null)
            status = Translator.translate2("!!Seite %1 von %2", String.valueOf(page), String.valueOf(pageCount));
        else
            status = Translator.translate2("!!Seite %1", String.valueOf(page));
    }

    /**
     * Passes true for the first flag only when the query starts at startKey, which is the case on
     * page 1 after a reload.
     */
    private void fetchInto(String firstKey, LinkedList<T> list) {
        list.clear();
        T[] next = source.queryNext(firstKey, cursorKey,  pageSize, firstKey.equals(startKey), true, listener);
        for(T row:next) {
            list.add(row);
        }
    }

    private void fetchCurrentPage() {
        // The cache is used when it holds the whole page: page 3 with pageSize 10 needs at least
        // 30 cached rows and copies indices 20 to 29.
        if (page * pageSize <= cache.size()) {
            rows.clear();
            for(long i=((page-1)*pageSize);i<(page*pageSize);i++) {
                // intValueExact throws an ArithmeticException if an index does not fit in an int.
                rows.add(cache.get(new BigDecimal(i).intValueExact()));
            }
            return;
        }
        String firstKey;
        // With no rows shown the fetch starts at startKey; otherwise it continues after the key of
        // the last row on the page.
        if (rows.size() < 1) {
            firstKey = startKey;
        } else {
            firstKey = source.getKey(rows.getLast());
        }
        fetchInto(firstKey, rows);

        // If pageCount is still unknown, a short page marks the last page; a full page needs a
        // probe of the next page, and an empty probe makes this page the last.
        if (pageCount == null)
            if (rows.size() == pageSize) {
                LinkedList<T> lastPage = new LinkedList<T>();
                fetchInto(source.getKey(rows.getLast()), lastPage);
                if (lastPage.size() == 0)
                    pageCount = page;
                lastPage.clear();
            } else {
                pageCount = page;
            }
    }

    /**
     * Order matters: countTotal sets totalCount before cacheAllRows tests it, and clearing rows
     * with page set to 1 makes fetchCurrentPage start at startKey.
     */
    public void reload() {
        if (stale) {
            notifyStale();
            configure(cursorKey, startKey, pageSize, showProgress, cacheAll, listener);
            return;
        }
        if (showProgress)
            ProgressDialog.showModal(Translator.getInstance(), Translator.translate2("!!Datenansicht aktualisieren"), 0, -1, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE), new ProgressAction() {
                @Override
                public void execute(ProgressDialog dialog) {
                    dialog.setTitle(Translator.translate2(title));
                    dialog.setMessageWithResize(Translator.translate2("Daten werden geladen. Bitte warten ..."), true);
                    countTotal();
                    page = 1;
                    rows.clear();
                    cacheAllRows();
                    fetchCurrentPage();
                }
            });
        else {
            countTotal();
            page = 1;
            rows.clear();
            cacheAllRows();
            fetchCurrentPage();
        }
        onPageChanged();
        updateStatus();
    }

    /**
     * Counts only while pageCount is null, which configure guarantees before each reload. The
     * result rounds up and is at least 1: 23 rows with pageSize 10 give 2 plus 1 for the
     * remainder, so 3 pages, and 0 rows give 1 page.
     */
    private void countTotal() {
        if (pageCount == null) {
            countRows(startKey, 100000);
            // updateStatus runs here while pageCount is still null, so the status shows the form
            // without a page total.
            updateStatus();
            pageCount = totalCount / pageSize;
            if (totalCount % pageSize != 0)
                pageCount++;
            if (pageCount == 0)
                pageCount++;
        }

    }

    /**
     * Despite its name this moves to the last page: fetchLastPage sets page to pageCount and loads
     * it backwards from cursorKey.
     */
    public void reloadCurrent() {
        if (showProgress)
            ProgressDialog.showModal(Translator.getInstance(), Translator.translate2("!!Datenansicht aktualisieren"), 0, -1, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON, ProgressDialogOptions.MARQUEE), new ProgressAction() {
                @Override
                public void execute(ProgressDialog dialog) {
                    dialog.setTitle(Translator.translate2(title));
                    dialog.setMessageWithResize(Translator.translate2("Daten werden geladen. Bitte warten ..."), true);
                    if (stale) {
                        notifyStale();
                        // showProgress is passed as false so the restart does not open a second
                        // dialog inside this one, and it also stays false for later calls.
                        configure(cursorKey, startKey, pageSize, false, cacheAll, listener);
                    }
                    fetchLastPage();
                }
            });
        else {
            if (stale) {
                notifyStale();
                configure(cursorKey, startKey, pageSize, false, cacheAll, listener);
            }
            fetchLastPage();
        }
        onPageChanged();
        updateStatus();
    }

    /**
     * Queries backwards from cursorKey and keeps only the first totalCount % pageSize items,
     * pushed to the head: with 23 rows and pageSize 10 it takes last[0] to last[2] and stores them
     * as last[2], last[1], last[0].
     */
    private void fetchLastPage() {

        page = pageCount;
        T[] last = source.queryPrevious(cursorKey, null, pageSize, true, false, listener);
        rows.clear();
        for(int i = 0; i < totalCount % pageSize; i++)
            rows.push(last[i]);
    }

    /**
     * Prefetches only when cacheAll is set and at least 100000 rows were counted, and then loads
     * at most 100000 rows from startKey.
     */
    private void cacheAllRows() {
        if (cacheAll && totalCount >= 100000) {
            T[] all = source.queryNext(startKey, null, 100000, true, true, listener);
            cache.clear();
            for(T a:all) {
                cache.add(a);
            }
        }
    }

    /**
     * Recurses once per full chunk: findNextKey returns a key while more rows follow, and each hit
     * adds fetchLimit. With 250000 rows and a limit of 100000, two hits add 200000 and the final
     * query adds 50000.
     */
    private void countRows(String key, int fetchLimit) {
        String nextKey = source.findNextKey(key, cursorKey, fetchLimit, key.equals(startKey), true, listener);
        if (nextKey != null) { // fetch more
            totalCount += fetchLimit;
            countRows(nextKey, fetchLimit);
        } else {
            T[] remaining = source.queryNext(key, cursorKey, fetchLimit, key.equals(startKey), true, listener);
            if (remaining.length > 0) {
                totalCount += remaining.length;
                // Leaves cursorKey on the last row found, or on the start key of the last chunk
                // when that chunk is empty.
                cursorKey = source.getKey(remaining[remaining.length-1]);
            } else {
                cursorKey = key;
            }
        }
    }

    /**
     * Walks backwards from cursorKey to startKey in chunks of 100000 rows and counts only the rows
     * the source accepts through isCounted. A chunk that is exactly full triggers another query
     * from its last key, and a null or shorter chunk ends the loop.
     */
    public long countRecords(ProgressDialog dlg) {
        long total = 0;
        boolean isFirst = true;
        String nextKey = cursorKey;
        while(nextKey != null) {
            T[] all = source.queryPrevious(nextKey, startKey, 100000, isFirst, true, listener);
            isFirst = false;
            nextKey = null;
            if (all != null) {
                for(T elem:all) {
                    if (source.isCounted(elem)) {
                        total++;
                    }
                    if (dlg != null) {
                        dlg.setProgressValue(1.0);
                    }
                }
                // If the row count is an exact multiple of 100000, this still makes one more
                // query, which returns fewer rows and ends the loop.
                if (all.length == 100000) {
                    nextKey = source.getKey(all[all.length-1]);
                }
            }
        }
        return total;
    }

    /**
     * Writes the rows in 100000-row chunks, either all into one CSV file or one file per chunk,
     * inside a directory named by the base name and a timestamp. It returns the number of data
     * lines written.
     */
    public long exportCsv(ProgressDialog pd, boolean showErrors, GuiPanel target, boolean autoCleanup, boolean zipSeparateCsv) {
        long fileCount = 1;
        long lineCountZipped = 0;
        String nextKey = cursorKey;
        // The number of chunks, rounded up, sets the width of the zero-padded file labels: 1200000
        // rows give 12 chunks, so the labels are 01 to 12.
        long counter = totalCount / 100000;
        if (totalCount % 100000 != 0)
            counter++;

        // The timestamp keeps two exports with the same base name apart, down to the second.
        DWFile exportDir = DWFile.fromPath(source.getFileBaseName() + "_" + dateFormat.format(new Date()));
        if (!exportDir.exists()){
            exportDir.makeDirectoriesWithRetry();
        }

        List<String> csvFileNames = new ArrayList<>();

        DWFile csvFile = null;
        if (!zipSeparateCsv){
            String csvName = source.getFileBaseName() + ".csv";
            csvFile = exportDir.resolveChild(csvName);
            csvFileNames.add(csvName);

        }
        boolean isFirst = true;
        while (nextKey != null) {
            StringBuilder sb = new StringBuilder();
            T[] all = source.queryPrevious(nextKey, startKey, 100000, isFirst, true, listener);
            isFirst = false;
            nextKey = null;
            if (all != null && all.length > 0) {
                // The header is written at the start of each chunk, so a single combined file
                // repeats it once per chunk.
                sb.append(source.getCsvHeader());
                for (T elem : all) {
                    sb.append(source.toCsvLine(elem));
                    lineCountZipped++;
                    if (pd != null) {
                        pd.setProgressValue(1.0);
                    }
                }
                if (zipSeparateCsv) {
                    // fileCount rises once per loop pass, so each chunk file gets the next label
                    // even when its data is written to a different file.
                    String fileLabel = String.format("%0" + String.valueOf(counter).length() + "d", fileCount) ;
                    String csvName = source.getFileBaseName() + "_" + fileLabel + ".csv";
                    DWFile file = exportDir.resolveChild(csvName);
                    csvFileNames.add(csvName);
                    try {
                        file.appendBytes(sb.toString().getBytes());
                    } catch (IOException e) {
                        Logger2.getInstance().rethrowUnchecked(e);
                        if (showErrors){
                            MessageDialogs.showError(Translator.translate2("!!Fehler beim Export in CSV"));
                        }
                    }
                } else {
                    try {
                        csvFile.appendBytes(sb.toString().getBytes());
                    } catch (IOException e) {
                        Logger2.getInstance().rethrowUnchecked(e);
                        if (showErrors){
                            MessageDialogs.showError(Translator.translate2("!!Fehler beim Export in CSV"));
                        }
                    }
                }
            }
            if (all.length == 100000) {
                nextKey = source.getKey(all[all.length - 1]);
            }
            // The counter also rises when a chunk is empty or null, which moves the later labels
            // along.
            fileCount = fileCount +1;
        }

        if (target != null){
            Session2 session = Session2.getCurrent();
            if (session != null){
                // The zip and the save dialog run later, on the session; only the directory name
                // and the target are captured for that task.
                session.invokeLaterIfPossible(() -> {
                    boolean showError = false;
                    try {
                        File zipFile = new File(exportDir, exportDir.getName() + ".zip");
                        ZipUtils.compressToZip(zipFile.getAbsolutePath(), exportDir.getAbsolutePath(), null);
                        byte[] zipContent = Files.readAllBytes(zipFile.toPath());
                        if (zipContent != null) {
                            DownloadEntry downloadEntry = new DownloadEntry(zipContent, zipFile.getName());
                            FileSelectionBox fileSelectionBox = new FileSelectionBox(target, FileChooserPurpose.SAVE, 0, null, false);
                            fileSelectionBox.addFilter(DWFileFilterEnum.ZIP_FILES.getDescription(), DWFileFilterEnum.ZIP_FILES.getPatternString());
                            fileSelectionBox.selectFilter(DWFileFilterEnum.ZIP_FILES.getDescription());
                            fileSelectionBox.save(downloadEntry);
                        } else {
                            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Failed to export data to csv zip");
                            showError = true;
                        }
                    } catch (IOException e) {
                        Logger2.getInstance().rethrowUnchecked(e);
                        showError = true;
                    }
                    if (showError){
                        MessageDialogs.showTranslatedError("!!Fehler bei Erzeugung der Zip-Datei.");
                    }

                } );
            } else {
                MessageDialogs.showTranslatedError("!!Fehler beim bereitstellen der Zip-Datei.");
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "No session for zip download dialog");
            }
        }

        // Cleanup runs here, straight after the zip task is scheduled and not inside it; without
        // autoCleanup only the CSV files listed above are removed and the directory stays.
        if (autoCleanup) {
            exportDir.deleteWithTimeout(2);
        } else {
            for(String name:csvFileNames) {
                exportDir.resolveChild(name).deleteTree();
            }
        }
        // Counts lines across all chunks, whichever file mode was used.
        return lineCountZipped;
    }
}
