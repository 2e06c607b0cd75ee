/*
 * Wraps an ImageViewer's component, or a fallback control, in a border-layout panel and shows it
 * as a full-screen, cancelable responsive dialog. show stores the title and viewer, fills the
 * panel's center, creates and shows the dialog and then disposes the viewer. The
 * ResponsiveDialogContent methods read the stored title and viewer to choose buttons, padding and
 * size. A resize of the panel resets the viewer's state while one is held.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.TextActionCommand;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogSize;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog zum Anzeigen von Dokumenten
 */
public class ViewerDialog implements ResponsiveDialogContent {

    /**
     * Set anew by every show call; the close button writes its result here.
     */
    private ResponsiveDialog dialog;
    private GuiPanel container = new GuiPanel();
    private String title;
    /**
     * Null before show and after show disposes the viewer, so each callback checks for null first.
     */
    private ImageViewer pdfViewer;

    public ViewerDialog() {
        container.setLayout(new LayoutBorder());
        // Once the viewer has been disposed and the field cleared, resize events do nothing.
        container.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (pdfViewer != null) {
                    pdfViewer.resetState();
                }
            }
        });
    }

    /**
     * Zeigt den Dialog mit dem gegebenen {@link ImageViewer} oder, falls dieser keine Komponente hat, mit dem gegebenen Control
     *
     * @param pdfViewer
     * @param control
     * @param imageViewerTitle
     */
    public void show(ImageViewer pdfViewer, AbstractGuiControl control, String imageViewerTitle) {
        this.title = imageViewerTitle;
        this.pdfViewer = pdfViewer;
        // The viewer's component wins. The control is used only when there is no viewer or no
        // component, and with neither the center stays empty.
        if (pdfViewer != null && pdfViewer.getComponent() != null) {
            container.addCenter(this.pdfViewer.getComponent());
        } else if (control != null) {
            container.addCenter(control);
        }

        dialog = new ResponsiveDialog(this);
        dialog.show();

        // ImageViewer nach dem Schließen disposen
        if (this.pdfViewer != null) {
            // The viewer passed in is disposed here and the field is cleared, so callers must not
            // reuse it after show returns.
            this.pdfViewer.dispose();
            this.pdfViewer = null;
        }
    }

    /**
     * Zeigt den Dialog mit dem übergebenen {@link ImageViewer}.
     *
     * @param imageViewer      Der anzuzeigende Viewer.
     * @param imageViewerTitle Der Titel des Dialogs.
     */
    public void showWithTitle(ImageViewer imageViewer, String imageViewerTitle) {
        show(imageViewer, null, imageViewerTitle);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(final GuiWindow uiAction) {
        final List<ResponsiveDialogButtonInfo> buttonList = new ArrayList<>();
        // A print button appears only for a viewer that has content and is not fixed-size.
        boolean printNecessary = pdfViewer != null && pdfViewer.hasImage() && !pdfViewer.isFixedSize();

        if (printNecessary) {
            buttonList.add(createPrintButton());
        }
        // Close is offered on the desktop layout or next to a print button. A mobile layout
        // without printing gets no buttons and relies on isCancelable.
        if (AppContext.getInstance().isDesktopLayout() || printNecessary) {
            buttonList.add(createCloseButton());
        }
        return buttonList;
    }

    private ResponsiveDialogButtonInfo createCloseButton() {
        ActionItem closeButton = new ActionItem("closeWindow", new TextActionCommand("!!Schließen") {
            @Override
            public void execute(ResponsiveItem activator, ControlEvent event) {
                dialog.setResult(ModalResult.ABORT);
            }
        });

        return new ResponsiveDialogButtonInfo(closeButton, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON,
                ButtonStyle.STANDARD);
    }

    private ResponsiveDialogButtonInfo createPrintButton() {
        ActionItem printButton = new ActionItem("print", new TextActionCommand("!!Drucken") {
            @Override
            public void execute(ResponsiveItem activator, ControlEvent event) {
                // Printing is delegated to the viewer, which receives the dialog title.
                pdfViewer.runInlineScript(title);
            }
        });

        return new ResponsiveDialogButtonInfo(printButton, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON,
                ButtonStyle.STANDARD);
    }

    @Override
    public GuiPanel getContentControl() {
        return container;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onShow(ResponsiveDialog dialog) {
        // Top and bottom padding are removed, and the side padding equals the app's grid unit.
        dialog.setPaddingBottom(0);
        dialog.setPaddingTop(0);
        dialog.setPaddingSide(AppContext.getInstance().getGridUnit());
    }

    @Override
    public DialogDimension getDimension() {
        // Without a viewer or a print size, the dialog takes 95 percent of the width and of the
        // height.
        if((pdfViewer == null) || (null == pdfViewer.getPrintSize()))
            return new DialogDimension(new DialogSize(95, DialogDimension.DimensionUnit.PERCENTAGE),
                                       new DialogSize(95, DialogDimension.DimensionUnit.PERCENTAGE));
        else {
            Dimension printSize = pdfViewer.getPrintSize();
            // Each side is at least 300 content pixels and is rounded to the nearest integer.
            // Example: 250.4 x 812.6 gives 300 x 813.
            int width = (int)Math.round(Math.max(300d, printSize.getWidth()));
            int height = (int)Math.round(Math.max(300d, printSize.getHeight()));
            return new DialogDimension(new DialogSize(width, DialogDimension.DimensionUnit.CONTENT_PIXELS),
                                       new DialogSize(height, DialogDimension.DimensionUnit.CONTENT_PIXELS));
        }
    }

}
