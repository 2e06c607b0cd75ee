package de.cyvelix.apps.etk.link;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.events.ChapterPathEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentIdEvent;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.docu.responsive.AbstractDocuForm;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Hilfklasse um zu einer Baugruppe oder einem Dokument zu navigieren.
 * Außerdem wird hierdurch auch der Mischbetrieb aus RelatedInfo und Baugruppen/Bauteil Navigation ermöglicht.
 * Bsp.: Navigation zu einer Baugruppe + Position muss ggf. auch über ein Handling innerhalb der RelatedInfo funktionieren.
 */
public class EtkLinkNavigator {

    /**
     * Bestimmt anhand der Parameter den Navigationstyp und wird an die zuständige Methode übermittelt.
     *
     * @param link Query für Navigation zu einer Baugruppe oder einem Navigationspfad (statt einem Querystring)
     * @param file Pfad zur Datei im WEB-Verzeichnis
     * @return immer {@code true}
     */
    public static boolean handleLink(String link, DWFile file) {
        // With both arguments null, nothing is navigated and handled stays false.
        boolean handled = false;
        if (link != null) {
            handled = EtkLinkNavigator.handleQueryFile(link);
        } else if (file != null) {
            handled = EtkLinkNavigator.handleDocuFile(file);
        }

        // Outside J2EE output there is no client to update, so only the navigation itself happens.
        if (J2eeOutput.isJ2eeActive()) {
            // Unhandled requests still flush the HTML writer so the pending response is completed
            // before sending to the client.
            if (!handled) {
                // Anfrage wurde nicht behandelt
                Session2.getCurrent().getRootWindow().getHtmlWriter().flush();
            }
            EventHelper.confirmCurrent();
        }
        // The result is true even when navigation failed; callers learn nothing about success from
        // it.
        return true;
    }

    /**
     * Navigiert zu einer Baugruppe oder zu einem Navigationspfad (im Dokumentationsbaum).
     * Die Navigation erfolgt gesteuerte über Querystring-Parameter.
     *
     * <ul>
     *     <li> Navigation zu einer existierenden Baugruppe
     *     <ul>
     *         <li> {@code id} : Baugruppen-Nr. </li>
     *         <li> {@code version} : Version der Baugruppe </li>
     *         <li> {@code mat} : Bauteil </li>
     *         <li> {@code matversion} : Version des Bauteils </li>
     *     </ul>
     *     </li>
     *     <li> Navigation im Navigationspfad (im Dokumentationsbaum)
     *     <ul>
     *         <li> {@code navpath} : Navigationspfad </li>
     *     </ul>
     *     </li>
     *     <li> Navigation zu Dokumentation
     *     <ul>
     *         <li> {@code dokunr} : Dokumentations-Nr.</li>
     *         <li> {@code dokuversion} : Dokumentations-Version </li>
     *         <li> {@code pos} : Position </li>
     *     </ul>
     *     </li>
     * </ul>
     *
     * @param fQuery Query-Datei
     * @return {@code true} bei erfolgreicher Navigation
     */
    private static boolean handleQueryFile(String fQuery) {
        // Starts empty so a query that fails to decode falls through to handleQuery and ends in
        // the debug log instead of an exception.
        Properties props = new Properties();
        String query = ServletUtil.getUrlQuery(fQuery);
        try {
            props = ServletUtil.decodeQueryString(query, "UTF-8");
        } catch (Exception e) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
        }

