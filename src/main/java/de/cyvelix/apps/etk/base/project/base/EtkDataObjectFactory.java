/*
 * Hands out the application's data objects, lists, search helpers and edocu entities through
 * static get methods, each of which forwards to one lazily created shared factory instance. Most
 * create methods first ask EtkPluginApi for an object built from the same arguments and return it
 * when it is non-null. Otherwise they construct the default class with those arguments, so a
 * plugin can supply its own subclass. Chapter entries, empty chapter entries, chapter entry lists
 * and structure entry lists skip that lookup and are always built directly. The database accessor
 * has no default object and returns only what the plugin API gives. The singleton field is the
 * only state.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.common.EtkDataObjectArray;
import de.cyvelix.apps.etk.base.project.common.EtkDataTextEntry;
import de.cyvelix.apps.etk.base.project.docu.DocuDataModel;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntryList;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterEntryId;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEConnection;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataECrossReference;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataECrossReferenceList;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEHotspot;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItem;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItemData;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataELink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEMechLink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPart;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPartData;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPartLink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESchematic;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESchematicEntry;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESheet;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESheetImage;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructEntry;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructTree;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataETranslation;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuConnectionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuCrossReferenceId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuHotspotId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemDataId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTranslationId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTreeId;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspotList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataIcon;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImageList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPoolEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPoolVariants;
import de.cyvelix.apps.etk.base.project.mechanic.ids.ArrayId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.TextEntryId;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureEntryDataObjectList;
import de.cyvelix.apps.etk.base.search.model.PartListSearch;
import de.cyvelix.apps.etk.base.search.model.SearchOptionsModel;
import de.cyvelix.apps.etk.base.search.model.SearchReader;
import de.cyvelix.apps.etk.base.search.model.SubstitutionRowLoader;
import de.cyvelix.apps.etk.base.search.model.custom.CustomSearchSession;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

/**
 * Factory for Data-Objects
 */
public class EtkDataObjectFactory {

    /**
     * Single shared factory. It stays null until the first getInstance call and is then reused by
     * every static getter below.
     */
    private static EtkDataObjectFactory instance;

    /**
     * Creates the instance on first use without locking, so each later call returns that same
     * object. Only this method assigns the field, and it always uses the base class. Overridden
     * create methods in a subclass are therefore not reached through the static getters shown
     * here.
     */
    public static EtkDataObjectFactory getInstance() {
        if (instance == null) {
            instance = new EtkDataObjectFactory();
        }
        return instance;
    }

    /**
     * Returns a plugin-supplied layer if one exists, and otherwise a new layer wrapping
     * project.getDatabase2(). When no plugin layer is found, a null project fails with a
     * NullPointerException in that fallback.
     */
    public static EtkDbObjectsLayer getDbObjectsLayer(EtkProject project) {
        return getInstance().createDbObjectsLayer(project);
    }

    /**
     * Can return null, because createDatabase has no built-in manager to fall back on.
     */
    public static ChangeSetManager getDatabase() {
        return getInstance().createDatabase();
    }

    /**
     * Blank assembly. A null project and a null id reach createAssembly, which then passes null
     * for both key parts and false for createIfDoesNotExist, both to the plugin hook and to the
     * constructor.
     */
    public static EtkDataAssembly getDefaultAssembly() {
        return getInstance().createAssembly(null, null, false);
    }

    /**
     * Shortcut that always passes true for createIfDoesNotExist. Use the three-argument overload
     * to pass false.
     */
    public static EtkDataAssembly getAssembly(EtkProject project, AssemblyId id) {
        return getAssembly(project, id, true);
    }

    public static EtkDataAssembly getAssembly(EtkProject project, AssemblyId id, boolean createIfDoesNotExist) {
        return getInstance().createAssembly(project, id, createIfDoesNotExist);
    }

    /**
     * The three part list entry overloads differ in their plugin hook. Attributes alone go through
     * createPartListEntry, attributes with an owning assembly go through findPartListEntry, and a
     * PartListEntryId goes through getPartListEntry.
     */
    public static EtkDataPartListEntry getPartListEntry(EtkProject project, DBDataObjectAttributes attributes) {
        return getInstance().createPartListEntry(project, attributes);
    }

