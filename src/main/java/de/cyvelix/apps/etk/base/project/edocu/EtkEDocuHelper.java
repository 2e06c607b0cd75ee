/*
 * Static helpers for the schematic documentation: they pick the best language variant of a
 * schematic, turn items and links into sheet hotspot targets, and read connections, root items,
 * item paths and parent chains. They also read viewer hotspot styles from configuration and expand
 * bracketed text tokens into translated property lists. The largest piece links mechanical parts
 * list entries to schematic items in two ways: through part links, and through BMK tokens matched
 * against translated texts, filtering each result set by the assemblies' schematics before it is
 * added. The class keeps no mutable state. Every value comes from fresh reads through
 * EtkDataObjectFactory or the project database, so results reflect the database at call time.
 */
package de.cyvelix.apps.etk.base.project.edocu;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.edocu.bmktree.TreeItem;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuNode;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuTreeNode;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SheetHotspot;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItem;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPart;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructEntry;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuConnectionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuHotspotId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemDataId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchemaLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.ArrayId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless utility class; every member is static and all data is read per call.
 */
public class EtkEDocuHelper {

    /**
     * Each constant's configSuffix is appended to "VIEWER/EDocu/HotspotStyles" to build config
     * keys in getHotspotStyles, and the constant's ordinal is the index into the returned style
     * array; ordinal 0 selects the default colours and styles, the others the "other" set.
     */
    public enum EDocuLinkTypes {eltComponent("/Betriebsmittel"), eltPageLink("/PageLink");

        /**
         * Path fragment inserted between the style prefix and the "/Color", "/ColorSel", "/Style"
         * or "/StyleSel" leaf, e.g. "VIEWER/EDocu/HotspotStyles/PageLink/Color".
         */
        String configSuffix;

        EDocuLinkTypes(String configSuffix) {
            this.configSuffix = configSuffix;
        }
    }

    /**
     * Plain holder for the colours and link styles of one link type, normal and selected; fields
     * are package-private and filled only by getHotspotStyles.
     */
    public static class HotspotStyles {
        Color color;
        Color colorSel;
        GuiViewerLink.LinkStyle style;
        GuiViewerLink.LinkStyle styleSel;

        public Color getColor() {
            return color;
        }

        public Color getColorSel() {
            return colorSel;
        }

        public GuiViewerLink.LinkStyle getStyle() {
            return style;
        }

        public GuiViewerLink.LinkStyle getStyleSel() {
            return styleSel;
        }
    }

    /**
     * One node of the tree built by getSchematicTree; parent references form the chain from which
     * path is computed, root position first and this node's position last.
     */
    public static class SchematicNode {
        public EDocuPositionElement position;
        public EDocuSchematicEntryId schematicEntryId;
        public EDocuSchematicId schematicId;
        public SchematicNode parent;
        public List<EDocuPositionId> path;
    }

    /**
     * Key of a documentation position across mechanic and schematic data; equals compares all six
     * strings pairwise in declaration order.
     */
    public static class EDocuPosition {
        public String mechanicKVari;
        public String mechanicKVer;
        public String kVari;
        public String ver;
        public String matNr;
        public String matVer;

        @Override
        public boolean equals(Object obj) {
            EDocuPosition other = (EDocuPosition)obj;
            return ArrayUtil.stringArraysEqual(new String[]{ mechanicKVari, mechanicKVer, kVari, ver, matNr, matVer },
                                               new String[]{ other.mechanicKVari, other.mechanicKVer, other.kVari, other.ver, other.matNr,
                                                             other.matVer });
        }
    }

    /**
     * Marks a link found from the mechanical side (part links or text tokens), so callers can tell
     * these entries apart from plain EDocuLinkId values such as the schema links.
     */
    public static class EDocuFromMechanicLink extends EDocuLinkId {

        public EDocuFromMechanicLink(String schema, String ver, String itemType, String itemId) {
            super(schema, ver, itemType, itemId);
        }
    }

    /**
     * Colours and styles below are fallbacks for getHotspotStyles when the config lacks a key; the
     * "default" set applies to eltComponent (index 0), the "other" set to every later link type.
     */
    private static final Color defaultColor = DesignColor.yellow.resolveColor();
    /**
     * Selection colour for the first link type when ColorSel is not configured.
     */
    private static final Color defaultSelColor = new Color(255, 128, 128);

    private static final Color otherColor = DesignColor.aqua.resolveColor();
    private static final Color otherSelColor = DesignColor.aqua.resolveColor();

    /**
     * Unselected hotspots are drawn as rectangles, selected ones filled, for both sets.
     */
    private static final GuiViewerLink.LinkStyle defaultStyle = GuiViewerLink.LinkStyle.Rect;
    private static final GuiViewerLink.LinkStyle defaultSelStyle = GuiViewerLink.LinkStyle.Full;

    private static final GuiViewerLink.LinkStyle otherStyle = GuiViewerLink.LinkStyle.Rect;
    private static final GuiViewerLink.LinkStyle otherSelStyle = GuiViewerLink.LinkStyle.Full;


    /**
     * Liefert eine Zeichnung, die die übergebene Schlüssel am besten Repräsentiert.
     * Falls keine Zeichung zur Verfügung steht, wird eine leere EDocuSchematicId zurückgeliefert
     *
     * @param project
     * @param schematicEntryKey
     * @return
     */
    public static EDocuSchematicId findBestSchematic(EtkProject project, EDocuSchematicEntryId schematicEntryKey) {
        // Es wird erst nach der Projektsprache gesucht. Wenn diese nicht vorhanden ist, leere Sprache. Dann EN, dann DE, dann FR.
        // Basis für die Sortierung ist die Reihenfolge der Sprachen
        String language = project.getDatabaseLanguage();
        // Starts above the worst priority (5) so the first record always replaces the empty
        // result.
        int languagePos = 10;
        // Returned unchanged when no schematic entry records exist.
        EDocuSchematicId result = new EDocuSchematicId("", "");
        DBDataObjectAttributesList schematicEntries = EtkDataObjectFactory.getSchematicEntry(project, schematicEntryKey).getSchematicEntries();
        // Sorting by EH_LANG makes ties deterministic: the strict comparison below keeps the first
        // record of a given priority, e.g. two "IT" records both at priority 5 leave the
        // alphabetically first one.
        schematicEntries.sortByFieldsNormal(new String[]{ "EH_LANG" });
        for (EtkRecord schematic : schematicEntries.asRecordList(false)) {
            String lang = schematic.getField("EH_LANG").getAsString();
            int langPriority;
            // The project language is checked first, so when the project language is itself empty
            // the empty-language record gets priority 0, not 1. Example: project "FR", records "",
            // "EN", "FR" give priorities 1, 2, 0 and the "FR" record wins.
            if (lang.equals(language)) {
                langPriority = 0;
            } else if (lang.isEmpty()) {
                langPriority = 1;
            } else if (lang.equals("EN")) {
                langPriority = 2;
            } else if (lang.equals("DE")) {
                langPriority = 3;
            } else if (lang.equals("FR")) {
                langPriority = 4;
            } else {
                langPriority = 5;
            }
            // Only a strictly better priority replaces the current choice, so the earliest record
            // at the best priority is returned.
            if (langPriority < languagePos) {
                languagePos = langPriority;
                result = new EDocuSchematicId(schematic.getField("EH_SCHEMA").getAsString(),
                                              schematic.getField("EH_SCHEMAVER").getAsString());
            }
        }
        return result;

    }

    /**
     * Liefert {@code true}, wenn die gegebene Stückliste gültig ist.
     *
     * @param project
     * @param assemblyId
     * @param uiForm
     * @return
     */
    public static boolean isAssemblyValid(EtkProject project, AssemblyId assemblyId, BaseForm uiForm) {
        // Validity is decided by whoever handles this event on the project; the result is read
        // back from the same event object after firing.
        AssemblyValidityEvent ave = new AssemblyValidityEvent(assemblyId, uiForm);
        project.fireEvent(ave);
        return ave.isValid();
    }

    /**
     * Liefert die KLfdnr des Eintrages mit den gegebenen MatNr und Version in der Stückliste assemblyId aus der Datenbank, oder einen leeren String, falls nichts gefunden wurde.
     *
     * @param project
     * @param assemblyId
     * @param posMatNr
     * @param posVer
     * @return
     */
    public static String getEntryKLfdnr(EtkProject project, AssemblyId assemblyId, String posMatNr, String posVer) {
        // Both keys empty means nothing to search for; if only one is empty the loop still runs
        // and matches entries whose other part is empty.
        if (StringUtil.allEmpty(new String[]{ posMatNr, posVer })) {
            return "";
        }
        // Linear scan of the whole parts list; the first entry whose part number and version match
        // exactly (case-sensitive) wins.
        for (EtkDataPartListEntry entry : EtkDataObjectFactory.getAssembly(project, assemblyId).getPartList(null)) {
            PartId id = entry.getPart().getAsId();
            if (id.getMatNr().equals(posMatNr) && id.getMVer().equals(posVer)) {
                return entry.getAsId().getKLfdnr();
            }
        }
        return "";
    }

