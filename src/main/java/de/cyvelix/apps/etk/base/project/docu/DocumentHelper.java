/*
 * Reads chapter and document records from the KAPITEL, DOKU and DOKULINK tables of an EtkProject,
 * builds chapter collections from them and opens documents in a viewer that fits their type.
 * Chapter lookups use one of three keys: the document (K_DSPRACH/K_NR/K_NRVER), the node
 * (K_SPRACH/K_KNOTEN/K_KNVER, sometimes with K_LFDNR) or the virtual node
 * (K_VSPRACH/K_VKNOTEN/K_VKNVER). Chapters are linked by matching one record's node key against
 * another record's virtual node key, and collectChapters and listChapterKeys follow these links.
 * Most queries apply the project filter afterwards, and the joined queries check chapter or link
 * and document row by row. On the display side, createDocumentViewer picks a viewer or a
 * configured HTML hint page, and openDocument or showDocument then send it to the shell, a
 * download, a browser window or a ViewerDialog.
 */
package de.cyvelix.apps.etk.base.project.docu;

import com.jniwrapper.win32.ui.Wnd;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.viewer.ViewerSettingsLoader;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.db.query.SQLStatement;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.PrintRightsInterface;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.AbstractImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.ExternalViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerDialog;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerParamsBuilder;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.os.windows.WindowsShell;
import de.cyvelix.util.sql.SqlNameUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Hilfsklasse zur Verwaltung und Darstellung von Dokumenten
 */
public class DocumentHelper implements EtkDbConst {

    private static String htmlTemplate =
            "@DOCTYPE@<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/><style type=\"text/css\">body {color: black; background-color: white; margin: 0;}</style></head><body>%1</body></html>";
    /**
     * 3D viewer settings shared by every createDocumentViewer call. The field stays null until the
     * first 3D viewer appears. It is then loaded once from the config passed to that call and
     * reused for all later 3D viewers, even those created with a different config.
     */
    private static ViewerSettingsLoader viewerConfig;

    /**
     * Übernimmt die Kapitel in die Sammlung und merkt sich die Knoten, die noch nicht untersucht wurden
     *
     * @param chapters         Sammlung der gefundenen Kapitel
     * @param chapterList      zu übernehmende Kapitel
     * @param resultChapterIds noch zu untersuchende Knoten
     * @param chapterIds       bereits untersuchte Knoten
     */
    private void collectChapterIds(ChapterCollection chapters, DBDataObjectAttributesList chapterList,
                                   Set<ChapterByVNodeId> resultChapterIds, Set<ChapterByVNodeId> chapterIds) {
        // collectChapters passes its pending set as the third argument and its visited set as the
        // fourth. Here resultChapterIds is therefore the work list and chapterIds the set of keys
        // already queried. Every row goes into the collection, even when its node key was seen
        // before; only the key bookkeeping skips repeats.
        for (DBDataObjectAttributes chapterAttributes : chapterList) {
            String nr = chapterAttributes.getField("K_SPRACH").getAsString();
            String kNode = chapterAttributes.getField("K_KNOTEN").getAsString();
            String verNo = chapterAttributes.getField("K_KNVER").getAsString();
            String sortNo = chapterAttributes.getField("K_LFDNR").getAsString();
            String vkNr = chapterAttributes.getField("K_VSPRACH").getAsString();
            String vkNode = chapterAttributes.getField("K_VKNOTEN").getAsString();
            String vkVer = chapterAttributes.getField("K_VKNVER").getAsString();
            // The argument order is node fields, then running number, then virtual node fields.
            // The trailing entry that collectChapters adds for addVirtualNodes uses the same
            // positions.
            chapters.addEntry(nr, kNode, verNo, sortNo, vkNr, vkNode, vkVer);
            // The key is the chapter's own node (language, node, version) without K_LFDNR. Several
            // chapters on the same node therefore share one key, and the chapters pointing at that
            // node are queried only once.
            ChapterByVNodeId key = new ChapterByVNodeId(nr, kNode, verNo);
            // Keys that are already pending or already queried are not added again, so each node
            // is queried at most once. This also ends the walk when the links form a loop.
            if (!resultChapterIds.contains(key) && !chapterIds.contains(key)) {
                resultChapterIds.add(key);
            }
        }
    }

    /**
     * Ermittelt die Kapitel für das angegebene Dokument bzw. den angegebenen Knoten
     *
     * @param documentSearch Falls true, wird über Dokument gesucht
     * @param nodeSearch     Falls true, wird über Knoten & Lfd.Nr. gesucht, sonst über virtuellen Knoten
     * @return Liste mit Kapitel-Informationen
     */
    private ChapterCollection collectChapters(EtkProject project, String docSprach, String docNr, String docVer, String docKnSeqNo,
                                              boolean addVirtualNodes, boolean onlyVisible, boolean documentSearch,
                                              boolean nodeSearch, String text) {
        // Works as a work list. The first query selects the start chapters. Every node key found
        // is then used to query the chapters whose virtual node equals it, until no new key is
        // left. Example: a document linked to chapter A on node N1 yields key N1. Querying virtual
        // node N1 returns B on node N2, which adds N2. Querying N2 returns nothing new, so the
        // loop stops with A and B collected.
        ChapterCollection resultList = new ChapterCollection();
        Set<ChapterByVNodeId> chapterIds = new HashSet<ChapterByVNodeId>();
        Set<ChapterByVNodeId> resultChapterIds = new HashSet<ChapterByVNodeId>();
        chapterIds.clear();
        resultChapterIds.clear();
        DBDataObjectAttributesList chapterList;
        // documentSearch takes precedence over nodeSearch. With both false, the start arguments
        // are read as a virtual node key. docKnSeqNo is used only by the node search, and the
        // public builders pass an empty string when no node search is made.
        if (documentSearch) {
            chapterList = queryChaptersByDocument(project, docSprach, docNr, docVer, onlyVisible);
        } else if (nodeSearch) {
            chapterList = queryChaptersByNode(project, docSprach, docNr, docVer, docKnSeqNo, onlyVisible);
        } else {
            chapterList = queryChaptersByVNodeKeys(project, docSprach, docNr, docVer, onlyVisible);
        }
        // The pending set goes third and the visited set fourth, which matches how
        // collectChapterIds uses them.
        collectChapterIds(resultList, chapterList, chapterIds, resultChapterIds);
        // Schleife für die Ermittlung der Kapitel nach Kapitelliste
        while (chapterIds.size() > 0) {
            // Any element of the hash set may come out first. The order in which deeper chapters
            // are added therefore follows hashing, not K_SEQNR.
            Iterator<ChapterByVNodeId> chapterIdIter = chapterIds.iterator();
            ChapterByVNodeId chapterId = chapterIdIter.next();
            // The key moves from pending to visited before its query runs. Without this, a chapter
            // pointing back at this node would queue the key again.
            chapterIds.remove(chapterId);
            resultChapterIds.add(chapterId);
            DBDataObjectAttributesList newChapterList = queryChaptersByVNode(project, chapterId, onlyVisible);
            collectChapterIds(resultList, newChapterList, chapterIds, resultChapterIds);
        }
        // The extra entry has empty node fields and an empty running number. It carries text in
        // the position where collectChapterIds puts K_VSPRACH and "0" as virtual node, and it is
        // always appended after all real chapters.
        if (addVirtualNodes) {
            resultList.addEntry("", "", "", "", text, "0", "");
        }
        return resultList;
    }

