package de.cyvelix.framework.modules.gui.misc.print;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.viewer.PdfJsViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.PdfViewer2;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerDialog;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerParamsBuilder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

/**
 * Statische Klasse um die Druckvorschau aufzurufen
 */
public class PrintPreview {

    /**
     * Older entry point kept for existing callers; passes docNo as both window title suffix and
     * file name source, so it behaves like showPreviewTitled with docInfo equal to docNo.
     */
    @Deprecated
    public static void showPreview(DWFile pdfDocumentFile, byte[] pdfData, String docNo, GuiWindow parent, String paperFormat) {
        openPreviewWindow(pdfDocumentFile, pdfData, docNo, docNo, parent, paperFormat);
    }

    /**
     * Es wird ein neues Fenster geöffnet, in dem das PDF-Dokument angezeigt wird.
     *
     * @param pdfDocumentFile Objekt einer PDF-Datei; wird nur verwendet, wenn pdfData null ist
     * @param pdfData         Daten als PDF-Bytebeschreibung
     * @param docNo           die Dokumentnummer -> taucht im Fensternamen hinter der "Druckvorschau" auf
     * @param docInfo         der Name für die PDF-Datei in der Vorschau
     * @param parent          wird nicht verwendet
     * @param paperFormat     Das Papierformat der PDF-Datei
     */
    public static void showPreviewTitled(DWFile pdfDocumentFile, byte[] pdfData, String docNo, String docInfo,
                                         GuiWindow parent, String paperFormat) {
        openPreviewWindow(pdfDocumentFile, pdfData, docNo, docInfo, parent, paperFormat);

    }

    private static void openPreviewWindow(DWFile pdfDocumentFile, byte[] pdfData, String docNo, String docInfo,
                                          GuiWindow parent, String paperFormat) {
        // The viewer is fully built and loaded before the window exists, so a load failure still
        // opens a window, just without content.
        PdfViewer2 previewComp = renderPdf(pdfDocumentFile, pdfData, docNo, docInfo, paperFormat);
        String title = Translator.translate("!!Druckvorschau") + " - " + docNo;
        ViewerDialog previewFrame = new ViewerDialog();
        previewFrame.showWithTitle(previewComp, title);
    }

    private static PdfViewer2 renderPdf(DWFile pdfDocumentFile, byte[] pdfData, String docNo, String docInfo,
                                       String paperFormat) {
        // The paper format is no language: the viewer shows the preview in the session's language.
        PdfViewer2 previewComp = PdfViewer2.fromRequest(new ViewerParamsBuilder().setLanguage(Translator.getCurrentLanguage()).build());
        previewComp.setConstraints(new BorderConstraints("center"));
        String name = docInfo;
        // The concrete viewer type depends on PdfViewer2.fromRequest, so the file name source can switch
        // between docInfo and docNo at runtime.
        if (previewComp instanceof PdfJsViewer) {
            // der eingebettete Viewer verwendet die Dokumentnummer als Dateinamen
            name = docNo;
        }
        // Example: docNo "A/12" gives "A/12.pdf" before cleanup; makeValidFileName turns it into a
        // name the file system accepts. A null name yields "null.pdf".
        String path = DWFile.makeValidFileName(name + ".pdf", true);
        try {
            previewComp.setDownloadFileName(path);
            // In-memory bytes take priority; pdfDocumentFile is only read when pdfData is null,
            // and then it must not be null itself.
            if (pdfData != null) {
                previewComp.loadImageBytes(pdfData, path, null);
                previewComp.refresh();
            } else {
                previewComp.loadFileQuietly(pdfDocumentFile, false);
            }
        } catch (HttpServerException e) {
            Logger2.getInstance().logException(e);
        }
        return previewComp;
    }

}
