/*
 * Keeps the page-number bookkeeping and the shared data types behind printed output. A data object
 * (PrintListenBase) tracks the current and last page, numbering ranges, suppressed pages, table
 * rows and items waiting for their final page texts. While pages are produced, setCurrentPage
 * raises lastPage and addPageNumberRange and suppressPage record numbering rules. Cells, rows and
 * jobs that need final numbers are queued with addPageNumberItem. When pages move or are removed,
 * shiftPages and removePageRange renumber or drop all these page-indexed records together, with
 * shiftPageIndex giving the new index. applyPageNumbers then lays out the configuration and runs
 * each queued item once, with texts from computePageNumbers, while resolveVariable and
 * fieldDefinitions supply the field names such as page, date, user and computer.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.config.LocalFilesPaths;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.print.context.ProjectContext;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.HashtableLookup;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ListSorter;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasCallbacks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PrintWrapper;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.netapi.WinShell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Serves as a namespace: it has no instance fields, and every member is a nested type or a static
 * helper.
 */
public class printDataObjectBase {

    /**
     * The kinds of print a field can be offered for; each PrintField in fieldDefinitions lists its
     * kinds in printTypes.
     */
    public enum TPrintTyp {
        PT_CATALOG, PT_STK_LISTE, PT_BESTELL
    }

    /**
     * One selectable field. name is the key resolveVariable answers to, labelKey holds a
     * "!!"-prefixed text in the same form that applyPageNumbers passes to Translator.translate2,
     * and hierarchyOnly is set for the catalogue-only hierarchy entries.
     */
    public static class PrintField {
        public String name = "";
        public String labelKey = "";
        /**
         * Starts as an empty set, so a field built with the default constructor is offered for no
         * print kind until printTypes is set.
         */
        public EnumSet<TPrintTyp> printTypes = EnumSet.noneOf(TPrintTyp.class);
        public boolean hierarchyOnly = false;

        public PrintField() {
        }

        public PrintField(String name, String labelKey, EnumSet<TPrintTyp> printTypes, boolean hierarchyOnly) {
            this.name = name;
            this.labelKey = labelKey;
            this.printTypes = printTypes;
            this.hierarchyOnly = hierarchyOnly;
        }
    }

    public static class PrintImageEntry {
        public int index = 0;
        public String fileName = "";
        public int pageCount = 0;
        public String fileTitle = "";

        public PrintImageEntry() {
        }
    }

    /**
     * Base of everything that remembers a page index and must follow its page when pages move.
     * pageNumber is in the same index space as currentPage, and removePageRange reads it directly
     * to drop items on removed pages.
     */
    public static class PageNumberItem {
        protected int pageNumber = 0;

        public PageNumberItem(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        /**
         * Example: with the page at index 5 moved to index 2, an item on page 3 goes to 4, one on
         * page 5 goes to 2, and one on page 7 stays; see shiftPageIndex.
         */
        public void shiftPage(int sourcePage, int targetPage) {
            pageNumber = shiftPageIndex(pageNumber, sourcePage, targetPage);
        }

        /**
         * Does nothing here, so a plain PageNumberItem queued with addPageNumberItem only takes
         * part in shifting and removal.
         */
        public void applyTo(PasTreeNode parent, PrintWrapper printer) {
        }
    }

    /**
     * A table cell whose text depends on page numbers. It is queued on the data object with
     * addPageNumberItem while the page is printed, and printed again by applyPageNumbers once all
     * pages exist. The page it stands on moves with the page like every PageNumberItem.
     */
    public static abstract class PrintCellBase extends PageNumberItem {
        public PrintCellBase(int pageNumber) {
            super(pageNumber);
        }

        public abstract void printData(PasTreeNode data, PasTreeNode originalData);

        @Override
        public void applyTo(PasTreeNode parent, PrintWrapper printer) {
            // Both arguments get the node that applyPageNumbers passes as parent, so an
            // implementation sees no separate original.
            printData(parent, parent);
        }
    }

    /**
     * A table row whose cell values (page numbers, chapter texts) are only known once all pages
     * exist. It is queued on the data object with addPageNumberItem and its data is collected by
     * applyPageNumbers, with the print configuration as context.
     */
    public static abstract class PrintDataRow extends PageNumberItem {
        public PrintDataRow(int pageNumber) {
            super(pageNumber);
        }

        public abstract void collectData(PrintDataCore.PrintContainerObject context, PasTreeNode aContext);

        @Override
        public void applyTo(PasTreeNode parent, PrintWrapper printer) {
            // Any other parent leaves the row uncollected, and because applyPageNumbers clears its
            // queue afterwards, the row is not tried again.
            if (parent instanceof PrintDataCore.PrintContainerObject) {
                collectData((PrintDataCore.PrintContainerObject) parent, parent);
            }
        }
    }

    /**
     * A main text with an optional sub text. setText and clear always empty the sub text, so only
     * setTexts and copyFrom can leave one set.
     */
    public static class PrintDataValue {
        protected String text = "";
        protected String subText = "";

        public void copyFrom(PrintDataValue source) {
            text = source.text;
            subText = source.subText;
        }

        public void clear() {
            setText("");
        }

        public void setText(String text) {
            this.text = text;
            subText = "";
        }

        public void setTexts(String text, String subText) {
            this.text = text;
            this.subText = subText;
        }

        public String getText() {
            return text;
        }

        public String getSubText() {
            return subText;
        }
    }

    /**
     * A table cell. pageFlag and allPagesFlag mark the cells that refreshRow rewrites with the
     * page number or the total page count of the row's page.
     */
    public static class PrintCell {
        protected boolean pageFlag = false;
        protected boolean allPagesFlag = false;
        protected PrintDataValue text = null;