    /**
     * Liest die Kapitel, denen das angegebene Dokument zugeordnet ist
     */
    public static DBDataObjectAttributesList queryChaptersByDocument(EtkProject project,
                                                                     String docSprach, String docNr, String docVer,
                                                                     boolean onlyVisible) {
        // Selects every KAPITEL row whose document language, number and version equal the
        // arguments, so one document can yield several chapters.
        DBDataObjectAttributesList chapterList = project.getDbObjectsLayer().getAttributeList("KAPITEL",
                                                                                          new String[]{ "K_DSPRACH",
                                                                                                        "K_NR",
                                                                                                        "K_NRVER" },
                                                                                          new String[]{ docSprach,
                                                                                                        docNr, docVer });
        // Without onlyVisible the raw list is returned. With it, the project filter removes rows
        // from the list in place, judged in the database language rather than the document
        // language passed in.
        if (onlyVisible) {
            project.getFilter()
                    .filterRecords("KAPITEL", chapterList, project.getDatabaseLanguage());
        }
        return chapterList;
    }


    /**
     * Ermittelt die Kapitel-Informationen für das angegebene Dokument
     */
    public static DBDataObjectAttributes findChapter(EtkProject project, DocumentId docKey) {
        // Delegates with performTest false, so a chapter that the project filter hides is still
        // returned.
        return findChapterChecked(project, docKey, false);
    }

    /**
     * Ermittelt die Kapitel-Informationen für das angegebene Dokument
     */
    public static DBDataObjectAttributes findChapterChecked(EtkProject project, DocumentId docKey, boolean performTest) {
        // Only the first matching row is read; further chapters of the same document are not seen
        // here.
        DBDataObjectAttributes dataObject = project.getDbObjectsLayer().getFirstRecord("KAPITEL",
                                                                                       new String[]{ "K_DSPRACH",
                                                                                                     "K_NR",
                                                                                                     "K_NRVER" },
                                                                                       new String[]{ docKey.getLanguage(),
                                                                                                     docKey.getNr(),
                                                                                                     docKey.getVer() });
        if (performTest) {
            // The record is set to null only when it is valid and the filter rejects it. A result
            // that isValid does not accept passes through unchanged, so callers still check
            // validity themselves.
            if (project.getDatabase2().isValid(dataObject) &&
                !project.getFilter().matchesTable("KAPITEL", dataObject, project.getDatabaseLanguage())) {
                dataObject = null;
            }
        }
        return dataObject;
    }

    /**
     * Ermittelt die Kapitel-Informationen über Knoten und laufende Nummer
     *
     * @return Liste mit Kapitel-Informationen
     */
    public static DBDataObjectAttributesList queryChaptersByNode(EtkProject project,
                                                                 String docSprach, String docNr, String docVer, String docKnSeqNo,
                                                                 boolean onlyVisible) {
        // Matches on node language, node, version and running number, the four values a
        // ChapterByNodeId carries.
        DBDataObjectAttributesList chapterList = project.getDbObjectsLayer().getAttributeList("KAPITEL",
                                                                                          new String[]{ "K_SPRACH",
                                                                                                        "K_KNOTEN",
                                                                                                        "K_KNVER",
                                                                                                        "K_LFDNR" },
                                                                                          new String[]{ docSprach,
                                                                                                        docNr, docVer,
                                                                                                        docKnSeqNo });
        if (onlyVisible) {
            project.getFilter()
                    .filterRecords("KAPITEL", chapterList, project.getDatabaseLanguage());
        }
        return chapterList;
    }

    /**
     * Ermittelt die Kapitel-Informationen über das bestimmte Kapitel
     */
    public static DBDataObjectAttributes findChapterByNode(EtkProject project, ChapterByNodeId chapterKey) {
        // Unfiltered variant that delegates with performTest false.
        return findChapterByNodeChecked(project, chapterKey, false);
    }

    /**
     * Ermittelt die Kapitel unterhalb des angegebenen virtuellen Knotens
     */
    public static DBDataObjectAttributesList queryChaptersByVNode(EtkProject project,
                                                                  ChapterByVNodeId basicKey, boolean onlyVisible) {
        // Unpacks the key and delegates. The result is the chapters whose virtual node fields
        // equal the given key.
        return queryChaptersByVNodeKeys(project, basicKey.getLanguage(), basicKey.getNr(),
                                        basicKey.getVer(), onlyVisible);
    }


    /**
     * Ermittelt die Kapitel unterhalb des angegebenen virtuellen Knotens
     */
    public static DBDataObjectAttributesList queryChaptersByVNodeKeys(EtkProject project,
                                                                       String docSprach, String docNr,
                                                                       String docVer, boolean onlyVisible) {
        // Returns the chapters that point at the given node through K_VSPRACH/K_VKNOTEN/K_VKNVER.
        // collectChapters uses these rows to reach the next level.
        DBDataObjectAttributesList chapterList = project.getDbObjectsLayer().getAttributeList("KAPITEL",
                                                                                          new String[]{ "K_VSPRACH",
                                                                                                        "K_VKNOTEN",
                                                                                                        "K_VKNVER" },
                                                                                          new String[]{ docSprach,
                                                                                                        docNr, docVer });
        if (onlyVisible) {
            project.getFilter()
                    .filterRecords("KAPITEL", chapterList, project.getDatabaseLanguage());
        }
        return chapterList;
    }

    /**
     * Ermittelt die Kapitel-Informationen über die übergebene Kapitel-Information
     */
    public static DBDataObjectAttributes findChapterByVNode(EtkProject project, ChapterByVNodeId chapterKey) {
        // Unfiltered variant that delegates with performTest false.
        return findChapterByVNodeChecked(project, chapterKey, false);
    }

    /**
     * Ermittelt die Kapitel-Informationen über das bestimmte Kapitel
     */
    public static DBDataObjectAttributes findChapterByNodeChecked(EtkProject project, ChapterByNodeId chapterKey,
                                                                  boolean performTest) {
        // Reads one chapter by its full node key, including the running number.
        DBDataObjectAttributes dataObject = project.getDbObjectsLayer()
                .getFirstRecord("KAPITEL",
                                new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER", "K_LFDNR" },
                                new String[]{ chapterKey.getLanguage(), chapterKey.getNr(), chapterKey.getVer(),
                                              chapterKey.getLfdNr() });
        if (performTest) {
            // Same test as in findChapterChecked: only a valid record that the filter rejects
            // becomes null.
            if (project.getDatabase2().isValid(dataObject) &&
                !project.getFilter().matchesTable("KAPITEL", dataObject, project.getDatabaseLanguage())) {
                dataObject = null;
            }
        }
        return dataObject;
    }

