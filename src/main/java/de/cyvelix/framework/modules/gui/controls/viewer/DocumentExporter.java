package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.print.PrintPreview;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ExportContext;
import de.cyvelix.util.documents.simple.PageSetup;
import de.cyvelix.util.documents.simple.RenderException;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;

/**
 * Exportiert den Inhalt eines Viewers als PDF-Dokument. Das Element für den Inhalt erzeugt ein {@link ElementRenderer},
 * dem das Dokument (Seitengröße usw.) übergeben wird.
 */
public class DocumentExporter {

    /**
     * Erzeugt das Element für das Dokument; <code>null</code>, wenn es nichts zu exportieren gibt.
     */
    public interface ElementRenderer {

        DocumentElement render(ExportContext exportContext);
    }

    private final String author;
    private final String fileName;
    private final ElementRenderer renderer;
    /**
     * Used until setPageSetup supplies another setup. A null argument there keeps the current one.
     */
    private PageSetup pageSetup = PageSetup.DEFAULT_PAGE_SIZE;

    /**
     * @param author   Autor des Dokuments (Name der Anwendung)
     * @param fileName Name der Zieldatei; zugleich Titel des Dokuments
     * @param renderer erzeugt den Inhalt
     */
    public DocumentExporter(String author, String fileName, ElementRenderer renderer) {
        this.author = author;
        this.fileName = fileName;
        this.renderer = renderer;
    }

    public void setPageSetup(PageSetup pageSetup) {
        if (pageSetup != null) {
            this.pageSetup = pageSetup;
        }
    }

    /**
     * Erzeugt das Dokument.
     *
     * @param preview     <code>true</code>: das Dokument wird in der Druckvorschau gezeigt; <code>false</code>: es wird in
     *                    die Zieldatei geschrieben
     * @param ownerWindow Fenster, über dem die Druckvorschau erscheint; <code>null</code> für das aktuelle Fenster
     * @return <code>true</code>, wenn ein Dokument erzeugt wurde
     */
    public boolean export(boolean preview, GuiWindow ownerWindow) {
        // A fresh context on each call, so repeated exports never add a second body to an earlier
        // document.
        ExportContext document = new ExportContext(pageSetup, author, fileName);
        DocumentElement element = renderer.render(document);
        // Nothing to export: no document is built, no preview is shown and no file is written.
        if (element == null) {
            return false;
        }
        document.addBody(element);
        try {
            byte[] pdfData = document.toBytes();
            if (preview) {
                PrintPreview.showPreview(null, pdfData, document.getTitle(), ownerWindow, Translator.getCurrentLanguage());
            } else {
                // fileName is both the target path and the title passed to the context above.
                DWFile.get(fileName).writeBytes(pdfData, false);
            }
            return true;
        } catch (RenderException | IOException e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e.getMessage());
            return false;
        }
    }
}
