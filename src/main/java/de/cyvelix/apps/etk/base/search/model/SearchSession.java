/*
 * Runs several sub-searches as one combined search over parts, documentation, schema and
 * substitution data. At construction it reads the enabled result types from its
 * CombinedSearchConfig and creates one sub-search per type, each with its own SearchSettings
 * query. Each sub-search gets listeners that route its hits through the session's acceptance check
 * and plugin processing, and then to the optional external listener. setSearchTerms hands the same
 * terms to every sub-search; execute resets them and then runs them in list order inside a pseudo
 * transaction; cancel propagates to all of them. The path, id and reference methods delegate to
 * the first sub-search of the matching class.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.AvailSearchPageItem;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.PartListTableModel;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.List;

/**
 * Sucht kombiniert nach allen möglichen Daten
 */
public class SearchSession extends AbstractSearch {

    /**
     * Sub-searches in creation order, which follows the order of the enabled types; execute runs
     * them in this order.
     */
    private List<AbstractSearch> searches = new ArrayList<AbstractSearch>();
    /**
     * Set only by createDocuSearch when no usable Lucene index exists, and never cleared
     * afterwards.
     */
    private String errorText;
    /**
     * Optional external listener, null with the constructors that take none. It is assigned before
     * createSearches runs, because wireSearch attaches it to each sub-search.
     */
    private SearchListener listener;

    public SearchSession(EtkProject project, SearchListener listener) {
        super(project, true);
        this.listener = listener;
        createSearches();
    }

    public SearchSession(EtkProject project) {
        super(project, true);
        createSearches();
    }

    public SearchSession(CombinedSearchConfig context) {
        super(context, true);
        createSearches();
    }

    /**
     * Maps each enabled type to its factory method. A type without a branch here gets no
     * sub-search.
     */
    protected void createSearches() {
        // die einzelnen Suchvorbereitungen ausführen
        for (CombinedSearchResultTypes enabledType : getSearchConfig().getEnabledTypes()) {
            if (enabledType == CombinedSearchResultTypes.PARTSSEARCH) {
                createPartsSearch();
            } else if (enabledType == CombinedSearchResultTypes.DOCUSEARCH) {
                createDocuSearch();
            } else if (enabledType == CombinedSearchResultTypes.SUBSTITUTIONSEARCH) {
                createSubstitutionSearch();
            } else if (enabledType == CombinedSearchResultTypes.SCHEMASEARCH) {
                createSchemaSearch();
            }
        }
    }

    /**
     * Ergänzt {@link #searches} um die übergebene Suche und verdrahtet deren Listener.
     *
     * @param search Wenn null oder {@link AbstractSearch#getCurrentId()} null liefert, dann wird
     *               die Suche nicht hinzugefügt
     */
    public void addSearch(AbstractSearch search) {
        if ((search != null) && (search.getCurrentId() != null)) {
            searches.add(search);
            wireSearch(search);
        }
    }

    public List<AbstractSearch> getSearches() {
        return searches;
    }

    public EtkPartsSearch createPartsSearch() {
        // The search is returned even when addSearch rejected it because its current id is null.
        // Such a search is not run by execute and is not found by getSearch.
        EtkPartsSearch partsSearch = new EtkPartsSearch(createPartsQuery(), true);
        addSearch(partsSearch);
        return partsSearch;
    }

    public EDocuSearch createSchemaSearch() {
        EDocuSearch docuSearch = new EDocuSearch(createSchemaQuery(), true);
        addSearch(docuSearch);
        return docuSearch;
    }

    public DocuSearch createDocuSearch() {
        DocuSearch docuSearch = new DocuSearch(createDocuQuery(), true);
        // Without a ready Lucene index the docu search is not added: errorText is set and null is
        // returned instead.
        if (docuSearch.isLuceneReady()) {
            addSearch(docuSearch);
            return docuSearch;
        }
        errorText = "!!Es ist kein gültiger Lucene-Volltextindex vorhanden!";
        return null;
    }

    public SubstitutionSearch createSubstitutionSearch() {
        SubstitutionSearch substitutionSearch = new SubstitutionSearch(createSubstitutionQuery(), true);
        addSearch(substitutionSearch);
        return substitutionSearch;
    }

    /**
     * Compares exact runtime classes, so an instance of a subclass does not match. The first match
     * in list order wins.
     */
    public AbstractSearch getSearch(Class<? extends AbstractSearch> clazz) {
        for (AbstractSearch abstractSearch : searches) {
            if (abstractSearch.getClass() == clazz) {
                return abstractSearch;
            }
        }
        return null;
    }

