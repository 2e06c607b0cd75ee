package de.cyvelix.apps.etk.base.search.model.custom;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.collections.cache.SimpleCache;
import de.cyvelix.util.thread.ThreadUtils;

import java.util.List;

public class CustomSearchTask extends AbstractSearch {

    protected SimpleCache<String, String> valueCache = new SimpleCache<String, String>();
    /**
     * Module cache for the owner assembly of the current part list entry. It is returned through
     * putInCache when a search ends and when the id changes.
     */
    private ModuleSearchCache searchCache;

    public CustomSearchTask(EtkProject project) {
        super(project, false);
    }

    /**
     * searchFlags is used as the hit counter of the current run.
     */
    protected void resetSearch() {
        initProgressMonitor();
        searchFlags = 0;
    }

    /**
     * The cast relies on initSearch having installed a CustomSearchConfig as the context.
     */
    private String getSearchTable() {
        return ((CustomSearchConfig)getContext()).getTable();
    }

    private String getVariField() {
        return ((CustomSearchConfig)getContext()).getVariField();
    }

    private String getVerField() {
        return ((CustomSearchConfig)getContext()).getVerField();
    }

    @Override
    protected void initSearch() {
        this.searchContext = new CustomSearchConfig(project);
    }

    /**
     * Every use of event is null-guarded, because creating it may fail. A RuntimeException from
     * the query is passed to notifyError, while a WrappedException propagates. In both cases the
     * finally block returns the cache and commits the event.
     */
    @Override
    public void execute(BaseForm partList) throws WrappedException {
        resetSearch();
        AbstractSearch.SearchEvent event = null;

        try {
            event = new AbstractSearch.SearchEvent();
            Logger2.log(LogCategory.SEARCH, LogType.DEBUG, describeSearch("Custom search", "", this.partList,
                                                                         this.values, null, event));
            event.begin();
        } catch (NoClassDefFoundError e) { /* runs without a search event if its classes are missing */ }

        // Assumes the current id is a PartListEntryId; its owner assembly selects the module
        // cache.
        searchCache = ModuleSearchCache.getCached(project, ((PartListEntryId)getCurrentId()).getOwnerAssemblyId(), false);
        try {
            CustomSearchSession searchSession = EtkDataObjectFactory.getSearchConfig(project);
            try {
                runQuery(searchSession);
                if (this.isCancelled()) {
                    if (event != null) {
                        event.setCanceled(true);
                    }
                } else {
                    Logger2.log(LogCategory.SEARCH, LogType.DEBUG,
                                "Finished custom search with " + searchFlags + " hits");
                    if (event != null) {
                        event.setHits(searchFlags);
                    }
                }
                // Called whether or not the search was cancelled.
                this.notifyEnd();
            } catch (RuntimeException e) {
                this.notifyError(e);
            }
        } finally {
            // Runs even when the query fails, so the cache taken above is always returned.
            ModuleSearchCache.putInCache(searchCache);
            if (event != null) {
                event.commit();
            }
        }
    }

    /**
     * Uses a new, empty field list, which is what CustomSearchBuilder.collectFields needs.
     */
    private void runQuery(CustomSearchSession searchSession) throws WrappedException {
        PartlistFieldList fields = new PartlistFieldList();
        searchSession.execute(getSearchTable(), getVariField(), getVerField(), fields,
                              partList, values, searchContext.getResultFields());
        try {
            fetchRows(searchSession, fields);
        } finally {
            // Closes the result set even when fetching stops early through cancellation or an
            // exception.
            searchSession.close();
        }
    }

    /**
     * Reads rows until the result set ends or the task is cancelled. Cancellation is checked
     * before each read, after it, and after any pause.
     */
    private void fetchRows(CustomSearchSession searchSession, PartlistFieldList fields) throws WrappedException {
        while (true) {
            if (isCancelled()) {
                return;
            }
            if (!searchSession.next()) {
                return;
            }
            List<String> row = searchSession.getCurrentRow();
            if (isCancelled()) {
                return;
            }
            addHit(row, fields);
            // When the context flag is set after a hit, notifyBeforeSearch is called and fetching
            // waits.
            if (searchContext.isFlag()) {
                notifyBeforeSearch();
            }
            // Polls every 100 ms until the flag clears or the search is cancelled.
            while (searchContext.isFlag() && !isCancelled()) {
                ThreadUtils.sleep(100L);
            }
            if (isCancelled()) {
                return;
            }
        }
    }

    /**
     * Each entry gets its own result field list from copyFields, along with the query's field list
     * and this row.
     */
    private void addHit(List<String> row, PartlistFieldList fields) {
        CustomSearchEntry result = new CustomSearchEntry(project, fields, values, row,
                                                         searchContext.getResultFields().copyFields(),
                                                         getSearchTable(), getVariField(), getVerField());
        // Only accepted hits are counted and passed to processHit.
        if (isHitAccepted(result)) {
            searchFlags++;
            // Logs progress at every multiple of 10000 accepted hits, for example at 10000 and
            // 20000.
            if ((searchFlags % 10000) == 0) {
                Logger2.log(LogCategory.SEARCH, LogType.DEBUG,
                            "Custom search has already " + searchFlags + " hits");
            }
            super.processHit(result);
        }
    }


    /**
     * Rejects the hit when the module cache does not report its assembly as used; only then do the
     * inherited checks run.
     */
    @Override
    protected boolean isHitAccepted(SearchResultBase searchResult) {
        AssemblyId assemblyId = ((CustomSearchEntry)searchResult).getAssemblyId();
        if (!searchCache.isUsedBy(assemblyId, true)) {
            return false;
        }
        return super.isHitAccepted(searchResult);
    }

    /**
     * Returns the current cache and loads the one for the owner assembly of the context's last id.
     */
    @Override
    protected void onIdChanged() {
        AssemblyId lastId = ((PartListEntryId)searchContext.getLastId()).getOwnerAssemblyId();
        ModuleSearchCache.putInCache(searchCache);
        searchCache = ModuleSearchCache.getCached(project, lastId, false);
    }

}