    /**
     * Liefert die Informationen über die Kapitel zum übergebenen ChapterEntry
     */
    public static DBDataObjectAttributesList findChapterByNode(EtkProject project, EtkDataChapterEntry existingChapterEntry) {
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        // The values come from the entry's ChapterByVNodeId but are matched against the node
        // fields K_SPRACH/K_KNOTEN/K_KNVER. The result is the chapters whose node key equals that
        // id.
        ChapterByVNodeId chapterByVNodeId = existingChapterEntry.getChapterByVNodeId();
        // With a DOKU filter, chapters must be read together with their documents, so a chapter is
        // kept only if its document passes as well. collectDocumentAttributes runs that joined
        // query. Null is passed for its document list because only chapters are needed here.
        if (project.getFilter().hasFilterForTable("DOKU")) {
            collectDocumentAttributes(project, result, null, chapterByVNodeId);
        } else {
            // ohne Filter auf Dokumente genügt die direkte Abfrage der Kapitel
            String[] fields = project.getDatabase2().getFieldNames("KAPITEL");
            // getAttributeListBasic receives the full KAPITEL column list explicitly.
            result = project.getDbObjectsLayer().getAttributeListBasic("KAPITEL",
                                                              fields,
                                                              new String[]{ "K_SPRACH", "K_KNOTEN",
                                                                            "K_KNVER" },
                                                              new String[]{ chapterByVNodeId.getLanguage(),
                                                                            chapterByVNodeId.getNr(),
                                                                            chapterByVNodeId.getVer() });
            // On this path the filter always runs, in the database language. The joined path
            // filters in the language of the id instead.
            project.getFilter().filterRecords("KAPITEL", result, project.getDatabaseLanguage());
        }
        // Both paths end sorted by K_SEQNR and then K_LFDNR, so callers get display order.
        result.sortBy(new String[]{ "K_SEQNR", "K_LFDNR" });
        return result;

    }

    /**
     * Ermittelt die Kapitel-Informationen über die übergebene Kapitel-Information
     */
    public static DBDataObjectAttributes findChapterByVNodeChecked(EtkProject project, ChapterByVNodeId chapterKey,
                                                                   boolean performTest) {
        // An invalid key returns null without a database query.
        if (chapterKey.isValidId()) {
            DBDataObjectAttributes dataObject = project.getDbObjectsLayer().getFirstRecord("KAPITEL",
                                                                                               new String[]{ "K_VSPRACH",
                                                                                                             "K_VKNOTEN",
                                                                                                             "K_VKNVER" },
                                                                                               new String[]{ chapterKey
                                                                                                                     .getLanguage(),
                                                                                                             chapterKey
                                                                                                                     .getNr(),
                                                                                                             chapterKey
                                                                                                                     .getVer() });
            // Unlike the node variant, a valid record that the filter rejects returns null at
            // once.
            if (performTest) {
                if (project.getDatabase2().isValid(dataObject) &&
                    !project.getFilter().matchesTable("KAPITEL", dataObject, project.getDatabaseLanguage())) {
                    return null;
                }
            }
            return dataObject;
        }
        return null;
    }

    /**
     * Ermittelt über eine Suche zur Language, Dokumentennummer und Version das Dokument
     */
    public static DBDataObjectAttributes findDocument(EtkProject project, DocumentId docKey) {
        // Always unchecked because performTest is false, so documents hidden by the filter are
        // returned too.
        return findDocumentByKeys(project, docKey.getLanguage(), docKey.getNr(), docKey.getVer(), false);
    }

    /**
     * Ermittelt über eine Suche zur Language, Dokumentennummer und Version das Dokument
     */
    public static DBDataObjectAttributes findDocumentByKeys(EtkProject project, String docSprach, String docNr,
                                                              String docVer,
                                                              boolean performTest) {
        // Reads the first DOKU row for language, number and version.
        DBDataObjectAttributes dataObject = project.getDbObjectsLayer().getFirstRecord("DOKU",
                                                                                       new String[]{ "D_SPRACH",
                                                                                                     "D_NR",
                                                                                                     "D_VER" },
                                                                                       new String[]{ docSprach, docNr,
                                                                                                     docVer });
        // With performTest, a valid record that the filter rejects becomes null. A record that
        // isValid does not accept is returned as it is.
        if (performTest) {
            if (project.getDatabase2().isValid(dataObject) &&
                !project.getFilter().matchesTable("DOKU", dataObject, project.getDatabaseLanguage())) {
                return null;
            }
        }
        return dataObject;
    }

    /**
     * Prüft, ob das Dokument existiert
     */
    public static boolean existsDocumentByKeys(EtkProject project, String docSprach, String docNr, String docVer) {
        // Checks existence only, with no project filter, so a document the filter hides still
        // counts as existing.
        return project.getDatabase2().recordExists("DOKU", new String[]{ "D_SPRACH", "D_NR", "D_VER" },
                                                   new String[]{ docSprach, docNr,
                                                                 docVer });
    }

    /**
     * Prüft, ob ein Dokument schon existiert
     */
    public static boolean existsDocument(EtkProject project, DocumentId docKey) {
        return existsDocumentByKeys(project, docKey.getLanguage(), docKey.getNr(), docKey.getVer());
    }

    /**
     * Liest alle Dokumente mit den übergebenen Schlüsseln
     */
    public static DBDataObjectAttributesList queryDocuments(EtkProject project, String docSprach, String docNr, String docVer,
                                                            boolean onlyVisible) {
        // Uses the same keys as findDocumentByKeys but returns every matching row.
        DBDataObjectAttributesList recList = project.getDbObjectsLayer().getAttributeList("DOKU",
                                                                                      new String[]{ "D_SPRACH",
                                                                                                    "D_NR", "D_VER" },
                                                                                      new String[]{ docSprach, docNr,
                                                                                                    docVer });
        // onlyVisible filters the list in place, in the database language.
        if (onlyVisible) {
            project.getFilter().filterRecords("DOKU", recList, project.getDatabaseLanguage());
        }
        return recList;
    }

    /**
     * Bildet die Kapitelstruktur über das übergebene Dokument
     */
    public static ChapterCollection buildDocumentChapters(EtkProject project, DocumentId docKey, boolean addVirtualNodes,
                                                          boolean onlyVisible,
                                                          String text) {
        // Unpacks the DocumentId and builds the collection through buildChapters.
        return buildChapters(project, docKey.getLanguage(), docKey.getNr(), docKey.getVer(), addVirtualNodes,
                             onlyVisible, text);
    }

    /**
     * Bildet die Kapitelstruktur über Sprache, Nummer und Version des Dokuments
     */
    public static ChapterCollection buildChapters(EtkProject project, String docSprach, String docNr, String docVer,
                                                  boolean addVirtualNodes,
                                                  boolean onlyVisible, String text) {
        // collectChapters is an instance method, so a throwaway helper is created. The flags
        // select the document search, and the running number goes unused.
        DocumentHelper docHelper = new DocumentHelper();
        return docHelper.collectChapters(project, docSprach, docNr, docVer, "", addVirtualNodes, onlyVisible, true, false, text);
    }