        public PrintCell() {
            // The text pair is created here, so getTextPair and copyFrom can use it at once.
            text = new PrintDataValue();
        }

        public void copyFrom(PrintCell source) {
            pageFlag = source.pageFlag;
            allPagesFlag = source.allPagesFlag;
            // Copies into this cell's own text pair instead of taking the source's object, so
            // later edits to one cell do not reach the other.
            getTextPair().copyFrom(source.getTextPair());
        }

        public PrintDataValue getTextPair() {
            return text;
        }

        public boolean getPageFlag() {
            return pageFlag;
        }

        public void setPageFlag(boolean value) {
            pageFlag = value;
        }

        public boolean getAllPagesFlag() {
            return allPagesFlag;
        }

        public void setAllPagesFlag(boolean value) {
            allPagesFlag = value;
        }
    }

    /**
     * rowId is used as a page index: refreshRow computes the page texts from it, shiftRows moves
     * it with its page, and removePageRange drops rows by it.
     */
    public static class PrintRow {
        protected ArrayList cells = null;
        protected int rowId = 0;

        public PrintRow() {
            cells = new ArrayList();
        }

        public void copyFrom(PrintRow source) {
            int i = 0;
            PrintCell cell = null;
            setRowId(source.getRowId());
            // Clearing first lets copyFrom be called on a row that already has cells. Each source
            // cell is then copied into a new PrintCell, so the two rows share no cells.
            cells.clear();
            for (i = 0; i < source.getFieldCount(); i++) {
                cell = new PrintCell();
                cell.copyFrom(source.getCell(i));
                addCell(cell);
            }
        }

        public void addCell(PrintCell cell) {
            cells.add(cell);
        }

        public void shiftRows(int sourcePage, int targetPage) {
            setRowId(shiftPageIndex(getRowId(), sourcePage, targetPage));
        }

        public int getRowId() {
            return rowId;
        }

        public void setRowId(int value) {
            rowId = value;
        }

        public int getFieldCount() {
            int result = 0;
            result = cells.size();
            return result;
        }

        public PrintCell getCell(int index) {
            PrintCell result = null;
            result = (PrintCell)cells.get(index);
            return result;
        }
    }

    /**
     * addRow and getRow keep the raw list to PrintRow elements; getRow casts, so an element added
     * in another way fails there with a ClassCastException.
     */
    public static class PrintRowList extends ArrayList {
        public PrintRowList() {
            this(false);
        }

        public PrintRowList(boolean fromUI) {
        }

        public void addRow(PrintRow row) {
            super.add(row);
        }

        public PrintRow getRow(int index) {
            PrintRow result = null;
            result = (PrintRow)super.get(index);
            return result;
        }
    }

    /**
     * An entry of the catalogue's index list. Entries are found by their key and copied with
     * assign, so a caller's entry never shares state with the list.
     */
    public static class IndexEntry {
        protected int key = 0;

        public IndexEntry() {
        }

        public IndexEntry(int key) {
            this.key = key;
        }

        /**
         * Copies only the key, the sole state of the base entry.
         */
        public void assign(IndexEntry source) {
            key = source.key;
        }

        public int getKey() {
            return key;
        }
    }

    public static class EntryList extends ArrayList<IndexEntry> {
        public EntryList() {
        }

        public void addEntry(IndexEntry entry) {
            super.add(entry);
        }

        public IndexEntry getEntry(int index) {
            return super.get(index);
        }
    }

    /**
     * The column values of one page index entry in column order. A field "PageIndex.ColumnN"
     * takes the value at N - 1.
     */
    public static class PrintEntryList extends ArrayList<PrintDataValue> {
        public PrintEntryList() {
        }

        public void addEntry(PrintDataValue value) {
            super.add(value);
        }

        /**
         * The same value as size(), under the name PrintRow uses for its column count.
         */
        public int getFieldCount() {
            return super.size();
        }

        public PrintDataValue getEntry(int index) {
            return super.get(index);
        }
    }

    /**
     * Carries no data. saveState() hands out a bare instance, and saveState(state), restoreState
     * and releaseState accept one and leave it unchanged here.
     */
    public static class PrintStateBase {
        public PrintStateBase() {
        }
    }

    /**
     * A print step that is deferred until all pages exist, e.g. a text holding the page count.
     * It remembers the page it belongs to and draws itself on that page's canvas in execute.
     */
    public static abstract class PrintJob extends PageNumberItem {
        public PrintJob(int pageIndex) {
            super(pageIndex);
        }

        /**
         * The page index moves with its page like every PageNumberItem (see shiftPage).
         */
        public int getPageIndex() {
            return pageNumber;
        }

        public abstract void execute(PasTreeNode component, de.cyvelix.apps.etk.util.delphi.paswrapper.PasCanvas canvas);

        /**
         * Queued with addPageNumberItem, the job runs in applyPageNumbers once all pages exist,
         * drawing on the wrapper's canvas with the print configuration as component.
         */
        @Override
        public void applyTo(PasTreeNode parent, PrintWrapper printer) {
            // Each job gets a new PasCanvas built over the wrapper it is run with.
            execute(parent, new de.cyvelix.apps.etk.util.delphi.paswrapper.PasCanvas(printer));
        }
    }