    public static EtkDataPartListEntry getPartListEntry(EtkProject project, EtkDataAssembly assembly, DBDataObjectAttributes attributes) {
        return getInstance().createPartListEntry(project, assembly, attributes);
    }

    public static EtkDataPartListEntry getPartListEntry(EtkProject project, PartListEntryId id) {
        return getInstance().createPartListEntry(project, id);
    }

    /**
     * Blank part. Both the project and the PartId passed on are null, for the plugin hook and the
     * constructor alike.
     */
    public static EtkDataPart getDefaultPart() {
        return getInstance().createPart((EtkProject)null, null);
    }

    /**
     * Builds the PartId from the two strings in order, material number first and version second,
     * then follows the same path as the PartId overload.
     */
    public static EtkDataPart getPart(EtkProject project, String matNr, String version) {
        PartId partId = new PartId(matNr, version);
        return getInstance().createPart(project, partId);
    }

    public static EtkDataPart getPart(EtkProject project, PartId partId) {
        return getInstance().createPart(project, partId);
    }

    /**
     * All four identifying values go unchanged to both the plugin hook and the constructor.
     * Nothing here checks them for null or emptiness.
     */
    public static EtkDataImage getImage(EtkProject project, AssemblyId assemblyId,  String fileName, String fileNameTemplate, String nonbindingString) {
        return getInstance().createImage(project, assemblyId, fileName, fileNameTemplate, nonbindingString);
    }

    /**
     * The drawing lists, hotspots, pools, pool variants, pool entries and icons take no project or
     * id. Each call asks the plugin API again and otherwise returns a new empty object, so the
     * factory keeps no copy between calls.
     */
    public static EtkDataImageList getImageList() {
        return getInstance().createImageList();
    }

    public static EtkDataHotspot getHotspot() {
        return getInstance().createHotspot();
    }

    public static EtkDataHotspotList getHotspotList() {
        return getInstance().createHotspotList();
    }

    /**
     * Pools, pool variants and pool entries use three separate hooks. Asking for one neither
     * creates nor returns the others.
     */
    public static EtkDataPool getPool() {
        return getInstance().createPool();
    }

    public static EtkDataPoolVariants getPoolVariants() {
        return getInstance().createPoolVariants();
    }

    public static EtkDataPoolEntry getPoolEntry() {
        return getInstance().createPoolEntry();
    }

    public static EtkDataIcon getIcon() {
        return getInstance().createIcon();
    }

    /**
     * The search getters take only the project and hand it unchanged to both the plugin hook and
     * the default constructor.
     */
    public static PartListSearch getSearchQuery(EtkProject project) {
        return getInstance().createSearchQuery(project);
    }

    public static SearchOptionsModel getSearchOptions(EtkProject project) {
        return getInstance().createSearchOptions(project);
    }

    /**
     * Despite the getter's name, the result is a CustomSearchSession built for the project, not a
     * separate configuration object.
     */
    public static CustomSearchSession getSearchConfig(EtkProject project) {
        return getInstance().createSearchConfig(project);
    }

    /**
     * Private, so a subclass cannot override it. A replacement session can come only from the
     * plugin hook.
     */
    private CustomSearchSession createSearchConfig(EtkProject configuration) {
        CustomSearchSession result = EtkPluginApi.getCustomSearchSession(configuration);
        if (result != null) {
            return result;
        }
        return new CustomSearchSession(configuration);
    }

    public static SearchReader getSearchReader(EtkProject project) {
        return getInstance().createSearchReader(project);
    }

    public static SubstitutionRowLoader getSubstitutionRowLoader(EtkProject project) {
        return getInstance().createSubstitutionRowLoader(project);
    }

    /**
     * Returns a DocuDataModel for the project. The lookup goes through the plugin hook
     * getDocuDataModel before falling back to the constructor.
     */
    public static DocuDataModel getDocuGroup(EtkProject configuration) {
        return getInstance().createDocuGroup(configuration);
    }

    /**
     * Protected, so code outside this package and its subclasses must go through getInstance. The
     * constructor does no setup, since the factory holds no per-instance state.
     */
    protected EtkDataObjectFactory() {
    }