    /**
     * Starts with the chapters pointing at the given virtual node (both search flags false). It
     * then follows their node keys as collectChapters does, appending the virtual entry when
     * addVirtualNodes is set.
     */
    public static ChapterCollection buildChaptersByVNode(EtkProject project, ChapterByVNodeId chapterKey,
                                                         boolean addVirtualNodes, boolean onlyVisible, String text) {
        DocumentHelper docHelper = new DocumentHelper();
        return docHelper.collectChapters(project, chapterKey.getLanguage(), chapterKey.getNr(), chapterKey.getVer(),
                                         "", addVirtualNodes, onlyVisible, false, false, text);
    }

    /**
     * Starts with the chapters matching the full node key, running number included (nodeSearch
     * true). It then follows node keys like the other builders.
     */
    public static ChapterCollection buildChaptersByNode(EtkProject project, ChapterByNodeId chapterKey,
                                                        boolean addVirtualNodes, boolean onlyVisible, String text) {
        DocumentHelper docHelper = new DocumentHelper();
        return docHelper.collectChapters(project, chapterKey.getLanguage(), chapterKey.getNr(), chapterKey.getVer(),
                                         chapterKey.getLfdNr(), addVirtualNodes, onlyVisible, false, true, text);
    }

    /**
     * Liefert einen Text aus der Konfiguration in der Standardsprache oder, falls dieser leer ist, in der ersten
     * der übergebenen Sprachen, für die ein Text vorhanden ist.
     *
     * @param config    Konfiguration, aus der gelesen wird
     * @param key       Schlüssel des Textes; darunter liegt auch das Freigabe-Flag "Active"
     * @param fallback  Text, falls keine Übersetzung gefunden wurde
     * @param languages weitere Sprachen in der Reihenfolge ihrer Prüfung
     * @return leerer String, falls nicht freigegeben, sonst der gefundene Text oder der Fallback-Text
     */
    private static String translate(EtkAppConfig config, String key, String fallback, Language... languages) {
        // Each text has an Active switch under its key. When that switch is off or missing, the
        // caller gets an empty string, which renderPage treats as no page.
        if (!config.getBooleanValue(key, "Active", false)) {
            return "";
        }
        // The default language is tried first, and a non-empty text there ends the search.
        String result = config.getTranslatedText(key, fallback, Translator.getDefaultLanguage());
        if (!result.isEmpty()) {
            return result;
        }
        // The extra languages are tried in the given order, skipping the one equal to the default
        // so it is not read twice. For example, if the default equals Language.DE's code, only
        // Language.EN is read in this loop.
        for (Language lang : languages) {
            if (!Translator.getDefaultLanguage().equals(lang.getCode())) {
                result = config.getTranslatedText(key, fallback, lang.getCode());
                if (!result.isEmpty()) {
                    return result;
                }
            }
        }
        // Reached only when every lookup gave an empty text. renderPage passes an empty fallback,
        // so it gets an empty string here as well.
        return fallback;
    }

    /**
     * Builds a complete UTF-8 HTML page from the text configured under key, trying the default
     * language, then English, then German. Returns null when the text is switched off or empty, so
     * every caller checks for null.
     */
    private static byte[] renderPage(EtkAppConfig config, String key)  {
        byte[] content = null;
        String page = translate(config, key, "", Language.EN, Language.DE);
        if (!page.isEmpty()) {
            try {
                // The doctype goes in first, so the @DOCTYPE@ placeholder is gone before
                // fillTemplate fills %1 with the page text.
                String resultToParse = htmlTemplate.replace("@DOCTYPE@", Doctype.getDoctype());
                String text = StringUtil.fillTemplate(resultToParse, new String[]{ page });
                // UTF-8 matches the charset declared in the template's meta tag. The catch only
                // logs, which leaves content null.
                content = text.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) { // darf nie passieren
                Logger2.log(LogCategory.DOCUMENTS, LogType.ERROR, e.getMessage());
            }
        }
        return content;
    }

    /**
     * Hint page shown for a missing document file, or null when none is configured or it is
     * switched off.
     */
    public static byte[] getMissingDocuHintPage(EtkAppConfig config) {
        return renderPage(config, "DATABASE/Doku/HintMissingDocu");

    }

    /**
     * Hint page shown for a chapter without documents, or null when none is configured or it is
     * switched off.
     */
    public static byte[] getNoDocuInChapterPage(EtkAppConfig config) {
        return renderPage(config, "DATABASE/Doku/NoDocuInChapter");
    }

    /**
     * Zeigt den Hinweis auf eine nicht gefundene Datei an
     *
     * @param fileName
     * @throws HttpServerException
     */
    public static ImageViewer fileNotFoundView(EtkAppConfig config, String fileName) throws HttpServerException {
        // Falls Datei nicht vorhanden/gefunden, dann folgende Meldung ausgeben - keine Exception
        Logger2.log(LogCategory.DOCUMENTS, LogType.ERROR, Translator.translate("!!Datei nicht gefunden:") + " " + fileName);
        // The error is logged before the check, whether or not a hint page exists.
        byte[] content = getMissingDocuHintPage(config);
        ImageViewer viewer = null;
        // With a configured page, an HtmlViewer shows it. Otherwise the user gets an error dialog
        // with only the file name (the path is stripped), and null is returned;
        // createDocumentViewer passes that null on.
        if (content != null) {
            HtmlViewer htmlViewer = new HtmlViewer();
            htmlViewer.loadImage(content, "filenotfound.html");
            // The viewer is refreshed at once so the hint page is rendered when the caller
            // receives it.
            htmlViewer.refresh();
            viewer = htmlViewer;
        } else {
            MessageDialogs.showError(Translator.translate("!!Datei nicht gefunden:") + " " + DWFile.extractFileName(fileName, true));
        }
        return viewer;
    }

    /**
     * Wenn ein Kapitel keine Dokumente beinhaltet, wird diese Seite angezeigt
     *
     * @param config
     * @throws HttpServerException
     */
    public static ImageViewer chapterNotFoundView(EtkAppConfig config) throws HttpServerException {
        // Unlike fileNotFoundView, nothing is logged and no dialog is shown. Without a configured
        // page the result is simply null.
        byte[] content = getNoDocuInChapterPage(config);
        ImageViewer viewer = null;
        if (content != null) {
            HtmlViewer htmlViewer = new HtmlViewer();
            htmlViewer.loadImage(content, "chapter.html");
            htmlViewer.refresh();
            viewer = htmlViewer;
        }
        return viewer;
    }