    /**
     * The data object behind one print run. It sits in the PasTreeNode tree and finds its project
     * and database configuration by walking up the parent chain, while parent2 holds the print
     * configuration whose children are laid out and shifted along with the pages. Rows, queued
     * items, ranges and suppressed pages all hold indices into the same page list. Any move or
     * removal must therefore go through shiftPages or removePageRange to keep them in step.
     */
    public static abstract class PrintListenBase extends PasTreeNode {
        public PasTreeNode parent2 = null;
        /**
         * Optional listener; while it is null, updateProgress reports nothing and never signals
         * cancel.
         */
        public ProgressListener2 progress = null;
        protected String outputDir = "";
        /**
         * Named text values written by setVariable and read by getVariable.
         */
        protected Hashtable<String, String> variables = null;
        protected String currentMessage = "";
        protected int progressTotal = 0;
        protected int progressValue = 0;
        /**
         * Raw list of PageNumberItem objects waiting for applyPageNumbers, which runs each of them
         * and then empties the list.
         */
        protected ArrayList pageNumberItems = null;
        /**
         * Raw list of PageNumberRange objects kept in ascending startPage order.
         * computePageNumbers walks it backwards and relies on that order.
         */
        protected ArrayList pageNumberRanges = null;
        /**
         * Used as a set: the keys are page indices as decimal text, such as "7", and the values
         * are always empty. These pages are left out of the counts that give page numbers.
         */
        protected Hashtable<String, String> suppressedPages = null;
        /**
         * currentPage and lastPage start at -1, meaning that no page exists yet; lastPage is the
         * highest page reached.
         */
        protected int currentPage = 0;
        protected int lastPage = 0;
        protected PrintRowList rows = null;
        /**
         * Called by updateRow only when a row with a new rowId is appended.
         */
        protected PasCallbacks.PasCallback listener = null;

        public PrintListenBase(PasTreeNode parent) {
            super(parent);
            // Each instance gets its own temporary directory, which dispose removes again through
            // deleteOutputFile.
            outputDir = DWFile.createTempDirectory("print").getPath();
            variables = new Hashtable<String, String>();
            pageNumberItems = new ArrayList();
            rows = new PrintRowList();
            pageNumberRanges = new ArrayList();
            suppressedPages = new Hashtable<String, String>();
            // setCurrentPage(-1) would leave lastPage at the field default 0 through Math.max, so
            // lastPage is set to -1 right after.
            setCurrentPage(-1);
            lastPage = -1;
        }

        @Override
        public void dispose() {
            // The plugin print helpers are reset before the output directory is deleted and before
            // the tree node itself is disposed.
            if (Checks.isNotNull(getPluginContext())) {
                getPluginContext().resetPrintHelpers();
            }
            deleteOutputFile();
            super.dispose();
        }

        protected void deleteOutputFile() {
            // deleteTree removes the directory together with its content; if the directory does
            // not exist, nothing is done.
            if (DWFile.fromPath(getOutputDir()).exists()) {
                DWFile.fromPath(getOutputDir()).deleteTree();
            }
        }

        /**
         * Sends the stored message and counters to the listener and returns its cancel state.
         * Without a listener the result is false, so callers carry on.
         */
        public boolean updateProgress() {
            boolean result = false;
            if (Checks.isNotNull(progress)) {
                progress.onProgress(progressValue, progressTotal, currentMessage);
                result = progress.isCanceled();
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Starts a new step: the counters go back to 0 and the message is reported at once.
         * setProgressState, by contrast, only stores values until the next updateProgress.
         */
        public void setCurrentMessage(String message) {
            currentMessage = message;
            progressTotal = 0;
            progressValue = 0;
            updateProgress();
        }

        public String getOutputDir() {
            String result = "";
            result = outputDir;
            return result;
        }

        /**
         * True while no print definition with an output canvas is attached (cloneWithParent and
         * setCanvas not yet run): the layout is only being set up and no output files are written.
         */
        public boolean isPrintSetupOnly() {
            return !(parent2 instanceof printConfigTypes.PrintConfigBase) || (((printConfigTypes.PrintConfigBase)parent2).getPasSettings() == null);
        }

        /**
         * Set when pages were added outside the layout flow (e.g. embedded PDF pages), so the
         * following objects start their list on a new page.
         */
        public void setNewPage(boolean value) {
            newPage = value;
        }

        public boolean needsNewPage() {
            return newPage;
        }

        protected boolean newPage = false;

        public int getLastPage() {
            return lastPage;
        }

        /**
         * Maps a field name from fieldDefinitions to its text, comparing case-sensitively; an
         * unknown name gives "". In preview mode Page and AllPages give the fixed text "1000"
         * instead of a computed number. The date and time names read the clock again on each call.
         */
        public String resolveVariable(String variableName, boolean isPreviewMode) {
            String result = "";
            if (variableName.equals("Page")) {
                if (isPreviewMode) {
                    result = "1000";
                } else {
                    result = getPageNumberText(getCurrentPage());
                }
            } else if (variableName.equals("AllPages")) {
                if (isPreviewMode) {
                    result = "1000";
                } else {
                    result = getTotalPagesText(getCurrentPage());
                }
            } else if (variableName.equals("Date")) {
                // getDateInstance and getTimeInstance use the default style and locale of the
                // running JVM.
                result = SimpleDateFormat.getDateInstance().format(GregorianCalendar.getInstance().getTime());
            } else if (variableName.equals("DateDay")) {
                result = Long.toString(GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH));
            } else if (variableName.equals("DateMonth")) {
                // Monat ist intern 0 basierend!
                result = Long.toString(GregorianCalendar.getInstance().get(Calendar.MONTH) + 1);
            } else if (variableName.equals("DateDay2Digits")) {
                // padLeft with '0' to width 2 turns day 7 into "07"; the month case below does the
                // same after adding 1.
                result = StringUtil.padLeft(Long.toString(GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH)), '0', 2);
            } else if (variableName.equals("DateMonth2Digits")) {
                // Monat ist intern 0 basierend!!
                result = StringUtil.padLeft(Long.toString(GregorianCalendar.getInstance().get(Calendar.MONTH) + 1), '0', 2);
            } else if (variableName.equals("DateYear")) {
                result = Long.toString(GregorianCalendar.getInstance().get(Calendar.YEAR));
            }
            else if (variableName.equals("DateYearShort")) {
                // Takes two characters starting at index 2 of the year text, i.e. the last two
                // digits of a four-digit year.
                result = StringUtil.substringOfLength(Long.toString(GregorianCalendar.getInstance().get(Calendar.YEAR)), 2, 2);
            } else if (variableName.equals("Time")) {
                result = SimpleDateFormat.getTimeInstance().format(GregorianCalendar.getInstance().getTime());
            } else if (variableName.equals("CD_Kennung")) {
                // The second argument selects the short (false) or long (true) identifier.
                // getProject must find a project here, or this line fails.
                result = LocalFilesPaths.getIdentifierWithAuxCodes(getProject().getProjectConfig(), false);
            } else if (variableName.equals("CD_KennungLang")) {
                result = LocalFilesPaths.getIdentifierWithAuxCodes(getProject().getProjectConfig(), true);
            } else if (variableName.equals("UserName")) {
                // Web applications take the user from the framework and desktop runs ask the
                // Windows shell; the two flags passed differ between UserName and
                // UserAndDomainName.
                if (AbstractApplication.isWebApplication()) {
                    result = FrameworkUtils.getUserName();
                } else {
                    result = WinShell.getUserNameWithDomain(false, false);
                }
            } else if (variableName.equals("UserAndDomainName")) {
                if (AbstractApplication.isWebApplication()) {
                    result = FrameworkUtils.getUserName();
                } else {
                    result = WinShell.getUserNameWithDomain(true, true);
                }
            } else if (variableName.equals("ComputerName")) {
                // In a web application the computer name is empty.
                if (AbstractApplication.isWebApplication()) {
                    result = "";
                } else {
                    result = WinShell.getComputerName();
                }
            }
            return result;
        }

