/*
 * Base class for REST search endpoints. performSearch puts the request's attribute values into a
 * search and splits the root ids into assemblies and other nodes. It then lets the subclass
 * prepare the search and runs it on a separate thread in the current session.
 * SearchResultCollector receives the rows on that thread and applies offset and limit. The request
 * thread polls the collector's volatile state until it leaves New or Running. Then it cancels the
 * search and hands each collected row to the subclass's addSearchResult.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.DocuSearch;
import de.cyvelix.apps.etk.base.search.model.DocuSearchHit;
import de.cyvelix.apps.etk.base.search.model.PartListSearchResult;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SearchSession;
import de.cyvelix.apps.etk.base.search.model.SearchSettings;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeValue;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBaseSearchRequest;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectInterface;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public abstract class WSAbstractSearchEndpoint<REQUEST_CLASS extends WSRequestTransferObjectWithUserInfoAndContext>
        extends EtkWebserviceEndpointBase {

    /**
     * New and Running keep performSearch waiting; Finished, Error and Canceled end the wait.
     */
    protected enum WebserviceSearchState {
        New, Running, Finished, Error, Canceled
    }

    public WSAbstractSearchEndpoint(String apiEndpoint) {
        super(apiEndpoint);
    }


    @Override
    protected abstract RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSRequestTransferObjectInterface request) throws RESTfulException;


    /**
     * Subclass hook called before the search thread starts, to set up the search for the given
     * root ids.
     */
    protected abstract void executeSearch(EtkProject project, AbstractSearch search, List<? extends IdWithType> ids);

    /**
     * Führt für die übergebenen Such-Objekte die Suche aus und gibt die gesammelten Ergebnisse zurück
     */
    protected List performSearch(EtkProject project, AbstractSearch search, WSBaseSearchRequest request, boolean includeAll,
                                 List<? extends IdWithType> rootIds, boolean includeRelated, ValueHolder<Boolean> moreResults) {
        // Suchattribute einsetzen
        if (!applySearchValues(project, search, request.getSearchValues())) {
            // The bad-request response has already been sent by applySearchValues.
            return null;
        }

        // Uses the language from the request context, falling back to the project's database
        // language.
        String dbLanguage = resolveDbLanguage(project, request);

        // Wurzelknoten, unter denen gesucht werden soll, übernehmen (Default-Wurzel falls keine angegeben)
        List<AssemblyId> assemblyIds = new ArrayList<AssemblyId>();
        List<IdWithType> ids = new ArrayList<IdWithType>();
        // Assembly ids serve as roots for part list hits; all other ids serve as roots for
        // documentation hits.
        for (IdWithType idWithType : rootIds) {
            if (idWithType.getType().equals(AssemblyId.TYPE)) {
                assemblyIds.add((AssemblyId)idWithType);
            } else {
                ids.add(idWithType);
            }
        }
        // Each empty group gets the project's default root, the root assembly or the documentation
        // root chapter in the resolved language.
        if (assemblyIds.isEmpty()) {
            assemblyIds.add(project.getRootNodes().getAssemblyId());
        }
        if (ids.isEmpty()) {
            ids.add(project.getRootNodes().getDocu().getRootNode(dbLanguage).getChapterId());
        }

        // Suche je nach Searchtyp ausführen
        executeSearch(project, search, rootIds);

        // seperater Thread für die reine Suche
        ValueHolder<Exception> exceptionHolder = new ValueHolder<Exception>(null);
        // With limit 10 and offset 20, rows 0–19 are skipped, rows 20–29 are kept, and row 30 sets
        // moreResults and finishes the search.
        int maxResults = request.getSearchLimit();
        int skipResults = request.getSearchResultsOffset();
        SearchResultCollector searchCollector = new SearchResultCollector(exceptionHolder, maxResults, skipResults);
        // The collector is registered before the thread starts, so no row arrives unobserved.
        search.addListener(searchCollector);

        // A WrappedException arriving after the collector reached a final state is ignored.
        // Otherwise it, like any other exception, goes through notifyError as a RuntimeException.
        ExecutionResult result = Session2.startThreadInCurrentSession(isRunning -> {
            try {
                search.execute((BaseForm)null);
            } catch (WrappedException e) {
                if ((searchCollector.getState() != WebserviceSearchState.Finished)
                    && (searchCollector.getState() != WebserviceSearchState.Error)
                    && (searchCollector.getState() != WebserviceSearchState.Canceled)) {
                    // Suche wurde abgebrochen
                    search.notifyError(new RuntimeException(e));
                }
            } catch (Exception e) {
                search.notifyError(e instanceof RuntimeException ? ((RuntimeException)e) : new RuntimeException(e));
            }
        });

        result.setName(getClass().getSimpleName() + "SearchThread");

        // auf das Ergebnis der Suche warten
        while ((searchCollector.getState() == WebserviceSearchState.Running) || (searchCollector.getState() == WebserviceSearchState.New)) {
            // An interrupt while waiting answers with HTTP 408 and stops the search call.
            if (CharsetCodec.sleepAndCheckInterrupted(10L)) {
                sendErrorResponse(HttpURLConnection.HTTP_CLIENT_TIMEOUT, RESTfulErrorCode.REQUEST_TIMEOUT, "Search thread was interrupted", null);
                return null;
            }
        }

        // Both are cancelled because Finished can be reached through the result limit while the
        // search is still producing rows.
        search.cancel();
        result.cancel();

        // Fehlerbehandlung
        if (exceptionHolder.getValue() != null) {
            sendInternalError(RESTfulErrorCode.GENERAL_ERROR, exceptionHolder.getValue().getMessage(), null);
            return null;
        }

        // Ergebnisse übernehmen
        ArrayListEx resultList = new ArrayListEx();
        // Each hit gets the root list matching its type; any other result type gets an empty list.
        for (Object resultRow : searchCollector.getResults()) {
            ArrayList rootIdList = new ArrayList();
            if ((resultRow instanceof DocuSearchHit)) {
                rootIdList = (ArrayList)ids;
            } else if (resultRow instanceof PartListSearchResult) {
                rootIdList = (ArrayList)assemblyIds;
            }
            addSearchResult(project, request, rootIdList, resultList, search, (SearchResultBase)resultRow, dbLanguage, includeAll, includeRelated);
        }

        moreResults.setValue(searchCollector.hasMoreResults());
        return (resultList);
    }

    /**
     * Both a missing context and an empty context language fall back to the project's database
     * language.
     */
    protected String resolveDbLanguage(EtkProject project, WSRequestTransferObjectWithUserInfoAndContext request) {
        String dbLanguage = null;

        if (request.getContext() != null) {
            dbLanguage = request.getContext().getDbLanguage();
        }
        if (StringUtil.allEmpty(dbLanguage)) {
            dbLanguage = project.getDatabaseLanguage();
        }

        return dbLanguage;
    }

    /**
     * Builds the search field list, attribute names and values from the request. Returns false
     * after sending a bad request when an attribute names a field missing from the database.
     */
    protected boolean applySearchValues(EtkProject project, AbstractSearch search, List<WSAttributeValue> searchAttributes) {
        PartlistFieldList fieldList = new PartlistFieldList();
        List<String> attributes = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        SearchSettings context = search.getContext();

        // Suchattribute und -werte einsetzen
        for (WSAttributeValue attribute : searchAttributes) {
            String fieldName = attribute.getAttribute();

            // Spezialfall Volltextfeld für die Doku-Suche
            if ((search instanceof DocuSearch) && fieldName.equals("$$FULLTEXTFIELD$$")) {
                ((DocuSearch)search).setSearchString(attribute.getAttributeValue());
            } else {
                // Spezialfall: "searchValue" wird nicht als Suchfeld übernommen
                if ((search instanceof SearchSession) && fieldName.equals("searchValue")) {
                    continue;
                }
                attributes.add(fieldName);
                // The qualified attribute name is split into table and field so the database and
                // the field configuration can be checked.
                String tableName = SqlNameUtils.getTableName(fieldName);
                String fieldNameWithoutTable = SqlNameUtils.getFieldName(fieldName);

                if (!project.getDatabase2().fieldExists(tableName, fieldNameWithoutTable)) {
                    sendBadRequest(RESTfulErrorCode.GENERAL_ERROR, "Searchvalue " + '"' + fieldName + '"' + " is not a valid field of the database." +
                                                                                 " Search canceled.", null);
                    return false;
                }

                ConfigDataEntry field = project.getProjectConfig().getDbConfig().getFieldDescription(tableName, fieldNameWithoutTable);
                if (field != null) {
                    fieldList.addField(new SingleFieldColumn(fieldName, field.isMultiLanguage(), field.isArray()));
                    // Only fields with a configuration entry get a column and a value. The value
                    // is trimmed and then given wildcards according to the search context.
                    values.add(context.getWildCardSettings().applyWildCards(attribute.getAttributeValue().trim()));
                }
            }
        }

        context.setSearchFields(fieldList);

        search.setEntries(attributes, values);
        return true;
    }

    /**
     * Subclass hook that turns one hit into a result object appended to resultList, using the root
     * ids that match the hit type.
     */
    protected abstract void addSearchResult(EtkProject project, WSBaseSearchRequest request, List<? extends IdWithType> rootIds,
                                            List resultList, AbstractSearch search, SearchResultBase resultRow, String dbLanguage,
                                            boolean includeAll, boolean includeRelated);

    /**
     * Written by the search thread and read by the request thread; only state is volatile, so the
     * other fields are read after a state change has been seen.
     */
    protected class SearchResultCollector implements SearchListener {

        private ValueHolder<Exception> exceptionHolder;
        private List<SearchResultBase> results = new ArrayListEx<>();
        private volatile WebserviceSearchState state = WebserviceSearchState.New;
        private boolean moreResults;
        private int searchLimit;
        private int skipResults;
        private int rowCount;

        public SearchResultCollector(ValueHolder<Exception> exceptionHolder, int searchLimit, int skipResults) {
            this.exceptionHolder = exceptionHolder;
            this.searchLimit = searchLimit;
            this.skipResults = skipResults;
        }

        @Override
        public void onRowAdded(SearchResultBase searchResult) {
            // Rows delivered on an interrupted thread are ignored.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // The first row moves New to Running even if onSearchStarted was not seen.
            if (state == WebserviceSearchState.New) {
                state = WebserviceSearchState.Running;
            }

            // A limit of zero or below means unlimited. Once the limit is full, every further row
            // only sets moreResults.
            if (searchLimit > 0 && results.size() == searchLimit) {
                moreResults = true;

                // Only Running switches to Finished, so an earlier Finished or Error state is
                // kept.
                if (state == WebserviceSearchState.Running) {
                    // Suche abbrechen, wenn die maximale Anzahl an Ergebnissen erreicht wurde
                    Logger2.log(errorLogger, LogType.DEBUG, getEndpointUri() + ": Webservice search thread aborted due to max results " + searchLimit + " exceeded");
                    state = WebserviceSearchState.Finished;
                }
            } else {
                // rowCount counts skipped and kept rows alike, so the offset applies to the
                // search's row order.
                if (skipResults == 0 || rowCount >= skipResults) {
                    // Rows are loaded here, on the search thread, before the request thread reads
                    // them.
                    searchResult.load();
                    results.add(searchResult);
                }
                rowCount++;
            }
        }

        @Override
        public void onSearchFinished(AbstractSearch search) {
            // Only New or Running become Finished, so an Error state or a limit-triggered Finished
            // is not overwritten.
            if ((state == WebserviceSearchState.New) || (state == WebserviceSearchState.Running)) {
                Logger2.log(errorLogger, LogType.DEBUG, getEndpointUri() + ": Webservice search finished with " + results.size() + " results");
                state = WebserviceSearchState.Finished;
            }
        }

        @Override
        public void onError(RuntimeException e) {
            // The exception is stored before the volatile state is set to Error, so a reader that
            // sees Error also sees the exception.
            exceptionHolder.setValue(e);
            Logger2.log(errorLogger, LogType.ERROR, getEndpointUri() + ": Webservice search stopped on error: " + e.getMessage());
            Logger2.logException(errorLogger, LogType.ERROR, e);
            state = WebserviceSearchState.Error;
        }

        @Override
        public void onSearchStarted(AbstractSearch search) {
            // A restart clears the rows but keeps rowCount and moreResults.
            results.clear();
            state = WebserviceSearchState.Running;
        }

        @Override
        public void onCancelled() {
            results.clear();
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<SearchResultBase> getResults() {
            return results;
        }

        public WebserviceSearchState getState() {
            return state;
        }

        public boolean hasMoreResults() {
            return moreResults;
        }
    }

}
