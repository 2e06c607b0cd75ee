package de.cyvelix.framework.modules.gui.responsive.components.combobox;

import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode.Mode;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.Utils;

import javax.swing.SwingUtilities;

/**
 * RResponsiveComboBox, mit Suchfunktion
 */
public abstract class AbstractSearchComboBox<T> extends ResponsiveComboBox<T> {

    /**
     * if set, an empty entry is added in front of the search results
     */
    private boolean emptyItem;

    /**
     * text from the last performed search operation
     */
    private String lastSearchText = "";
    /**
     * search only for the exact text, without appending a wildcard
     */
    private boolean exactMatch = false;
    /**
     * minimum number of chars that may be entered before a search is started
     */
    private int minChars = 0;
    /**
     * time period in milli seconds for waiting to search after a char was pressed
     */
    private int searchDelay = 60;

    /**
     * max number of found items, if more are found, a warning is shown
     */
    private int maxResults = -1;

    /**
     * Written by the search worker thread and read on the UI side in finishSearch, hence volatile.
     */
    private volatile boolean searchInProgress = false;
    private volatile boolean hasMoreResults = false;

    private ExecutionResult pendingCheck = null;

    private volatile ExecutionResult searchTask = null;

    public AbstractSearchComboBox() {
    }

    public AbstractSearchComboBox(Mode uiMode) {
        super(uiMode);
    }

    @Override
    protected boolean shouldShowTextField() {
        return true;
    }