    public static EtkDataChapterEntry getChapterEntry(EtkProject project, ChapterEntryId id) {
        return getInstance().createChapterEntry(project, id);
    }

    /**
     * Builds the chapter entry directly. Unlike most create methods it asks no plugin hook, so the
     * result is always exactly this class.
     */
    private EtkDataChapterEntry createChapterEntry(EtkProject project, ChapterEntryId id) {
        return new EtkDataChapterEntry(project, id);
    }

    public static EtkDataChapterEntry getEmptyChapterEntry() {
        return getInstance().createEmptyChapterEntry();
    }

    /**
     * Uses the no-argument constructor, giving an entry with no project and no id.
     */
    private EtkDataChapterEntry createEmptyChapterEntry() {
        return new EtkDataChapterEntry();
    }

    public static EtkDataChapterEntryList getChapterEntryList() {
        return getInstance().createChapterEntryList();
    }

    /**
     * Chapter entry lists, like the structure entry lists below, are always plain new instances
     * with no plugin lookup.
     */
    private EtkDataChapterEntryList createChapterEntryList() {
        return new EtkDataChapterEntryList();
    }

    public static EtkStructureEntryDataObjectList getStructureEntryList() {
        return getInstance().createStructureEntryList();
    }
    private EtkStructureEntryDataObjectList createStructureEntryList() {
        return new EtkStructureEntryDataObjectList();
    }

    /**
     * This is the pattern shared by nearly every create method. A non-null plugin result is
     * returned as is; a null result means no plugin supplies one, and the default class is built
     * from the same arguments. Both steps run on every call, so two calls give two distinct
     * default objects unless the plugin returns a shared one.
     */
    protected EtkDbObjectsLayer createDbObjectsLayer(EtkProject project) {
        EtkDbObjectsLayer result = EtkPluginApi.getDbObjectsLayer(project);
        if (result != null) {
            return result;
        }
        // Only this fallback touches the project, through getDatabase2. A null project is
        // therefore accepted as long as a plugin layer is found.
        return new EtkDbObjectsLayer(project.getDatabase2());
    }

    /**
     * Both branches return the plugin value. A missing plugin manager yields null, and callers of
     * getDatabase must allow for it.
     */
    protected ChangeSetManager createDatabase() {
        ChangeSetManager result = EtkPluginApi.getChangeSetManager();
        if (result != null) {
            return result;
        }
        return null;
    }

    /**
     * Splits the AssemblyId into its two key parts: getKVari goes into aToken and getKVer into
     * aWw. Both the plugin hook and the constructor take the parts, not the id.
     */
    protected EtkDataAssembly createAssembly(EtkProject project, AssemblyId assemblyId, boolean createIfDoesNotExist) {
        String aToken = null;
        String aWw = null;
        // A null id leaves both parts null, which is the path getDefaultAssembly takes.
        if (assemblyId != null) {
            aToken = assemblyId.getKVari();
            aWw = assemblyId.getKVer();
        }
        // createIfDoesNotExist is forwarded unchanged. Its effect is decided by the hook or the
        // constructor, not here.
        EtkDataAssembly result = EtkPluginApi.createAssembly(project, aToken, aWw, createIfDoesNotExist);
        if (result != null) {
            return result;
        }
        return new EtkDataAssembly(project, aToken, aWw, createIfDoesNotExist);
    }

    protected EtkDataPartListEntry createPartListEntry(EtkProject project, DBDataObjectAttributes attributes) {
        EtkDataPartListEntry result = EtkPluginApi.createPartListEntry(project, attributes);
        if (result != null) {
            return result;
        }
        return new EtkDataPartListEntry(project, attributes);
    }

    /**
     * Uses the find hook rather than a get hook. The assembly is passed through unchanged,
     * together with the attributes.
     */
    protected EtkDataPartListEntry createPartListEntry(EtkProject project, EtkDataAssembly assembly, DBDataObjectAttributes attributes) {
        EtkDataPartListEntry result = EtkPluginApi.findPartListEntry(project, assembly, attributes);
        if (result != null) {
            return result;
        }
        return new EtkDataPartListEntry(project, assembly, attributes);
    }

