/*
 * Runs a text search over e\docu schematics. execute walks the schematic tree below edocuFilter
 * and loads an EDocuTextCache for each accepted schematic. It then runs four passes over that
 * schematic's items, item data, parts and part data, matching translated field values against
 * searchString. Each match goes through addItemHit or addPartHit into addHit, which builds an
 * EDocuSearchResult keyed by link, part and schematic entry, so the hits set holds one result per
 * key. The passes poll isCancelled between rows and block while the search context flag is set.
 * Errors in a single row are logged and the pass goes on.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.AvailSearchPageItem;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.config.search.DefaultSearchFields;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.EDocuTextCache;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemDataId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.EDocuSchematicEvent;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Durchsucht e\docu Texte.
 */
public class EDocuSearch extends AbstractSearch {

    /**
     * Text that matchesAnyValue checks against each row. When it is not empty it also makes
     * hasPartList true and is published as SEARCH by getValueMap.
     */
    private String searchString;

    /**
     * Results of the current run, cleared at the start of execute. EDocuSearchResult equality uses
     * only the link, part and schematic entry ids, so a second result with the same key does not
     * grow the set.
     */
    protected Set<EDocuSearchResult> hits = new HashSet<EDocuSearchResult>();

    /**
     * Subtree of the schematic tree that execute searches. The SearchSettings constructor starts
     * it at the root node, initSearch narrows it to a configured e\docu service, and
     * setEdocuFilter overrides it.
     */
    protected EDocuPositionId edocuFilter;

    /**
     * Does not assign edocuFilter itself.
     */
    public EDocuSearch(EtkProject project, boolean translate) {
        super(project, translate);
    }