    /**
     * Aufruf des Dateibetrachters
     *
     * @param document
     * @param language
     * @param hiliteText
     * @param project
     * @param board
     */
    public static void openDocument(EtkDataDocument document, String language, String hiliteText,
                                    EtkProject project, AbstractGuiControl board) {
        // The dangerous-extension confirmation runs before the empty-name check, and only in
        // web-app mode. Answering NO returns before any viewer is built.
        final String fileNameWithExtension = document.getDocumentFileName();
        if (FileMimeUtils.isDangerousExtension(fileNameWithExtension)) {
            if (AbstractApplication.isWebApp()) {
                if (MessageDialogs.showConfirm(Translator.translate("!!Potentiell gefährliche Anwendung starten?") +
                                               "\n" + fileNameWithExtension, MessageDialogIcon.WARNING,
                                               MessageDialogButtons.YES, MessageDialogButtons.NO) == ModalResult.NO) {
                    return;
                }
            }
        }
        // A blank file name ends here with only an error dialog.
        if (fileNameWithExtension.trim().isEmpty()) {
            MessageDialogs.showError("!!Es wurde kein Dokument hinterlegt.");
            return;
        }
        String searchPattern = language;
        // The project's decryption flag goes to createDocumentViewer as its forceInternal
        // argument. It later also decides whether the plain local file may be handed to the shell.
        boolean isEncrypted = project.isDecryptionEnabled();

        /*
         * Aufruf des Dateibetrachters
         */
        try {
            ImageViewer viewer = createDocumentViewer(project.getProjectConfig(), document, searchPattern,
                                                         hiliteText, isEncrypted);
            // Null means the file is missing and no hint page is configured. fileNotFoundView has
            // already shown its error dialog in that case.
            if (viewer == null) {
                return;
            }
            // Viewer am Control vermerken, falls dort noch nichts hinterlegt ist
            if (board.getAttachedObject() == null) {
                board.setAttachedObject(viewer);
            }
            // Three routes follow. The web-app branch hands files to the Windows shell or opens a
            // URL. The downloadExternalDocu setting triggers a download. Otherwise a browser
            // window is opened through JavaScript.
            if (AbstractApplication.isWebApp()) {
                // Declared outside the inner try so that the catch can restore the full-screen
                // window remembered before the shell call.
                Wnd fullscreenWind = null;
                try {
                    DWFile documentFile = viewer.getFile();
                    boolean searchViewEnabled = EtkPluginApi.isSearchViewEnabled();
                    // Search view takes precedence over the other checks whenever a file exists,
                    // even when decryption is enabled.
                    if ((documentFile != null) && searchViewEnabled) {
                        WindowsShell.viewDocument(documentFile);
                    } else if ((documentFile != null) && !isEncrypted) {
                        if (AbstractApplication.isFullscreenBrowserMode()) {
                            // aktives Fenster merken
                            fullscreenWind = WindowsShell.getActiveMainWindow((Wnd) null);
                        }
                        // Browser-openable types are opened with hiliteText as the search term.
                        // Other types go to the shell's default viewer.
                        if (FileMimeUtils.isOpenableInBrowser(fileNameWithExtension)) {
                            WindowsShell.openDocumentWithSearch(documentFile.getAbsolutePath(), hiliteText);
                        } else {
                            WindowsShell.viewDocument(documentFile);
                        }
                    } else {
                        String documentUrl = viewer.getSourceUrl();
                        // Under HMI J2EE a relative URL gets the context path in front. For
                        // example, with context path /etk, docs/a.pdf becomes /etk/docs/a.pdf.
                        // Absolute paths are used unchanged.
                        if (J2eeOutput.isHmiJ2ee() && !Utils.isAbsolutePath(documentUrl)) {
                            documentUrl = BrowserInfo.getInstance().getContextPath() + "/" +
                                          documentUrl;
                        }
                        HTMLUtils.openUrlGet(documentUrl, WebTextUtils.cleanText(document.getDocumentTitle()));
                    }
                } catch (Exception e) {
                    // fullscreenWind is set only in full-screen browser mode before the shell
                    // call, so a window is restored only when one was remembered.
                    if (fullscreenWind != null) {
                        WindowsShell.restoreWindow(fullscreenWind);
                    }
                    Logger2.log(LogCategory.DOCUMENTS, LogType.ERROR, e);
                    MessageDialogs.showError(Translator.translate("!!Dateibetrachter konnte nicht gestartet werden:") +
                                             "\n" +
                                             fileNameWithExtension);
                }
            } else if (ViewerStarter.getInstance().getConfig().getBooleanSetting(
                    "ippsettings/documentation/downloadExternalDocu", false)) {
                // URL documents are not downloaded. They open in a browser window titled with the
                // cleaned document title.
                if (Utils.isUrl(fileNameWithExtension)) {
                    // Externe Dokumente direkt im Browser aufmachen
                    HTMLUtils.openUrlGet(fileNameWithExtension, WebTextUtils.cleanText(document.getDocumentTitle()));
                } else {
                    // Test for existence of file
                    DownloadEntry download = document.getDocumentAsValidStream();
                    // A null stream leads to the not-found dialog instead of a download.
                    if (download != null) {
                        FileTransfer.forDownload(download).start();
                    } else {
                        MessageDialogs.showError(Translator.translate("!!Datei nicht gefunden:") + "\n" +
                                                 fileNameWithExtension);
                    }
                }
            } else {
                // Betrachter im Browser öffnen
                BrowserCommandBuffer htmlWriter = board.getHtmlWriter();
                // Falls back to the writer of the session's active window. If neither exists,
                // nothing is opened and no message is shown.
                if (htmlWriter == null) {
                    GuiWindow windowParent = Session2.getCurrent().getActiveWindow();
                    if (windowParent != null) {
                        htmlWriter = windowParent.getHtmlWriter();
                    }
                }
                if (htmlWriter != null) {
                    //Fenster im Browser öffnen
                    String uRL = WebTextUtils.cleanText(Utils.isUrl(viewer.getSourceUrl()) ? viewer.getSourceUrl() :
                                                        BrowserInfo.getInstance().getContextPath()
                                                        + "/" + viewer.getSourceUrl());
                    // Window size in pixels for window.open: 600 by 800 normally, reduced to 10 by
                    // 10 below when the viewer is an ExternalViewer.
                    String windowParams = "width=600,height=800,";
                    if (viewer instanceof ExternalViewer) {
                        // Download-Viewer benötigen kein großes Fenster
                        windowParams = "width=10,height=10,";
                    }
                    htmlWriter.executeJavascript(
                            "window.open('" + uRL + "', '', '" + windowParams + " resizable=yes, scrollbars=1');");
                }
            }
        } catch (Exception e) {
            // Exceptions from viewer creation and from the branches without their own handler end
            // up here and are only logged; the user sees nothing.
            Logger2.getLogger().logException(e);
        }
    }

    /**
     * Builds a viewer with the project's config and shows it in a ViewerDialog. Unlike
     * openDocument, it checks neither dangerous extensions nor an empty file name. The language
     * and searchString arguments go to createDocumentViewer as language and searchText, and
     * forceInternalViewer as forceInternal.
     */
    public static void showDocument(EtkDataDocument document, String language, String searchString, boolean forceInternalViewer,
                                    FormConnector connector) {
        ImageViewer viewer = null;
        AbstractGuiControl component = null;
        try {
            viewer = createDocumentViewer(connector.getProject().getProjectConfig(), document, language, searchString,
                                          forceInternalViewer);
            if (viewer != null) {
                component = viewer.getComponent();
            }
        } catch (HttpServerException e) {
            // An HttpServerException is only logged and leaves component null, so no dialog opens.
            Logger2.getLogger().logException(e);
        }
        // A null viewer or a viewer without a component also shows nothing.
        if (component != null) {
            showInViewer(viewer, component, document.getDocumentTitle());
        }
    }