        return handleQuery(props, query);
    }

    /**
     * Parameter precedence is dokunr, then id, then navpath; only the first one present is used,
     * the rest are ignored.
     */
    public static boolean handleQuery(Properties props, String query) {
        ValueHolder<Boolean> result = new ValueHolder<>(false);
        // Runs on the session thread and waits, so result holds its final value when it is
        // returned.
        Session2.getCurrent().invokeThreadSafe(() -> {
            EtkProject project = getProject();
            if (props.containsKey("dokunr")) {
                openDocument(props, result, project);
            } else if (props.containsKey("id")) {
                openAssembly(props, result, project);
            } else if (props.containsKey("navpath")) {
                openNavPath(props, result, project);
            } else {
                Logger2.log(LogCategory.DEFAULT, LogType.DEBUG,
                            "Invalid etklink query:" + query + ". The query string misses request parameters like 'k_vari' or 'd_nr'.");
            }
        });
        // Stays false unless one of the open methods set it, including for an unknown query.
        return result.getValue();
    }

    private static void openNavPath(Properties props, ValueHolder<Boolean> result, EtkProject project) {
        String navPathName = props.getProperty("navpath", "");
        // A missing navpath becomes the empty string rather than null.
        EventConstants.NavigationTarget navPath = EventConstants.parseNavigationPath(navPathName, project, false);
        EventConstants event = new EventConstants(navPath, true, false, null);
        project.fireEvent(event);
        // Success depends on the event listeners marking navigation possible; the message and log
        // appear only on failure.
        result.setValue(event.isNavigationPossible());
        if (!event.isNavigationPossible()) {
            Session2.getCurrent().invokeThreadSafe(() -> MessageDialogs.showMessage(Translator.translate("!!Ein Sprung zur Baugruppe/Bauteil war nicht m\u00f6glich, da der Pfad im aktuellen Katalog nicht existiert.")));
            Logger2.log(LogCategory.DEFAULT, LogType.DEBUG,
                        "Invalid etklink navpath: " + navPathName);
        }
    }

    /**
     * Missing parameters default to empty strings, so an empty version or part number still builds
     * valid id objects.
     */
    private static void openAssembly(Properties props, ValueHolder<Boolean> result, EtkProject project) {
        String assemblyId = props.getProperty("id", "");
        String assemblyVersion = props.getProperty("version", "");
        String partId = props.getProperty("mat", "");
        String partVersion = props.getProperty("matversion", "");
        AssemblyId id = new AssemblyId(assemblyId, assemblyVersion);
        // When the part may be shown as related info, that view is opened instead and result stays
        // false even though something was shown.
        boolean showRelatedInfo = showRelatedInfo(id, new PartId(partId, partVersion));
        if (!showRelatedInfo) {
            // Navigation goes ahead only if the listeners confirm the assembly is valid; otherwise
            // result stays false without a message.
            AssemblyValidityEvent assemblyValidityEvent = new AssemblyValidityEvent(id, null);
            project.fireEvent(assemblyValidityEvent);
            if (assemblyValidityEvent.isValid()) {
                PartsListEntries pleList = new PartsListEntries();
                // The entry list starts at the root assembly, so the path to the target is
                // resolved from the top of the tree.
                PartListEntryId pleId = new PartListEntryId(project.getRootNodes().getAssemblyId());
                pleList.add(pleId);
                String quelle = EtkEDocuHelper.getEntryKLfdnr(project, id, partId, partVersion);
                EventConstants event = new EventConstants(pleList, id, quelle, false, false, null);
                project.fireEvent(event);
                result.setValue(true);
            }
        }
    }

    private static void openDocument(Properties props, ValueHolder<Boolean> result, EtkProject project) {
        String documentationNumber = props.getProperty("dokunr", "");
        String documentationVersion = props.getProperty("dokuversion", "");
        String documentationPosition = props.getProperty("pos", "");
        // The document id uses the current docu language, so the same number can resolve to
        // different documents per language.
        DocumentId documentId = new DocumentId(getProject().getDocuLanguage(), documentationNumber, documentationVersion);
        DocumentIdEvent documentValidityEvent = new DocumentIdEvent(documentId, null);
        project.fireEvent(documentValidityEvent);
        // An invalid document ends silently with result still false.
        if (!documentValidityEvent.isValid()) {
            return;
        }
        List<ChapterKey> chapterKeys = new ArrayList<>();
        // The chapter path is rooted at the docu root in the docu language; the position string is
        // passed on even when empty.
        chapterKeys.add(project.getRootNodes().getDocu().getRootNode(project.getDocuLanguage()));
        ChapterKey chapterKey = new ChapterKey(documentId);
        ChapterPathEvent event = new ChapterPathEvent(chapterKeys, chapterKey, documentationPosition, null, null);
        project.fireEvent(event);
        result.setValue(true);
    }

    /**
     * Returns true whenever related info is allowed, even if no main form exists and nothing is
     * opened.
     */
    private static boolean showRelatedInfo(final AssemblyId assemblyId, final PartId partId) {
        if (EtkPluginApi.isRelatedInfoPartAllowed(assemblyId, partId)) {
            ViewerMainForm mainForm = ViewerStarter.getInstance().getMainConnector().getViewerForm();
            if (mainForm != null) {
                // Opening is queued for later, so it happens after the current navigation call has
                // returned.
                Session2.invokeLater(() -> {
                    RelatedInfoMainController rio = new RelatedInfoMainController(mainForm.getConnector());
                    rio.getModel().setEtkLink(getProject(), assemblyId, partId);
                    mainForm.openRelatedInfo(rio);
                    // The controller is disposed right after the form opens it; the form must not
                    // rely on it afterwards.
                    rio.dispose();
                    // Bei angezeigter Responsive Docu einen Refresh auslösen
                    if (J2eeOutput.isJ2eeActive() && BrowserInfo.getInstance().isMobile()) {
                        BaseForm mainContainer = mainForm.getMainContainer();
                        // Only a responsive docu view as main container needs this refresh.
                        if (mainContainer instanceof AbstractDocuForm) {
                            mainContainer.updateView(null, true); // SmallFrame auf null setzen und einen Refresh
                            EventHelper.confirmCurrent(); // Senden an Client schicken
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Einfaches Lokalisieren eines Dokuments auf Basis eines absoluten Dateipfads.
     *
     * @param docuFile Pfad zur Datei im WEB-Verzeichnis
     * @return {@code true} bei erfolgreicher Navigation
     */
    private static boolean handleDocuFile(DWFile docuFile) {
        // The chapter path always starts at the root key; the docu root is appended only when
        // present.
        EtkProject project = getProject();

        List<ChapterKey> chapterKeys = new ArrayList<>();
        chapterKeys.add(ChapterKey.createRoot(getProject().getDocuLanguage()));
        DocuRootNode dRoot = project.getRootNodes().getDocu();
        if (dRoot != null) {
            chapterKeys.add(dRoot.getRootNode(project.getDocuLanguage()));
        }

        String path = docuFile.getAbsolutePath();
        // Local absolute paths inside the docu directory are made relative to it, since documents
        // are looked up by that path; other paths are used unchanged.
        if (Utils.isAbsolutePath(path) && !Utils.isUrl(path)) {
            if (DWFile.get(path).isInside(DocuSettings.getDocuDir())) {
                try {
                    path = DWFile.get(path).getRelativePath(DocuSettings.getDocuDir());
                } catch (IOException e) {
                    // Pfad bleibt unverändert
                }
            }
        }
        // The first valid document for the file wins; later matches are ignored, and false means
        // none was valid.
        for (EtkDataDocument document : EtkDataObjectFactory.getDocuGroup(project).getDocumentsByFile(path)) {
            DocumentIdEvent validityEvent = new DocumentIdEvent(document.getAsId(), null);
            project.fireEvent(validityEvent);
            if (!validityEvent.isValid()) {
                continue;
            }

            // No position is given here, so the document opens at its start.
            ChapterPathEvent event = new ChapterPathEvent(chapterKeys, new ChapterKey(document.getAsId()), null, null);
            project.fireEvent(event);
            return true;
        }
        return false;
    }

    private static EtkProject getProject() {
        return ViewerStarter.getInstance().getProject();
    }

}
