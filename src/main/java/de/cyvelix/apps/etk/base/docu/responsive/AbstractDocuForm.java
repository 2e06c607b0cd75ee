/*
 * Base of the documentation forms: each instance owns a DocuViewerManager built in the
 * constructor, reads navigation state through a DocuFormState connector and delegates chapter
 * visibility and path selection to a ChapterTreeForm that a subclass must assign. When the current
 * entry changes or a reload is forced, updateContent runs the entry tracking routine and the
 * document tracking routine. Subclasses supply openDocument, which openCurrentEntry calls for
 * entries that have an external view. A page name handed to selectPath waits in pendingPageName
 * until a subclass passes it on and clears it.
 */
package de.cyvelix.apps.etk.base.docu.responsive;

import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm;
import de.cyvelix.apps.etk.base.docu.misc.DocuViewerManager;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.events.ChapterPathEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentIdEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentationEvent;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingState;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.Id;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public abstract class AbstractDocuForm extends NavigationFormBase implements HistoryListener, Serializable {

    /**
     * Wenn gesetzt, löst ein Filterwechsel bzw. eine Datenänderung kein Neuladen des Dokuments aus.
     */
    public static boolean allowEmptyChapterFirst = false;
    /**
     * In DocuPanelForm.updateView this flag suppresses a reload only for a data change, and
     * allowEmptyChapterFirst suppresses one only for a filter change. A forced reload, a root
     * change or a new current entry still reloads.
     */
    public static boolean allowEmptyChapterSecond = false;

    protected DocuViewerManager documentViewer;
    /**
     * Set by selectPath before the navigator selects a path. DocuPanelForm forwards it to the
     * viewer or to the external open button and then resets it to null, so it applies to one
     * opening only.
     */
    String pendingPageName;
    /**
     * Stays null until a subclass assigns it, as DocuPanelForm does in initialize.
     * isDocumentVisible, isChapterVisible and selectPath dereference it.
     */
    ChapterTreeForm chapterNavigator;

    public AbstractDocuForm(FormConnector dataConnector, BaseForm parentForm) {
        super(dataConnector, parentForm);
        // Built from the form's config, project and state. close releases it and sets the field to
        // null.
        documentViewer = new DocuViewerManager(getConfig3(), getProject(), getState());
    }

    @Override
    public void close() {
        if (documentViewer != null) {
            documentViewer.close();
            // With the field cleared, print and isPrintable, which test for null, do nothing after
            // close, and a second close does not reach the viewer again.
            documentViewer = null;
        }
        super.close();
    }

    @Override
    public List getRibbonItems() {
        // Hands out the state's selection path list itself. When it is set through
        // DocuFormStateImpl, its last element is the current document.
        return getState().getSelectionPath();
    }

    /**
     * Left empty here. DocuPanelForm overrides it, calls this method first and then reloads the
     * viewer.
     */
    @Override
    public void updateView(BaseForm sender, boolean forceReload) {
    }

    @Override
    public void updateContent(BaseForm sender, boolean forceReload) {
        super.updateContent(sender, forceReload);
        // Both tracking routines run only for a changed current entry or a forced reload, so
        // refreshes that leave the entry unchanged are not tracked again.
        if (getState().isCurrentEntryChanged() || forceReload) {
            trackEntryView();
            trackDocumentOpen();
        }
    }

    public DocuFormState getState() {
        // This must call super.getConnector, because getConnector in this class is overridden to
        // call getState, and using it here would recurse without end. The cast requires the
        // connector to be a DocuFormState, which the constructor parameter type of DocuPanelForm
        // ensures.
        return (DocuFormState)super.getConnector();
    }

    public boolean openCurrentEntry() {
        // Only entries that the viewer manager reports as having an external view are opened here,
        // at once and with the pending page name. The result is false when there is no external
        // view or no chapter entry.
        if (documentViewer.hasExternalView(getState().getCurrentDocument())) {
            EtkDataChapterEntry entry = getState().getCurrentDocument().getChapterEntry(getProject());
            if (entry != null) {
                openDocument(entry.getDocument(), entry.getPage(), pendingPageName, true);
                return true;
            }
        }
        return false;
    }

    public void print() {
        if (documentViewer != null) {
            documentViewer.displayText(getState().getEntryText());
        }
    }

    protected abstract void openDocument(EtkDataDocument document, String page, String pageName, boolean external);

    public boolean isPrintable() {
        // The viewer is fetched first because the plugin check receives it. A closed form, whose
        // documentViewer is null, is never printable.
        if ((documentViewer != null) && (getState() != null)) {
            ImageViewer viewer = documentViewer.getViewer();
            if (EtkPluginApi.isDocuPrintable(getState().getCurrentDocument(), viewer)) {
                return (viewer != null) && !viewer.isLoaded();
            }
        }
        return false;
    }

    /**
     * Tracking-Ereignis für den angezeigten Dokumentationseintrag
     */
    private void trackEntryView() {
        EtkDataChapterEntry entry = getState().getCurrentDocument().getChapterEntry(getProject());
        // Entries without a chapter entry, or with an invalid document id, are not tracked.
        if ((entry != null) && (entry.getDocumentId().isValid())) {
            Id nodeId = getState().getCurrentDocument().getChapterId();
            // In legacy tracking mode the chapter id is cast to ChapterByNodeId and rebuilt as a
            // plain Id from its getNr, getVer, getLfdNr and getLanguage values, in that order.
            if (TrackingState.getInstance().isLegacyMode()) {
                ChapterByNodeId id = (ChapterByNodeId)nodeId;
                nodeId = Id.fromStringArray(id.getNr(), id.getVer(), id.getLfdNr(), id.getLanguage());
            }
            // The event carries the docs area, the resulting node id and the entry text taken from
            // the state.
            TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_DOCU_EVENT,
                                             JavaviewerTrackingEvent.VALUE_AREA.Docs,
                                             nodeId, getState().getEntryText());
        }
    }

    public boolean isDocumentVisible(DocumentId documentId) {
        return chapterNavigator.isDocumentVisible(documentId);
    }

    public boolean isChapterVisible(ChapterKey chapterKey) {
        return chapterNavigator.isPathVisible(chapterKey);
    }

    public boolean selectPath(List<ChapterKey> path, ChapterKey currentDocument, String currentPage, String pageName) {
        // The page name is stored before the selection, so that it is already in place for
        // DocuPanelForm's chapter selection listener and updateView, which both read it.
        this.pendingPageName = pageName;
        return chapterNavigator.selectMatchingPath(path, currentDocument, currentPage);
    }

    /**
     * Navigation in der Dokumentation: ein {@link DocumentIdEvent} ist gültig, wenn das Dokument im Navigator sichtbar
     * ist, ein {@link DocumentationEvent}, wenn das Kapitel es ist; ein {@link ChapterPathEvent} wählt seinen Pfad aus.
     */
    @Override
    protected void onEvent(EtkEvent evt) {
        if (evt instanceof DocumentIdEvent) {
            ((DocumentIdEvent)evt).markValid(isDocumentVisible(((DocumentIdEvent)evt).getDocumentId()));
        } else if (evt instanceof DocumentationEvent) {
            ((DocumentationEvent)evt).markValid(isChapterVisible(((DocumentationEvent)evt).getDocumentation()));
        } else if (evt instanceof ChapterPathEvent) {
            ChapterPathEvent event = (ChapterPathEvent)evt;
            // The event's search text becomes the pending page name, and the boolean result of
            // selectPath is dropped.
            selectPath(event.getChapters(), event.getChapterPosition(), event.getPage(), event.getSearchText());
        }
    }

    /**
     * Tracking-Ereignis für das Öffnen eines Dokuments
     */
    private void trackDocumentOpen() {
        EtkDataChapterEntry entry = getState().getCurrentDocument().getChapterEntry(getProject());
        if (entry != null) {
            EtkDataDocument document = entry.getDocument();
            // Entries without a document, or whose document type is NONE, produce no tracking
            // event.
            if ((document != null) && (document.getDocumentType() != EtkDataDocument.EtkDocumentType.NONE)) {
                DWFile pdfFile = DWFile.fromPath(document.getDocumentFileName());
                String fileName = pdfFile.getAbsolutePath();
                // Files inside the configured PDF directory are reported by their path relative to
                // it, and other files by their absolute path. If the relative path cannot be
                // computed, the IOException leaves the absolute path in place.
                if (pdfFile.isChildOf(DocuSettings.getPdfDir())) {
                    try {
                        fileName = pdfFile.getRelativePath(DocuSettings.getPdfDir());
                    } catch (IOException e) {
                        // absoluten Pfad beibehalten
                    }
                }
                // Tracks the resolved file name together with the language of the document's id.
                TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_DOCU_EVENT,
                                                 fileName, document.getAsId().getLanguage()
                );
            }
        }
    }

    @Override
    public FormConnector getConnector() {
        // Returns the cast state, so every getConnector call on this form goes through the same
        // DocuFormState cast as getState.
        return getState();
    }
}
