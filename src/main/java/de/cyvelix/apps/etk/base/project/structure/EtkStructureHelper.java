/*
 * Static helpers that read the STRUKT table as a tree. In each row, S_KNOTEN/S_VER name the parent
 * node, S_VKNOTEN/S_VVER name the node linked below it, and S_TYP gives that node's kind.
 * Recursive walks over these links count block nodes ('B') and catalogue nodes ('K'), find the
 * first block node, and rebuild the path from a node up to the top. The root node list is taken
 * from session start parameters first, then from the PSC selection mode, then from the PSC or
 * application config. getRootSelection narrows several configured roots to their deepest shared
 * ancestor, and getRootDocu works out the root chapter key, optionally per language.
 */
package de.cyvelix.apps.etk.base.project.structure;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Diverse Methoden zum Umgang mit der Struktur und Kapiteln
 */
public class EtkStructureHelper {

    /**
     * Prüft, ob der Strukturknoten vom Typ K, D oder E ist
     */
    public static boolean isCatalogueNode(DBDataObjectAttributes record) {
        // Only the exact strings "K", "D" and "E" match, so case matters. The S_TYP field must be
        // present in the record.
        String type = record.getField("S_TYP").getAsString();
        return type.equals("K") || type.equals("D") || type.equals("E");
    }

    /**
     * Wie ist das Rootkapitel definiert
     *
     * @return ChapterKey des Rootkapitels
     */
    public static ChapterKey getRootDocu(EtkAppConfig config, String language) {
        // The language-specific keys are read only when SameDokuStartKnoten is false and
        // LanguageDependent/<language>/Enabled is true. Otherwise the global Rootknoten keys below
        // apply. For example, language "de" reads DATABASE/Rootknoten/LanguageDependent/de/KDOKU.
        if (!config.getBoolean("DATABASE/Rootknoten/SameDokuStartKnoten", true)) {
            // geht über die Sprache
            String xmlPathSpecial = String.format("DATABASE/Rootknoten/LanguageDependent/%s/",
                                                  language);
            if (config.getBoolean(xmlPathSpecial + "Enabled", false)) {
                String kdokuKnotenSprache = config.getString(xmlPathSpecial +
                                                             "KDOKUKNOTENSPRACHE", language);
                // Unlike the global path, an explicitly empty KDOKU is kept here and not replaced
                // by "0".
                String language_kdoku = config.getString(xmlPathSpecial +
                                                              "KDOKU", "0");
                String language_kdokuVer = config.getString(xmlPathSpecial +
                                                             "KDOKUVER", "");
                String language_kdokuLfdnr = config.getString(xmlPathSpecial +
                                                               "KDOKULFDNR", "");
                // The four-part key that includes the running number is used only when that number
                // is configured; otherwise the three-part key is used.
                if (!language_kdokuLfdnr.isEmpty()) {
                    return ChapterKey.create(kdokuKnotenSprache, language_kdoku, language_kdokuVer, language_kdokuLfdnr);
                } else {
                    return ChapterKey.create(kdokuKnotenSprache, language_kdoku, language_kdokuVer);
                }
            }
        }

        // default ohne sprachabhängige Definition
        String language_kdokuKnotenSprache = language;
        String language_kdoku = config.getString("DATABASE/Rootknoten/KDOKU", "0");
        // A key that is present but blank would otherwise give an empty chapter node, so it is
        // forced back to "0".
        if (language_kdoku.isEmpty()) {
            // Wenn das explizit auf Blank gesetzt ist, verwende 0
            language_kdoku = "0";
        }
        String language_kdokuVer = config.getString("DATABASE/Rootknoten/KDOKUVER", "");
        String language_kdokuLfdnr = config.getString("DATABASE/Rootknoten/KDOKULFDNR", "");
        if (!language_kdokuLfdnr.isEmpty()) {
            return ChapterKey.create(language_kdokuKnotenSprache, language_kdoku, language_kdokuVer, language_kdokuLfdnr);
        } else {
            return ChapterKey.create(language_kdokuKnotenSprache, language_kdoku, language_kdokuVer);
        }
    }