        public List<String> getAvailableNames() {
            List<String> result = null;
            return result;
        }

        public abstract String translateText(String text);

        /**
         * Walks up from the parent to the first ProjectContext and returns its project. If the
         * chain holds none, the result is null, so getCatalogKey and the identifier variables need
         * a project context above this node.
         */
        public EtkProject getProject() {
            EtkProject result = null;
            PasTreeNode currentNode = null;
            currentNode = getParent();
            while (currentNode != null) {
                if (currentNode instanceof ProjectContext) {
                    result = ((ProjectContext)currentNode).getProject();
                    break;
                }
                currentNode = currentNode.getParent();
            }
            return result;
        }

        public String getCatalogKey() {
            String result = "";
            result = getProject().getProjectConfig().getCatalogKey();
            return result;
        }

        /**
         * Passes the decimal index through translateText; index 3, for example, becomes
         * translateText("3").
         */
        public String getPageLabel(int pageIndex) {
            String result = "";
            result = translateText(Long.toString(pageIndex));
            return result;
        }

        /**
         * Builds the number shown on a page. computePageNumbers gives the count of visible pages
         * from the last restart up to this page, plus the offset of the applying range, and the
         * shown value is count + offset - 1. Example: a restart at 0 with offset 1, page 3, and
         * page 1 suppressed gives count 3 (pages 0, 2, 3) and the text "3"; with offset 10 the
         * text would be "12".
         */
        public String getPageNumberText(int page) {
            String result = "";
            ValueHolder<Integer> startPageNr = new ValueHolder<Integer>(0);
            ValueHolder<printConfigSimpleTypes.TPrintPageNrFormat> format = new ValueHolder<printConfigSimpleTypes.TPrintPageNrFormat>(printConfigSimpleTypes.TPrintPageNrFormat.NUMERIC);
            ValueHolder<Integer> startTotalPage = new ValueHolder<Integer>(0);
            ValueHolder<Integer> offset = new ValueHolder<Integer>(0);
            computePageNumbers(page, startPageNr, format, startTotalPage, offset);
            switch (format.value) {
                case NUMERIC: {
                    result = Long.toString(startPageNr.value + offset.value - 1);
                    break;
                }
                case ALPHA__GR: {
                    result = StringUtil.toColumnLetters(startPageNr.value + offset.value - 1, false);
                    break;
                }
                case ALPHA__KL: {
                    result = StringUtil.toColumnLetters(startPageNr.value + offset.value - 1, true);
                    break;
                }
                case ROMAN__GR: {
                    result = StringUtil.toRomanNumeral(startPageNr.value + offset.value - 1, false);
                    break;
                }
                case ROMAN__KL: {
                    result = StringUtil.toRomanNumeral(startPageNr.value + offset.value - 1, true);
                    break;
                }
            }
            return result;
        }

        /**
         * Same formula, but with the count of visible pages from the last restart to the end of
         * the section. The section ends at the page before the next restarting range, or else at
         * lastPage. Example: restarts at 0 and 5, both with offset 1, lastPage 9, nothing
         * suppressed: page 2 gets the total "5", and page 7 gets "5" as well.
         */
        public String getTotalPagesText(int page) {
            String result = "";
            ValueHolder<Integer> startPageNr = new ValueHolder<Integer>(0);
            ValueHolder<printConfigSimpleTypes.TPrintPageNrFormat> format = new ValueHolder<printConfigSimpleTypes.TPrintPageNrFormat>(printConfigSimpleTypes.TPrintPageNrFormat.NUMERIC);
            ValueHolder<Integer> startTotalPage = new ValueHolder<Integer>(0);
            ValueHolder<Integer> offset = new ValueHolder<Integer>(0);
            computePageNumbers(page, startPageNr, format, startTotalPage, offset);
            switch (format.value) {
                case NUMERIC: {
                    result = Long.toString(startTotalPage.value + offset.value - 1);
                    break;
                }
                case ALPHA__GR: {
                    result = StringUtil.toColumnLetters(startTotalPage.value + offset.value - 1, false);
                    break;
                }
                case ALPHA__KL: {
                    result = StringUtil.toColumnLetters(startTotalPage.value + offset.value - 1, true);
                    break;
                }
                case ROMAN__GR: {
                    result = StringUtil.toRomanNumeral(startTotalPage.value + offset.value - 1, false);
                    break;
                }
                case ROMAN__KL: {
                    result = StringUtil.toRomanNumeral(startTotalPage.value + offset.value - 1, true);
                    break;
                }
            }
            return result;
        }

