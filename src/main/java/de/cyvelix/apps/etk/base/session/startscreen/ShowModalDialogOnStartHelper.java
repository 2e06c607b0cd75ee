/*
 * Decides at start-up whether to show a newsletter, either a PDF file or a web page, in a modal
 * window, and shows it. checkNewsletterOnStart hands over to a plugin when one handles the start
 * dialog. Otherwise showNewsletterOnStart reads the newsletter settings and compares the
 * configured PDF path or URL with the value last stored under USER/Newsletter. It then opens the
 * matching viewer inside a window built by createNewsletterWindow. Once a viewer opens, the shown
 * PDF path or URL is written back to the configuration, so the same newsletter is skipped next
 * time unless showing always is requested.
 */
package de.cyvelix.apps.etk.base.session.startscreen;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.PdfViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlViewer;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.file.DWFile;

import java.awt.Dimension;

public class ShowModalDialogOnStartHelper {

    /**
     * The codes are the integer values stored under VIEWER/Newsletter/NewsletterType; any value
     * other than 1 is treated as the URL type.
     */
    public enum NewsletterType {
        URL(0),
        PDF(1);

        private int code;

        NewsletterType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static boolean checkNewsletterOnStart(EtkAppConfig appConfig, String viewerLanguage) {
        // A plugin that handles the start dialog takes over, and this is reported as shown.
        if (EtkPluginApi.isShowModalDialogOnStartHandled()) {
            return true;
        }
        return showNewsletterOnStart(appConfig, viewerLanguage);
    }

    /**
     * Zeigt ein PDF oder eine Internetseite in einem Dialog direkt beim Start an
     *
     * @param appConfig      Konfiguration mit den Newsletter-Einstellungen
     * @param viewerLanguage Sprache für die übersetzten Konfigwerte
     * @return true, wenn der Dialog angezeigt wurde
     */
    private static boolean showNewsletterOnStart(EtkAppConfig appConfig, String viewerLanguage) {
        if (appConfig.getBoolean("VIEWER/Newsletter/UseNewsletter", false)) {
            int showType = appConfig.getInteger("VIEWER/Newsletter/NewsletterType", NewsletterType.URL.getCode());
            DWFile file = DocuSettings.resolveDocuFile(appConfig.getTranslatedText("VIEWER/Newsletter/PDFForNewsletter", "", viewerLanguage));
            String pdfFile = file.getAbsolutePath();
            // A PDF that is not found within a 100 ms existence check is replaced by an empty
            // path.
            if (!file.existsWithTimeout(100L)) {
                pdfFile = "";
            }
            String url = appConfig.getTranslatedText("VIEWER/Newsletter/URLForNewsletter", "", viewerLanguage);
            // Ohne konfigurierten Titel wird "Newsletter" verwendet
            String windowTitle = appConfig.getTranslatedText("VIEWER/Newsletter/TitleNewsletter", "Newsletter", viewerLanguage);

            // prüfen, ob dieses Newsletter schon angezeigt wurde
            boolean pdfAlreadyShown = true;
            boolean urlAlreadyShown = true;
            // Only the flag for the configured type is compared; the other flag stays true.
            // Example: type 1 and a stored PDF path equal to the current one leave both flags
            // true, so the dialog is skipped unless showing always is on.
            if (showType == NewsletterType.PDF.getCode()) {
                pdfAlreadyShown = appConfig.getString("USER/Newsletter/LastShownPDFforStartDialog", "").equals(pdfFile);
            } else {
                urlAlreadyShown = appConfig.getString("USER/Newsletter/LastShownURLforStartDialog", "").equals(url);
            }
            // anzeigen, wenn immer angezeigt werden soll oder dieses Newsletter noch nicht angezeigt wurde
            boolean showDialogAlways = appConfig.getBoolean("VIEWER/Newsletter/ShowNewsletterAlways", false);
            if (Session2.get().getStartParameters().hasParameter("showNewsletterAlways")) { // der Konfigwert wird durch einen Sessionwert ersetzt
                showDialogAlways = Session2.get().getStartParameters().getBoolean("showNewsletterAlways", false);
            }

            if (showDialogAlways || (!(pdfAlreadyShown && urlAlreadyShown))) {
                try {
                    ImageViewer viewerControl;
                    if (showType == NewsletterType.PDF.getCode()) {
                        viewerControl = GuiViewerFactory.openViewer(pdfFile, 0, true, false);
                        // If the factory returns anything other than a PdfViewer for this path,
                        // nothing is shown and no path is stored.
                        if (!(viewerControl instanceof PdfViewer)) {
                            return false;
                        }
                        appConfig.setString("USER/Newsletter/LastShownPDFforStartDialog", viewerControl.getFile().getAbsolutePath());
                    } else {
                        viewerControl = new HtmlViewer();
                        // An empty configured URL is replaced with a fixed address before it is
                        // passed to the viewer, and the URL the viewer then reports is what gets
                        // stored as last shown.
                        viewerControl.isSupportedFile(url.isEmpty() ? "http://www.newsletter.example" : url);
                        appConfig.setString("USER/Newsletter/LastShownURLforStartDialog", viewerControl.getSourceUrl());
                    }
                    viewerControl.getComponent().setConstraints(new BorderConstraints("center"));
                    createNewsletterWindow(viewerControl, windowTitle).showModal();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    private static GuiWindow createNewsletterWindow(ImageViewer viewerControl, String title) {
        Dimension screenSize = de.cyvelix.framework.utils.FrameworkUtils.getScreenSize();
        // The window takes 80 % of the screen in each direction; for example, 1920x1080 gives
        // 1536x864.
        int height = (int)(screenSize.getHeight() * 0.8);
        int width = (int)(screenSize.getWidth() * 0.8);

        GuiWindow dialog = new GuiWindow(title.isEmpty() ? "Newsletter" : title, width, height);
        dialog.setLayout(new LayoutBorder());
        dialog.addChild(viewerControl.getComponent());

        // Closing the window hides it and disposes the viewer control.
        dialog.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                dialog.setVisible(false);
                viewerControl.dispose();
            }
        });
        return dialog;
    }
}