    /**
     * Ermittelt die Anzahl der 'B'locktypen im gegebenen Knoten über alle Untergruppen. Wird genutzt um zu bestimmen, ob der
     * Knoten nur einen Block beinhaltet.
     * Rekursion bricht ab, wenn mindestens zwei Blocktypen gefunden wurden
     */
    private static int countBlockEntries(EtkProject project, StructureByVNodeId theAssembly, boolean firstLevel) {
        int blockTypeCount = 0;
        // Looks up the row that links this node below its parent; that row's S_TYP is the node's
        // own type.
        EtkRecord master = project.getDatabase2().getFirstRecord("STRUKT",
                                                                               new String[]{ "S_VKNOTEN",
                                                                                                    "S_VVER" },
                                                                               new String[]{ theAssembly.getKnoten(),
                                                                                                    theAssembly.getVer() });
        // The node itself is checked only at the top call. On deeper calls the caller has already
        // counted a 'B' child before descending into it.
        if (firstLevel) {
            // Ist der Knoten selbst ein Block, zählt er mit
            if ((master != null) && master.getRecordField("S_TYP").getAsString().equals("B")) {
                blockTypeCount++;
            }
        }

        EtkRecordList assemblies = project.getDatabase2().queryRecords("STRUKT",
                                                                                                           new String[]{ "S_KNOTEN",
                                                                                                                                "S_VER" },
                                                                                                           new String[]{ theAssembly.getKnoten(),
                                                                                                                                theAssembly.getVer() });
        for (EtkRecord assy : assemblies) {
            String type = assy.getRecordField("S_TYP").getAsString();
            String knoten = assy.getRecordField("S_VKNOTEN").getAsString();
            String ver = assy.getRecordField("S_VVER").getAsString();
            StructureByVNodeId nextAssemb = new StructureByVNodeId(knoten, ver);

            // A 'B' child counts once and is then searched for further blocks below it.
            if (type.equals("B")) {
                blockTypeCount++;
                blockTypeCount = blockTypeCount + countBlockEntries(project, nextAssemb, false);
            }

            // An 'S' child is not counted itself but is searched below. Children of any other type
            // are ignored.
            if (type.equals("S")) {
                blockTypeCount = blockTypeCount + countBlockEntries(project, nextAssemb, false);
            }

            // Stops as soon as more than one block is seen. A result above 1 therefore only means
            // "more than one" and is not an exact total.
            if (blockTypeCount > 1) {
                return blockTypeCount;
            }
        }

        return blockTypeCount;

    }

    public static boolean isSingleBlock(EtkProject project, StructureByVNodeId structId) {
        // Example: a node that is itself 'B' and has one 'B' child reaches 2, so it is not a
        // single block.
        return countBlockEntries(project, structId, true) == 1;
    }

    /**
     * Ermittelt zur gegebenen Baugruppe den Strukturknoten, unter dem sie als K-Knoten eingehängt ist.
     */
    public static StructureByVNodeId findStructureIdForAssembly(EtkProject project, AssemblyId assemblyId) {
        // First finds a 'K' row whose S_KVARI/S_KVER match the assembly, then checks that the node
        // it hangs under appears as a child somewhere. Returns that parent node, or null if either
        // lookup finds nothing after filtering.
        DBDataObjectAttributes knoten = findStructureEntry(project, "S_KVARI", "S_KVER", assemblyId.getKVari(),
                                                                  assemblyId.getKVer(), true);
        if (knoten != null) {
            String nodeKnoten = knoten.get("S_KNOTEN").getAsString();
            String nodeVer = knoten.get("S_VER").getAsString();
            DBDataObjectAttributes sNode = findStructureEntry(project, "S_VKNOTEN", "S_VVER", nodeKnoten, nodeVer, false);
            if (sNode != null) {
                return new StructureByVNodeId(nodeKnoten, nodeVer);
            }
        }
        return null;
    }