        public abstract void processItems(ArrayList<Object> pages);

        public String getVariable(String name) {
            String result = "";
            ValueHolder<String> value = new ValueHolder<String>("");
            value.value = "";
            HashtableLookup.tryGetValue(variables, name, value);
            result = value.value;
            return result;
        }

        /**
         * Stored with Hashtable.put, so a null name or value throws a NullPointerException.
         */
        public void setVariable(String name, String value) {
            variables.put(name, value);
        }

        public abstract String getDocumentType();

        public abstract void finish();

        public abstract String buildOutputName(String baseName, String extension);

        /**
         * Orders ranges ascending by startPage; equal starts compare as 0.
         */
        protected int compareRanges(Object obj1, Object obj2) {
            int result = 0;
            PageNumberRange a = null;
            PageNumberRange b = null;
            a = (PageNumberRange)obj1;
            b = (PageNumberRange)obj2;
            if (a.startPage > b.startPage) {
                result = 1;
            } else if (a.startPage < b.startPage) {
                result = -1;
            } else {
                result = 0;
            }
            return result;
        }

        /**
         * Called after shiftPages has changed start pages, since computePageNumbers depends on
         * ascending order.
         */
        protected void sortPageNumberRanges() {
            ListSorter sorter = null;
            sorter = new ListSorter(pageNumberRanges, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareRanges(obj1, obj2);
                }
            });
            sorter.sort();
            sorter = null;
        }

        /**
         * Only stores the values; the listener sees them at the next updateProgress.
         */
        protected void setProgressState(String message, int value, int total) {
            currentMessage = message;
            progressTotal = total;
            progressValue = value;
        }

        /**
         * Finds the numbering rules for currentPage from the sorted ranges. lastRestart is the
         * start of the latest restarting range at or before the page, or 0 if there is none.
         * format and offset come from the latest range of any kind at or before the page,
         * defaulting to NUMERIC and 1. The outputs end as counts of visible pages from lastRestart
         * to the page and to the end of its section.
         */
        protected void computePageNumbers(int currentPage, ValueHolder<Integer> startPageNr, ValueHolder<printConfigSimpleTypes.TPrintPageNrFormat> format, ValueHolder<Integer> startTotalPage, ValueHolder<Integer> offset) {
            int i = 0;
            PageNumberRange range = null;
            int lastRestart = 0;
            int endPage = 0;
            startPageNr.value = currentPage + 1;
            format.value = printConfigSimpleTypes.TPrintPageNrFormat.NUMERIC;
            lastRestart = 0;
            offset.value = 1;
            // Walking from the end, the first restarting range not after the page is the latest
            // one before it.
            for (i = pageNumberRanges.size() - 1; i >= 0; i--) {
                range = (PageNumberRange)pageNumberRanges.get(i);
                if (range != null) {
                    if (range.startPage <= currentPage) {
                        if (range.restart) {
                            lastRestart = range.startPage;
                            break;
                        }
                    }
                }
            }
            // A range without restart can change format and offset here without resetting the
            // count.
            for (i = pageNumberRanges.size() - 1; i >= 0; i--) {
                range = (PageNumberRange)pageNumberRanges.get(i);
                if (range != null) {
                    if (range.startPage <= currentPage) {
                        format.value = range.format;
                        offset.value = range.offset;
                        break;
                    }
                }
            }
            endPage = lastPage;
            // No break here: in descending order the last match is the nearest later restart,
            // whose start minus one closes the current section.
            for (i = pageNumberRanges.size() - 1; i >= 0; i--) {
                range = (PageNumberRange)pageNumberRanges.get(i);
                if (range != null) {
                    if (range.startPage > currentPage) {
                        if (range.restart) {
                            endPage = range.startPage - 1;
                        }
                    }
                }
            }
            // Both counts begin at the section start, so a section that restarts at page 5 shows
            // page 5 as count 1.
            startTotalPage.value = countSuppressedPages(endPage, lastRestart);
            startPageNr.value = countSuppressedPages(currentPage, lastRestart);
        }

        // Zählt die nicht unterdrückten Seiten von startPage bis einschließlich lastPage
        protected int countSuppressedPages(int lastPage, int startPage) {
            int result = 0;
            int i = 0;
            ValueHolder<String> dummy = new ValueHolder<String>("");
            result = 0;
            for (i = startPage; i <= lastPage; i++) {
                if (!HashtableLookup.tryGetValue(suppressedPages, Long.toString(i), dummy)) {
                    result++;
                }
            }
            return result;
        }

        public void prepare(PasTreeNode parent) {
        }

        /**
         * Items stay queued until applyPageNumbers runs, and until then shiftPages and
         * removePageRange keep their pages in step.
         */
        public void addPageNumberItem(PageNumberItem item) {
            pageNumberItems.add(item);
        }

        public int getStartPage() {
            return 0;
        }

        public void onPageMove(int originalStart, int originalLen, boolean textBased) {
        }

        /**
         * Index of the assembly being printed, the key onPageMove records a page under. Data
         * objects that print no list of assemblies have none and give -1.
         */
        public int getAssemblyIndex() {
            return -1;
        }

