/*
 * Builds a PDF from a page setup, document name and title. render creates a SimpleDocument, lets
 * the subclass fill it through fillDocument and returns the PDF bytes. When a preview is
 * requested, the bytes are also shown in a preview window. For that whole run a wait cursor is
 * held on the given window, or the global busy state is used if there is none. The protected text
 * styles give subclasses a shared base, bold and heading look.
 */
package de.cyvelix.framework.modules.gui.misc.print;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.documents.simple.FontStyle;
import de.cyvelix.util.documents.simple.PageSetup;
import de.cyvelix.util.documents.simple.SimpleDocument;
import de.cyvelix.util.documents.simple.TextStyle;

public abstract class DocumentRenderer {
    private PageSetup pageLayout;
    private String documentName;
    private String title;

    /**
     * The title stays null here until setTitle is called, and render passes it to both the
     * document and the preview.
     */
    public DocumentRenderer(String documentName) {
        this.pageLayout = PageSetup.DEFAULT;
        this.documentName = documentName;
    }

    public DocumentRenderer(PageSetup pageLayout, String documentName, String title) {
        this.pageLayout = PageSetup.DEFAULT;
        this.pageLayout = pageLayout;
        this.documentName = documentName;
        this.title = title;
    }

    /**
     * Returns null when fillDocument returns false and also when any exception is thrown, which is
     * only logged. The finally block clears the same wait state that was set at the start, even on
     * failure.
     */
    public byte[] render(boolean toPreview, GuiWindow rootWindow) {
        if (toPreview) {
            if (rootWindow != null) {
                rootWindow.setWaitCursor(true);
            } else {
                GuiWindow.setBusy(true);
            }
        }

        try {
            SimpleDocument document = new SimpleDocument(pageLayout, documentName, title);

            if (fillDocument(document)) {
                byte[] result = document.getPdfBytes();
                if (toPreview) {
                    String paperFormat = Translator.getPaperFormat();
                    PrintPreview.showPreview(null, result, title, rootWindow, paperFormat);
                }
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
            return null;
        } finally {
            if (toPreview) {
                if (rootWindow != null) {
                    rootWindow.setWaitCursor(false);
                } else {
                    GuiWindow.setBusy(false);
                }
            }

        }
    }

    protected abstract boolean fillDocument(SimpleDocument document);

    protected TextStyle baseStyle = TextStyle.DEFAULT;
    protected TextStyle boldStyle = baseStyle.withFontStyle(FontStyle.BOLD);
    /**
     * These styles are computed once during construction from baseStyle, which is
     * TextStyle.DEFAULT at that point. For example, a default size of 10 gives headings of 12.
     * Reassigning baseStyle later does not update the derived styles.
     */
    protected TextStyle headingStyle = baseStyle.withFontSize(baseStyle.getFontSize() + 2);
    protected TextStyle headingBoldStyle = headingStyle.withFontStyle(FontStyle.BOLD);

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageLayout(PageSetup pageLayout) {
        this.pageLayout = pageLayout;
    }

}
