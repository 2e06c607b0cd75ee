/*
 * Opens a help document in its own window. The file is first mapped to a web resource path; if
 * there is none, a message is shown and nothing opens. Under the J2EE output, a browser window is
 * opened by a JavaScript call on the current window's command buffer when a session, window and
 * buffer all exist. Otherwise an HtmlViewer is placed in a 1200 by 800 window with a close button,
 * and the viewer is disposed once that window is closed.
 */
package de.cyvelix.framework.modules.gui.dialogs;

import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlViewer;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;

/**
 * Klasse für das Anzeigen der Hilfe.
 */
public class HelpDialog {

    /**
     * Zeigt die Hilfe in einem eigenen Fenster an.
     *
     * @param title Fenstertitel
     * @param file  Datei der Hilfe
     */
    public static void showHelp(String title, DWFile file) {
        final GuiWindow helpWindow = new GuiWindow(title, 1200, 800);
        helpWindow.setName("helpWindow");
        helpWindow.setLayout(new LayoutBorder());

        // Closing the window through its frame only hides it, the same as pressing the close
        // button.
        helpWindow.addEventListener(new BaseEventListener<ControlEvent>("closingEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                helpWindow.setVisible(false);
            }
        });
        final String webPath = ApplicationDirs.getWebResourcePath(file);
        if (webPath == null) {
            MessageDialogs.showMessage("!!Keine Hilfe gefunden!");
            return;
        } else if (J2eeOutput.isJ2eeActive()) {
            Session2 currentSession = Session2.getCurrent();
            // Without a session there is no window to send a script to, so the help is not shown
            // and no message appears.
            if (currentSession == null) {
                return;
            }
            GuiWindow windowByName = currentSession.getCurrentWindow();
            if (windowByName != null) {
                BrowserCommandBuffer htmlWriter = windowByName.getHtmlWriter();
                if (htmlWriter != null) {
                    // The id and path go through cleanText before being placed in quoted
                    // JavaScript arguments, and the window's 1200 by 800 size becomes the browser
                    // window's size.
                    htmlWriter.executeJavascript("dwFrameworkOpenWindow('" + WebTextUtils.cleanText(helpWindow.getUniqueId()) + "', '" + WebTextUtils.cleanText(webPath) + "', " + helpWindow.getWidth() + ", " + helpWindow.getHeight() + ", true);");
                    return;
                }
            }
        }

        // This point is reached under Swing, or under J2EE when there is no current window or
        // command buffer.
        final HtmlViewer viewer = new HtmlViewer();
        if (SwingOutputHandler.isSwingActive()) {
            try {
                viewer.loadFileQuietly(file, false);
            } catch (HttpServerException e) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
                MessageDialogs.showMessage("!!Fehler beim Anzeigen der Hilfe!");
                return;
            }
        } else {
            viewer.isSupportedFile(webPath);
        }
        viewer.setConstraints(new BorderConstraints("center"));
        helpWindow.addChild2(viewer);
        final GuiButtonPanel buttonPanel = new GuiButtonPanel();
        buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CLOSE);
        buttonPanel.setConstraints(new BorderConstraints("south"));
        helpWindow.addChild2(buttonPanel);

        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(final ControlEvent iEvent) {
                helpWindow.setVisible(false);
            }
        });

        // Disposing the viewer only after the window has closed ties the viewer's lifetime to the
        // window.
        helpWindow.addEventListener(new BaseEventListener<ControlEvent>("closedEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                viewer.dispose();
            }
        });

        // The window opens non-modally, so showHelp returns without waiting for the user.
        helpWindow.openNonModal(GuiWindow.NonModalStyle.OPEN_IN_NEW_WINDOW);
    }

}