    private static void showInViewer(ImageViewer viewer, AbstractGuiControl component, String title) {
        // Each call creates a new ViewerDialog.
        new ViewerDialog().show(viewer, component, title);
    }


    /**
     * Erzeugt den passenden Viewer für das übergebene Dokument.
     * <p>
     * Hinweis: Der gelieferte Viewer kann null sein! Man sollte dies überprüfen, bevor man weiter arbeitet.
     *
     * @param config        Konfiguration der Anwendung
     * @param document      Referenz auf das Dokument
     * @param searchText    Zu suchender Text
     * @return Der erzeugte Viewer oder null, wenn das Dokument nicht gefunden wurde und keine Hinweisseite vorhanden ist
     * @throws HttpServerException
     */
    public static ImageViewer createDocumentViewer(EtkAppConfig config, EtkDataDocument document,
                                                      String language, String searchText,
                                                      boolean forceInternal)
            throws HttpServerException {
        // The document type selects the source. URL documents go straight to the factory, FILE
        // documents are read from disk, and every other type is taken as in-memory bytes.
        EtkDataDocument.EtkDocumentType documentType = document.getDocumentType();
        ImageViewer viewer;
        if (documentType == EtkDataDocument.EtkDocumentType.URL) {
            viewer = GuiViewerFactory.openViewerOfType(document.getDocumentAsUrl(), 0, language,
                                                       true, forceInternal);
        } else {
            if (documentType == EtkDataDocument.EtkDocumentType.FILE) {
                DWFile documentFile = document.getDocumentAsFile(5000L);
                String fileName = document.getDocumentFileName();
                // The file must exist and be a regular file. Otherwise fileNotFoundView's result,
                // possibly null, is returned directly, which skips the 3D and interactive setup
                // below.
                if ((documentFile != null) && documentFile.isFile()) {
                    viewer = GuiViewerFactory.openViewerFromRequest(new ViewerParamsBuilder()
                                                                            .setFilename(fileName)
                                                                            .setImageIndex(0)
                                                                            .setSearchText(language)
                                                                            .setSearchEnabled(false)
                                                                            .setFileType(searchText)
                                                                            .setInteractive(forceInternal)
                                                                            .setLanguage(config.getViewerLanguage())
                                                                            .build());
                    // The factory creates the viewer from the named parameters, and loadFile then
                    // loads the file content into it.
                    viewer.loadFile(documentFile, searchText, forceInternal);
                } else {
                    return fileNotFoundView(config, fileName);
                }
            } else {
                // Dokument liegt als Byte-Array vor
                byte[] documentAsContent = document.getDocumentAsContent();
                String fileName = document.getDocumentFileName();
                // Null content is handled like a missing file: the hint page or null is returned
                // without further setup.
                if (documentAsContent != null) {
                    viewer = GuiViewerFactory.openViewerFromBytesNamed(documentAsContent, 0, language, true, fileName, searchText,
                                                                       config.getViewerLanguage());
                } else {
                    return fileNotFoundView(config, fileName);
                }
            }
        }

        // The component type string decides whether the 3D settings apply. Such viewers are cast
        // to AbstractImageViewer to receive them.
        if (viewer.getComponent().isType("abstractviewer3d")) {
            // 3D-Einstellungen einmalig aus der Konfiguration laden
            if (viewerConfig == null) {
                viewerConfig = new ViewerSettingsLoader();
                viewerConfig.load(config);
            }
            AbstractImageViewer viewer3D = (AbstractImageViewer)viewer;
            // The common, image-link and security settings are applied in one call, all from the
            // shared settings loader.
            viewer3D.applySettings(viewerConfig.getCommonSettings(), viewerConfig.getImageLinkSettings(), viewerConfig.getSecuritySettings());
        }

        if (viewer != null) {
            // Interactive is set to true when the document is view-only or printing is disabled.
            // It is false only when printing is allowed and the document is not view-only.
            viewer.setInteractive(document.isViewOnly() || !isDocumentPrintEnabled(config));
        }
        return viewer;
    }

    public static boolean isDocumentPrintEnabled(EtkAppConfig config) {
        // Printing needs both the configuration switch, which defaults to true when absent, and
        // the plugin's print right for documents. Because & does not short-circuit, canPrint is
        // evaluated even when the setting is false.
        return config.getBooleanSetting("DATABASE/Doku/EnableDokuPrint", true)
               & EtkPluginApi.canPrint(PrintRightsInterface.PrintElement.Document);
    }

    public static String getDocumentDisplayName(EtkProject project, DBDataObjectAttributes attributes) {
        // A non-empty D_TEXT in the given attributes is returned without any database read.
        String title = attributes.getField("D_TEXT").getAsString();
        if (!title.isEmpty()) {
            return title;
        }
        String docNr = attributes.getField("D_NR").getAsString();
        String docVer = attributes.getField("D_VER").getAsString();
        String documentSprach = attributes.getField("D_DSPRACH").getAsString();

        // Otherwise the document is loaded with a DocumentId built from D_DSPRACH, D_NR and D_VER
        // of the given attributes.
        EtkDataDocument document = new EtkDataDocument();
        document.init(project);
        DocumentId keys = new DocumentId(documentSprach, docNr, docVer);
        document.loadFromDB(keys);
        if (document.existsInDB()) {
            title = document.getDocumentTitle();
            // A stored document without a title is shown by its D_FILE value, for example the
            // translated word for file followed by [manual.pdf].
            if (title.isEmpty()) {
                String documentFileNameWithExtension = document.getFieldValue("D_FILE");
                title = Translator.translate("!!Datei") + " [" + documentFileNameWithExtension + "]";
            }
        } else {
            // For a missing document the key is spelled out, and the version is added only when it
            // is non-empty. For example, language de, number 100 and an empty version give the
            // translated text followed by ": de, 100".
            title = Translator.translate("!!Kein Dokument gefunden") + ": " + documentSprach + ", " + docNr;
            if (!docVer.isEmpty()) {
                title += ", " + docVer;
            }
        }
        return title;
    }

    /**
     * Prüft, ob für die übergebene PartId die Dokumentation angezeigt werden darf
     *
     * @param project Referenz auf das Projekt
     * @return Objekt fuer Informationen zur Doku
     */
    public static EtkPluginApi.AccessResult getPartDocumentInfo(EtkProject project, PartId partId,
                                                                String materialPluginConfig, boolean allowTestDocument) {
        // Same check with no assembly and no construction series.
        return getAssemblyPartDocumentInfo(project, null, partId, null, materialPluginConfig, allowTestDocument);
    }