    public void setSearchTerms(List<String> terms) {
        for (AbstractSearch abstractSearch : searches) {
            if (abstractSearch.getClass() == EtkPartsSearch.class) {
                // Parts and substitution searches build their field lists from their own context.
                // Schema and docu searches use the session config and also receive the terms
                // joined with single spaces; for example, ["brake", "disc"] becomes "brake disc".
                // Searches of any other class are left unchanged.
                abstractSearch.setPartListAndValues(abstractSearch.getContext().buildFieldList(CombinedSearchResultTypes.PARTSSEARCH), terms);
            } else if (abstractSearch.getClass() == EDocuSearch.class) {
                ((EDocuSearch)abstractSearch).setSearchString(StringUtil.join(terms, " "));
                abstractSearch.setPartListAndValues(getSearchConfig().buildFieldList(CombinedSearchResultTypes.SCHEMASEARCH), terms);
            } else if (abstractSearch.getClass() == DocuSearch.class) {
                ((DocuSearch)abstractSearch).setSearchString(StringUtil.join(terms, " "));
                abstractSearch.setPartListAndValues(getSearchConfig().buildFieldList(CombinedSearchResultTypes.DOCUSEARCH), terms);
            } else if (abstractSearch.getClass() == SubstitutionSearch.class) {
                abstractSearch.setPartListAndValues(abstractSearch.getContext().buildFieldList(CombinedSearchResultTypes.SUBSTITUTIONSEARCH), terms);
            }
        }
    }

    public String getErrorText() {
        return errorText;
    }

    public boolean hasErrorText() {
        // True as soon as createDocuSearch has stored its message.
        return !StringUtil.allEmpty(errorText);
    }

    @Override
    public void execute(BaseForm activeForm) throws WrappedException {
        project.startPseudoTransactionForActiveChangeSet(false);
        initProgressMonitor();

        // First term of the first sub-search, used only in the debug log. It stays "" when there
        // are no searches or no values.
        String firstTerm = "";
        if (!searches.isEmpty()) {
            List<String> txt = searches.get(0).getValues();
            if ((txt != null) && !txt.isEmpty()) {
                firstTerm = txt.get(0);
            }
        }

        AbstractSearch.SearchEvent event = null;
        // If the SearchEvent class cannot be loaded, the NoClassDefFoundError is swallowed and
        // event stays null; the later null checks allow for that.
        try {
            event = new AbstractSearch.SearchEvent();
            Logger2.log(LogCategory.SEARCH, LogType.DEBUG, describeSearch("Combined Search", "with search string '" +
                                                                                             firstTerm + "'", null, null, null, event));
            event.begin();
        } catch (NoClassDefFoundError e) {
        }
        try {
            // All sub-searches are reset before the first one runs.
            for (AbstractSearch abstractSearch : searches) {
                abstractSearch.notifyReset();
            }

            for (AbstractSearch abstractSearch : searches) {
                // A cancel is checked between sub-searches and stops the loop; the sub-search
                // already running is not interrupted here.
                if (isCancelled()) {
                    break;
                }

                // Tells the child that it runs as part of this session before it executes.
                abstractSearch.notifyChildSearch(this);
                try {
                    abstractSearch.execute(activeForm);
                } finally {
                    // Runs in finally, so every sub-search that was started gets its end
                    // notification even when its execute throws.
                    abstractSearch.notifyEnd();
                }
            }
            if (isCancelled()) {
                if (event != null) {
                    event.canceled = true;
                }
            } else {
                Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Finished Combined Search");
            }
            // The session's own end notification is sent only when no RuntimeException escaped. In
            // that case notifyError is called instead.
            notifyEnd();
        } catch (RuntimeException e) {
            notifyError(e);
        } finally {
            // The event commit and the end of the pseudo transaction run after success,
            // cancellation or error alike.
            if (event != null) {
                event.commit();
            }
            project.stopPseudoTransactionForActiveChangeSet();
        }
    }

    protected void notifyResult(SearchResultBase result) {
        // Every accepted child hit is passed to the plugin processing with false as its second
        // argument.
        processHitWithPlugins(result, false);
    }

    private boolean isResultAccepted(SearchResultBase result) {
        return isHitAccepted(result);
    }

    protected void wireSearch(AbstractSearch abstractSearch) {
        // The session's own listener is added first; the external listener, if any, is added after
        // it.
        abstractSearch.addListener(new SearchListener() {
            @Override
            public boolean shouldAccept(SearchResultBase result) {
                return isResultAccepted(result);
            }

            @Override
            public void onRowAdded(SearchResultBase addedResult) {
                notifyResult(addedResult);
            }

            @Override
            public void onError(RuntimeException error) {
                // Rethrows a child's error to the code that reported it instead of handling it
                // here.
                throw error;
            }
        });
        if (listener != null) {
            abstractSearch.addListener(listener);
        }
    }