    protected EtkDataPartListEntry createPartListEntry(EtkProject project, PartListEntryId id) {
        EtkDataPartListEntry result = EtkPluginApi.getPartListEntry(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataPartListEntry(project, id);
    }

    /**
     * A null project and a null PartId, as sent by getDefaultPart, go unchanged to both the hook
     * and the constructor.
     */
    protected EtkDataPart createPart(EtkProject project, PartId partId) {
        EtkDataPart result = EtkPluginApi.getPart(project, partId);
        if (result != null) {
            return result;
        }
        return new EtkDataPart(project, partId);
    }

    protected EtkDataImage createImage(EtkProject project, AssemblyId assemblyId, String fileName, String fileNameTemplate, String nonbindingString) {
        EtkDataImage result = EtkPluginApi.getImage(project, assemblyId, fileName, fileNameTemplate, nonbindingString);
        if (result != null) {
            return result;
        }
        return new EtkDataImage(project, assemblyId, fileName, fileNameTemplate, nonbindingString);
    }

    protected EtkDataImageList createImageList() {
        EtkDataImageList result = EtkPluginApi.getImageList();
        if (result != null) {
            return result;
        }
        return new EtkDataImageList();
    }

    protected EtkDataHotspot createHotspot() {
        // Asks getDrawingHotspot, which is distinct from the getEdocuHotspot hook that
        // createDocuHotspot uses for edocu hotspots.
        EtkDataHotspot result = EtkPluginApi.getDrawingHotspot();
        if (result != null) {
            return result;
        }
        return new EtkDataHotspot();
    }

    protected EtkDataHotspotList createHotspotList() {
        EtkDataHotspotList result = EtkPluginApi.getHotspotList();
        if (result != null) {
            return result;
        }
        return new EtkDataHotspotList();
    }

    protected EtkDataPool createPool() {
        EtkDataPool result = EtkPluginApi.getPool();
        if (result != null) {
            return result;
        }
        return new EtkDataPool();
    }

    protected EtkDataPoolVariants createPoolVariants() {
        EtkDataPoolVariants result = EtkPluginApi.getPoolVariants();
        if (result != null) {
            return result;
        }
        return new EtkDataPoolVariants();
    }

    protected EtkDataPoolEntry createPoolEntry() {
        EtkDataPoolEntry result = EtkPluginApi.getPoolEntry();
        if (result != null) {
            return result;
        }
        return new EtkDataPoolEntry();
    }

    protected EtkDataIcon createIcon() {
        EtkDataIcon result = EtkPluginApi.getIcon();
        if (result != null) {
            return result;
        }
        return new EtkDataIcon();
    }

    /**
     * Private like the other search helpers and createDocuGroup. Substitution goes only through
     * EtkPluginApi, not through overriding.
     */
    private PartListSearch createSearchQuery(EtkProject project) {
        PartListSearch result = EtkPluginApi.getPartListSearch(project);
        if (result != null) {
            return result;
        }
        return new PartListSearch(project);
    }

    private SearchOptionsModel createSearchOptions(EtkProject project) {
        SearchOptionsModel result = EtkPluginApi.getSearchOptions(project);
        if (result != null) {
            return result;
        }
        return new SearchOptionsModel(project);
    }

    private SearchReader createSearchReader(EtkProject project) {
        SearchReader result = EtkPluginApi.getSearchReader(project);
        if (result != null) {
            return result;
        }
        return new SearchReader(project);
    }

    private SubstitutionRowLoader createSubstitutionRowLoader(EtkProject project) {
        SubstitutionRowLoader result = EtkPluginApi.getSubstitutionRowLoader(project);
        if (result != null) {
            return result;
        }
        return new SubstitutionRowLoader(project);
    }

    private DocuDataModel createDocuGroup(EtkProject project) {
        DocuDataModel result = EtkPluginApi.getDocuDataModel(project);
        if (result != null) {
            return result;
        }
        return new DocuDataModel(project);
    }

    /**
     * From here on the edocu objects follow the same plugin-first pattern. The fully qualified
     * EtkProject parameter is the same project type as the import.
     */
    public static EtkDataEStructEntry getStructEntry(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuPositionElement posElement) {
        return getInstance().createStructEntry(project, posElement);
    }

    /**
     * The position element is the only key. It goes unchanged to the hook and to the constructor.
     */
    protected EtkDataEStructEntry createStructEntry(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuPositionElement posElement) {
        EtkDataEStructEntry result = EtkPluginApi.getStructEntry(project, posElement);
        if (result != null) {
            return result;
        }
        return new EtkDataEStructEntry(project, posElement);
    }

    public static EtkDataESchematicEntry getSchematicEntry(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuSchematicEntryId id) {
        return getInstance().createSchematicEntry(project, id);
    }

    protected EtkDataESchematicEntry createSchematicEntry(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuSchematicEntryId id) {
        EtkDataESchematicEntry result = EtkPluginApi.getSchematicEntry(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataESchematicEntry(project, id);
    }

    public static EtkDataESchematic getSchematic(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuSchematicId id) {
        return getInstance().createSchematic(project, id);
    }

    protected EtkDataESchematic createSchematic(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuSchematicId id) {
        EtkDataESchematic result = EtkPluginApi.getSchematic(project, id);
        if (result != null) {
            return result;
        }

        return new EtkDataESchematic(project, id);
    }

    public static EtkDataESheet getSheet(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuSheetId id) {
        return getInstance().createSheet(project, id);
    }

    protected EtkDataESheet createSheet(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuSheetId id) {
        EtkDataESheet result = EtkPluginApi.getSheet(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataESheet(project, id);
    }

    public static EtkDataESheetImage getSheetImage(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuSheetId id) {
        return getInstance().createSheetImage(project, id);
    }

    /**
     * Sheet and sheet image share the EDocuSheetId key but use separate hooks, getSheet and
     * getSheetImage, so each is resolved on its own.
     */
    protected EtkDataESheetImage createSheetImage(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuSheetId id) {
        EtkDataESheetImage result = EtkPluginApi.getSheetImage(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataESheetImage(project, id);
    }

    public static EtkDataETranslation getTranslation(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuTranslationId id) {
        return getInstance().createTranslation(project, id);
    }

    protected EtkDataETranslation createTranslation(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuTranslationId id) {
        EtkDataETranslation result = EtkPluginApi.getTranslation(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataETranslation(project, id);
    }

    public static EtkDataEStructTree getStructTree(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuTreeId id) {
        return getInstance().createStructTree(project, id);
    }

    protected EtkDataEStructTree createStructTree(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuTreeId id) {
        EtkDataEStructTree result = EtkPluginApi.getStructTree(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEStructTree(project, id);
    }

    /**
     * Items and item data have separate id types, EDocuItemId and EDocuItemDataId, and separate
     * hooks, so each needs its own call with its own id.
     */
    public static EtkDataEItem getItem(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuItemId id) {
        return getInstance().createItem(project, id);
    }

    protected EtkDataEItem createItem(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuItemId id) {
        EtkDataEItem result = EtkPluginApi.getItem(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEItem(project, id);
    }

    public static EtkDataEItemData getItemData(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuItemDataId id) {
        return getInstance().createItemData(project, id);
    }

    protected EtkDataEItemData createItemData(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuItemDataId id) {
        EtkDataEItemData result = EtkPluginApi.getItemData(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEItemData(project, id);
    }

    /**
     * Part links and plain links from getLink both take an EDocuLinkId. The getter called, not the
     * id, decides which class comes back.
     */
    public static EtkDataEPartLink getPartLink(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuLinkId id) {
        return getInstance().createPartLink(project, id);
    }

    protected EtkDataEPartLink createPartLink(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuLinkId id) {
        EtkDataEPartLink result = EtkPluginApi.getPartLink(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEPartLink(project, id);
    }

    public static EtkDataEPart getDocuPart(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuPartId id) {
        return getInstance().createDocuPart(project, id);
    }

    /**
     * Docu part and docu part data share one EDocuPartId. The part uses the hook getEdocuPart and
     * the part data uses getPartData.
     */
    protected EtkDataEPart createDocuPart(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuPartId id) {
        EtkDataEPart result = EtkPluginApi.getEdocuPart(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEPart(project, id);
    }

    public static EtkDataEPartData getDocuPartData(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuPartId id) {
        return getInstance().createDocuPartData(project, id);
    }

    protected EtkDataEPartData createDocuPartData(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuPartId id) {
        EtkDataEPartData result = EtkPluginApi.getPartData(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEPartData(project, id);
    }

    /**
     * Mechanical links are keyed by the same AssemblyId type that getAssembly uses, not by an
     * edocu id type.
     */
    public static EtkDataEMechLink getMechLink(de.cyvelix.apps.etk.base.project.EtkProject project, AssemblyId id) {
        return getInstance().createMechLink(project, id);
    }

    protected EtkDataEMechLink createMechLink(de.cyvelix.apps.etk.base.project.EtkProject project, AssemblyId id) {
        EtkDataEMechLink result = EtkPluginApi.getMechLink(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEMechLink(project, id);
    }

    public static EtkDataELink getLink(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuLinkId id) {
        return getInstance().createLink(project, id);
    }

    protected EtkDataELink createLink(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuLinkId id) {
        EtkDataELink result = EtkPluginApi.getLink(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataELink(project, id);
    }

    public static EtkDataECrossReference getCrossReference(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuCrossReferenceId id) {
        return getInstance().createCrossReference(project, id);
    }

    /**
     * The cross-reference list takes no project or id, unlike a single cross reference, and is a
     * new empty list when no plugin supplies one.
     */
    public static EtkDataECrossReferenceList getCrossReferenceList() {
        return getInstance().createCrossReferenceList();
    }

    protected EtkDataECrossReferenceList createCrossReferenceList() {
        EtkDataECrossReferenceList result = EtkPluginApi.getCrossReferenceList();
        if (result != null) {
            return result;
        }
        return new EtkDataECrossReferenceList();
    }

    protected EtkDataECrossReference createCrossReference(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuCrossReferenceId id) {
        EtkDataECrossReference result = EtkPluginApi.getCrossReference(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataECrossReference(project, id);
    }

    public static EtkDataEConnection getConnection(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuConnectionId id) {
        return getInstance().createConnection(project, id);
    }

    protected EtkDataEConnection createConnection(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuConnectionId id) {
        EtkDataEConnection result = EtkPluginApi.getConnection(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEConnection(project, id);
    }

    public static EtkDataEHotspot getDocuHotspot(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuHotspotId id) {
        return getInstance().createDocuHotspot(project, id);
    }

    /**
     * Returns an edocu hotspot keyed by EDocuHotspotId. The drawing hotspot from createHotspot is
     * a different class and has no key.
     */
    protected EtkDataEHotspot createDocuHotspot(de.cyvelix.apps.etk.base.project.EtkProject project, EDocuHotspotId id) {
        EtkDataEHotspot result = EtkPluginApi.getEdocuHotspot(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataEHotspot(project, id);
    }

    /**
     * Data arrays use the hook getDataArray. Their ArrayId comes from the mechanic ids package,
     * not the edocu ids.
     */
    public static EtkDataObjectArray getObjectArray(de.cyvelix.apps.etk.base.project.EtkProject project, ArrayId id) {
        return getInstance().createObjectArray(project, id);
    }

    protected EtkDataObjectArray createObjectArray(de.cyvelix.apps.etk.base.project.EtkProject project, ArrayId id) {
        EtkDataObjectArray result = EtkPluginApi.getDataArray(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataObjectArray(project, id);
    }

    public static EtkDataTextEntry getTextEntry(de.cyvelix.apps.etk.base.project.EtkProject project, TextEntryId id) {
        return getInstance().createTextEntry(project, id);
    }

    /**
     * Text entries keyed by TextEntryId go through getTextEntry, and otherwise a new
     * EtkDataTextEntry is built for the same project and id.
     */
    protected EtkDataTextEntry createTextEntry(de.cyvelix.apps.etk.base.project.EtkProject project, TextEntryId id) {
        EtkDataTextEntry result = EtkPluginApi.getTextEntry(project, id);
        if (result != null) {
            return result;
        }
        return new EtkDataTextEntry(project, id);
    }
}
