/*
 * Shows a placeholder for documents that must be opened outside the application, and opens them on
 * request. `loadFile` stores the file and flags, builds the URL where needed and calls `refresh`,
 * which refills the panel labels on the Swing event thread or through the session. In HTML output
 * without a forced URL the panel itself is rendered; otherwise an iframe pointing at `url` is
 * rendered, and `handleRequest` streams the file or the content blob to it. The Start button leads
 * to `startExternal`, which hands the file or URL to the desktop or the browser.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import com.jniwrapper.win32.ui.Wnd;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.IFrame;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.os.desktop.DesktopUtils;
import de.cyvelix.util.system.SystemUtils;

import java.awt.Container;
import java.io.IOException;

public class ExternalViewer extends GuiViewerBase {
    /**
     * Created once by `createPanel` in the constructor and reused for every loaded document, so
     * `refreshPanel` must overwrite every label it sets rather than rely on fresh controls.
     */
    protected ExternalViewerPanel panel;
    public boolean closeOnStart = false; // wenn true wird er nach dem Anstarten geschlossen

    public ExternalViewer() {
        super("viewerexternal");
        createPanel(translator);
    }

    /**
     * Registers only the bare selector for the iframe class set in `renderHtmlContent`; the
     * JavaScript creator is left untouched.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        cssCreator.addStyle(new CssStyle(".guiviewerexternal"));
    }

    @Override
    public synchronized void loadFile(DWFile file, String searchText, boolean remote) throws HttpServerException {
        // `reset` runs first so nothing from the previous document survives; with a null file only
        // the reset and the two flag assignments happen, and no refresh is triggered.
        reset();
        this.searchText = searchText;
        this.forceUrl = remote;
        if (file != null) {
            this.file = file;
            // The URL is only prepared for a local app or a remote request; otherwise `url` keeps
            // whatever `reset` left.
            if (AbstractApplication.isLocalApp() || remote) {
                prepareUrl(searchText);
            }
            // Dokument automatisch anzeigen
            refresh();
        }
    }

    /**
     * Liefert den eigentlichen Container fuer den Viewer
     */
    @Override
    public Container getSwingComponent() {
        // Lazily builds the Swing view, filling the labels before the component is first handed
        // out; `refresh` later tests this same cached field to decide whether a Swing panel
        // exists.
        if (super.swingComponent == null) {
            refreshPanel();
            super.swingComponent = panel.getSwingComponent();
        }
        return super.swingComponent;

    }

    @Override
    public AbstractGuiControl getControl() {
        // This condition must stay identical to the one in `renderHtmlContent`, or the control
        // returned and the markup rendered would disagree.
        if (J2eeOutput.isHmiJ2ee() && !forceUrl) {
            return panel;
        } else {
            return super.getControl();
        }
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean refresh, boolean noScript, boolean scalingMatrixMode,
                           GuiWindow window) {
        if (J2eeOutput.isHmiJ2ee() && !forceUrl) {
            panel.renderHtmlContent(parent, scripts, refresh, noScript, scalingMatrixMode, window);
        } else {
            // In iframe mode the viewer registers itself as the window content and its hotkeys
            // before building the element; the iframe loads `url`, which `handleRequest` answers.
            FrameworkUtils.setWindowContent(window, this);
            addHotkeyRegistrations(scripts);
            final Element2 element = new IFrame(url, null, false).setAttribute("class", "guiviewerexternal");
            renderHtmlAttributes(element, null, scripts, refresh, noScript, true, scalingMatrixMode, hasFixedSize(), window, null);

            parent.addChild(element);
        }
    }

    /**
     * Fills the start panel from the current source. The order of preference is documentFile, then
     * filePath, then displayName. Each display path is abbreviated to 80 characters.
     */
    private void refreshPanel() {
        // Exactly one source is used, in the order `file`, `basePath`, `displayName`; when only
        // `displayName` is set, the icon and type lookups below find nothing.
        final String displayPath;
        if (file != null) {
            displayPath = StringUtil.abbreviate(file.getAbsolutePath(), 80);
        } else if (basePath != null) {
            displayPath = StringUtil.abbreviate(basePath, 80);
        } else {
            displayPath = StringUtil.abbreviate(displayName, 80);
        }
        // The choice between program texts and document texts is made on the abbreviated path, so
        // with `displayName` as the source that name alone decides it.
        if (FileMimeUtils.isExecutable(displayPath)) {
            panel.titlePanel.setTitle("!!Programm starten...");
            panel.documentNameLabel.setText("!!Programmname:");
            panel.explanationLabel.setText("!!Zu diesem Produkt gibt es ein externes Programm. Um in das Programm zu wechseln, bet\u00e4tigen Sie bitte die Taste START.");
        } else {
            panel.titlePanel.setTitle("!!Dokument \u00f6ffnen");
            panel.documentNameLabel.setText("!!Dokumentname:");
            panel.explanationLabel.setText("!!Dieses Dokument kann nur von einem externen Viewer ge\u00f6ffnet werden");
        }
        panel.locationLabel.setText(displayPath);
        ImageResource2 icon = null;
        String typeDescription = null;
        // Icon and type description come from the file, or from a `DWFile` built from `basePath`;
        // the local `file` in that branch shadows the field.
        if (file != null) {
            icon = FrameworkUtils.getFileTypeIcon(file);
            typeDescription = FrameworkUtils.getFileTypeDescription(file);
        } else if (basePath != null) {
            DWFile file = DWFile.fromPath(basePath);
            icon = FrameworkUtils.getFileTypeIcon(file);
            typeDescription = FrameworkUtils.getFileTypeDescription(file);
        }
        panel.fileTypeLabel.setIcon2(icon);
        if (typeDescription != null) {
            panel.fileTypeLabel.setText(typeDescription);
        } else {
            panel.fileTypeLabel.setText("");
        }
        // Hidden only when both the icon and the description are missing, e.g. when only
        // `displayName` was available.
        panel.fileTypeLabel.setVisible(icon != null || typeDescription != null);
    }

    @Override
    public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
        // Serves the file with the MIME type from `FileMimeUtils`. Without a file, `contentBlob`
        // must be set, and it supplies its own MIME type. The `inline` disposition lets the
        // browser show the content inside the iframe instead of saving it.
        if (file != null) {
            response.setHeader("Content-Disposition", "inline; filename=\"" + file.getName() + "\";");
            response.sendFile(request, file, FileMimeUtils.getMimeType(file), false);
        } else {
            response.setHeader("Content-Disposition", "inline; filename=\"" + displayName + "\";");
            response.sendResource(request, contentBlob, contentBlob.getMimeType(), false);
        }
    }

    @Override
    public void refresh() {
        // The panel update is moved onto the Swing event thread when a Swing view exists, or
        // deferred through the session in HTML panel mode. With neither, nothing is refreshed
        // here, and `getSwingComponent` fills the labels when the view is first created.
        if (super.swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    refreshPanel();
                }
            });
        } else if (J2eeOutput.isHmiJ2ee() && !forceUrl) {
            Session2.invokeLater(() -> refreshPanel());
        }

        // Runs in every case; in HTML mode the element's `src` is rewritten to the current `url`,
        // so a newly loaded document appears without a full re-render.
        invalidateMeasure();
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "src", url);
        }
    }

    /**
     * A local file is opened by the desktop. Otherwise the URL goes to the desktop under Swing, or
     * to a new browser window. Any failure is caught and shown as an error dialog.
     */
    private void startExternal(ControlEvent event) {
        Wnd wnd = null;
        try {
            if (file != null) {
                // On Windows the current foreground window is saved first, so that focus can be
                // given back if opening the file fails.
                if (SystemUtils.isWindows()) {
                    wnd = DesktopUtils.saveForegroundWindow((Wnd) null);
                }
                DesktopUtils.openFile(file);
            } else {
                if (SwingOutputHandler.isSwingActive()) {
                    DesktopUtils.openUrl(this.url);
                } else {
                    String url = this.url;
                    if (J2eeOutput.isHmiJ2ee() && !Utils.isAbsoluteUrl(url)) {
                        url = BrowserInfo.getInstance().getBaseUrl() + "/" + url;
                    }
                    HTMLUtils.openUrlGet(url, "_new");
                }
            }
            // Reached only when opening did not throw, so the closing event is never sent after a
            // failed start.
            if (closeOnStart) {
                fireEvent(new ControlEvent("closingEvent"));
            }
        } catch (Throwable e) {
            // The saved window is restored only on failure; after a successful start it is left
            // alone, so the external program keeps focus.
            if (wnd != null) {
                DesktopUtils.restoreForegroundWindow(wnd);
            }
            MessageDialogs.showError(e.getLocalizedMessage());
        }
    }

    @Override
    public boolean isExternalViewEnabled() {
        return BrowserInfo.getInstance().isDesktopLike();
    }

    /**
     * The 96 design resolution matches the value given to every child control of the panel.
     */
    protected void createPanel(Translator translator) {
        panel = new ExternalViewerPanel(translator);
        panel.setDesignResolution(96);
    }

    /**
     * A non-static inner class, so the button listener can call `startExternal` on the owning
     * viewer, and `refreshPanel` can write its private label fields directly.
     */
    private class ExternalViewerPanel extends GuiPanel {

        private GuiPanel contentPanel;
        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private GuiLabel explanationLabel;
        private GuiPanel spacerPanel;
        private GuiLabel documentNameLabel;
        private GuiLabel locationLabel;
        private GuiLabel fileTypeLabel;
        private GuiPanel bottomPanel;
        private GuiButton startButton;

        private ExternalViewerPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);

            // The outer grid bag holds one child, `contentPanel`, in cell 0,0 with zero weights.
            setLayout(new LayoutGridBag());

            contentPanel = new GuiPanel();
            contentPanel.setName("contentPanel");
            contentPanel.setDesignResolution(96);
            contentPanel.applyTranslator(translator);
            contentPanel.setScaleForResolution(true);
            // These minimum sizes keep the bordered box large enough for the title, the labels and
            // the button at the design resolution.
            contentPanel.setMinimumWidth(350);
            contentPanel.setMinimumHeight(250);
            contentPanel.setBorderWidth(1);
            contentPanel.setBorderColor(new NamedColor("clWindowFrame"));

            // Border layout with the title in the north and the button bar in the south;
            // `mainPanel` gets constraints with no position set.
            LayoutBorder contentLayout = new LayoutBorder();
            contentPanel.setLayout(contentLayout);

            titlePanel = new GuiTitledPanel();
            titlePanel.setName("titlePanel");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            // The initial texts equal the non-executable branch of `refreshPanel`, so the panel
            // reads as a document prompt until the first refresh.
            titlePanel.setTitle("!!Dokument \u00f6ffnen");
            BorderConstraints titleConstraints = new BorderConstraints();
            titleConstraints.setPosition("north");
            titlePanel.setConstraints(titleConstraints);

            contentPanel.addChild2(titlePanel);

            mainPanel = new GuiPanel();
            mainPanel.setName("mainPanel");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderColor(new NamedColor("clBlack"));

            LayoutGridBag mainLayout = new LayoutGridBag();
            mainPanel.setLayout(mainLayout);

            explanationLabel = new GuiLabel();
            explanationLabel.setName("explanationLabel");
            explanationLabel.setDesignResolution(96);
            explanationLabel.applyTranslator(translator);
            explanationLabel.setScaleForResolution(true);
            explanationLabel.setText("!!Dieses Dokument kann nur von einem externen Viewer ge\u00f6ffnet werden");

            // `mainPanel` is a single column whose rows 0 to 4 are explanation, spacer, document
            // name, location and file type.
            GridBagConstraintsData explanationConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n",
                    8, 8, 0, 8);
            explanationLabel.setConstraints(explanationConstraints);

            mainPanel.addChild2(explanationLabel);

            spacerPanel = new GuiPanel();
            spacerPanel.setName("panel_2");
            spacerPanel.setDesignResolution(96);
            spacerPanel.applyTranslator(translator);
            spacerPanel.setScaleForResolution(true);
            spacerPanel.setMinimumWidth(10);
            spacerPanel.setMinimumHeight(10);
            spacerPanel.setBorderColor(new NamedColor("clBlack"));

            LayoutBorder spacerLayout = new LayoutBorder();
            spacerPanel.setLayout(spacerLayout);

            // The spacer is the only row with a non-zero weight (100.0 vertically), so it takes
            // all spare height and pushes the three detail labels toward the bottom.
            GridBagConstraintsData spacerConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 100.0, "c", "v",
                    0, 0, 0, 0);
            spacerPanel.setConstraints(spacerConstraints);

            mainPanel.addChild2(spacerPanel);

            documentNameLabel = new GuiLabel();
            documentNameLabel.setName("documentNameLabel");
            documentNameLabel.setDesignResolution(96);
            documentNameLabel.applyTranslator(translator);
            documentNameLabel.setScaleForResolution(true);
            documentNameLabel.setText("!!Dokumentname:");

            GridBagConstraintsData documentNameConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "w", "n",
                    0, 8, 0, 8);
            documentNameLabel.setConstraints(documentNameConstraints);

            mainPanel.addChild2(documentNameLabel);

            locationLabel = new GuiLabel();
            locationLabel.setName("locationLabel");
            locationLabel.setDesignResolution(96);
            locationLabel.applyTranslator(translator);
            locationLabel.setScaleForResolution(true);

            GridBagConstraintsData locationConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "w", "n",
                    4, 8, 0, 8);
            locationLabel.setConstraints(locationConstraints);

            mainPanel.addChild2(locationLabel);

            fileTypeLabel = new GuiLabel();
            fileTypeLabel.setName("fileTypeLabel");
            fileTypeLabel.setDesignResolution(96);
            fileTypeLabel.applyTranslator(translator);
            fileTypeLabel.setScaleForResolution(true);

            // Despite its name, this constraint places `fileTypeLabel` in row 4, under the
            // location.
            GridBagConstraintsData titleConstraints2 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "w", "n",
                    4, 8, 0, 8);
            fileTypeLabel.setConstraints(titleConstraints2);

            mainPanel.addChild2(fileTypeLabel);

            BorderConstraints mainConstraints = new BorderConstraints();
            mainPanel.setConstraints(mainConstraints);

            contentPanel.addChild2(mainPanel);

            bottomPanel = new GuiPanel();
            bottomPanel.setName("bottomPanel");
            bottomPanel.setDesignResolution(96);
            bottomPanel.applyTranslator(translator);
            bottomPanel.setScaleForResolution(true);
            bottomPanel.setMinimumWidth(10);
            bottomPanel.setMinimumHeight(10);
            bottomPanel.setBorderColor(new NamedColor("clBlack"));

            // The flow layout holds only the Start button; the vertical gap of 6 sets the space
            // around it.
            LayoutFlow bottomLayout = new LayoutFlow();
            bottomLayout.setVerticalGap(6);
            bottomPanel.setLayout(bottomLayout);

            startButton = new GuiButton();
            startButton.setName("startButton");
            startButton.setDesignResolution(96);
            startButton.applyTranslator(translator);
            startButton.setScaleForResolution(true);
            startButton.setText("!!Start");
            // Every action event of the button goes straight to `startExternal`; the viewer itself
            // adds no confirmation step.
            startButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent_) {
                    startExternal(controlEvent_);
                }
            }
            );

            bottomPanel.addChild2(startButton);

            BorderConstraints bottomConstraints = new BorderConstraints();
            bottomConstraints.setPosition("south");
            bottomPanel.setConstraints(bottomConstraints);

            contentPanel.addChild2(bottomPanel);

            GridBagConstraintsData contentConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n",
                    0, 0, 0, 0);
            contentPanel.setConstraints(contentConstraints);

            // `contentPanel` is added last, after its whole subtree is built, as the panel's only
            // direct child.
            addChild2(contentPanel);
        }
    }
}