    @Override
    protected void onTextTyped(String text) {
        // Text equal to the last finished search is ignored. It is reset just below, so the same
        // text typed again before that search finishes still triggers a new one.
        if (!text.equals(lastSearchText)) {
            // auf eine erneute Suche reagieren
            if ((getMode() != Mode.STANDARD) || (text.isEmpty() || isAllowedEnabled() || !Utils.equalsNullSafe(text, getSelectedText()))) {
                lastSearchText = "";
                applyFilterText(text, false);
                Runnable doLaterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // hide the popup for empty input, otherwise show the current search status
                        if (text.isEmpty()) {
                            hidePopup(false);
                        } else {
                            showStatus(false, stripWildcards(text).length() < getMinChars());
                        }
                    }
                };
                // When Swing is active the status update is posted to its event thread. Otherwise
                // it runs inline.
                if (SwingOutputHandler.isSwingActive()) {
                    SwingUtilities.invokeLater(doLaterRunnable);
                } else {
                    doLaterRunnable.run();
                }
                // start the search after the search delay
                scheduleSearchCheck();
            }
        }
    }

    @Override
    public void addItemWithOptions(T value, final String text, ImageResource2 image, int position, boolean showIconInTextArea) {
        // Entries come only from searches or setSearchValue, so adding or removing them by hand is
        // rejected.
        throw new UnsupportedOperationException("Calling addItem() manually is not supported for RAbstractDataSearchComboBox");
    }

    @Override
    public void removeItemAt(int itemIndex) {
        throw new UnsupportedOperationException("Calling removeItem() manually is not supported for RAbstractDataSearchComboBox");
    }

    @Override
    public void clearItems() {
        throw new UnsupportedOperationException("Calling removeAllItems() manually is not supported for RAbstractDataSearchComboBox");
    }

    /**
     * sets the search value from code without user typing. If searchWithValue is set, a search is started for it,
     * otherwise the given search instance is inserted as the entry for that value
     */
    public void setSearchValue(String searchValue, T searchInstance, boolean searchWithValue) {

        // Text already equal to searchValue is a no-op: no search runs and the entries stay as
        // they are.
        if (!textField.getText().equals(searchValue)) {
            textField.beginUpdate();
            try {
                textField.setText(searchValue);
                if (searchWithValue) {
                    onTextTyped(searchValue);
                } else {
                    applyFilterText(searchValue, false);
                    removeAllEntries();
                    // An empty value with no instance leaves the list empty. The empty item goes
                    // in front only when a non-empty value is inserted.
                    if (searchInstance != null || !searchValue.isEmpty()) {
                        // if not only the default value is inserted we will add an Item and force this value
                        if (hasEmptyItem() && !searchValue.isEmpty()) {
                            insertEntry(null, "", null, -1, true, false);
                        }
                        insertEntry(searchInstance, searchValue, null, -1, true, false);
                        selectByText(searchValue);
                    }
                    setNoResults(false);
                }
            } finally {
                textField.endUpdate();
            }
        }
    }

    protected String stripWildcards(String text) {
        return text.replace("*", "").replace("?", "");
    }

    protected void onSearchStart() {
    }

    /**
     * Implementation has to start searching for the given filtertext and process it as desired
     */
    protected abstract void doSearch(String filterText) throws WrappedException;

    protected void onSearchFailed() {
    }

    /**
     * search input if there is one
     */
    protected synchronized void searchIfNeeded() {
        // Synchronized, and any running search is cancelled and awaited first, so two workers
        // never fill the list at once.
        ExecutionResult task = searchTask;
        if (task != null) {
            task.cancelAndWait(false);
            searchTask = null;
        }
        String text = getFilterText();

        if (!text.isEmpty()) {
            removeAllEntries();
            // Wildcards do not count toward the minimum: with minChars 2, "a*" counts as 1 and is
            // too short.
            if (stripWildcards(text).length() >= getMinChars()) {
                showStatus(false, false);
                startSearch(text);
            } else {
                // text too short for a search
                showStatus(false, true);
            }
        } else {
            // in standard mode the entries are cleared for an empty input
            if (getMode() == Mode.STANDARD) {
                removeAllEntries();
            }
            hidePopup(false);
        }
    }

    protected synchronized void startSearch(String text) {
        String filterText = text;
        // A trailing "*" makes this a prefix search unless exactMatch is set or the user already
        // typed a wildcard: "abc" becomes "abc*", and "a?c" stays as it is.
        if (!exactMatch && !text.contains("*") && !text.contains("?")) {
            filterText += "*";
        }
        final String finalFilterText = filterText;

        searchTask = Session2.startThreadInCurrentSession(result -> {
            // Reset on every run, including a cancelled one, so a stale limit flag never carries
            // over.
            hasMoreResults = false;
            if (result.isCancelled()) {
                return;
            }
            lastSearchText = text;
            onSearchStart();
            try {
                // insert empty entry to make sure that otherwise the first real entry will get selected
                if (hasEmptyItem()) {
                    insertEntry(null, "", null, -1, true, false);
                }
                searchInProgress = true;
                doSearch(finalFilterText);
                int resultCount = 0;
                while (true) {
                    // Cancellation is checked both before and after fetching, so a result fetched
                    // after cancel is never inserted.
                    if (result.isCancelled()) {
                        break;
                    }
                    Entry<T> entry = nextResult();
                    if (entry == null) {
                        break;
                    }
                    if (result.isCancelled()) {
                        break;
                    }
                    resultCount++;
                    insertEntry(entry.getValue(), entry.getText(), entry.getImage(), -1, true, entry.isSelected());
                    // A value of 0 or less means no limit. With 50, the loop stops at the 50th
                    // insert and flags hasMoreResults, even if exactly 50 matches exist.
                    if ((maxResults > 0) && (resultCount >= maxResults)) {
                        hasMoreResults = true;
                        break;
                    }
                }
            } catch (WrappedException e) {
                // the search is ended, the found entries are kept
            } finally {
                // Runs for every search that was not cancelled, whether or not it threw.
                if (!result.isCancelled()) {
                    onSearchFailed();
                    searchTask = null;
                }
            }
            if (!result.isCancelled()) {
                // Finishing touches the popup, so it is handed back via Session2.invokeLater.
                Session2.invokeLater(() -> finishSearch(text));
            }
        });
    }

    protected abstract Entry<T> nextResult() throws WrappedException;

    /**
     * returns the number of real results (without the empty item if present)
     */
    public int getRealItemCount() {
        // Example: empty item plus 3 results gives 4 items and 3 real ones.
        return getItemCount() - (hasEmptyItem() ? 1 : 0);
    }

    protected void finishSearch(String text) {
        ExecutionResult task = searchTask;
        if (task != null) {
            task.cancelAndWait(false);
            // A newer search may already have replaced searchTask, so only this task's own
            // reference is cleared.
            if (task == searchTask) {
                // nur wenn das wirklich der Task ist cleanup machen
                searchTask = null;
            }
        }
        // Only a search that reached doSearch sets this flag. Otherwise there is nothing to
        // finish.
        if (searchInProgress) {
            searchInProgress = false;
            applyFilterText(text, false);

            if (getRealItemCount() == 0) {
                showStatus(true, false);
            } else {
                hidePopup(false);
                // When the limit was hit, the entries are shown together with the "more than N"
                // text.
                setNoResults(hasMoreResults);
                if (hasMoreResults) {
                    setNoResultsText(Translator.translate("!!Mehr als %1 Treffer gefunden", String.valueOf(getMaxResults())), false);
                }
                showPopup();
            }
        }
    }

    /**
     * Plant eine Suche, nachdem das Suchdelay ab jetzt vergangen ist.
     */
    protected void scheduleSearchCheck() {
        // Each keystroke cancels the previous pending check, so only the last keystroke within the
        // delay leads to a search.
        if (pendingCheck != null) {
            pendingCheck.cancel();
        }
        pendingCheck = Session2.startThreadInCurrentSession(result -> {
            if (!CharsetCodec.sleepInterrupted(getSearchDelay())) {
                Session2.invokeLater(() -> {
                    // Cancellation is checked again on the UI side, because cancel can arrive
                    // after the sleep has ended.
                    if (!result.isCancelled()) {
                        searchIfNeeded();
                    }
                });
            }
        });
    }

    private void showStatus(boolean noResults, boolean min) {
        String prevText = getNoResultsText();
        if (noResults) {
            setNoResultsText("!!Keine Treffer gefunden", false);
        } else {
            if (min) {
                setNoResultsText("!!Minimale Anzahl von Zeichen f\u00fcr Suche nicht erreicht", false);
            } else {
                setNoResultsText("!!Bitte warten...", false);
            }
        }

        // The popup is rebuilt only when no status was shown yet or the message changed, so
        // repeated keystrokes with the same status do not rebuild it each time.
        if (!isNoResults() || !prevText.equals(getNoResultsText())) {
            hidePopup(false);
            setNoResults(true);
            removeAllEntries();
            showPopup();
        }
    }

    public boolean hasEmptyItem() {
        return emptyItem;
    }

    public void setEmptyItem(boolean emptyItem) {
        this.emptyItem = emptyItem;
    }

    public int getMinChars() {
        return minChars;
    }

    /**
     * minimum number of chars that may be entered before a search is started
     */
    public void setMinChars(int minChars) {
        this.minChars = minChars;
    }

    /**
     * max number of found items, if more are found, a warning is shown
     */
    public int getMaxResults() {
        return maxResults;
    }


    /**
     * max number of found items, if more are found, a warning is shown
     */
    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    protected int getSearchDelay() {
        return searchDelay;
    }

    public void setSearchDelay(int searchDelay) {
        this.searchDelay = searchDelay;
    }
}