    public static EtkPluginApi.AccessResult getAssemblyPartDocumentInfo(EtkProject project, AssemblyId assemblyId,
                                                                        PartId partId,
                                                                        AssemblyId constructionSeries,
                                                                        String materialPluginConfig,
                                                                        boolean allowTestDocument) {
        // The plugin decides access first, and links are counted only when it sets checkLinks.
        EtkPluginApi.AccessResult allowDocu = EtkPluginApi.checkAccess(assemblyId, partId, constructionSeries,
                                                                           materialPluginConfig, allowTestDocument);
        if (allowDocu.checkLinks) {
            // The finder is filled by updateLinkStatus, and hasLinks and linkCount are both taken
            // from its size afterwards.
            DocuLinkFinder docuLinkFinder = new DocuLinkFinder(project, assemblyId, partId, constructionSeries);
            docuLinkFinder.updateLinkStatus();
            allowDocu.hasLinks = docuLinkFinder.size() > 0;
            allowDocu.linkCount = docuLinkFinder.size();
        }
        // hasDocuments needs both the access right and links. When checkLinks is false, hasLinks
        // keeps whatever checkAccess set.
        allowDocu.hasDocuments = allowDocu.allowed && allowDocu.hasLinks;
        return allowDocu;
    }


    /**
     * Sammelt die Daten über die Kapitel und die relevanten Dokumente über eine gemeinsame Abfrage
     *
     * @return Anzahl der gesammelten Kapitel
     */
    public static int collectDocumentAttributes(EtkProject project,
                                                final DBDataObjectAttributesList chapterAttributes,
                                                final DBDataObjectAttributesList docuAttributes,
                                                ChapterByVNodeId chapterKey) {
        // The statement is built from the chapter key. Its select list also fixes which field
        // names are read from each result row.
        SQLStatement query = new SQLStatement(project);
        PartlistFieldList selectFields = query.buildFieldList(chapterKey);
        List<String> fields = new ArrayList<>();
        for (SingleFieldColumn field : selectFields.getFields()) {
            // Plain field names are collected here, unlike the table-qualified names in
            // queryDocLinksByValues.
            fields.add(field.getKey().getFieldName());
        }
        DBResultSet results = query.execute();

        // Both tables are filtered in the chapter key's language, not the database language.
        String chapterSprach = chapterKey.getLanguage();
        try {
            while (results.next()) {
                EtkRecord record = results.getRecord(fields);

                // Each joined row is split into a KAPITEL set and a DOKU set, using the same field
                // list for both.
                DBDataObjectAttributes chapterData = EtkDbHelper.createAttributes(record, "KAPITEL", selectFields);
                DBDataObjectAttributes docuData = EtkDbHelper.createAttributes(record, "DOKU", selectFields);

                // A row is kept only if both chapter and document pass. A chapter whose documents
                // are all filtered out therefore disappears. When a document list is given, the
                // two sets are added at matching positions.
                if (project.getFilter().matchesTable("KAPITEL", chapterData, chapterSprach) &&
                    project.getFilter().matchesTable("DOKU", docuData, chapterSprach)) {
                    chapterAttributes.add(chapterData);
                    // Callers that need only chapters pass null for the document list.
                    if (docuAttributes != null) {
                        docuAttributes.add(docuData);
                    }
                }
            }
        } catch (Exception e) {
            // A failure mid-read is logged and the rows collected so far are kept. The result set
            // is closed either way.
            Logger2.log(LogCategory.DATABASE, LogType.ERROR, e);
        } finally {
            results.close();
        }
        // The count is the list size, so rows the caller added before the call are included.
        return chapterAttributes.size();
    }


    /**
     * Reads document links and their documents in one query built from module, version and the
     * further values. Only the DOKULINK sets are returned, and only for rows where both link and
     * document pass the project filter in the given language.
     */
    public static DBDataObjectAttributesList queryDocLinksByValues(EtkProject project, String sprache, String moduleNumber,
                                                                   String moduleVer, String kgTu, String kValue,
                                                                   String variantKeysNr, String upperValue) {
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        SQLStatement query = new SQLStatement(project);
        PartlistFieldList selectFields = query.buildFieldList(moduleNumber, moduleVer, kgTu, kValue, sprache, variantKeysNr,
                                                        upperValue);
        List<String> fields = new ArrayList<>();
        for (SingleFieldColumn field : selectFields.getFields()) {
            // Names are table-qualified because getRecordMap splits each row into one record per
            // table, which is looked up below by DOKULINK and DOKU.
            fields.add(SqlNameUtils.qualifiedName(field.getKey().getTableName(), field.getKey().getFieldName()));
        }
        DBResultSet results = query.execute();
        try {
            // Daten zusammenstellen
            while (results.next()) {
                HashMap<String, EtkRecord> dataRecs = results.getRecordMap(fields);
                DBDataObjectAttributes linkAttrs = EtkDbHelper.createAttributes(dataRecs.get("DOKULINK"),
                                                                                  "DOKULINK", selectFields);
                DBDataObjectAttributes docAttrs = EtkDbHelper.createAttributes(dataRecs.get("DOKU"),
                                                                                 "DOKU", selectFields);
                if (project.getFilter().matchesTable("DOKULINK", linkAttrs, sprache) &&
                    project.getFilter().matchesTable("DOKU", docAttrs, sprache)) {
                    result.add(linkAttrs);
                }
            }
        } catch (Exception e) {
            // Errors are logged and the partial list is returned. The result set is always closed.
            Logger2.log(LogCategory.DATABASE, LogType.ERROR, e);
        } finally {
            results.close();
        }
        return result;
    }

    /**
     * @param chapterAttributes Attribute eines Kapitels
     * @return Kapitelschlüssel zu den Attributen
     */
    public static ChapterKey toChapterKey(DBDataObjectAttributes chapterAttributes) {
        // Uses the node fields together with the running number, so the key points at one concrete
        // chapter row.
        return ChapterKey.create(chapterAttributes.getFieldValue("K_SPRACH"),
                                        chapterAttributes.getFieldValue("K_KNOTEN"),
                                        chapterAttributes.getFieldValue("K_KNVER"),
                                        chapterAttributes.getFieldValue("K_LFDNR"));
    }