    public static DBDataObjectAttributes findStructureEntry(EtkProject project, String kvariField, String kverField, String kvariValue, String kverValue, boolean fromK) {
        String[] selectFields = getStructureFieldNames(project);
        // The rows are read with the fields from getStructureFieldNames, matched on the two given
        // field names and values.
        DBDataObjectAttributesList entries = project.getDbObjectsLayer().getAttributeListBasic("STRUKT", selectFields,
                                                                                                       new String[]{ kvariField, kverField },
                                                                                                       new String[]{ kvariValue, kverValue });
        // The project filter is applied before any row is picked, so rows it removes are never
        // returned.
        project.getFilter().filterRecords("STRUKT", entries, project.getDatabaseLanguage());
        DBDataObjectAttributes result = null;
        // With fromK the first 'K' row in list order wins; otherwise the first row of any type is
        // returned, or null when none is left.
        if (fromK) {
            result = entries.stream().filter(entry -> entry.getFieldValue("S_TYP").equals("K")).findFirst().orElse(null);
        } else {
            result = entries.stream().findFirst().orElse(null);
        }
        return result;
    }

    public static String[] getStructureFieldNames(EtkProject project) {
        // These fixed fields are always selected, so the lookups and the S_TYP checks work
        // whatever columns the filter asks for.
        String[] fixedFieldNames = new String[]{ "S_KNOTEN", "S_VER", "S_KVARI", "S_KVER", "S_VKNOTEN",
                                                 "S_VVER", "S_TYP" };
        // The set removes names that the filter and the fixed list share. Because it is a HashSet,
        // the order of the returned array is not fixed.
        Set<String> fieldSet = new HashSet<>();
        for (String field : project.getFilter().getColumnNames("STRUKT")) {
            // Filter column names pass through SqlNameUtils.getFieldName before they are merged
            // with the plain fixed names.
            fieldSet.add(SqlNameUtils.getFieldName(field));
        }
        fieldSet.addAll(Arrays.asList(fixedFieldNames));
        return fieldSet.toArray(new String[fieldSet.size()]);
    }

