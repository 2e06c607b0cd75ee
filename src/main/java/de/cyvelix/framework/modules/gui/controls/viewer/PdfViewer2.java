/*
 * Base for PDF viewer controls. It holds the page number, named destination, language and download
 * name that subclasses put into their viewer URLs. createViewer picks the subclass from the
 * current application's PdfViewerType, and fromRequest fills that viewer from ViewerParams.
 * runInlineScript opens a print preview of the file or of the blob content.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.config.defaultconfig.system.PdfViewerType;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.print.PrintPreview;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.util.StringUtil;

public abstract class PdfViewer2 extends GuiViewerBase {

    /**
     * Stays 0 until setPage receives an integer string; a named destination leaves it 0.
     */
    protected int pageNumber;
    protected String nameDest;
    protected String language;
    protected String downloadFileName;

    public PdfViewer2(String className) {
        super(className);
    }

    public static boolean isSupportedName(final String fileName) {
        return FileMimeUtils.isPdfFileName(fileName);
    }

    /**
     * A missing or empty page becomes "1". An integer string becomes the page number and anything
     * else becomes the named destination. Examples: "12" gives page 12, and "chapter2" gives
     * nameDest "chapter2" with page 0.
     */
    public static PdfViewer2 fromRequest(final ViewerParams params) {
        PdfViewer2 viewer = createViewer();
        viewer.setLanguage(params.getLanguage());
        String pageOrNamedDest = params.getPage();
        if (!StringUtil.allNonEmpty(pageOrNamedDest)) {
            pageOrNamedDest = "1";
        }
        if(StringUtil.isInteger(pageOrNamedDest)) {
            viewer.setPage(pageOrNamedDest);
        } else {
            viewer.setNameDest(pageOrNamedDest);
        }
        return viewer;
    }

    public static PdfViewer2 createViewer() {
        // The current application is dereferenced directly, so one must exist. Browser yields
        // PdfViewer, InternalPdfJs yields PdfJsViewer, and any other type throws.
        PdfViewerType pdfViewerType = AbstractApplication.getCurrentApplication().getPdfViewerType();
        PdfViewer2 viewer;

        if (pdfViewerType == PdfViewerType.Browser) {

            if (J2eeOutput.checkMobileView(false) && (BrowserInfo.currentInstance().getOs().equals("ios") || BrowserInfo.currentInstance().getOs().equals("android"))) {
                viewer = new PdfViewer();
            } else {
                viewer = new PdfViewer();
            }


        } else if (pdfViewerType == PdfViewerType.InternalPdfJs) {
            viewer = new PdfJsViewer();
        } else {
            throw new RuntimeException("Unknown PDF Viewer Type " + pdfViewerType);
        }
        return viewer;
    }

    private void setPage(final String page) {
        // A non-integer string leaves pageNumber unchanged.
        if (StringUtil.isInteger(page)) {
            pageNumber = Integer.parseInt(page);
        }
    }

    private void setNameDest(String nameDest) {
        this.nameDest = nameDest;
    }

    @Override
    public boolean hasImage() {
        return file != null || contentBlob != null;
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public void runInlineScript(final String title) {
        // A file is preferred, then blob content under displayName. With neither, a message dialog
        // is shown instead of a preview.
        if (file != null) {
            PrintPreview.showPreview(file, null, file.getName(), findOwnerWindow(), this.language);
        } else if (contentBlob != null) {
            PrintPreview.showPreview(null, contentBlob.getContent(), this.displayName, findOwnerWindow(), this.language);
        } else {
            MessageDialogs.showMessage("!!Druck nicht möglich. Bitte wenden Sie sich an den Administrator.");
        }
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public void setDownloadFileName(final String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }
}
