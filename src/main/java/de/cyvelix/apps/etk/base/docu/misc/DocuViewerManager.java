/*
 * Owns at most one ImageViewer for a chapter's document and replaces it on every openDocument
 * call. openDocument disposes the old viewer and then does one of three things: builds a new
 * viewer through DocumentHelper, leaves none for PDFs sent to the browser on iOS or Android, or
 * shows the chapter-not-found view when there is nothing to show. close releases the viewer,
 * clearViewer switches to the not-found view, and getViewerComponent hands the viewer's control to
 * the layout. hasExternalView reads a chapter's K_EXTVIEW flag from the project.
 */
package de.cyvelix.apps.etk.base.docu.misc;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.framework.modules.config.defaultconfig.system.PdfViewerType;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;

public class DocuViewerManager {

    /**
     * Null after close, for an externally opened PDF, and after an HttpServerException. Callers of
     * getViewer must handle null.
     */
    private ImageViewer viewer;
    private EtkAppConfig config;
    private EtkProject project;
    private DocuFormState docuHandler;

    public DocuViewerManager(EtkAppConfig config, EtkProject project, DocuFormState docuHandler) {
        this.config = config;
        this.project = project;
        this.docuHandler = docuHandler;
    }

    public ImageViewer getViewer() {
        return viewer;
    }

    public void close() {
        if (viewer != null) {
            viewer.dispose();
            viewer = null;
        }
    }

    /**
     * Runs the text as an inline script in the current viewer. It does nothing when no viewer is
     * open.
     */
    public void displayText(String text) {
        if (viewer != null) {
            viewer.runInlineScript(text);
        }
    }

    /**
     * Disposes any earlier viewer first. A document that must open externally leaves viewer null,
     * and a missing document or one of type NONE shows the "chapter not found" view. If an
     * HttpServerException occurs it is only logged, and viewer is left null.
     */
    public void openDocument(EtkDataDocument aDocument, String searchText, String databaseTable, boolean showControls) {
        try {
            if (viewer != null) {
                viewer.dispose();
                viewer = null;
            }
            EtkDataDocument document = aDocument;
            if (document != null && document.getDocumentType() != EtkDataDocument.EtkDocumentType.NONE) {
                if (shouldOpenExternally(document)) {
                    viewer = null;
                } else {
                    viewer = DocumentHelper.createDocumentViewer(config, document, searchText, databaseTable, showControls);
                }
            }
            // Checked apart from the branch above so that both a null document and type NONE end
            // with the not-found view, not with no viewer.
            if ((document == null) || (document.getDocumentType() == EtkDataDocument.EtkDocumentType.NONE)) {
                viewer = DocumentHelper.chapterNotFoundView(config);
            }
        } catch (HttpServerException e) {
            Logger2.getInstance().logException(e);
        }
    }

    public AbstractGuiControl getViewerComponent() {
        if (viewer != null) {
            return viewer.getComponent();
        } else {
            return null;
        }
    }

    /**
     * Every condition must hold. Example: "manual.pdf" with PdfViewerType.Browser on a client
     * whose OS is "android" gives true. The same file with OS "windows" gives false, so a viewer
     * is built in-app.
     */
    private boolean shouldOpenExternally(EtkDataDocument aDocument) {
        PdfViewerType pdfViewerType = AbstractApplication.getCurrentApplication().getPdfViewerType();
        return aDocument != null
               && aDocument.getDocumentType() != EtkDataDocument.EtkDocumentType.NONE
               && FileMimeUtils.isPdfFile(aDocument.getDocumentFileName())
               && pdfViewerType == PdfViewerType.Browser
               && (BrowserInfo.getInstance().getOs().equals("ios") || BrowserInfo.getInstance().getOs().equals("android"));
    }

    /**
     * A null document takes the not-found branch of openDocument. So this shows the not-found view
     * rather than an empty area.
     */
    public void clearViewer() {
        openDocument(null, "", null, false);
    }

    /**
     * True only when the key resolves to an entry whose document has a non-empty id and whose
     * K_EXTVIEW field is true. A null key, entry or document, or an empty id, gives false.
     */
    public boolean hasExternalView(ChapterKey key) {
        if (key != null) {
            EtkDataChapterEntry entry = key.getChapterEntry(project);
            if (entry != null) {
                EtkDataDocument document = entry.getDocument();
                if (document != null && !document.getAsId().isEmpty()) {
                    return entry.getAttributes().getField("K_EXTVIEW").getAsBoolean();
                }
            }
        }
        return false;
    }
}