    /**
     * Tiefensuche nach einem Blockknoten, der mindestens einmal Unterelement des konkreten Knotens ist. Falls es mehrere gibt, wird der
     * erste gefundene zurückgegeben.
     */
    public static StructureByVNodeId findBlockNode(EtkProject project, StructureByVNodeId structId) {

        // The row that links the start node below its parent gives the start node's own type.
        EtkRecord startNode = project.getDatabase2().getFirstRecord("STRUKT",
                                                                                 new String[]{ "S_VKNOTEN",
                                                                                                      "S_VVER" },
                                                                                 new String[]{ structId.getKnoten(),
                                                                                                      structId.getVer() });
        // A start node that is itself a block is returned unchanged.
        if ((startNode != null) && startNode.getRecordField("S_TYP").getAsString().equals("B")) {
            return structId;
        }

        EtkRecordList assemblies = project.getDatabase2().queryRecords("STRUKT",
                                                                                                           new String[]{ "S_KNOTEN",
                                                                                                                                "S_VER" },
                                                                                                           new String[]{ structId.getKnoten(),
                                                                                                                                structId.getVer() });
        // Erst die direkten Unterknoten nach einem Block durchsuchen
        for (EtkRecord rec : assemblies) {
            // All direct children are checked for a block first, before any deeper search. The
            // first 'B' child in query order is returned as its linked node id.
            if (rec.getRecordField("S_TYP").getAsString().equals("B")) {
                return new StructureByVNodeId(rec.getRecordField("S_VKNOTEN").getAsString(),
                                                    rec.getRecordField("S_VVER").getAsString());
            }
        }
        for (EtkRecord rec : assemblies) {
            String type = rec.getRecordField("S_TYP").getAsString();
            String knoten = rec.getRecordField("S_VKNOTEN").getAsString();
            String ver = rec.getRecordField("S_VVER").getAsString();
            StructureByVNodeId nextAssemb = new StructureByVNodeId(knoten, ver);
            // Only 'S' children are searched further, depth first in query order; a deeper block
            // found under an earlier child wins over later children.
            if (type.equals("S")) {
                StructureByVNodeId candidate = findBlockNode(project, nextAssemb);
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        // Null means no block exists at this level or below any 'S' child.
        return null;
    }

    /**
     * Lädt alle Struktureinträge unterhalb des gegebenen Knotens
     *
     * @return Liste aller Struktureinträge, die mit den gegebenen Schlüsseln gefunden wurden
     */
    public static DBDataObjectAttributesList loadStructureEntries(EtkProject project, StructureByVNodeId structId) {
        // The fixed id "$$"/"$$" skips the database and returns the list from EtkPluginApi.
        if (structId.equals(new StructureByVNodeId("$$", "$$"))) {
            // Spezielle Projektidentifikation für Dialog Plugins
            return EtkPluginApi.getDataObject();
        }
        // If the node or the version is null, the method returns an empty list instead of
        // querying.
        if ((structId.getKnoten() != null) && (structId.getVer() != null)) {
            return project.getDbObjectsLayer().getAttributeList("STRUKT",
                                                                           new String[]{ "S_KNOTEN",
                                                                                                "S_VER" },
                                                                           new String[]{ structId.getKnoten(),
                                                                                                structId.getVer() });
        } else {
            return new DBDataObjectAttributesList();
        }
    }

    /**
     * Beschreibt einen Wurzelknoten als Knoten/Ver Paar im Strukturbaum.
     */
    public static class RootNodeSpec {

        /**
         * Both parts default to the empty string, which isValid treats as an unset root.
         */
        public String node = "";
        public String ver = "";

        public RootNodeSpec() {
        }

        public RootNodeSpec(String node, String ver) {
            this.node = node;
            this.ver = ver;
        }

        /**
         * Prüft ob der RootNode gefüllt ist.
         * <p>
         * Ein leerer RootNode ist ungültig
         */
        public boolean isValid() {
            // Invalid only when both parts are empty, so ("0", "") counts as valid.
            return !(node.isEmpty() && ver.isEmpty());
        }

        public AssemblyId toAssemblyId() {
            return new AssemblyId(node, ver);
        }

    }

    /**
     * Ermittelt zum gegebenen Projekt und Config den Rootknoten. Standard ist hier 0 mit leerer Version.
     */
    public static RootNodeSpec getRootSelection(EtkProject m_project, ConfigBase psc) {
        // Starts with an empty node and version. These are returned unchanged when selection mode
        // is on or no root nodes are configured.
        RootNodeSpec rootNodeId = new RootNodeSpec();

        T2DStringArray rootNodeList = getRootNodeList(m_project.getProjectConfig(), psc);

        RootNodeSpec rootNodeSelection = getSessionRootSelection();
        // When a session root exists, getRootNodeList has returned it as its only row, so cells
        // (0,0) and (1,0) hold the session node and version.
        if(rootNodeSelection != null) {
            return new RootNodeSpec(rootNodeList.getCell(0, 0), rootNodeList.getCell(1, 0));
        }
        if (!isRootSelectionMode(psc) && (rootNodeList.getRowCount() != 0)) {

            // Root Pfade bauen
            PartsListEntries[] pathSteps = new PartsListEntries[rootNodeList.getRowCount()];
            // Each path is filled by addRootPath with the ancestors of one configured root,
            // topmost first, ending at that root.
            for (int i = 0; i < rootNodeList.getRowCount(); i++) {
                pathSteps[i] = new PartsListEntries();
                addRootPath(m_project.getDatabase2(), rootNodeList.getCell(0, i), rootNodeList.getCell(1, i), pathSteps[i]);
            }

            // Kleinster gemeinsamer Oberknoten ist der "Root" im Baum
            // Initial ist dies der Rootknoten 0
            rootNodeId.node = "0";
            rootNodeId.ver = "";

            // Der letzte Eintrag, der in allen Pfaden an gleicher Stelle steht, wird zum Rootknoten
            if (pathSteps.length > 0) {
                PartsListEntries first = pathSteps[0];
                // Walks the first path index by index and keeps the last position where every path
                // holds the same entry. Example: paths [R, A, B] and [R, A, C] agree at indexes 0
                // and 1, so A becomes the root.
                for (int i = 0; i < first.size(); i++) {
                    boolean found = true;
                    for (int y = 0; y < pathSteps.length; y++) {
                        // The size check stops a shorter path from being read past its end.
                        if ((i >= pathSteps[y].size()) || !first.get(i).equals(pathSteps[y].get(i))) {
                            found = false;
                            break;
                        } else {
                            found = true;
                        }
                    }


                    if (found) {
                        rootNodeId.node = first.get(i).getKVari();
                        rootNodeId.ver = first.get(i).getKVer();
                    }
                }
            }
        }
        return rootNodeId;
    }

    /**
     * Fügt alle Elternknoten eines gegebenen Knotens vorne in die Liste ein
     */
    private static void addRootPath(CachedEtkDb DB, String kvari, String kver, PartsListEntries target) {

        // wenn eins der Kriterien leer ist, brechen wir ab
        // Ausnahme: das Kriterium ist der DATABASE/Rootknoten/KVER von 0
        boolean emptyString = StringUtil.allEmpty(new String[]{ kvari, kver });
        boolean rootKvariKver0 = new AssemblyId(kvari, kver).equals(new AssemblyId("0",
                                                                                         "DATABASE/Rootknoten/KVER"));
        // containsEntry ends the walk when a node is already in the path, which stops a loop in
        // the structure. Each node is inserted at index 0, so when the recursion finishes the
        // topmost ancestor comes first.
        if (!emptyString && !rootKvariKver0 && !target.containsEntry(kvari, kver, "")) {
            target.insertEntry(0, kvari, kver, "");
            // The row that links this node below its parent gives the parent in S_KNOTEN/S_VER;
            // the walk continues from there until no such row exists.
            EtkRecord parent = DB.getFirstRecord("STRUKT",
                                                                     new String[]{ "S_VKNOTEN",
                                                                                          "S_VVER" },
                                                                     new String[]{ kvari, kver });
            if (parent != null) {
                addRootPath(DB, parent.getRecordField("S_KNOTEN").getAsString(),
                            parent.getRecordField("S_VER").getAsString(), target);
            }
        }
    }

    /**
     * Returns a new modifiable list holding the one chapter key.
     */
    public static List<ChapterKey> createSingleDocuList(String docuKnoten, String docuKDoku, String docuKDokuVer) {
        ChapterKey docuKey = ChapterKey.create(docuKnoten, docuKDoku, docuKDokuVer);
        List<ChapterKey> docuKeys = new ArrayList<>();
        docuKeys.add(docuKey);
        return docuKeys;
    }

    /**
     * Prüft den im PSC definierten Modus, ob der Root-Knoten vom Benutzer ausgewählt werden kann.
     *
     * @param psc
     * @return false = Projekt wird nur mit den konfigurierten Wurzelknoten gestartet, true = Benutzer kann Wurzelknoten auswählen
     */
    public static boolean isRootSelectionMode(ConfigBase psc) {
        // In the web app, unless the viewer is a placeholder, selection mode is always off,
        // whatever the PSC says. Otherwise the PSC decides, with true as the default.
        if (AbstractApplication.isWebApp() && !ViewerStarter.isPlaceholder()) {
            return false; // in der Webapp kann der Benutzer den Top-Knoten nicht selbst ändern
        }
        return psc.getBoolean("ippsettings/rootNodes/selectionPartList", true);
    }

    private static RootNodeSpec getSessionRootSelection() {
        // Reads start parameters only in J2EE with an active session and only when s_knoten_top is
        // given. A node of "0" is turned into "ALL". The method returns null when no usable root
        // parameter exists.
        if (AbstractApplication.isJ2EE() && (Session2.get() != null)) {
            StartParameters params = Session2.get().getStartParameters();
            if (params.hasParameter("s_knoten_top")) {
                String knoten = params.getParameter("s_knoten_top", "0");
                if (knoten.equals("0")) {
                    knoten = "ALL";
                }
                String ver = params.getParameter("s_ver_top", "");
                RootNodeSpec spec = new RootNodeSpec(knoten, ver);
                // After the "0" mapping, only an empty node together with an empty version makes
                // the spec invalid.
                if (spec.isValid()) {
                    return spec;
                }
            }
        }
        return null;
    }

    /**
     * Listet die in der Config definierten Wurzelknoten auf
     *
     * @param config
     * @param psc
     * @return Tabelle von Knoten-Versionspaaren (col 0/1)
     */
    public static T2DStringArray getRootNodeList(EtkAppConfig config, ConfigBase psc) {
        T2DStringArray list = new T2DStringArray();

        // Wurzelknoten aus den Startparametern der Session hat Vorrang
        RootNodeSpec sessionRootNode = getSessionRootSelection();
        // A session root wins over all configuration and is returned as the only row.
        if(sessionRootNode != null) {
            list.addRow(new String[]{sessionRootNode.node, sessionRootNode.ver});
            return list;
        }

        // Auswahlmodus erlaubt
        if (isRootSelectionMode(psc)) {
            return list;
        }

        boolean rootFromDWK = psc.getBoolean("ippsettings/rootNodes/rootNodeForStructureFromDWK", true);

        // The PSC keys are used only outside the web app and when rootNodeForStructureFromDWK is
        // false. Otherwise the application config is used: a single Knoten/Ver pair if the Knoten
        // key exists, else KnotenList/VerList.
        if (!AbstractApplication.isWebApp() && !rootFromDWK) {
            String knoten = psc.getString("ippsettings/rootNodes/s_knoten_top", "0");
            String ver = psc.getString("ippsettings/rootNodes/s_ver_top", "");
            // A pair whose node and version are both empty adds no row.
            if (!StringUtil.allEmpty(new String[]{ knoten, ver })) {
                list.addRow(new String[]{knoten, ver});
            }
        } else
            if (config.hasKey("DATABASE/Rootknoten/Struktur/Knoten")) {
            // Ist ein einzelner Wurzelknoten definiert?
            String knoten = config.getString("DATABASE/Rootknoten/Struktur/Knoten", "");
            String ver = config.getString("DATABASE/Rootknoten/Struktur/Ver", "");

            if (!StringUtil.allEmpty(new String[]{ knoten, ver })) {
                list.addRow(new String[]{knoten, ver});
            }
        } else
            if (config.hasKey("DATABASE/Rootknoten/Struktur/KnotenList")) {
            // Ist eine Liste von Wurzelknoten definiert?
            list.setColumn(0, config.getStringList("DATABASE/Rootknoten/Struktur/KnotenList"));
            list.setColumn(1, config.getStringList("DATABASE/Rootknoten/Struktur/VerList"));
        }

        return list;
    }

    /**
     * Ergebnis der Zählung
     */
    public enum CatalogueNodeCountResult {
        /**
         * countCatalogueNodes treats the ordinals 0, 1 and 2 as counts, so the order of these
         * constants must stay NONE, ONE, MULTIPLE.
         */
        NONE, ONE, MULTIPLE;
    }

    /**
     * Sucht nach Katalogknoten unterhalb des Knotens <code>baseNode</code>. Falls mehr als ein Knoten gefunden wird, bricht die Methode ab.
     *
     * @param project
     * @param baseNode
     */
    public static CatalogueNodeCountResult countCatalogueNodes(EtkProject project, String baseNode, String baseVer) {
        EtkRecordList recordList = project.getDatabase2().queryRecords("STRUKT",
                                                                                                           new String[]{ "S_KNOTEN",
                                                                                                                                "S_VER" },
                                                                                                           new String[]{ baseNode, baseVer });

        int counter = 0;
        for (EtkRecord record : recordList) {
            // Counts only the direct 'K' children and returns MULTIPLE as soon as a second one
            // appears.
            if (record.getRecordField("S_TYP").getAsString().equals("K")) {
                counter++;
            }
            if (counter > 1) {
                return CatalogueNodeCountResult.MULTIPLE;
            }
        }
        // Exactly one direct 'K' child gives ONE without searching deeper.
        if (counter == 1) {
            return CatalogueNodeCountResult.ONE;
        }

        // rekursiver Abstieg
        for (EtkRecord record : recordList) {
            // This is reached only when no child is 'K'. Every child, of any type, is searched and
            // its result adds its ordinal. Example: two subtrees that each return ONE bring the
            // counter to 2, which gives MULTIPLE.
            counter += countCatalogueNodes(project, record.getRecordField("S_VKNOTEN").getAsString(),
                                           record.getRecordField("S_VVER").getAsString()
            ).ordinal();

            if (counter > 1) {
                return CatalogueNodeCountResult.MULTIPLE;
            }
        }

        // Here the counter can only be 0 or 1, so indexing values() gives NONE or ONE.
        return CatalogueNodeCountResult.values()[counter];
    }

}