        public int getPageOffset() {
            return 0;
        }

        /**
         * Gives a new, empty state. saveState(state) and restoreState do nothing here, so a base
         * data object has no position to restore.
         */
        public PrintStateBase saveState() {
            return new PrintStateBase();
        }

        /**
         * Fills the given state with the current position. The base state carries no data of its
         * own, so only subclasses with their own state type copy anything here; restoreState is
         * the counterpart.
         */
        public void saveState(PrintStateBase state) {
        }

        public void restoreState(PrintStateBase state) {
        }

        public void releaseState(PrintStateBase state) {
        }

        public FieldValueAccess getVisObject() {
            FieldValueAccess result = null;
            PasTreeNode currentNode = null;
            currentNode = getParent();
            while (currentNode != null) {
                if (currentNode instanceof ProjectContext) {
                    result = ((ProjectContext)currentNode).getDbConfig();
                    break;
                }
                currentNode = currentNode.getParent();
            }
            if (result == null) {
                throw new RuntimeException("Kann kein gültiges VisObject-Object ermitteln");
            }
            return result;
        }

        public boolean canPrint(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintConfigEntry printable) {
            return true;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        /**
         * lastPage only grows here, so going back to an earlier page keeps the highest page
         * reached; removePageRange is where lastPage shrinks.
         */
        public void setCurrentPage(int value) {
            currentPage = value;
            lastPage = Math.max(lastPage, currentPage);
        }

        /**
         * Records a numbering rule that starts at the page after the current one, the next page to
         * be printed. A range already at that start takes the new format and offset, and its
         * restart flag can be switched on but never off. A new range at page 0 always restarts, so
         * the first page's range opens a section.
         */
        public void addPageNumberRange(printConfigSimpleTypes.TPrintPageNrFormat format, boolean forceNew, int offset) {
            int i = 0;
            PageNumberRange rangeNew = null;
            PageNumberRange range = null;
            boolean didSucceed = false;
            rangeNew = new PageNumberRange(getCurrentPage() + 1, format, forceNew, offset);
            for (i = 0; i < pageNumberRanges.size(); i++) {
                range = (PageNumberRange)pageNumberRanges.get(i);
                if (range != null) {
                    if (range.startPage == rangeNew.startPage) {
                        range.format = rangeNew.format;
                        range.offset = rangeNew.offset;
                        if (!range.restart) {
                            range.restart = rangeNew.restart;
                        }
                        didSucceed = true;
                        break;
                    }
                }
            }
            if (!didSucceed) {
                // currentPage is -1 before the first page, so the start here is 0.
                if (getCurrentPage() + 1 == 0) {
                    pageNumberRanges.add(new PageNumberRange(getCurrentPage() + 1, format, true, offset));
                } else {
                    pageNumberRanges.add(new PageNumberRange(getCurrentPage() + 1, format, forceNew, offset));
                }
            }
            // Re-sorted after every call, keeping the ascending order that computePageNumbers
            // needs.
            Collections.sort(pageNumberRanges, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return comparePageNumberRanges(obj1, obj2);
                }
            });
        }

        /**
         * Marks the page in suppressedPages, so countSuppressedPages skips it and later pages of
         * the same section show one number less. Marking a page twice has no further effect.
         */
        public void suppressPage(int pageNr) {
            suppressedPages.put(Long.toString(pageNr), "");
        }

        /**
         * The wrapper's current index is set to pageNr + 1.
         */
        public void startAtPage(int pageNr, PrintWrapper strings) {
            strings.setCurrentIndex(pageNr + 1);
        }

        public void clearState() {
        }

        /**
         * Rewrites the page-dependent cells of every row with this rowId, using the rowId as the
         * page. A cell with both flags ends up with the total, because that text is set last.
         */
        public void refreshRow(int rowId) {
            int i = 0;
            int j = 0;
            for (i = 0; i < rows.size(); i++) {
                if (rows.getRow(i).getRowId() == rowId) {
                    for (j = 0; j < rows.getRow(i).getFieldCount(); j++) {
                        if (rows.getRow(i).getCell(j).getPageFlag()) {
                            rows.getRow(i).getCell(j).getTextPair().setText(getPageNumberText(rows.getRow(i).getRowId()));
                        }
                        if (rows.getRow(i).getCell(j).getAllPagesFlag()) {
                            rows.getRow(i).getCell(j).getTextPair().setText(getTotalPagesText(rows.getRow(i).getRowId()));
                        }
                    }
                }
            }
        }

        public void setPrintWrapperPlaceholder(PasCallbacks.PasCallback callback) {
            listener = callback;
        }

        /**
         * Replaces each row with the same rowId in place, keeping its position. If none matches,
         * the row is appended and only then is the listener told, so it hears of new rows but not
         * of replacements.
         */
        public void updateRow(PrintRow row) {
            int i = 0;
            boolean found = false;
            for (i = 0; i < rows.size(); i++) {
                if (rows.getRow(i).getRowId() == row.getRowId()) {
                    rows.remove(i);
                    rows.add(i, row);
                    found = true;
                }
            }
            if (!found) {
                rows.addRow(row);
                if (Checks.isNotNull(listener)) {
                    listener.accept(this);
                }
            }
        }

        /**
         * Removes the pages fromParam to toParam, both inclusive, from the wrapper and drops what
         * was recorded for them: rows (unless deleteLines is set), queued items, ranges and
         * suppressed marks. lastPage is cut to the last remaining element index, and the current
         * page to lastPage.
         */
        public void removePageRange(int fromParam, int toParam, PrintWrapper strings, boolean deleteLines) {
            int i = 0;
            int rowId = 0;
            PageNumberItem pageItem = null;
            PageNumberRange pageRange = null;
            String pageKey = "";
            String dummy = "";
            strings.deleteElements(fromParam, toParam);
            // Example: with 10 elements left, lastPage becomes at most 9.
            lastPage = Math.min(lastPage, strings.getElementCount() - 1);
            setCurrentPage(Math.min(getCurrentPage(), lastPage));
            if (!deleteLines) {
                // Each list is walked from the end, so removing an element does not move the ones
                // still to be checked.
                for (i = rows.size() - 1; i >= 0; i--) {
                    rowId = rows.getRow(i).getRowId();
                    if (rowId <= toParam) {
                        if (rowId >= fromParam) {
                            rows.remove(i);
                        }
                    }
                }
            }
            for (i = pageNumberItems.size() - 1; i >= 0; i--) {
                pageItem = (PageNumberItem)pageNumberItems.get(i);
                if (pageItem.pageNumber <= toParam) {
                    if (pageItem.pageNumber >= fromParam) {
                        pageNumberItems.remove(i);
                    }
                }
            }
            for (i = pageNumberRanges.size() - 1; i >= 0; i--) {
                pageRange = (PageNumberRange)pageNumberRanges.get(i);
                if (pageRange.startPage <= toParam) {
                    if (pageRange.startPage >= fromParam) {
                        pageNumberRanges.remove(i);
                    }
                }
            }
            // The keys are collected first and removed afterwards, since removing from the
            // Hashtable while iterating its entry set would throw a
            // ConcurrentModificationException.
            List<String> removeKeys = new ArrayList<String>();
            for (Map.Entry<String, String> entry : suppressedPages.entrySet()) {
                int value = Integer.parseInt(entry.getKey());
                if (value <= toParam) {
                    if (value >= fromParam) {
                        removeKeys.add(entry.getKey());
                    }
                }
            }
            for (String removeKey :removeKeys){
                suppressedPages.remove(removeKey);
            }
        }

        /**
         * Moves one page from sourcePage to targetPage in the wrapper and renumbers each
         * page-indexed record the same way with shiftPageIndex. That covers rows, the
         * configuration's children, queued items, ranges, suppressed pages and the counts of
         * PrintPageAtEndInfo elements.
         */
        public void shiftPages(int sourcePage, int targetPage, PrintWrapper strings) {
            PageNumberItem pageItem = null;
            PageNumberRange pageRange = null;
            String pageKey = "";
            String empty = "";
            strings.moveElement(sourcePage, targetPage);
            for (int i = 0; i < rows.size(); i++) {
                rows.getRow(i).shiftRows(sourcePage, targetPage);
            }
            if (Checks.isNotNull(parent2)) {
                if (parent2 instanceof printConfigTypes.PrintConfigBase) {
                    ((printConfigTypes.PrintConfigBase)parent2).updateChildren(sourcePage, targetPage);
                }
            }
            for (int i = 0; i < pageNumberItems.size(); i++) {
                pageItem = (PageNumberItem)pageNumberItems.get(i);
                pageItem.shiftPage(sourcePage, targetPage);
            }
            for (int i = 0; i < pageNumberRanges.size(); i++) {
                pageRange = (PageNumberRange)pageNumberRanges.get(i);
                pageRange.shiftStart(sourcePage, targetPage);
            }
            // Moving a page can put range starts out of order, and computePageNumbers needs them
            // ascending.
            sortPageNumberRanges();
            // The shifted keys go into a new table, so a shifted key cannot overwrite an old key
            // that has not yet been read; the old table is then replaced as a whole.
            Hashtable<String, String> oldPageNumbers = new Hashtable<String, String>();
            for (Map.Entry<String, String> entry : suppressedPages.entrySet()) {
                oldPageNumbers.put(Long.toString(shiftPageIndex(Integer.parseInt(entry.getKey()), sourcePage, targetPage)), empty);
            }
            suppressedPages = (Hashtable<String, String>)oldPageNumbers.clone();
            // Only elements whose data is a PrintPageAtEndInfo are changed; their count is shifted
            // as a page index.
            for (int i = 1; i <= strings.getElementCount(); i++) {
                if (strings.getElementData(i) instanceof de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) {
                    de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo pfInfo = (de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo)(strings.getElementData(i));
                    pfInfo.count = shiftPageIndex(pfInfo.count, sourcePage, targetPage);

                }
            }

        }

        /**
         * The report type the print helper plugins are asked with, as ordinal of
         * EtkPluginHelper.AllowedReportType (catalogue, part list or order print).
         */
        public abstract int getPluginReportType();

        /**
         * Creates a new EtkPluginApi on each call, so dispose resets the helpers through a fresh
         * instance.
         */
        public EtkPluginApi getPluginContext() {
            return new EtkPluginApi();
        }

        /**
         * Runs once all pages exist. The configuration is laid out first so its children have
         * their final places. Each queued item is then applied with parent and the wrapper, and
         * the queue is emptied so that no item runs twice.
         */
        public void applyPageNumbers(PasTreeNode parent, PrintWrapper strings) {
            int i = 0;
            PageNumberItem pageItem = null;
            long lastUpdate = 0;
            if (Checks.isNotNull(parent2)) {
                if (parent2 instanceof printConfigTypes.PrintConfigBase) {
                    ((printConfigTypes.PrintConfigBase)parent2).layoutChildren();
                }
            }
            for (i = 0; i < pageNumberItems.size(); i++) {
                // lastUpdate starts at 0, so the first item always sets the message. After that
                // the stored counters change at most every 300 ms.
                if ((System.currentTimeMillis() - lastUpdate) > 300) {
                    lastUpdate = System.currentTimeMillis();
                    setProgressState(Translator.translate2("!!Seitenzahlen werden eingefügt"), i, pageNumberItems.size());
                }
                // updateProgress is asked for every item. Once it reports cancel, the remaining
                // items are skipped, but clear still drops them.
                if (!updateProgress()) {
                    pageItem = (PageNumberItem)pageNumberItems.get(i);
                    pageItem.applyTo(parent, strings);
                }
            }
            pageNumberItems.clear();
        }

    }

    /**
     * A numbering rule that applies from startPage until the next range. restart decides whether
     * the count begins again at this page, and offset is the number the first counted page shows:
     * offset 10 makes the first page after a restart show 10.
     */
    protected static class PageNumberRange {
        protected int startPage = 0;
        protected printConfigSimpleTypes.TPrintPageNrFormat format = printConfigSimpleTypes.TPrintPageNrFormat.NUMERIC;
        protected boolean restart = false;
        protected int offset = 0;

        public PageNumberRange(int startPage, printConfigSimpleTypes.TPrintPageNrFormat format, boolean restart, int offset) {
            this.startPage = startPage;
            this.format = format;
            this.restart = restart;
            this.offset = offset;
        }

        /**
         * Follows its page when pages move; the list must be re-sorted afterwards, as shiftPages
         * does.
         */
        public void shiftStart(int sourcePage, int targetPage) {
            startPage = shiftPageIndex(startPage, sourcePage, targetPage);
        }
    }

    /**
     * Splits fullName into schema and table with PasSqlNames. Only if both parts are wrapped in
     * square brackets are the brackets removed from both, with true returned. Example: "[dbo]" and
     * "[parts]" become "dbo" and "parts". If only one part is bracketed, both stay unchanged and
     * the result is false.
     */
    public static boolean stripBrackets(ValueHolder<String> schema, ValueHolder<String> table, String fullName) {
        boolean result = false;
        result = false;
        PasSqlNames.setSqlNames(schema, table, fullName);
        // A length of at least 3 means something remains between the brackets.
        if (schema.value.length() >= 3 && table.value.length() >= 3) {
            if (schema.value.charAt(0) == '[' && table.value.charAt(0) == '[') {
                if (schema.value.charAt(schema.value.length() - 1) == ']') {
                    if (table.value.charAt(table.value.length() - 1) == ']') {
                        result = true;
                        schema.value = StringUtil.substringOfLength(schema.value, 1, schema.value.length() - 2);
                        table.value = StringUtil.substringOfLength(table.value, 1, table.value.length() - 2);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The fields offered in print layouts, in display order, with names matched case-sensitively.
     * The hierarchy entries are set for PT_CATALOG only and have hierarchyOnly set; every other
     * entry is offered for all three print kinds.
     */
    public static final PrintField[] fieldDefinitions = {new PrintField("Page", "!!Seitennummer", EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                                           TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("AllPages", "!!Gesamtseiten",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),

                                                         new PrintField("Date", "!!Datum", EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                                      TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("DateDay", "!!Datum (Tag)",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("DateDay2Digits", "!!Datum (Tag, Zweistellig)",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("DateMonth", "!!Datum (Monat)",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("DateMonth2Digits", "!!Datum (Monat, Zweistellig)",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("DateYear", "!!Datum (Jahr)",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("DateYearShort", "!!Datum (Jahr zweistellig)",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),

                                                         new PrintField("Time", "!!Uhrzeit", EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                                        TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("Chapters", "!!Kapitelnummern",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("CD_Kennung", "!!Katalogkennung",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("CD_KennungLang", "!!Katalogkennung (lang)",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),

                                                         new PrintField("Hirarchy", "!!Hierarchieebene", EnumSet.of(TPrintTyp.PT_CATALOG), true),
                                                         new PrintField("Hirarchy", "!!Hierarchieebene", EnumSet.of(TPrintTyp.PT_CATALOG), true),

                                                         new PrintField("UserName", "!!Benutzername",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("UserAndDomainName", "!!Benutzername und Domain",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false),
                                                         new PrintField("ComputerName", "!!Rechnername",
                                                                        EnumSet.of(TPrintTyp.PT_CATALOG, TPrintTyp.PT_STK_LISTE,
                                                                                   TPrintTyp.PT_BESTELL), false)};

    // Liefert die neue Position von pageNr, wenn die Seite sourcePage nach targetPage verschoben wird
    public static int shiftPageIndex(int pageNr, int sourcePage, int targetPage) {
        int result = 0;
        result = pageNr;
        // The moved page takes the target index, and the pages in between shift by one toward the
        // gap it left. Example: source 5, target 2 turns pages 2, 3, 4 into 3, 4, 5; source 2,
        // target 5 turns pages 3, 4, 5 into 2, 3, 4. Pages outside that span keep their index.
        if (pageNr == sourcePage) {
            result = targetPage;
        } else {
            if (targetPage < sourcePage) {
                if (pageNr >= targetPage) {
                    if (pageNr < sourcePage) {
                        result++;
                    }
                }
            }
            if (targetPage > sourcePage) {
                if (pageNr <= targetPage) {
                    if (pageNr > sourcePage) {
                        result--;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Ascending by startPage, like compareRanges. addPageNumberRange uses it with
     * Collections.sort, which is stable, so ranges with equal starts keep their order.
     */
    private static int comparePageNumberRanges(Object obj1, Object obj2) {
        int result = 0;
        result = -1;
        if (((PageNumberRange)obj1).startPage < ((PageNumberRange)obj2).startPage) {
            result = -1;
        }
        if (((PageNumberRange)obj1).startPage == ((PageNumberRange)obj2).startPage) {
            result = 0;
        }
        if (((PageNumberRange)obj1).startPage > ((PageNumberRange)obj2).startPage) {
            result = 1;
        }
        return result;
    }
}