    @Override
    public void cancel() {
        // Cancels the session itself and then each sub-search.
        super.cancel();

        for (AbstractSearch abstractSearch : searches) {
            abstractSearch.cancel();
        }

        Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Cancelled Combined Search");
    }

    @Override
    protected void initSearch() {
        // Replaces the search context with a fresh CombinedSearchConfig and derives the result
        // columns from its enabled types. With more than one enabled type, the combined default
        // fields are used. With exactly one, that type's section info is copied. With none
        // enabled, no fields are added.
        searchContext = new CombinedSearchConfig(project);
        CombinedSearchConfig config = getSearchConfig();
        if ((config.getEnabledTypes().size() > 1)) {
            DefaultResultFields.ResultCombined.initResultFields(project.getProjectConfig(), config.getResultFields());
        } else if (config.isEnabled(CombinedSearchResultTypes.PARTSSEARCH)) {
            // For parts and docu, the field at index 1 of ResultCombinedRelatedInfoOnly is then
            // inserted at position 0.
            config.getResultFields().addAll(config.getSectionInfo(CombinedSearchResultTypes.PARTSSEARCH));
            // Die "AdditionInfoIcon"-Spalte an den Anfang der Partsliste stellen.
            config.getResultFields().insertField(0, DefaultResultFields.ResultCombinedRelatedInfoOnly
                    .getFieldList().getField(1));
        } else if (config.isEnabled(CombinedSearchResultTypes.DOCUSEARCH)) {
            config.getResultFields().addAll(config.getSectionInfo(CombinedSearchResultTypes.DOCUSEARCH));
            // Die "AdditionInfoIcon"-Spalte an den Anfang der Partsliste stellen.
            config.getResultFields().insertField(0, DefaultResultFields.ResultCombinedRelatedInfoOnly
                    .getFieldList().getField(1));
        } else if (config.isEnabled(CombinedSearchResultTypes.SCHEMASEARCH)) {
            config.getResultFields().addAll(config.getSectionInfo(CombinedSearchResultTypes.SCHEMASEARCH));
        } else if (config.isEnabled(CombinedSearchResultTypes.SUBSTITUTIONSEARCH)) {
            config.getResultFields().addAll(config.getSectionInfo(CombinedSearchResultTypes.SUBSTITUTIONSEARCH));
        }

        //Spezialbehandlung für das Additional-Info-Icon
        EtkSectionInfo info = config.getResultFields().findTableField("$$COMBINDED", "$$ADDITIONALINFOICON$$");
        // The additional-info icon column is visible only outside the desktop layout. Afterwards
        // the hidden fields are removed from the result fields.
        if (info != null) {
            info.setVisible(!AppContext.getInstance().isDesktopLayout());
        }
        config.setResultFields(PartListTableModel.removeHiddenFieldsFromSection(project, config.getResultFields()));
    }

    protected SearchSettings createPartsQuery() {
        // Each query starts from fresh SearchSettings and copies the result columns of its type
        // from the session config.
        SearchSettings query = new SearchSettings(project);

        query.getResultFields().addAll(getSearchConfig().getSectionInfo(CombinedSearchResultTypes.PARTSSEARCH));
        // When the settings carry an assembly id, the id list is seeded with a single entry built
        // from it.
        if (query.getAssemblyId() != null) {
            PartsListEntries idList = new PartsListEntries();
            idList.add(new PartListEntryId(query.getAssemblyId()));
            query.setIdList(idList);
        }
        return query;
    }

    protected SearchSettings createDocuQuery() {
        SearchSettings query = new SearchSettings(project);
        query.getResultFields().addAll(getSearchConfig().getSectionInfo(CombinedSearchResultTypes.DOCUSEARCH));
        // Uses the chapter id of the current documentation as the ids, when there is one.
        if (query.getDocumentation() != null) {
            query.setIds(query.getDocumentation().getChapterId());
        }
        return query;
    }

    protected SearchSettings createSchemaQuery() {
        SearchSettings query = new SearchSettings(project);
        query.getResultFields().addAll(getSearchConfig().getSectionInfo(CombinedSearchResultTypes.SCHEMASEARCH));
        // Uses the id of the current eDocu service as the ids, when there is one.
        if (query.getEdocuService() != null) {
            query.setIds(query.getEdocuService().getId());
        }
        return query;
    }