    /**
     * @return die Kapitelschlüssel direkt unterhalb des übergebenen Kapitels
     */
    public static List<ChapterKey> listChapterKeys(EtkProject project, ChapterKey chapter) {
        // The result stays empty when the key is of neither kind, when the chapter row is missing,
        // or when the row has no virtual reference.
        List<ChapterKey> allSubChapterKeys = new ArrayList<>();
        DBDataObjectAttributesList chapterList = new DBDataObjectAttributesList();
        if (chapter.isChapterByNode()) {
            ChapterByNodeId chapterId = (ChapterByNodeId)chapter.getChapterId();
            // For a node key, the chapter row is read first to get its virtual node reference.
            DBDataObjectAttributes chapterAttributes = project.getDbObjectsLayer()
                    .getFirstRecord("KAPITEL",
                                    new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER", "K_LFDNR" },
                                    new String[]{ chapterId.getLanguage(), chapterId.getNr(), chapterId.getVer(), chapterId.getLfdNr() });
            if (chapterAttributes != null) {
                String vKNode = chapterAttributes.getField("K_VKNOTEN").getAsString();
                String vKVer = chapterAttributes.getField("K_VKNVER").getAsString();
                // The chapter is followed only when at least one of virtual node and virtual
                // version is set.
                if (!vKNode.isEmpty() || !vKVer.isEmpty()) {
                    String vKSprach = chapterAttributes.getField("K_VSPRACH").getAsString();
                    // The result is the chapters whose node key equals that virtual reference.
                    chapterList = project.getDbObjectsLayer()
                            .getAttributeList("KAPITEL",
                                          new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER" },
                                          new String[]{ vKSprach, vKNode, vKVer });
                }
            }
        } else if (chapter.isChapterByVNode()) {
            String knoten = chapter.getNr();
            String knver = chapter.getVer();
            String sprache = chapter.getLanguage();

            // For a virtual-node key, the key's own values are matched directly against the node
            // fields.
            chapterList = project.getDbObjectsLayer().getAttributeList("KAPITEL",
                                                                   new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER" },
                                                                   new String[]{ sprache, knoten, knver });
        }
        // Filtered in the database language and sorted by K_SEQNR, then K_LFDNR, as in
        // findChapterByNode.
        project.getFilter().filterRecords("KAPITEL", chapterList, project.getDatabaseLanguage());
        chapterList.sortBy(new String[]{ "K_SEQNR", "K_LFDNR" });
        for (DBDataObjectAttributes chapterAttr : chapterList) {
            allSubChapterKeys.add(toChapterKey(chapterAttr));
        }
        return allSubChapterKeys;
    }

    /**
     * Prüft, ob childChapter direkt unterhalb von parentChapter liegt
     */
    public static boolean containsChapterKey(EtkProject project, ChapterKey parentChapter,
                                             ChapterKey childChapter) {
        // Checks only the direct sub-chapters, not deeper levels; matches decides equality with
        // the help of the project.
        List<ChapterKey> allSubChaptersNodes = listChapterKeys(project, parentChapter);
        for (ChapterKey chapterKey : allSubChaptersNodes) {
            if (chapterKey.matches(childChapter, project)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Liefert den entsprechenden Kapitel-Eintrag zum übergebenen Chapterkey
     */
    public static EtkDataChapterEntry findChapterEntry(EtkProject project, ChapterKey currentKey, ChapterKey searchKey) {
        // Depth-first search. Each sub-chapter is compared with searchKey and, if it does not
        // match, searched recursively before its next sibling. The first hit in that order is
        // returned.
        List<ChapterKey> allSubChaptersNodes = listChapterKeys(project, currentKey);
        for (ChapterKey key : allSubChaptersNodes) {
            EtkDataChapterEntry chapterEntry = key.getChapterEntry(project);
            // A sub-chapter without a chapter entry is skipped together with everything below it.
            if (chapterEntry != null) {
                if (key.matches(searchKey, project)) {
                    return chapterEntry;
                } else {
                    EtkDataChapterEntry subChapter = findChapterEntry(project, key, searchKey);
                    if (subChapter != null) {
                        return subChapter;
                    }
                }
            }
        }
        // Null when no descendant matches.
        return null;
    }


    /**
     * Erzeugt einen neuen Kapitel-Eintrag auf Basis der übergebenen Kapitel-Information
     *
     * @param docuChapterAttributes Kapitel-Information
     * @param project               Referenz auf das Projekt
     * @return Kapitel-Eintrag mit allen relevanten Inhalten
     */
    public static EtkDataChapterEntry createChapterEntry(DBDataObjectAttributes docuChapterAttributes, EtkProject project) {
        // The entry is initialised with the project before the given attributes are set with
        // database origin.
        EtkDataChapterEntry newEntry = EtkDataObjectFactory.getEmptyChapterEntry();
        newEntry.init(project);
        newEntry.setAttributes(docuChapterAttributes, DBActionOrigin.FROM_DB);
        return newEntry;
    }

    /**
     * Erzeugt einen neuen Kapitel-Eintrag "Kein Dokument gefunden"
     *
     * @param ds      Referenz auf die Datenbank
     * @param project Referenz auf das Projekt
     * @return ChapterEntry
     */
    public static EtkDataChapterEntry createNoDocEntry(CachedEtkDb ds, EtkProject project, EtkAppConfig config) {
        // The text is a translation key. createChapterEntryWithText translates it into the viewer
        // language.
        return createChapterEntryWithText("!!Kein Dokument gefunden", ds, project, config);
    }

    /**
     * Erzeugt einen neuen Kapitel-Eintrag mit dem gesetzten Text
     *
     * @param text    Text, welcher dann gesetzt wird
     * @param ds      Referenz auf die Datenbank
     * @param project Referenz auf das Projekt
     * @return ChapterEntry
     */
    public static EtkDataChapterEntry createChapterEntryWithText(String text, CachedEtkDb ds,
                                                                 EtkProject project, EtkAppConfig config) {
        // Builds a record that exists in no table. Every KAPITEL column is added empty first, so
        // the entry has the full column set.
        DBDataObjectAttributes attrib = new DBDataObjectAttributes();
        for (String name : ds.getFieldNames("KAPITEL")) {
            attrib.addField(name, "", DBActionOrigin.FROM_DB);
        }
        // The node and virtual node keys stay empty; only the virtual language is set, to the
        // documentation language from the config.
        attrib.addField("K_SPRACH", "", DBActionOrigin.FROM_DB);
        attrib.addField("K_KNOTEN", "", DBActionOrigin.FROM_DB);
        attrib.addField("K_KNVER", "", DBActionOrigin.FROM_DB);
        attrib.addField("K_LFDNR", "", DBActionOrigin.FROM_DB);
        attrib.addField("K_VSPRACH", config.getDocuLanguage(), DBActionOrigin.FROM_DB);
        attrib.addField("K_VKNOTEN", "", DBActionOrigin.FROM_DB);
        attrib.addField("K_VKNVER", "", DBActionOrigin.FROM_DB);
        // The text is translated into the viewer language, not the database language.
        attrib.addField("K_TEXT", Translator.translateWithLanguage(text, config.getViewerLanguage()), DBActionOrigin.FROM_DB);
        EtkDataChapterEntry newEntry = EtkDataObjectFactory.getEmptyChapterEntry();
        newEntry.init(project);
        newEntry.setAttributes(attrib, DBActionOrigin.FROM_DB);
        return newEntry;
    }

    public static boolean containsChapterEntry(EtkDataChapterEntry newChapterEntry,
                                               List<EtkDataChapterEntry> resultList) {
        // Entries are compared only by ChapterByNodeId (language, node, version, running number)
        // through equals. Null list elements are skipped, and an empty list gives false.
        ChapterByNodeId key = newChapterEntry.getChapterByNodeId();
        for (EtkDataChapterEntry chapterEntry : resultList) {
            if (chapterEntry != null) {
                if (key.equals(chapterEntry.getChapterByNodeId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