    /**
     * Füllt das Hotspot-Ziel mit dem Hauptblatt und der Haupt-ID des Elementes. Liefert {@code true}, wenn das Ziel danach vollständig ist.
     *
     * @param project
     * @param schematicId
     * @param itemKey
     * @param hotspot
     * @return
     */
    public static boolean fillHotspotFromItem(EtkProject project, EDocuSchematicId schematicId, ItemKey itemKey, SheetHotspot hotspot) {
        // Both type and id must be non-empty before the item is looked up; otherwise the hotspot
        // is left untouched.
        if (!StringUtil.allEmpty(new String[]{ itemKey.getType() }) && !StringUtil.allEmpty(new String[]{ itemKey.getId() })) {
            EtkDataEItem item = EtkDataObjectFactory.getItem(project, new EDocuItemId(schematicId.getSchema(), schematicId.getVer(),
                                                                                      itemKey.getType(), itemKey.getId()));
            DBDataObjectAttributes itemAttributes = item.getItem();
            if (itemAttributes != null) {
                // Sheet and id are written even when the result is incomplete, so the caller's
                // hotspot may be changed although false is returned.
                hotspot.setSheet(itemAttributes.getField("EI_MAINSHEET").getAsString());
                hotspot.setHotspotId(itemAttributes.getField("EI_MAINID").getAsString());
                if (hotspot.isComplete()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sammelt das Hauptziel des Elementes und alle Linkziele in der übergebenen Liste. Das Hauptziel wird nur eingetragen, wenn es vollständig ist,
     * und in jedem Fall zurückgeliefert.
     *
     * @param project
     * @param schematicId
     * @param targetList
     * @param arrowStartId
     * @return
     */
    public static SheetHotspot collectHotspots(EtkProject project, EDocuSchematicId schematicId, List<SheetHotspot> targetList, ItemKey arrowStartId) {
        // Filled from the item's main sheet and id; returned even when incomplete so callers can
        // inspect its validity.
        SheetHotspot mainSheetHotspot = new SheetHotspot();
        if (fillHotspotFromItem(project, schematicId, arrowStartId, mainSheetHotspot)) {
            // Only a complete main target goes into the list, and it precedes all link targets.
            targetList.add(mainSheetHotspot);
        }
        // Dann schauen wir uns die Links an
        if (arrowStartId.hasTypeAndId()) {
            // Link targets are added in the order the link query returns them, unsorted here, and
            // without a completeness check.
            for (DBDataObjectAttributes linkAttributes : EtkDataObjectFactory.getLink(project, new EDocuLinkId(schematicId.getSchema(), schematicId.getVer(),
                                                                                                                 arrowStartId.getType(), arrowStartId.getId())).getLinks()) {
                SheetHotspot destSheetHotspot = new SheetHotspot();
                destSheetHotspot.setSheet(linkAttributes.getField("EL_DESTSHEET").getAsString());
                destSheetHotspot.setHotspotId(linkAttributes.getField("EL_DESTID").getAsString());
                targetList.add(destSheetHotspot);
            }
        }
        return mainSheetHotspot;
    }

    /**
     * Gibt den ItemKey für einen Hotspotlink zurück
     *
     * @param project
     * @param id
     * @param targetName
     * @return
     */
    public static ItemKey getHotspotKey(EtkProject project, EDocuHotspotId id, String targetName) {
        // Stays empty when the hotspot is missing or carries a link type, so callers get an empty
        // key instead of null.
        ItemKey result = new ItemKey();
        DBDataObjectAttributes hotspotAttributes = EtkDataObjectFactory.getDocuHotspot(project, id).getHotspot(targetName);
        if (hotspotAttributes != null) {
            String linkType = "";
            // ab 5.5 sollen nur noch verknüpfungen greifen, wenn EH_LINKTYPE leer ist
            if (project.getProjectConfig().getDatabaseVersion() >= 5.5) {
                linkType = hotspotAttributes.getField("EH_LINKTYPE").getAsString();
            }
            if (linkType.isEmpty()) {
                result.setType(hotspotAttributes.getField("EH_ITEMTYPE").getAsString());
                result.setId(hotspotAttributes.getField("EH_ITEMID").getAsString());
            }
        }
        return result;
    }

    /**
     * Liefert alle Blätter und Positionen einer Verbindung
     *
     * @param project
     * @param schematicId
     * @param linkKey
     * @return
     */
    public static List<SheetHotspot> getHotspotsForLink(EtkProject project, EDocuSchematicId schematicId, EDocuLinkId linkKey) {
        List<SheetHotspot> result = new ArrayList<>();

        DBDataObjectAttributesList linkAttributesList = EtkDataObjectFactory.getLink(project, linkKey).getLinks();
        // Without any link records nothing is returned, not even the start item's own hotspot.
        if (!linkAttributesList.isEmpty()) {
            // Sorting by EL_LFDNR gives the destinations their running-number order after the
            // start hotspot.
            linkAttributesList.sortByFields(new String[]{ "EL_LFDNR" }, SortType.AUTOMATIC);
            // Start (Absender)
            ItemKey startKey = new ItemKey(linkKey.getItemType(), linkKey.getItemId());
            SheetHotspot startHotspot = new SheetHotspot();
            // The sender's main hotspot leads the list, but only when both its sheet and id are
            // set.
            if (fillHotspotFromItem(project, schematicId, startKey, startHotspot)) {
                result.add(startHotspot);
            }

            // Ziele
            for (DBDataObjectAttributes linkAttributes : linkAttributesList) {
                SheetHotspot destSheetHotspot = new SheetHotspot();
                destSheetHotspot.setSheet(linkAttributes.getField("EL_DESTSHEET").getAsString());
                destSheetHotspot.setHotspotId(linkAttributes.getField("EL_DESTID").getAsString());
                result.add(destSheetHotspot);
            }
        }
        return result;
    }

    /**
     * Liefert Schlüssel von Positionen, die mit der übergebenen Position auf der gleichen Zeichnung Verbindungen haben
     *
     * @param project
     * @param schematicId
     * @param key
     * @return
     */
    public static List<ItemKey> getConnectionItems(EtkProject project, EDocuSchematicId schematicId, ItemKey key) {
        List<ItemKey> result = new ArrayList<>();
        DBDataObjectAttributesList connections = EtkDataObjectFactory.getConnection(project, new EDocuConnectionId(schematicId.getSchema(), schematicId.getVer(),
                                                                                                                   key.getType(), key.getId())).getConnections();
        // Sorted by EC_LFDNR so connected items come out in their stored running order.
        connections.sortByFields(new String[]{ "EC_LFDNR" }, SortType.AUTOMATIC);
        for (DBDataObjectAttributes connAttrib : connections) {
            ItemKey destKey = new ItemKey();
            destKey.setType(connAttrib.getField("EC_DESTTYPE").getAsString());
            destKey.setId(connAttrib.getField("EC_DESTITEM").getAsString());
            result.add(destKey);
        }
        return result;
    }

    /**
     * Liefert die Schlüssel der Wurzelelemente zur übergebenen Position, sortiert nach EI_SORT
     *
     * @param project
     * @param schematicId
     * @param key
     * @return
     */
    public static List<ItemKey> getRootItemKeys(EtkProject project, EDocuSchematicId schematicId, ItemKey key) {
        List<ItemKey> result = new ArrayList<>();
        EtkDataEItem item = EtkDataObjectFactory.getItem(project, new EDocuItemId(schematicId.getSchema(), schematicId.getVer(),
                                                                                  key.getType(), key.getId()));
        // Root items of the item on this schematic, ordered by EI_SORT before conversion to keys.
        DBDataObjectAttributesList rootItems = item.getRootItems();
        rootItems.sortByFields(new String[]{ "EI_SORT" }, SortType.AUTOMATIC);
        for (DBDataObjectAttributes rootAttrib : rootItems) {
            ItemKey rootKey = new ItemKey();
            rootKey.setType(rootAttrib.getField("EI_ITEMTYPE").getAsString());
            rootKey.setId(rootAttrib.getField("EI_ITEMID").getAsString());
            result.add(rootKey);
        }
        return result;
    }


    /**
     * Liefert die Hotspot Stile aus der Konfiguration
     *
     * @param config
     * @return
     */
    public static HotspotStyles[] getHotspotStyles(EtkAppConfig config) {
        // One style per enum constant, indexed by ordinal.
        HotspotStyles[] result = new HotspotStyles[EDocuLinkTypes.values().length];

        for (int i = 0, j = EDocuLinkTypes.values().length; i < j; i++) {
            HotspotStyles hotspotStyle = new HotspotStyles();
            result[i] = hotspotStyle;
            EDocuLinkTypes linkType = EDocuLinkTypes.values()[i];
            String encodedColor = "VIEWER/EDocu/HotspotStyles" + linkType.configSuffix + "/Color";
            // hasKey is checked first because the stored integer is decoded with
            // CharsetCodec.toColor, and a missing key must fall back to the design colour rather
            // than decode the default 0.
            if (config.hasKey(encodedColor)) {
                hotspotStyle.color = CharsetCodec.toColor(config.getInteger(encodedColor, 0));
            } else {
                // Index 0 is eltComponent and uses the yellow default set; every other type uses
                // aqua.
                hotspotStyle.color = i == 0 ? defaultColor : otherColor;
            }

            encodedColor = "VIEWER/EDocu/HotspotStyles" + linkType.configSuffix + "/ColorSel";
            if (config.hasKey(encodedColor)) {
                hotspotStyle.colorSel = CharsetCodec.toColor(config.getInteger(encodedColor, 0));
            } else {
                hotspotStyle.colorSel = i == 0 ? defaultSelColor : otherSelColor;
            }

            // Styles are stored as integers and mapped with LinkStyle.fromValue; the fallback is
            // the default style's ordinal, so an absent key yields Rect.
            hotspotStyle.style = GuiViewerLink.LinkStyle.fromValue(config.getInteger("VIEWER/EDocu/HotspotStyles" + linkType.configSuffix + "/Style",
                                                                                     i == 0 ? defaultStyle.ordinal() : otherStyle.ordinal()));

            hotspotStyle.styleSel = GuiViewerLink.LinkStyle.fromValue(config.getInteger("VIEWER/EDocu/HotspotStyles" + linkType.configSuffix + "/StyleSel",
                                                                                        i == 0 ? defaultSelStyle.ordinal() : otherSelStyle.ordinal()));
        }

        return result;
    }

    public static boolean hasDocuLinks(EtkProject project) {
        // Document links need the "PDF-Plus" licence and report permission; the config switch then
        // defaults to enabled.
        if (project.isLicensed("PDF-Plus") && RestrictionRegistry.getInstance().allowReport()) {
            return project.getProjectConfig().getBoolean("VIEWER/EDocu/WithDocuLinks", true);
        }
        return false;
    }

    /**
     * Prüft, ob zu dem in den übergebenen Attributen verknüpften Teil Dokumente vorliegen
     *
     * @param project
     * @param partAttr
     * @return
     */
    public static boolean hasDocuForPart(EtkProject project, DBDataObjectAttributes partAttr) {
        if (hasDocuLinks(project)) {
            // The linked part number and version are wrapped in an ItemKey only to reuse its
            // isValid check; type holds the number and id the version.
            String partNo = partAttr.getField("EP_LINKPARTNO").getAsString();
            String partVer = partAttr.getField("EP_LINKPARTNOVER").getAsString();
            ItemKey linkPart = new ItemKey(partNo, partVer);
            // Report permission is checked again here in addition to the check inside
            // hasDocuLinks.
            if (linkPart.isValid() && RestrictionRegistry.getInstance().allowReport()) {
                PartId linkPartId = new PartId(linkPart.getType(), linkPart.getId());
                // Document info is looked up in the project's documentation language.
                return DocumentHelper.getPartDocumentInfo(project, linkPartId, project.getDocuLanguage(), true).hasDocuments;
            }
        }
        return false;
    }

    // Sonderbehandlung Token
    public static boolean isBracketed(String token) {
        // Needs at least one character between the brackets: "[]" is rejected, "[X]" accepted.
        if (token.length() >= 3) {
            if ((token.charAt(0) == '[')
                && (token.charAt(token.length() - 1) == ']')) {
                return true;
            }
        }
        return false;
    }

    // "[SBV_PART_PROPS]" wird zu "SBV_PART_PROPS", sonst leerer String
    public static String stripBrackets(String token) {
        // Non-bracketed input yields "", which never equals a token name in resolveTextToken.
        if (isBracketed(token)) {
            return token.substring(1, token.length() - 1);
        }
        return "";
    }

    /**
     * Builds one line per property, "key:value" with both parts translated through the cache,
     * joined by the platform line separator. Example: entries with ED_SORT 1 "A"/"24V" and 2
     * "B"/"2A" give "A:24V", a line separator, then "B:2A"; an empty list gives "".
     */
    private static String buildDataText(EtkProject project, EDocuTextCache cache, String tableName, EDocuSchematicId schematicId, String key, String keyVer) {
        String result = "";
        DBDataObjectAttributesList dataList;
        // Only the exact name "EITEMDATA" reads item properties; any other table name reads part
        // properties.
        if (tableName.equals("EITEMDATA")) {
            dataList = EtkDataObjectFactory.getItemData(project, new EDocuItemDataId(schematicId.getSchema(), schematicId.getVer(),
                                                                                     key, keyVer)).getItemData();
        } else {
            dataList = EtkDataObjectFactory.getDocuPartData(project, new EDocuPartId(schematicId.getSchema(), schematicId.getVer(),
                                                                                     key, keyVer)).getPartData();
        }
        // ED_SORT fixes the line order of the output.
        dataList.sortByFieldsNormal(new String[]{ "ED_SORT" });
        for (DBDataObjectAttributes entry : dataList) {
            // The separator goes only between entries, so there is no trailing line break.
            if (!result.isEmpty()) {
                result += SystemUtils.lineSeparator;
            }
            result += cache.translate(entry.getField("ED_KEY").getAsString()) + ":" + cache.translate(entry.getField("ED_VALUE").getAsString());
        }
        return result;
    }

    /**
     * Tabellen der Schaltplandokumentation
     */
    private static final Set<String> EDOCU_TABLES = new HashSet<>(Arrays.asList("ESTRUCT", "ESCHEMAENTRY", "ESCHEMAHEAD", "ETREE", "ESHEET",
                                                                               "EHOTSPOT", "EITEMS", "EITEMDATA", "ELINKS", "ECONNECTIONS",
                                                                               "EPARTLINK", "EPARTS", "EPARTDATA", "EMECHLINK", "ETRANS",
                                                                               "ECROSSREFS"));

    /**
     * Gehört die Tabelle zur Schaltplandokumentation?
     */
    public static boolean isEDocuTable(String tableName) {
        // Case-insensitive membership test; null is never an EDocu table.
        return (tableName != null) && EDOCU_TABLES.contains(tableName.toUpperCase());
    }

    /**
     * Art einer Schaltplantabelle für die Bestellfelder: die Eigenschaftstabellen EITEMDATA und EPARTDATA liefern
     * "EDOCU_ORDER_FIELDS" (ihre "Felder" sind die Eigenschaftsschlüssel ED_KEY, siehe {@link #getOrderFieldValue}),
     * alle anderen "EDOCU_TABLE" (echte Spalten).
     */
    public static String getEDocuTableType(String tableName) {
        // Null is treated like any non-property table and yields "EDOCU_TABLE".
        String upperName = (tableName != null) ? tableName.toUpperCase() : "";
        if (upperName.equals("EITEMDATA") || upperName.equals("EPARTDATA")) {
            return "EDOCU_ORDER_FIELDS";
        }
        return "EDOCU_TABLE";
    }

    /**
     * Wert der Eigenschaft {@code key} (ED_KEY) für eine Bestellposition aus dem Schaltplan: zuerst die Eigenschaften
     * des Elements (EITEMDATA), dann die des Artikels (EPARTDATA); ohne Eintrag ein Leerstring.
     */
    public static String getOrderFieldValue(EtkProject project, String key, EDocuSchematicId schematicId, String itemType, String itemId,
                                            String partNo, String partVer) {
        // Item properties take precedence over part properties for the same key.
        DBDataObjectAttributesList itemData = EtkDataObjectFactory.getItemData(project, new EDocuItemDataId(schematicId.getSchema(), schematicId.getVer(),
                                                                                                           itemType, itemId)).getItemData();
        String value = findDataValue(itemData, key);
        // Part data is consulted only when the key is absent from the item data; an item entry
        // with an empty value still wins and yields "".
        if (value == null) {
            DBDataObjectAttributesList partData = EtkDataObjectFactory.getDocuPartData(project, new EDocuPartId(schematicId.getSchema(), schematicId.getVer(),
                                                                                                                partNo, partVer)).getPartData();
            value = findDataValue(partData, key);
        }
        return (value != null) ? value : "";
    }

    /**
     * Returns the value of the first entry whose ED_KEY matches case-insensitively, or null so
     * callers can tell "no entry" apart from an empty value.
     */
    private static String findDataValue(DBDataObjectAttributesList dataList, String key) {
        for (DBDataObjectAttributes entry : dataList) {
            if (entry.getField("ED_KEY").getAsString().equalsIgnoreCase(key)) {
                return entry.getField("ED_VALUE").getAsString();
            }
        }
        return null;
    }

    // Ersetzt die Token SBV_PLAN_TITLE, SBV_BMK_PROPS und SBV_PART_PROPS
    public static String resolveTextToken(EtkProject project, String token, EDocuSchematicId schematicId, String bmkType, String bmKtypeKeyVer,
                                          String matType, String matTypeKeyVer) {
        String result = "";
        // The text cache is loaded for the schematic before the token is examined, so even an
        // unknown token costs a load.
        EDocuTextCache cache = new EDocuTextCache();
        cache.load(project, schematicId);

        // Zeichnungstitel ohne []
        if (stripBrackets(token).equals("SBV_PLAN_TITLE")) {
            result = cache.getSchematicTitle(null);
        } else {
            // Item-Daten
            if (stripBrackets(token).equals("SBV_BMK_PROPS")) {
                // The BMK type and version serve as the item-data key for the property list.
                result = buildDataText(project, cache, "EITEMDATA", schematicId, bmkType, bmKtypeKeyVer);
            } else {
                // Part-Daten
                if (stripBrackets(token).equals("SBV_PART_PROPS")) {
                    result = buildDataText(project, cache, "EPARTDATA", schematicId, matType, matTypeKeyVer);
                }
            }
        }
        return result;
    }

    /**
     * Erzeugt einen Baum aus den Knoten die schliesslich, nach Begutachtung der gelinkten Zeichnungen, angezeigt werden sollen
     *
     * @param project
     * @param nodeId
     * @return
     */
    public static List<SchematicNode> getSchematicTree(EtkProject project, EDocuPositionId nodeId) {
        // Result holds only nodes that reference a schematic entry; intermediate branch nodes live
        // only as parents.
        List<SchematicNode> result = new ArrayList<>();
        // Pending position nodes keyed by "key<TAB>version"; done holds those already expanded,
        // and together they keep each node from being expanded twice even when the structure
        // contains cycles.
        Map<String, SchematicNode> nodes = new HashMap<>();
        Map<String, SchematicNode> done = new HashMap<>();

        // An element id is resolved first: a missing entry ends the search with an empty list.
        if (nodeId.isElement()) {
            EtkDataEStructEntry data = EtkDataObjectFactory.getStructEntry(project,
                                                                           new EDocuPositionElement(nodeId.getKey(), nodeId.getKeyVer(), nodeId.getLfdNr()));
            if (!data.existsInDB()) {
                // Entry nicht gefunden -> abbrechen
                return result;
            }
            DBDataObjectAttributes structEntry = data.getSchematic();
            if ((structEntry != null) && !structEntry.isEmpty()) {
                String schematicEntry = structEntry.getField("ES_DESTSCHEMAENTRY").getAsString();
                String schematicEntryVer = structEntry.getField("ES_DESTSCHEMAENTRYVER").getAsString();
                // An element without a target schematic entry is forwarded: the tree is rebuilt
                // from the position node it points to via ES_KEYDEST/ES_KEYDESTVER.
                if (StringUtil.allEmpty(new String[]{ schematicEntry }) && StringUtil.allEmpty(new String[]{ schematicEntryVer })) {
                    // Ohne Zielzeichnung wird vom Positionsknoten aus KEYDEST, KEYDESTVER weitergesucht
                    String keyDest = structEntry.getField("ES_KEYDEST").getAsString();
                    String keyDestVer = structEntry.getField("ES_KEYDESTVER").getAsString();

                    return getSchematicTree(project, new EDocuPositionId(keyDest, keyDestVer));
                }
            }
        }

        // Position nodes are expanded as a worklist; the root carries the id's own position and
        // becomes the ancestor of every result node.
        if (nodeId.isNode()) {
            // Das Identifyfeld liefert uns einen Positionsknoten
            String nodeString = StringUtil.joinTab(new String[]{ nodeId.getKey(), nodeId.getKeyVer() });
            SchematicNode parent = new SchematicNode();
            parent.position = new EDocuPositionElement(nodeId.getKey(), nodeId.getKeyVer(), nodeId.getLfdNr());
            nodes.put(nodeString, parent);

            // HashMap iteration order picks the next node, so traversal order is not fixed; when
            // two records lead to the same node, the one queued first becomes its parent.
            while (!nodes.isEmpty()) {
                String currentKeys = nodes.keySet().iterator().next();
                SchematicNode current = nodes.get(currentKeys);
                // Marked done before its records are processed, so a record pointing back to the
                // current node does not requeue it.
                done.put(currentKeys, current);
                nodes.remove(currentKeys);
                String[] keys = StringUtil.splitTabs(currentKeys);
                DBDataObjectAttributesList sheetRecords = EtkDataObjectFactory.getStructEntry(project,
                                                                                              new EDocuPositionElement(keys[0], keys[1], "")).getSchematicsAttributesList();
                // Project filters remove structure records that do not apply to the current
                // database language or filter settings before any child is built.
                project.getFilter().filterRecords("ESTRUCT", sheetRecords, project.getDatabaseLanguage());
                for (DBDataObjectAttributes sheetItem : sheetRecords) {
                    // schematicEntry
                    SchematicNode linkItem = null;
                    String schematicEntry = sheetItem.getField("ES_DESTSCHEMAENTRY").getAsString();
                    String schematicEntryVer = sheetItem.getField("ES_DESTSCHEMAENTRYVER").getAsString();
                    EDocuSchematicEntryId schematicEntryId = new EDocuSchematicEntryId(schematicEntry, schematicEntryVer);
                    // A record with a target schematic entry becomes a result node whose best
                    // language variant is chosen by findBestSchematic.
                    if (!schematicEntryId.isEmpty()) {
                        linkItem = new SchematicNode();
                        linkItem.schematicEntryId = schematicEntryId;
                        linkItem.position = new EDocuPositionElement(sheetItem.getField("ES_KEY").getAsString(),
                                                                     sheetItem.getField("ES_KEYVER").getAsString(),
                                                                     sheetItem.getField("ES_LFDNR").getAsString());
                        linkItem.schematicId = findBestSchematic(project, schematicEntryId);
                        linkItem.parent = current;
                        result.add(linkItem);
                    }

                    // Zweig
                    String keyDest = sheetItem.getField("ES_KEYDEST").getAsString();
                    String keyDestVer = sheetItem.getField("ES_KEYDESTVER").getAsString();
                    // A record without a schematic still needs a node to act as parent for its
                    // branch; it takes the current node's key and version with this record's
                    // running number and is not added to the result.
                    if (linkItem == null) {
                        linkItem = new SchematicNode();
                        linkItem.parent = current;
                        linkItem.position = new EDocuPositionElement(current.position.getKey(), current.position.getVer(),
                                                                     sheetItem.getField("ES_LFDNR").getAsString());
                    }
                    EDocuPositionNode rootItem = new EDocuPositionNode(keyDest, keyDestVer);
                    // Only records pointing to a further position node create work; the queued
                    // value is this record's node, which becomes the parent of everything found
                    // under that node.
                    if (!rootItem.isEmpty()) {
                        String newKey = StringUtil.joinTab(new String[]{ keyDest, keyDestVer });
                        // wenn der Knoten noch nicht vorhanden ist und auch noch nicht abgearbeitet wurde, dann einfügen
                        if (!nodes.containsKey(newKey) && !done.containsKey(newKey)) {
                            nodes.put(newKey, linkItem);
                        }
                    }
                }
            }

        } else {
            // Bei elementen besorgen wir uns den Eintrag
            DBDataObjectAttributes structEntry = EtkDataObjectFactory.getStructEntry(project,
                                                                                     new EDocuPositionElement(nodeId.getKey(), nodeId.getKeyVer(),
                                                                                                              nodeId.getLfdNr())).getSchematic();
            // A single element is returned only when the project filter accepts its structure
            // record; it has no parent, so its path is just its own position.
            if ((structEntry != null) && project.getFilter().matchesTable("ESTRUCT", structEntry, project.getDatabaseLanguage())) {
                SchematicNode entry = new SchematicNode();
                // schematicEntry
                String schematicEntry = structEntry.getField("ES_DESTSCHEMAENTRY").getAsString();
                String schematicEntryVer = structEntry.getField("ES_DESTSCHEMAENTRYVER").getAsString();
                EDocuSchematicEntryId schematicEntryId = new EDocuSchematicEntryId(schematicEntry, schematicEntryVer);
                entry.schematicEntryId = schematicEntryId;
                entry.position = new EDocuPositionElement(structEntry.getField("ES_KEY").getAsString(),
                                                          structEntry.getField("ES_KEYVER").getAsString(),
                                                          structEntry.getField("ES_LFDNR").getAsString());
                entry.schematicId = findBestSchematic(project, schematicEntryId);
                result.add(entry);
            }
        }

        // und noch den Path berechnen
        for (SchematicNode schemNode : result) {
            schemNode.path = new ArrayList<>();
            schemNode.path.add(schemNode.position.getEDocuPosition());
            SchematicNode parent = schemNode.parent;

            while (parent != null) {
                schemNode.path.add(0, parent.position.getEDocuPosition());
                parent = parent.parent;
            }
        }

        return result;
    }


    /**
     * Liefert die Zeichnungen aller Baugruppen der übergebenen Stücklisteneinträge.
     *
     * @param project
     * @param entries
     * @return
     */
    public static Set<EDocuSchematicId> getSchematicIds(EtkProject project, PartsListEntries entries) {
        // A set, so assemblies sharing a schematic contribute it once.
        Set<EDocuSchematicId> result = new HashSet<>();
        for (PartListEntryId entryId : entries) {
            // Each entry's assembly is derived from its KVari/KVer, so entries of the same
            // assembly repeat the same lookup.
            AssemblyId assemblyId = new AssemblyId(entryId.getKVari(), entryId.getKVer());
            result.addAll(project.getDatabase2().getSchematicIds(project, assemblyId));
        }
        return result;
    }

    public static void collectPartLinks(EtkProject project, Set<EDocuSchematicId> schematicIdSet, DBDataObjectAttributesList partLinks,
                                        LinkedHashSet<EDocuLinkId> result, int limit) {
        // Part links on schematics outside the given set are skipped before any further query.
        for (DBDataObjectAttributes partLink : partLinks) {
            String sheetName = partLink.getField("EP_SCHEMA").getAsString();
            String sheetVer = partLink.getField("EP_SCHEMAVER").getAsString();
            EDocuSchematicId sheetId = new EDocuSchematicId(sheetName, sheetVer);
            if (!schematicIdSet.contains(sheetId)) {
                continue;
            }
            // Mit der Zeichnungs-Teilenummer-ID suchen wir die verknüpften Elemente
            String partNo = partLink.getField("EP_PARTNO").getAsString();
            String partVer = partLink.getField("EP_PARTVER").getAsString();
            EDocuLinkId linkId = new EDocuLinkId(sheetName, sheetVer, partNo, partVer);
            // Each part link on an accepted schematic is expanded to the items connected to that
            // part on the schematic.
            for (DBDataObjectAttributes partDataAttr : EtkDataObjectFactory.getPartLink(project, linkId).getPartData()) {
                // Wir haben auf der übergebenen Zeichnung eine Verbindung gefunden
                String itemType = partDataAttr.getField("EP_ITEMTYPE").getAsString();
                String itemId = partDataAttr.getField("EP_ITEMID").getAsString();
                // Dieser Mechanik-Link liefert die gefundene Zeichnungsposition und BMK
                EDocuFromMechanicLink mechanicLink = new EDocuFromMechanicLink(sheetName, sheetVer, itemType, itemId);
                // The set keeps first-insertion order, so callers see links in discovery order.
                if (!result.contains(mechanicLink)) {
                    result.add(mechanicLink);
                }

                // A limit of -1 means unlimited; otherwise collection stops as soon as the set
                // reaches the limit, e.g. limit 1 returns after the first item found.
                if ((limit != -1) && (result.size() >= limit)) {
                    return;
                }
            }
        }
    }

    /**
     * Turns item records (EI_SCHEMA, EI_SCHEMAVER, EI_ITEMTYPE, EI_ITEMID) into mechanic links,
     * deduplicated, in list order, honouring the same -1/limit rule as collectPartLinks.
     */
    public static void collectItemLinks(DBDataObjectAttributesList textLinks, LinkedHashSet<EDocuLinkId> result, int limit) {
        for (DBDataObjectAttributes textLink : textLinks) {
            String sheetName = textLink.getField("EI_SCHEMA").getAsString();
            String sheetVer = textLink.getField("EI_SCHEMAVER").getAsString();
            String itemType = textLink.getField("EI_ITEMTYPE").getAsString();
            String itemId = textLink.getField("EI_ITEMID").getAsString();

            // Dieser Mechanik-Link liefert die gefundene Zeichnungsposition und BMK (+ Text)
            EDocuFromMechanicLink mechanicLink = new EDocuFromMechanicLink(sheetName, sheetVer, itemType, itemId);
            if (!result.contains(mechanicLink)) {
                result.add(mechanicLink);
            }

            if ((limit != -1) && (result.size() >= limit)) {
                return;
            }
        }
    }

    public static List<EDocuLinkId> getLinks(EtkProject project, PartsListEntries entries,
                                             PartId partId, int limit, PartListEntryId currentEntryId) {
        // Returns null, not an empty list, when the project has no EDocu base, so callers can tell
        // "feature absent" from "no links".
        if (!project.hasEDocuBase()) {
            return null;
        }
        List<EDocuLinkId> result = new ArrayList<>();
        // Mechanic links come first (subject to limit), followed by all schema links of the
        // current entry, which the limit does not cover.
        result.addAll(collectLinks(project, entries, partId, limit, currentEntryId));
        result.addAll(getSchemaLinks(project, currentEntryId));
        return result;
    }

    /**
     * Schema-level links carry empty item type and id, so they address a whole schematic rather
     * than an item on it.
     */
    private static LinkedHashSet<EDocuLinkId> getSchemaLinks(EtkProject project, PartListEntryId currentEntryId) {
        Set<EDocuSchemaLinkId> links = project.getDatabase2().getSchemaLinkIds(project, currentEntryId);
        LinkedHashSet<EDocuLinkId> result = new LinkedHashSet<>();
        for (EDocuSchemaLinkId item : links) {
            result.add(new EDocuLinkId(item.getSchema(), item.getVer(), "", ""));
        }
        return result;
    }

    private static LinkedHashSet<EDocuLinkId> collectLinks(EtkProject project, PartsListEntries entries,
                                                           PartId partId, int limit, PartListEntryId currentEntryId) {
        LinkedHashSet<EDocuLinkId> result = new LinkedHashSet<>();
        if (!project.hasEDocuBase()) {
            return result;
        }
        // An empty id is used because the object serves only as the entry point for the part link
        // query.
        EtkDataEPart part = EtkDataObjectFactory.getDocuPart(project, new EDocuPartId("", "", "", ""));
        // Null forces the schematic set to be derived from the entries' assemblies; the same set
        // then filters both the part-link and the text-link results.
        Set<EDocuSchematicId> schematicIdSet = resolveSchematicSet(project, null, entries);
        // Mechaniklink -> Zeichnung + Pos -> Verknüpfung EPart -> EItem (BMK)
        if (project.getProjectConfig().getInteger("VIEWER/EDocu/LinkMode", 0) == 0) {
            DBDataObjectAttributesList partLinks = part.getPartLinks(partId, schematicIdSet);
            if (!partLinks.isEmpty()) {
                collectPartLinks(project, schematicIdSet, partLinks, result, limit);
            }
        }
        // Textlink -> Text + Zeichnung -> Verknüpfung
        if (project.getProjectConfig().getDatabaseVersion() >= 6.1) {
            if (currentEntryId != null) {
                if ((limit == -1) || result.size() < limit) {
                    EtkDataPartListEntry entry = EtkDataObjectFactory.getPartListEntry(project, currentEntryId);
                    if (entry.existsInDB()) {
                        // The entry's BMK value drives the token search; an empty BMK skips the
                        // text-link path.
                        String BMK = entry.getAttributes().getField("K_BMK").getAsString();
                        if (!BMK.isEmpty()) {
                            ArrayId arrayId = new ArrayId();
                            DBDataObjectAttributesList textItems = EtkDataObjectFactory.getObjectArray(project, arrayId).getBMKs(BMK);

                            // Hier liegen jetzt die Token vor, die wir auf Texte prüfen können
                            DBDataObjectAttributesList textLinks = queryTranslations(project, textItems);

                            // Filtering must precede mapping so only texts on schematics of the
                            // given assemblies are turned into items.
                            filterTextLinks(project, textLinks, schematicIdSet, entries);
                            // Wir bestimmen ermittelte SchemaID und TextID's
                            DBDataObjectAttributesList schematicTextIds = getTextIdsWithSchema(project, textLinks);
                            // Aus den Tokens erhalten wir auch gespeicherte Item ids dessen Namen wiederum als TextId benutzt werden
                            DBDataObjectAttributesList tokenTextIds = getTextIdsForTokens(project, textItems);

                            // Token-derived items are filtered separately because they come from
                            // item ids, not from text records, and carry their own schema fields.
                            filterItemSchematics(project, tokenTextIds, schematicIdSet, entries);

                            // beides kombinieren
                            schematicTextIds.addCopies(tokenTextIds, DBActionOrigin.FROM_DB);

                            // Ergebnis schreiben
                            collectItemLinks(schematicTextIds, result, limit);
                        }
                    }
                }
            }
        }


        return result;
    }

    /**
     * Each token is used as an item text id, both as is and with a leading "-"; a "-" at index 1
     * is removed first, e.g. "X-12" becomes "X12" and is looked up as "X12" and "-X12".
     */
    private static DBDataObjectAttributesList getTextIdsForTokens(EtkProject project, DBDataObjectAttributesList textInfo) {
        DBDataObjectAttributesList allTextIdsList = new DBDataObjectAttributesList();
        for (DBDataObjectAttributes textAttrib : textInfo) {
            String itemId = textAttrib.getField("DWA_TOKEN").getAsString();
            if ((itemId.length() > 1) && (itemId.charAt(1) == '-')) {
                // Verbindungspunkte sind mit - versehen, nur Item-Id interessiert
                itemId = StringUtil.removeCharAt(itemId, 1);
            }
            // Empty id: the item object only provides the text-id query.
            EtkDataEItem item = EtkDataObjectFactory.getItem(project, new EDocuItemId("", "", "", ""));
            DBDataObjectAttributesList mappedTextId = item.getIdsforTextId(itemId);
            allTextIdsList.addCopies(mappedTextId, DBActionOrigin.FROM_DB);
            allTextIdsList.addCopies(item.getIdsforTextId("-" + itemId), DBActionOrigin.FROM_DB);
        }
        return allTextIdsList;
    }

    /**
     * Maps each matched text record to the items on its own schematic that use that text id.
     */
    private static DBDataObjectAttributesList getTextIdsWithSchema(EtkProject project, DBDataObjectAttributesList textInfo) {
        DBDataObjectAttributesList allTextIdsList = new DBDataObjectAttributesList();
        for (DBDataObjectAttributes textAttrib : textInfo) {
            String schema = textAttrib.getField("ET_SCHEMA").getAsString();
            String schemaVer = textAttrib.getField("ET_SCHEMAVER").getAsString();
            EtkDataEItem item = EtkDataObjectFactory.getItem(project, new EDocuItemId(schema, schemaVer, "", ""));
            String genericTextId = textAttrib.getField("ET_TEXTID").getAsString();
            DBDataObjectAttributesList mappedTextId = item.getIdsforTextIdWithSchema(genericTextId);
            allTextIdsList.addCopies(mappedTextId, DBActionOrigin.FROM_DB);
        }
        return allTextIdsList;
    }

    /**
     * Entfernt alle Element die für gegebene Baugruppen irrelevant sind
     *
     * @param project
     * @param itemLinks
     * @param schematicIdSet
     * @param entries
     */
    private static void filterItemSchematics(EtkProject project, DBDataObjectAttributesList itemLinks, Set<EDocuSchematicId> schematicIdSet,
                                             PartsListEntries entries) {
        if (itemLinks.isEmpty()) {
            return;
        }

        Set<EDocuSchematicId> checkSet = resolveSchematicSet(project, schematicIdSet, entries);
        // Iterates backwards so deleting index i does not shift the entries still to be visited.
        for (int i = itemLinks.size() - 1; i >= 0; i--) {
            DBDataObjectAttributes itemAttr = itemLinks.get(i);
            String schema = itemAttr.getField("EI_SCHEMA").getAsString();
            String schemaVer = itemAttr.getField("EI_SCHEMAVER").getAsString();
            EDocuSchematicId schematicIdentifier = new EDocuSchematicId(schema, schemaVer);
            // Items survive only if their schema ends with ":" plus the configured schema
            // extension, belongs to the allowed set, and the schematic does not have the newer
            // data version.
            if (!schema.endsWith(":" + project.getProjectConfig().getSchemaExtension())) {
                itemLinks.delete(i);
            } else if (!checkSet.contains(schematicIdentifier)) {
                itemLinks.delete(i);
            } else if (hasNewDataVersion(project, schematicIdentifier)) {
                itemLinks.delete(i);
            }
        }
    }

    /**
     * True when the schematic's EH_DATAVER compares at or above "2"; a missing schematic counts as
     * not new.
     */
    public static boolean hasNewDataVersion(EtkProject project, EDocuSchematicId schematicIdentifier) {
        DBDataObjectAttributes schematicAttr = EtkDataObjectFactory.getSchematic(project, schematicIdentifier).getSchematic();
        if (schematicAttr != null) {
            String dataVer = schematicAttr.getField("EH_DATAVER").getAsString();
            if (StringUtil.compareVersions(dataVer, "2") >= 0) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private static void filterTextLinks(EtkProject project, DBDataObjectAttributesList textLinks, Set<EDocuSchematicId> schematicIdSet,
                                        PartsListEntries entries) {
        if (textLinks.isEmpty()) {
            return;
        }

        Set<EDocuSchematicId> checkSet = resolveSchematicSet(project, schematicIdSet, entries);
        // Backward iteration for the same reason as in filterItemSchematics; only the schematic
        // membership is checked here.
        for (int i = textLinks.size() - 1; i >= 0; i--) {
            DBDataObjectAttributes textAttr = textLinks.get(i);
            String schema = textAttr.getField("ET_SCHEMA").getAsString();
            String schemaVer = textAttr.getField("ET_SCHEMAVER").getAsString();
            EDocuSchematicId schematicIdentifier = new EDocuSchematicId(schema, schemaVer);
            if (!checkSet.contains(schematicIdentifier)) {
                textLinks.delete(i);
            }
        }
    }

    /**
     * Trims, then drops a "-" at index 1 and trims again, e.g. " A-1 " gives "A1"; the length
     * check protects single-character tokens.
     */
    public static String trimToken(String token) {
        token = token.trim();
        if ((token.length() > 1) && (token.charAt(1) == '-')) {
            // Verbindungspunkte sind mit - versehen, das interessiert hier nicht
            token = StringUtil.removeCharAt(token, 1).trim();
        }
        return token;
    }

    private static DBDataObjectAttributesList queryTranslations(EtkProject project, DBDataObjectAttributesList tokenList) {
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();

        // Abfrage aller Texte mit Schema+Schemaver+TextId
        SelectTerm2 selectTerm = new SelectTerm2(SqlNameUtils.join("ETRANS", "ET_SCHEMA").toLowerCase(),
                                                 SqlNameUtils.join("ETRANS", "ET_SCHEMAVER").toLowerCase(),
                                                 SqlNameUtils.join("ETRANS", "ET_TEXTID").toLowerCase());
        DbStatement dbStatement = project.getDatabase2().getDatabase(DBDatabaseDomain.MAIN).createStatement();
        dbStatement.setSelectTerm(selectTerm);
        dbStatement.setFromTerm(new TableNamesTerm(new String[]{ "ETRANS".toLowerCase() }));
        LinkedTerm condition = null;
        SqlCompareTerm compareTerm;
        for (DBDataObjectAttributes tokenAttr : tokenList) {
            String value = tokenAttr.getField("DWA_TOKEN").getAsString();
            // Tokens are normalised with trimToken so they match the stored text.
            value = trimToken(value);
            if (!value.isEmpty()) {
                compareTerm = new SqlCompareTerm(SqlNameUtils.join("ETRANS", "ET_TEXT").toLowerCase(), "=", value);
                // Each token adds "ET_TEXT = value OR ET_TEXT = '-'+value" to one OR chain; the
                // first comparison becomes the chain's head.
                if (condition == null) {
                    condition = compareTerm;
                } else {
                    condition.addOrLinked(compareTerm);
                }

                // der Token von Verbindungspunkten wird mit führenden "-" gespeichert
                compareTerm.addOrLinked(new SqlCompareTerm(SqlNameUtils.join("ETRANS", "ET_TEXT").toLowerCase(), "=", "-" + value));
            }
        }

        // Condition nur hinzufügen, wenn wir Werte dafür haben!
        if (condition != null) {
            ConditionList conditionList = new ConditionList(condition);
            dbStatement.setWhereTerm(conditionList);

            DBResultSet dbResultSet = null;
            try {
                dbResultSet = dbStatement.executeDefaultQuery();
                String[] fieldArray = ArrayUtil.toStringArray(selectTerm.getFields());
                while (dbResultSet.next()) {
                    EtkRecord record = dbResultSet.getRecord(fieldArray);
                    for (EtkRecordField field : record.getFields()) {
                        // Stripping the table prefix and upper-casing lets later code read fields
                        // as "ET_SCHEMA", "ET_SCHEMAVER" and "ET_TEXTID".
                        field.setFieldName(SqlNameUtils.getRemainderUpper(field.getFieldName()));
                    }

                    result.add(DBDataObjectAttributes.getFromRecord(record, DBActionOrigin.FROM_DB));
                }
            } finally {
                // The result set is closed even when reading fails.
                if (dbResultSet != null) {
                    dbResultSet.close();
                }
            }
        }


        return result;
    }

    /**
     * Returns all records of the first language that has any: project language, then "EN", then
     * "DE"; if none of these exists the result is empty, with no fallback to other languages.
     */
    public static DBDataObjectAttributesList filterByLanguage(DBDataObjectAttributesList tokensList, EtkProject project) {
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        // Hat die Projektsprache einen treffer
        for (DBDataObjectAttributes attr : tokensList) {
            if (attr.getField("ET_LANG").getValue().equals(project.getDatabaseLanguage())) {
                result.add(attr);
            }
        }
        if (!result.isEmpty()) {
            return result;
        }

        // Hat EN einen treffer
        for (DBDataObjectAttributes attr : tokensList) {
            if (attr.getField("ET_LANG").getValue().equals("EN")) {
                result.add(attr);
            }
        }
        if (!result.isEmpty()) {
            return result;
        }

        // Hat DE einen treffer
        for (DBDataObjectAttributes attr : tokensList) {
            if (attr.getField("ET_LANG").getValue().equals("DE")) {
                result.add(attr);
            }
        }
        return result;
    }

    /**
     * Bildet eine Menge an gültigen EDocuSchematicIds
     * Wird die Menge als null übergeben, kommen die EDocuSchematicIds der Baugruppen aller übergebenen Entries,
     * sonst wird die übergebene Menge zurückgeliefert
     *
     * @param project
     * @param schematicIdSet
     * @param entries
     * @return
     */
    private static Set<EDocuSchematicId> resolveSchematicSet(EtkProject project, Set<EDocuSchematicId> schematicIdSet,
                                                             PartsListEntries entries) {
        Set<EDocuSchematicId> checkSet;
        // Null means "derive from entries"; a supplied set is returned as is, not copied.
        if (schematicIdSet == null) {
            checkSet = getSchematicIds(project, entries);
        } else {
            checkSet = schematicIdSet;
        }

        return checkSet;
    }

    public static boolean hasLinks(EtkProject project, PartsListEntries entries, PartId partId, PartListEntryId currentEntryId) {
        if (!project.hasEDocuBase()) {
            return false;
        }
        // Limit 1 stops the collection at the first link found, since only existence matters.
        LinkedHashSet<EDocuLinkId> result = collectLinks(project, entries, partId, 1, currentEntryId);
        if (!result.isEmpty()) {
            return true;
        }
        // Schema links are consulted only with a current entry and only when no mechanic link was
        // found.
        if (currentEntryId != null) {
            result = getSchemaLinks(project, currentEntryId);
            if (!result.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static String getItemDescription(EtkProject project, PartsListEntries entries, EDocuLinkId idFromList) {
        EtkDataEItem item = EtkDataObjectFactory.getItem(project, new EDocuItemId(idFromList.getSchema(), idFromList.getVer(),
                                                                                  idFromList.getItemType(), idFromList.getItemId()));
        DBDataObjectAttributes itemAttributes = item.getItem();
        EDocuTextCache cache = new EDocuTextCache();
        EDocuSchematicId schematicId = new EDocuSchematicId(idFromList.getSchema(), idFromList.getVer());
        cache.load(project, schematicId);
        // A missing item falls back to the schematic title, whose computation may use the entries.
        if (itemAttributes != null) {
            return cache.translate(itemAttributes.getField("EI_DESCRIPTION").getAsString());
        } else {
            return cache.getSchematicTitle(entries);
        }
    }


    /**
     * Liefert alle Schematics, welche von der Position abhängig sind
     *
     * @param project
     * @param id
     * @return
     */
    public static DBDataObjectAttributesList getDestSchematics(EtkProject project, EDocuSchematicEntryId id) {
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        DBDataObjectAttributesList schematicAttrList = EtkDataObjectFactory.getSchematicEntry(project, id).getSchematicEntries();
        // Schematic entries and the structure records found for them are both run through the
        // project filter.
        project.getFilter().filterRecords("ESCHEMAENTRY", schematicAttrList, project.getDatabaseLanguage());
        for (DBDataObjectAttributes schematicAttr : schematicAttrList) {
            String schematicEntry = schematicAttr.getField("EH_SCHEMAENTRY").getAsString();
            String schematicEntryVer = schematicAttr.getField("EH_SCHEMAENTRYVER").getAsString();
            DBDataObjectAttributesList structAttrList = EtkDataObjectFactory.getStructEntry(project,
                                                                                            new EDocuPositionElement(schematicEntry, schematicEntryVer,
                                                                                                                     "")).getDestSchematicsAttributesList();
            project.getFilter().filterRecords("ESTRUCT", structAttrList, project.getDatabaseLanguage());
            // Results of all schematic entries are concatenated without deduplication.
            result.addAll(structAttrList);
        }
        return result;
    }

    /**
     * Liefert eine EDocuPositionId für ein Rootelement. Ist keine Hauptposition gesetzt, wird das Rootelement geliefert.
     *
     * @param project
     * @return
     */
    public static EDocuPositionId getRootPosition(EtkProject project) {
        EDocuPositionId mainId = project.getRootNodes().getEdocu();
        // Without a configured main EDocu node the global root element is used; otherwise its key
        // and version with an empty running number make it a node id.
        if (mainId == null) {
            return EDocuPositionId.rootElement();
        } else {
            return new EDocuPositionId(mainId.getKey(), mainId.getKeyVer(), "");
        }
    }

    public static String getNodeCaption(TreeItem item, int posNo) {
        // Only EDocuTreeNode items get captions; anything else, including a non-EDocu parent,
        // contributes "".
        if (!(item instanceof EDocuTreeNode)) {
            return "";
        }
        // The tooltip caches the computed caption, so later calls return it unchanged even if
        // posNo differs.
        if (!StringUtil.allEmpty(new String[]{ item.getTooltip() })) {
            return item.getTooltip();
        }
        // A negative posNo requests the zero-based sibling index: posNo starts at -1 and rises
        // once per step until no previous sibling remains, so the first child gets 0 and the third
        // gets 2.
        if (posNo < 0) {
            posNo = -1;

            // Position durch Zählen der vorherigen Geschwister bestimmen
            TreeItem searchItem = item;
            GuiTree tvOwner = ((EDocuTreeNode)searchItem).getTree();
            while (searchItem != null) {
                searchItem = (EDocuTreeNode)tvOwner.getPreviousSibling((EDocuTreeNode)searchItem);
                posNo++;
            }
        }
        String suffix = "";
        if (item.getParentItem() != null) {
            // Parent captions are computed recursively and prefixed, e.g. the third child of a
            // top-level first child gives "0:2:".
            suffix = getNodeCaption(item.getParentItem(), -1);
        }
        String result = suffix + posNo + ":";
        item.setTooltip(result);
        return result;
    }

    /**
     * Basierend auf dem übergebenen Verweisenden Key wird der Basiseintrag ohne weiteren Weiterverweis zurückgegeben.
     *
     * @param startItemId
     * @param schematicState
     * @return
     */
    public static ItemKey getTopItemKey(ItemKey startItemId, SchematicState schematicState) {
        // Result and search key are separate copies so the caller's key is never changed.
        ItemKey resultId = new ItemKey(startItemId);
        ItemKey searchItem = new ItemKey(resultId);
        EDocuSchematicId schematicIdentifier = schematicState.getSchematic().getSchematicId();
        while (true) {
            EDocuItemId itemCheck = new EDocuItemId(schematicIdentifier.getSchema(), schematicIdentifier.getVer(), searchItem.getType(),
                                                    searchItem.getId());
            DBDataObjectAttributes itemAttributes = EtkDataObjectFactory.getItem(schematicState.getProject(), itemCheck).getItem();
            // When the first key is unknown the start key itself is returned; later, a missing
            // parent leaves the last existing item as result.
            if (itemAttributes == null) {
                return resultId;
            }
            resultId.setType(searchItem.getType());
            resultId.setId(searchItem.getId());

            // The chain is followed only while the item is flagged as sub-item; the first
            // non-sub-item is the result.
            if (itemAttributes.getField("EI_ISSUBITEM").getAsBoolean()) {
                String nextType = itemAttributes.getField("EI_PARENTTYPE").getAsString();
                String nextId = itemAttributes.getField("EI_PARENTID").getAsString();

                searchItem.setType(nextType);
                searchItem.setId(nextId);
            } else {
                return resultId;
            }
        }
    }

    /**
     * Findet den obersten übergeordneten Knoten aus einem Eintrag
     *
     * @param curSchematic
     * @param itemId
     * @param project
     * @return
     */
    public static ItemKey findTopParentKey(EDocuSchematicId curSchematic, ItemKey itemId, EtkProject project) {
        ItemKey searchItem = new ItemKey(itemId);
        // An invalid start key is returned as is without any lookup.
        boolean stop = !searchItem.isValid();
        while (!stop) {
            EtkDataEItem item = EtkDataObjectFactory.getItem(project, new EDocuItemId(curSchematic.getSchema(), curSchematic.getVer(),
                                                                                      searchItem.getType(), searchItem.getId()));
            DBDataObjectAttributes itemAttributes = item.getItem();
            // Walks parent fields until they are empty or the item is missing; unlike
            // getTopItemKey, a parent reference to a missing item is returned as that missing key.
            if (itemAttributes != null) {
                String nextType = itemAttributes.getField("EI_PARENTTYPE").getAsString();
                String nextId = itemAttributes.getField("EI_PARENTID").getAsString();
                if (!StringUtil.allEmpty(new String[]{ nextType, nextId })) {
                    searchItem.setType(nextType);
                    searchItem.setId(nextId);
                } else {
                    stop = true;
                }
            } else {
                stop = true;
            }
        }
        return searchItem;
    }

    public static boolean isNodeOnSheet(EDocuNode currentNode, String curSheetName, EDocuSchematicId curSchematic, EtkProject project) {
        // Group nodes always yield true.
        if (currentNode.isGroup()) {
            return true;
        }
        if (currentNode.hasLinkId()) {
            // Link nodes yield true when their target sheet differs from the current sheet.
            return !StringUtil.isEqual(currentNode.getLinkId().getSheet(), curSheetName);
        }
        ItemKey startId = new ItemKey();
        if (currentNode.hasItemId()) {
            startId.copyFrom(currentNode.getItemId());
        }
        if (startId.isValid()) {
            List<SheetHotspot> targets = new ArrayList<>();
            // Gathers the main target (only if complete) and all link targets of the node's item.
            SheetHotspot mainSheetHotspot = collectHotspots(project, curSchematic, targets, startId);
            boolean foundTarget = false;
            for (SheetHotspot target : targets) {
                if (target.getSheet().equals(curSheetName)) {
                    foundTarget = true;
                    break;
                }
            }
            // With a valid main target the result is false when a target lies on the current sheet
            // or there are no targets, and true only when all targets lie on other sheets; an
            // invalid main target gives false.
            if (mainSheetHotspot.isValid()) {
                if (foundTarget || targets.isEmpty()) {
                    return false;
                } else {
                    // auf andere Zeichnung verlinkt
                    return true;
                }
            } else {
                return false;
            }
        } else {
            // kein gültiges ItemKey
            return false;
        }
    }

    /**
     * Liefert den Namen eines Elementes
     *
     * @param infoElement
     * @param schematicCache
     * @param project
     * @return
     */
    public static String getItemName(ItemKey infoElement, EDocuTextCache schematicCache, EtkProject project) {
        EDocuSchematicId curSchematicId = schematicCache.getSchematicId();
        EDocuItemId itemId = new EDocuItemId(curSchematicId.getSchema(), curSchematicId.getVer(), infoElement.getType(), infoElement.getId());
        DBDataObjectAttributes attr = EtkDataObjectFactory.getItem(project, itemId).getItem();
        if (attr != null) {
            String text = schematicCache.translate(attr.getField("EI_NAME").getAsString());
            String text2 = schematicCache.translate(attr.getField("EI_DESCRIPTION").getAsString());
            // Description is appended in parentheses only when non-empty, e.g. "K1 (Relay)"; a
            // missing item yields "".
            if (!StringUtil.allEmpty(new String[]{ text2 })) {
                text += " (" + text2 + ")";
            }
            return text;
        } else {
            return "";
        }
    }

    /**
     * Lädt den Pfad aus der Datenbank von rechts nach links (Parent)
     *
     * @param schematicState
     * @param curSchematicId
     * @param itemId
     */
    public static List<ItemKey> getItemPath(SchematicState schematicState, EDocuSchematicId curSchematicId,
                                            ItemKey itemId) {
        ItemKey curItemId = new ItemKey(itemId);
        List<ItemKey> reverseList = new ArrayList<>();
        DBDataObjectAttributes item;
        // Walks from the item up through EI_PARENTTYPE/EI_PARENTID, inserting each found item at
        // the front so the list ends up root first, e.g. C under B under A gives [A, B, C].
        do {
            EDocuItemId itemCheck = new EDocuItemId(curSchematicId.getSchema(), curSchematicId.getVer(), curItemId.getType(),
                                                    curItemId.getId());
            item = EtkDataObjectFactory.getItem(schematicState.getProject(), itemCheck).getItem();
            if (item != null) {
                ItemKey path = new ItemKey();
                // Items whose node caption contains ':' are marked locked.
                path.setLocked(hasColonCaption(item));
                DBDataObjectAttribute field = item.getField("EI_NAME");
                path.setDescription(schematicState.getSchematic().translate(field.getAsString()));
                path.setType(item.getFieldValue("EI_ITEMTYPE"));
                path.setId(item.getFieldValue("EI_ITEMID"));

                // A record with an invalid key ends the walk, keeping what was collected so far.
                if (!path.isValid()) {
                    return reverseList;
                }
                reverseList.add(0, path);
                String nextType = item.getField("EI_PARENTTYPE").getAsString();
                String nextId = item.getField("EI_PARENTID").getAsString();

                curItemId.setType(nextType);
                curItemId.setId(nextId);
            }
        } while (item != null);
        return reverseList;
    }

    public static boolean hasColonCaption(DBDataObjectAttributes itemAttributes) {
        // Items without the EI_NODECAPTION field count as having no colon caption.
        if (itemAttributes.fieldExists("EI_NODECAPTION")) {
            return itemAttributes.getFieldValue("EI_NODECAPTION").contains(":");
        } else {
            return false;
        }
    }

    public static boolean keysEqual(List<ItemKey> list1, List<ItemKey> list2) {
        // Lists must have equal length and match element by element in order; two empty lists are
        // equal.
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).matches(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Liefert den übersetzten und inklusive Komponentenbezeichnung gebildeten Text für eine Position
     *
     * @param project
     * @param schematicCache
     * @param itemKey
     * @param onlyDescription
     * @return
     */
    public static String getItemText(EtkProject project, EDocuTextCache schematicCache, ItemKey itemKey, boolean onlyDescription) {
        EDocuSchematicId curSchematicId = schematicCache.getSchematicId();
        EDocuItemId itemId = new EDocuItemId(curSchematicId.getSchema(), curSchematicId.getVer(), itemKey.getType(), itemKey.getId());
        DBDataObjectAttributes attr = EtkDataObjectFactory.getItem(project, itemId).getItem();
        if (attr != null) {
            String text = schematicCache.translate(attr.getField("EI_NAME").getAsString());
            String text2 = schematicCache.translate(attr.getField("EI_DESCRIPTION").getAsString());
            // With onlyDescription the translated description is returned alone, possibly empty;
            // otherwise the name gets the description in parentheses when it is non-empty.
            if (onlyDescription) {
                return text2;
            }
            if (!text2.isEmpty()) {
                text += " (" + text2 + ")";
            }
            return text;
        } else {
            return "";
        }
    }

}