    protected SearchSettings createSubstitutionQuery() {
        SearchSettings query = new SearchSettings(project);
        query.getResultFields().addAll(getSearchConfig().getSectionInfo(CombinedSearchResultTypes.SUBSTITUTIONSEARCH));
        // Seeded the same way as the parts query, from the assembly id.
        if (query.getAssemblyId() != null) {
            PartsListEntries idList = new PartsListEntries();
            idList.add(new PartListEntryId(query.getAssemblyId()));
            query.setIdList(idList);
        }
        return query;
    }

    public CombinedSearchConfig getSearchConfig() {
        // The cast assumes that the context is a CombinedSearchConfig, which holds once initSearch
        // has set it.
        return (CombinedSearchConfig) super.getContext();
    }

    @Override
    public PartlistFieldList getSearchPartList() {
        PartlistFieldList partlistFieldList = new PartlistFieldList();
        // A single pseudo column stands for the combined search and carries the combined search
        // page title.
        SingleFieldColumn col = new SingleFieldColumn("$$COMBISEARCHTAB$$", "$$COMBISEARCHFIELD$$",
                                                      false, false);
        col.setText4(project.getProjectConfig()
                            .createMultiLanguageText(AvailSearchPageItem.COMBINEDSEARCH.getTitleKey()));
        partlistFieldList.addField(col);
        return partlistFieldList;
    }

    @Override
    public IdWithType getCurrentId() {
        // gibt den Pfad der EtkPartsSearch zurück!
        AbstractSearch etkPartsSearch = getSearch(EtkPartsSearch.class);
        // Null when there is no parts sub-search, so addSearch would reject this session if it
        // were passed to another session.
        return (etkPartsSearch != null) ? etkPartsSearch.getCurrentId() : null;
    }

    @Override
    public boolean selectPath(PartsListEntries pathNew, boolean canChangePaths) {
        // The parts search is asked first. If it refuses the path, the substitution search is not
        // asked and false is returned. With neither present, the result is true.
        AbstractSearch etkPartsSearch = getSearch(EtkPartsSearch.class);
        if (etkPartsSearch != null) {
            if (!etkPartsSearch.selectPath(pathNew, canChangePaths)) {
                return false;
            }
        }
        AbstractSearch substitutionSearch = getSearch(SubstitutionSearch.class);
        if (substitutionSearch != null) {
            if (!substitutionSearch.selectPath(pathNew, canChangePaths)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<? extends IdWithType> getIds() {
        AbstractSearch etkPartsSearch = getSearch(EtkPartsSearch.class);
        // Ids come only from the parts sub-search; the result is null without it.
        return (etkPartsSearch != null) ? etkPartsSearch.getIds() : null;
    }

    @Override
    public ChapterKey getDocuReference() {
        AbstractSearch docuSearch = getSearch(DocuSearch.class);
        // Delegates to the docu sub-search, or returns null when there is none.
        return (docuSearch != null) ? docuSearch.getDocuReference() : null;
    }

    @Override
    public List<ChapterKey> getDocuReferences() {
        AbstractSearch docuSearch = getSearch(DocuSearch.class);
        return (docuSearch != null) ? docuSearch.getDocuReferences() : null;
    }

    @Override
    public List<EDocuPositionId> getEdocuReferences() {
        AbstractSearch eDocuSearch = getSearch(EDocuSearch.class);
        return (eDocuSearch != null) ? eDocuSearch.getEdocuReferences() : null;
    }

    @Override
    public void setEdocuReferences(List<EDocuPositionId> docuReferences) {
        AbstractSearch eDocuSearch = getSearch(EDocuSearch.class);
        // Without an eDocu sub-search, the references are dropped.
        if (eDocuSearch != null) {
            eDocuSearch.setEdocuReferences(docuReferences);
        }
    }

    @Override
    public boolean selectDocuReferences(List<ChapterKey> docuReferences, boolean canChangePath) {
        AbstractSearch docuSearch = getSearch(DocuSearch.class);
        if (docuSearch != null) {
            // With no docu sub-search present the selection counts as successful and true is
            // returned.
            return docuSearch.selectDocuReferences(docuReferences, canChangePath);
        }
        return true;
    }

    @Override
    public boolean hasPartList() {
        // True if any sub-search has a part list.
        for (AbstractSearch search : searches) {
            if (search.hasPartList())
                return true;
        }
        return false;
    }

    @Override
    public SearchSettings getContext() {
        // Returns the combined config, so callers get the session-wide settings and not those of
        // one sub-search.
        return getSearchConfig();
    }

}