    public EDocuSearch(SearchSettings searchSettings, boolean translate) {
        super(searchSettings, translate);
        // Assigned after the super constructor returns, so this value replaces any filter set
        // during that call.
        edocuFilter = EDocuPositionId.rootNode();
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    @Override
    public void execute(BaseForm owner) {
        // Progress and hit set are reset so that a reused instance starts a run empty.
        initProgressMonitor();
        hits.clear();
        SearchEvent evt = null;
        // Event logging is optional: if its classes cannot be loaded, the NoClassDefFoundError is
        // swallowed and the search runs without begin. Later event steps run only when evt was
        // created.
        try {
            evt = new SearchEvent();
            Logger2.log(LogCategory.SEARCH, LogType.DEBUG,
                        describeSearch("EDocu Search", "with search string '" + searchString + "'", null, null,
                                       null, evt));
            evt.begin();
        } catch (NoClassDefFoundError e) {
            // Ohne Ereignis-Klassen wird ohne Protokollierung weitergesucht
        }
        // The node list is fetched once, outside the try, so a failure here is not routed to
        // notifyError.
        List<EtkEDocuHelper.SchematicNode> positions = EtkEDocuHelper.getSchematicTree(project, edocuFilter);
        try {
            for (EtkEDocuHelper.SchematicNode item : positions) {
                if (isCancelled()) {
                    break;
                }

                // isSchematicAccepted may fire an event per schematic, so it runs only for nodes
                // that carry a schematic id.
                if (!item.schematicId.isEmpty() && isSchematicAccepted(item.schematicId, owner)) {
                    // A fresh cache per schematic supplies the translations for its four passes,
                    // and the passes read the schematic id back from it.
                    EDocuTextCache cache = new EDocuTextCache();
                    cache.load(project, item.schematicId);
                    String caption;
                    // Caption is built from the node position's key, version and running number.
                    // It is passed down as the schematic name shown in every hit of this
                    // schematic.
                    caption = new EDocuPositionId(item.position.getKey(), item.position.getVer(),
                                                  item.position.getLfdNr())
                            .getCaption2(project);

                    EDocuSchematicEntryId schematicEntryId = item.schematicEntryId;

                    // Passes run in a fixed order and each later one is skipped once the search is
                    // cancelled, so a cancelled run holds hits only from the passes that ran.
                    searchItems(cache, caption, schematicEntryId);
                    if (!isCancelled()) {
                        searchItemData(cache, caption, schematicEntryId);
                    }
                    if (!isCancelled()) {
                        searchParts(cache, caption, schematicEntryId);
                    }
                    if (!isCancelled()) {
                        searchPartData(cache, caption, schematicEntryId);
                    }
                }
            }

            // After a cancel the event is only marked canceled and no hit count is recorded;
            // notifyEnd is called on both branches.
            if (isCancelled()) {
                if (evt != null)
                    evt.canceled = true;
            } else {
                Logger2.log(LogCategory.SEARCH, LogType.DEBUG,
                            "Finished EDocu Search with " + hits.size() + " hits");
                if (evt != null) {
                    evt.hits = hits.size();
                }
            }
            notifyEnd();
        } catch (RuntimeException e) {
            // A runtime error from loading a cache or building a caption ends the run through
            // notifyError instead of notifyEnd. Row errors inside the passes are caught there and
            // do not reach this point.
            notifyError(e);
        } finally {
            // commit runs on every path once evt exists, including cancel and failure.
            if (evt != null) {
                evt.commit();
            }
        }
    }

    @Override
    public void cancel() {
        // Logs the hit count reached at the moment cancel is called.
        super.cancel();
        Logger2.log(LogCategory.SEARCH, LogType.DEBUG,
                    "Cancelled EDocu Search after " + hits.size() + " hits");
    }

    public void setEdocuFilter(EDocuPositionId edocuFilter) {
        this.edocuFilter = edocuFilter;
    }

    /**
     * Callback, ob der Schaltplan durchsucht werden soll oder nicht. Standardmäßig das immer {@code true}
     *
     * @param schematicId Schaltplan identifiziernger Schlüssel
     */
    protected boolean isSchematicAccepted(EDocuSchematicId schematicId, BaseForm owner) {
        // With listeners registered, any listener can reject the schematic through the event's
        // validity flag.
        if (project.hasListeners(EDocuSchematicEvent.class)) {
            EDocuSchematicEvent event = new EDocuSchematicEvent(schematicId, owner);
            project.fireEvent(event);
            return event.isValid();
        } else {
            return true; // Standardverhalten ohne Listener ist immer Suche.
        }
    }

    @Override
    public boolean hasPartList() {
        // A non-empty search string alone is enough to report a part list.
        return super.hasPartList() || !StringUtil.allEmpty(searchString);
    }

    @Override
    protected void initSearch() {
        // Replaces the search context with fresh settings for the project. It then fills the
        // result and search fields with the e\docu defaults, but only when the settings bring
        // none.
        searchContext = new SearchSettings(project);
        if (searchContext.getResultFields().size() == 0) {
            DefaultResultFields.ResultEDocu.initResultFields(project.getProjectConfig(), searchContext.getResultFields());
        }
        if (searchContext.getSearchFields().size() == 0) {
            DefaultSearchFields.SearchEDocu.setSearchFields(project.getProjectConfig(), searchContext.getSearchFields());
        }
        // A configured e\docu service sets the context ids and also narrows edocuFilter, so
        // execute searches only below that service's position.
        if (searchContext.getEdocuService() != null) {
            searchContext.setIds(searchContext.getEdocuService().getId());
            edocuFilter = searchContext.getEdocuService();
        }
    }

    @Override
    public PartlistFieldList getSearchPartList() {
        // Builds a new field list from the inherited one. When it has the ESTRUCT $$EDOCUFIELD$$
        // column, that column's text is set to the title of the schematic search page item;
        // otherwise the list is returned unchanged.
        PartlistFieldList s = new PartlistFieldList(super.getSearchPartList());
        SingleFieldColumn field = s.findField("ESTRUCT", "$$EDOCUFIELD$$", false);
        if (field != null) {
            field.setText4(project.getProjectConfig()
                                        .createMultiLanguageText(AvailSearchPageItem.SCHEMASEACH.getTitleKey()));
        }
        return s;
    }

    /**
     * Matches the translated name and description of each item row. A match becomes an item hit
     * keyed by the row's item type and id, and the loop then waits while the context flag is set.
     * An error in one row is logged and the next row is tried; an error fetching the list ends the
     * pass.
     */
    protected void searchItems(EDocuTextCache cache, String schematicName, EDocuSchematicEntryId schematicEntryId) {
        try {
            EDocuSchematicId schematicId = cache.getSchematicId();
            // The id carries only the schema and version, with empty item type and id, and the
            // rows to scan come from getItem with it.
            EDocuItemId id = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(), "", "");
            for (DBDataObjectAttributes attrs : EtkDataObjectFactory.getItem(project, id).getItems()) {
                try {
                    if (isCancelled()) {
                        return;
                    }
                    String name = cache.translate(attrs.getField("EI_NAME").getAsString());
                    String description = cache.translate(attrs.getField("EI_DESCRIPTION").getAsString());
                    String[] values = { name, description };
                    if (matchesAnyValue(searchString, values)) {
                        String itemType = attrs.getField("EI_ITEMTYPE").getAsString();
                        String itemId = attrs.getField("EI_ITEMID").getAsString();
                        addItemHit(cache, schematicName, new EDocuLinkId(schematicId.getSchema(), schematicId.getVer(),
                                                                         itemType, itemId),
                                   schematicEntryId);
                        // notifyBeforeSearch is raised once per hit when the flag is set. The loop
                        // below then holds this pass until the flag is cleared or the search is
                        // cancelled.
                        if (searchContext.isFlag()) {
                            notifyBeforeSearch();
                        }
                        while (searchContext.isFlag() && !isCancelled()) {
                            CharsetCodec.sleep(100L); // Busy wait while the flag is set
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
                }
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
    }

    /**
     * Matches the translated ED_VALUE of each item data row and records the owning item as an item
     * hit. Several matching data rows of one item, or an item already found by searchItems, yield
     * one hit through containsHit.
     */
    protected void searchItemData(EDocuTextCache cache, String schematicName, EDocuSchematicEntryId schematicEntryId) {
        try {
            EDocuSchematicId schematicId = cache.getSchematicId();
            EDocuItemDataId id = new EDocuItemDataId(schematicId.getSchema(), schematicId.getVer(), "", "");
            for (DBDataObjectAttributes attrs : EtkDataObjectFactory.getItemData(project, id).getItemsData()) {
                try {
                    if (isCancelled()) {
                        return;
                    }
                    // Unlike searchItems, this pass waits on the flag before every row, whether or
                    // not that row matches.
                    if (searchContext.isFlag()) {
                        notifyBeforeSearch();
                    }
                    while (searchContext.isFlag() && !isCancelled()) {
                        CharsetCodec.sleep(100L); // Busy wait while the flag is set
                    }
                    String value = cache.translate(attrs.getField("ED_VALUE").getAsString());
                    String[] values = { value };
                    if (matchesAnyValue(searchString, values)) {
                        String itemType = attrs.getField("ED_ITEMTYPE").getAsString();
                        String itemId = attrs.getField("ED_ITEMID").getAsString();
                        addItemHit(cache, schematicName, new EDocuLinkId(schematicId.getSchema(), schematicId.getVer(),
                                                                         itemType, itemId),
                                   schematicEntryId);
                    }
                } catch (Exception e) {
                    Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
                }
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
    }

    /**
     * Matches the visible part number, translated description and order number of each part. For a
     * match it reads the part's link rows and adds one part hit per linked item, so a part placed
     * at several items gives several hits. Only the link loop has its own catch, so an error while
     * reading a part row ends the whole pass.
     */
    protected void searchParts(EDocuTextCache cache, String schematicName, EDocuSchematicEntryId schematicEntryId) {
        try {
            EDocuSchematicId schematicId = cache.getSchematicId();
            EDocuPartId id = new EDocuPartId(schematicId.getSchema(), schematicId.getVer(), "", "");
            for (DBDataObjectAttributes attrs : EtkDataObjectFactory.getDocuPart(project, id).getParts()) {
                if (isCancelled()) {
                    return;
                }
                String visiblePartNo = attrs.getField("EP_VISIBLEPARTNO").getAsString();
                String description = cache.translate(attrs.getField("EP_DESCRIPTION").getAsString());
                String orderNo = attrs.getField("EP_ORDERNO").getAsString();
                String[] values = { visiblePartNo, description, orderNo };
                if (matchesAnyValue(searchString, values)) {
                    String partNo = attrs.getField("EP_PARTNO").getAsString();
                    String partVer = attrs.getField("EP_PARTVER").getAsString();
                    EDocuLinkId linkId = new EDocuLinkId(schematicId.getSchema(), schematicId.getVer(), partNo,
                                                         partVer);
                    // Each link row names the item the part is placed on; the hit is keyed on that
                    // item together with the part number and version.
                    for (DBDataObjectAttributes partData : EtkDataObjectFactory.getPartLink(project, linkId)
                                                                               .getPartData()) {
                        try {
                            String itemType = partData.getField("EP_ITEMTYPE").getAsString();
                            String itemId = partData.getField("EP_ITEMID").getAsString();
                            addPartHit(cache, schematicName, new EDocuLinkId(schematicId.getSchema(),
                                                                             schematicId.getVer(), itemType, itemId),
                                       new EDocuPartId(schematicId.getSchema(), schematicId.getVer(), partNo, partVer),
                                       schematicEntryId);
                            if (searchContext.isFlag()) {
                                notifyBeforeSearch();
                            }
                            while (searchContext.isFlag() && !isCancelled()) {
                                CharsetCodec.sleep(100L); // Busy wait while the flag is set
                            }
                        } catch (Exception e) {
                            Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
    }

    /**
     * Matches the translated ED_VALUE of each part data row, then resolves the part's links as
     * searchParts does and adds one part hit per linked item. A part matched by several data rows,
     * or already found by searchParts, is kept once through containsHit.
     */
    protected void searchPartData(EDocuTextCache cache, String schematicName, EDocuSchematicEntryId schematicEntryId) {
        try {
            EDocuSchematicId schematicId = cache.getSchematicId();
            EDocuPartId id = new EDocuPartId(schematicId.getSchema(), schematicId.getVer(), "", "");
            for (DBDataObjectAttributes attrs : EtkDataObjectFactory.getDocuPartData(project, id).getPartsData()) {
                try {
                    if (isCancelled()) {
                        return;
                    }
                    String value = cache.translate(attrs.getField("ED_VALUE").getAsString());
                    String[] values = { value };
                    if (matchesAnyValue(searchString, values)) {
                        String partNo = attrs.getField("ED_PARTNO").getAsString();
                        String partVer = attrs.getField("ED_PARTVER").getAsString();
                        EDocuLinkId linkId = new EDocuLinkId(schematicId.getSchema(), schematicId.getVer(), partNo,
                                                             partVer);
                        for (DBDataObjectAttributes partData : EtkDataObjectFactory.getPartLink(project, linkId)
                                                                                   .getPartData()) {
                            try {
                                String itemType = partData.getField("EP_ITEMTYPE").getAsString();
                                String itemId = partData.getField("EP_ITEMID").getAsString();
                                addPartHit(cache, schematicName, new EDocuLinkId(schematicId.getSchema(),
                                                                                 schematicId.getVer(), itemType, itemId),
                                           new EDocuPartId(schematicId.getSchema(), schematicId.getVer(), partNo,
                                                           partVer),
                                           schematicEntryId);
                                if (searchContext.isFlag()) {
                                    notifyBeforeSearch();
                                }
                                while (searchContext.isFlag() && !isCancelled()) {
                                    CharsetCodec.sleep(100L); // Busy wait while the flag is set
                                }
                            } catch (Exception e) {
                                Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
                }
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
    }

    /**
     * Builds a probe with only the key fields set, so it matches a hit with the same link, part
     * and schematic entry.
     */
    protected boolean containsHit(EDocuLinkId linkId, EDocuPartId partId, EDocuSchematicEntryId schematicEntryId) {
        EDocuSearchResult f = new EDocuSearchResult(project, null, null, uniformValues);
        f.setValues(linkId, partId, "", "", "", "", schematicEntryId);
        // Equality of EDocuSearchResult ignores the empty text fields set on the probe, so only
        // the three ids decide the lookup.
        return hits.contains(f);
    }

    /**
     * Loads the item behind the link and builds its hit. The translated name goes to the number
     * column and the translated description to the title. data joins each non-empty translated
     * ED_VALUE with its translated ED_KEY. If the item is missing, nothing is added.
     */
    protected void addItemHit(EDocuTextCache cache, String schematicName, EDocuLinkId linkId, EDocuSchematicEntryId schematicEntryId) {
        try {
            // Item hits are keyed with a null part id, which keeps them apart from part hits
            // on the same link.
            if (!containsHit(linkId, null, schematicEntryId)) {
                EDocuItemId id = new EDocuItemId(linkId);
                DBDataObjectAttributes item = EtkDataObjectFactory.getItem(project, id).getItem();
                if (item != null) {
                    String name = cache.translate(item.getField("EI_NAME").getAsString());
                    String data = "";
                    String description = cache.translate(item.getField("EI_DESCRIPTION").getAsString());
                    EDocuItemDataId dataId = new EDocuItemDataId(cache.getSchematicId().getSchema(),
                                                                 cache.getSchematicId().getVer(),
                                                                 linkId.getItemType(), linkId.getItemId());
                    // For data rows (K1, v1), (K2, empty) and (K3, v3), data becomes "K1: v1\nK3:
                    // v3". The empty value is skipped and no leading line break is written.
                    for (DBDataObjectAttributes attrs : EtkDataObjectFactory.getItemData(project, dataId)
                                                                            .getItemData()) {
                        String value = cache.translate(attrs.getField("ED_VALUE").getAsString());
                        if (!value.isEmpty()) {
                            if (!data.isEmpty()) {
                                data += "\n";
                            }
                            data += cache.translate(attrs.getField("ED_KEY").getAsString())
                                    + ": " + value;
                        }
                    }
                    // Item hits pass a null partId, the same part id used in the duplicate check
                    // above.
                    addHit(schematicName, linkId, null, name, description, data, schematicEntryId);
                }
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
    }

    /**
     * Builds a part hit keyed by link and part. title starts with EP_VISIBLEPARTNO and gets the
     * linked item's translated name appended when that item exists; data is built from the part's
     * data rows as in addItemHit. If the part is missing, nothing is added.
     */
    protected void addPartHit(EDocuTextCache cache, String schematicName, EDocuLinkId linkId, EDocuPartId partId, EDocuSchematicEntryId schematicEntryId) {
        try {
            if (!containsHit(linkId, partId, schematicEntryId)) {
                DBDataObjectAttributes part = EtkDataObjectFactory.getDocuPart(project, partId).getPart();
                if (part != null) {
                    String title = part.getField("EP_VISIBLEPARTNO").getAsString();
                    EDocuItemId itemId = new EDocuItemId(linkId);
                    DBDataObjectAttributes item = EtkDataObjectFactory.getItem(project, itemId).getItem();
                    if (item != null) {
                        // A line break between part number and item name is inserted only when the
                        // search context has search fields; otherwise the two are joined with no
                        // separator.
                        if (!searchContext.getSearchFields().getFields().isEmpty()) {
                            title += "\n";
                        }
                        title += cache.translate(item.getField("EI_NAME").getAsString());
                    }
                    String data = "";
                    String description = cache.translate(part.getField("EP_DESCRIPTION").getAsString());
                    for (DBDataObjectAttributes attrs : EtkDataObjectFactory.getDocuPartData(project, partId)
                                                                            .getPartData()) {
                        String value = cache.translate(attrs.getField("ED_VALUE").getAsString());
                        if (!value.isEmpty()) {
                            if (!data.isEmpty()) {
                                data += "\n";
                            }
                            data += cache.translate(attrs.getField("ED_KEY").getAsString())
                                    + ": " + value;
                        }
                    }
                    addHit(schematicName, linkId, partId, title, description, data, schematicEntryId);
                }
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
    }

    protected void addHit(String schematicName, EDocuLinkId linkId, EDocuPartId partId, String number,
                          String name, String data, EDocuSchematicEntryId schematicEntryId) {

        // The result takes the current values and the field list from copyFields; the number and
        // name parameters land in the result's number and title fields.
        EDocuSearchResult h = new EDocuSearchResult(project, values, searchContext.getResultFields().copyFields(),
                                                    uniformValues);
        h.setValues(linkId, partId, schematicName, number, name, data, schematicEntryId);
        // A HashSet keeps an existing equal element, so a result whose key is already present is
        // not stored again; callers check containsHit first to skip building it.
        hits.add(h);
        // Logs progress every 10000 hits, for example at 10000 and 20000 but not at 10001.
        if ((hits.size() % 10000) == 0) {
            Logger2.log(LogCategory.SEARCH, LogType.DEBUG,
                        "EDocu search has already " + hits.size() + " hits");
        }
        try {
            processHit(h);
        } catch (Exception e) {
            // Einen Fehler unterdrücken, damit die Suche fortgesetzt werden kann.
            Logger2.logException(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
    }

    @Override
    protected HashMap<String, String> getValueMap() {
        HashMap<String, String> res = super.getValueMap();
        // SEARCH is added to the inherited map only for a non-empty search string.
        if (!StringUtil.allEmpty(searchString)) {
            res.put("SEARCH", searchString);
        }
        return res;
    }

}
