/*
 * Serves a DownloadEntry to the browser in J2EE mode in one of three ways: as a direct download,
 * as a URL opened in a new browser window, or inside a modal dialog with an optional preview.
 * showWindow builds the dialog on a separate session thread. When the content must come from the
 * server, that thread registers an HTTP callback under a generated URL. The calling thread blocks
 * until the worker sets streamReady. The worker, the HTTP callback and the dialog's closed
 * listener coordinate through the streamReady, serveDone and urlRegistered fields and a shared
 * error slot. Most factories and trigger methods just delegate to create and showWindow.
 */
package de.cyvelix.framework.modules.gui.misc;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerRegistry;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpUtil;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Anchor;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.DWFileCoder;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Ausführung dieser Klasse nur im J2EE Modus möglich!
 * Beispiel: <code>FileTransfer.create(entry).show();</code>
 */
public class FileTransfer {
    /**
     * Supplies the file name, MIME type and content; the content is read either by streaming it
     * into the response or by readAll for the size text and the preview.
     */
    private DownloadEntry fileSource;
    /**
     * Optional target set by createNamed; when present it replaces the generated server URL as
     * downloadUrl.
     */
    protected String fileName;
    /**
     * The constructor overwrites this default with the source's MIME type, so it only holds if a
     * subclass skips that constructor.
     */
    protected String mimeType = "application/octet-stream";
    /**
     * The modal dialog of the current showWindow call; it is set to null when the file is opened
     * in a new browser window instead of being shown.
     */
    private GuiWindow window;

    /**
     * When true, the dialog shows the file content above the download button instead of only
     * offering the download.
     */
    private boolean previewMode = false;

    /**
     * Fixed at construction from the request's browser info; it decides between rendering the
     * download button as a plain link and using server-side event handling.
     */
    private boolean useNativeDownload;
    /**
     * The viewer placed in the dialog, kept so the closed listener can dispose it.
     */
    private ImageViewer viewer;
    /**
     * Either the caller's fileName, the encoded source URL, or the URL returned by the HTTP
     * registry after registration.
     */
    private String downloadUrl;
    /**
     * Set by the worker thread in its finally block once the dialog is built; both the calling
     * thread and the HTTP callback poll it before continuing.
     */
    private boolean streamReady;
    /**
     * Becomes true when the callback has written the response, when the URL was opened directly,
     * or when the dialog closes; it releases the worker's final wait.
     */
    private boolean serveDone;
    /**
     * Tells the closed listener whether downloadUrl must be removed from the HTTP registry.
     */
    private boolean urlRegistered;
    /**
     * The window the worker hides once serving is done; it starts as the dialog itself and is
     * replaced when the download button opens a separate hidden window.
     */
    private GuiWindow nativeWindow;
    /**
     * Filled only when a preview is loaded from memory, so the callback can resend the same bytes
     * instead of reading the source again.
     */
    private byte[] contentBytes;

    /**
     * Rejects use outside J2EE before any state is set, so a caller never gets a half-built
     * instance.
     */
    protected FileTransfer(DownloadEntry fileSource, String fileName) {
        if (!J2eeOutput.isJ2eeActive()) {
            throw new UnsupportedOperationException(getClass().getName() + " does only work for J2EE!");
        }
        this.fileSource = fileSource;
        this.mimeType = fileSource.getMimeType();
        this.fileName = fileName;
        // Evaluated once here, so a FileTransfer reused across requests keeps the browser decision
        // from its creation.
        this.useNativeDownload = needsNativeDownload();
    }

    public static FileTransfer create(DownloadEntry source) {
        // A null name makes showWindow generate a server URL or use the source's own URL.
        return createNamed(source, null);
    }

    public static FileTransfer createNamed(DownloadEntry source, String fileName) {
        return new FileTransfer(source, fileName);
    }

    public void setPreviewMode(boolean previewMode) {
        // Must be called before showWindow, since the worker reads it while building the dialog.
        this.previewMode = previewMode;
    }

    /**
     * Zeigt die Datei im Fenster an statt sie herunterzuladen, see {@link #setPreviewMode(boolean)}
     */
    public void setInline(boolean inline) {
        // Only an alias; the preview is still shown inside the framework dialog.
        setPreviewMode(inline);
    }

    /**
     * see {@link #create(DownloadEntry)}
     */
    public static FileTransfer download(DownloadEntry source) {
        // Same as create.
        return create(source);
    }

    /**
     * see {@link #create(DownloadEntry)}
     */
    public static FileTransfer createDownload(DownloadEntry source) {
        // Same as create.
        return create(source);
    }

    /**
     * see {@link #create(DownloadEntry)}
     */
    public static FileTransfer forDownload(DownloadEntry source) {
        // Same as create.
        return create(source);
    }

    /**
     * see {@link #create(DownloadEntry)}
     */
    public static FileTransfer forHolder(DownloadEntry source) {
        // Same as create.
        return create(source);
    }

    /**
     * see {@link #create(DownloadEntry)}
     */
    public static FileTransfer prepare(DownloadEntry source) {
        // Same as create.
        return create(source);
    }

    /**
     * see {@link #create(DownloadEntry)}
     */
    public static FileTransfer prepareDownload(DownloadEntry source) {
        // Same as create.
        return create(source);
    }

    /**
     * Startet den Download, see {@link #show()}
     */
    public void start() {
        // Same as show, with no action on close.
        show();
    }

    /**
     * see {@link #show()}
     */
    public void send() {
        // Same as show.
        show();
    }

    /**
     * Startet den Download und führt die Aktion aus, wenn er beendet ist, see {@link #showWindow(Runnable)}
     */
    public void sendAndRun(Runnable onFinished) {
        // The runnable runs when the dialog closes, or at once if the URL is opened in a new
        // browser window.
        showWindow(onFinished);
    }

    /**
     * see {@link #sendAndRun(Runnable)}
     */
    public void onFinished(Runnable onFinished) {
        // Same as sendAndRun.
        showWindow(onFinished);
    }

    /**
     * see {@link #sendAndRun(Runnable)}
     */
    public void afterTransfer(Runnable onFinished) {
        // Same as sendAndRun.
        showWindow(onFinished);
    }


    /**
     * Only mobile views can return true; desktop browsers always get the normal server download.
     */
    public boolean needsNativeDownload() {
        // checkMobileView is called with false; its result alone decides whether any browser check
        // follows.
        if (!J2eeOutput.checkMobileView(false)) {
            // kein Mobile-View => Datei wird normal ausgeliefert
            return false;
        }

        // The version number is compared against major version limits, so 12.9 still counts as
        // older than 13.
        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        double versionNumber = browserInfo.getVersionNumber();
        // Sonderbehandlung für iOS + Android: nativer Download bei älteren Versionen
        // ios-older-than-13
        boolean ios = browserInfo.getOs().equals("ios");
        // android-older-than-78
        boolean androiod = browserInfo.getOs().equals("android");
        // Example: iOS 12.4 gives true; Android Chrome 77 gives true; Android Chrome 80 or a
        // non-Chrome Android browser gives false.
        boolean browserBuggy = ((ios && versionNumber < 13))
                || (androiod && browserInfo.isChrome() && versionNumber < 78);
        return browserBuggy;
    }

    /**
     * Zeigt den Download ohne Aktion beim Schließen
     */
    public void show() {
        // Null means nothing runs when the dialog closes.
        showWindow(null);
    }

    /**
     * Zeigt den Download bzw. das Preview der Datei im DCWindow
     *
     * @param onClosedRunnable Kann null sein
     */
    public void showWindow(Runnable onClosedRunnable) {
        // Read on the calling thread because the worker later uses its screen width to decide line
        // wrapping.
        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        window = new GuiWindow();
        // Keeps a final reference for the closed listener, because the window field may be set to
        // null by the worker.
        GuiWindow dialogWindow = window;
        window.setModal(true);
        // A one-element array lets the anonymous callback report an IOException back to the closed
        // listener.
        IOException[] errors = new IOException[1];

        // Resets all per-call state so a second showWindow on the same instance does not see the
        // flags or bytes of the previous one.
        streamReady = false;
        serveDone = false;
        downloadUrl = null;
        urlRegistered = false;
        viewer = null;
        // Defaults to the dialog, so after a hidden direct download the worker hides the zero-size
        // dialog itself.
        nativeWindow = window;
        contentBytes = null;

        // Download in eigenem Session-Thread vorbereiten, hier wird auf dessen Fertigstellung gewartet
        Session2.startThreadInCurrentSession(new ExecutionTask() {

            // Runs on a separate session thread; the calling thread waits at the end of showWindow
            // until streamReady is set.
            @Override
            public void run(ExecutionResult executionResult) {
                try {
                    // The plain file name is used for the Content-Disposition header, for the
                    // dialog text and for the generated URL path.
                    String fileNameOnly = DWFile.extractFileName(fileSource.getFilename(), true);

                    // True means the target is an existing URL that the browser opens itself, so
                    // no server callback is needed.
                    boolean isOpen;
                    // Open in new Window & nicht download
                    if (fileName != null) {
                        // A caller-supplied name only counts as opened directly if it is a URL;
                        // otherwise it is served as a path.
                        isOpen = DWFileCoder.isUrl(fileName);
                        downloadUrl = fileName;
                    } else if (useNativeDownload && DWFileCoder.isUrl(fileSource.getFilename())) {
                        // Native mode with a URL source hands the encoded source URL to the
                        // browser.
                        isOpen = true;
                        downloadUrl = WebTextUtils.encodeUrl(fileSource.getFilename());
                    } else {
                        // Example: a source named docs\report.pdf gives a random unique id
                        // followed by "/report.pdf", since extractFileName keeps only the last
                        // part; backslashes become slashes before encoding.
                        isOpen = false;
                        // Download im Server realisieren mit dynamisch berechnetem URL:
                        downloadUrl = FrameworkUtils.randomUniqueId(true) + "/" + WebTextUtils.encodeUrl(fileNameOnly.replace('\\', '/'));
                    }
                    // Registration happens only in some branches below; the callback object is
                    // built first so any branch can register it.
                    HttpServerRegistry serverRegistry = HttpServerRegistry.getInstance();
                    // Invoked by the HTTP server when the browser requests downloadUrl, on a
                    // thread other than the worker.
                    HttpCallback fileServeCallback = new HttpCallback() {
                        @Override
                        public HttpCallbackResult serve(HttpRequest request, HttpResponse response) throws IOException {
                            // Failures while writing are stored in errors and reported only when
                            // the dialog closes, so the HTTP thread itself does not fail.
                            try {
                                // Waits in 100 ms steps until the worker has finished building the
                                // dialog, so contentBytes is final before the response is written.
                                while (!streamReady) {
                                    if (CharsetCodec.sleepInterrupted(100L)) {
                                        // An interrupted wait ends the request without a body.
                                        return HttpCallbackResult.PROCESSING_FINISHED;
                                    }
                                }
                                // noinspection SpellCheckingInspection
                                response.setHeader("Content-Type", mimeType);
                                // Marks the response as an attachment so the browser saves it
                                // instead of displaying it.
                                response.setHeader("Content-Disposition", "attachment; filename=\"" + fileNameOnly + "\";");

                                // The false argument is passed to getOutputStream unchanged here.
                                OutputStream outputStream = response.getOutputStream(false);
                                // Bytes cached by the preview are preferred over reading the
                                // source a second time.
                                if (contentBytes != null) {
                                    outputStream.write(contentBytes);
                                } else {
                                    fileSource.writeTo(outputStream);
                                }
                                // Flush and close finish the response before serveDone is set.
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException ex) {
                                // Stored for the closed listener, which separates client aborts
                                // from real errors.
                                errors[0] = ex;
                            } finally {
                                // Set even after an error so the worker thread's final wait ends.
                                serveDone = true;
                            }
                            return HttpCallbackResult.PROCESSING_FINISHED;
                        }
                    };

                    // Plain download without dialog: the file is either opened in a new browser
                    // window or fetched by a hidden zero-size window.
                    if (!previewMode && !useNativeDownload) {
                        if (isOpen) {
                            GuiWindow dwWindowLogin = Session2.getInstance().getActiveWindow();
                            // Without an active window or HTML writer, no script runs and window
                            // stays set, so the empty dialog is shown later.
                            if ((dwWindowLogin != null) && (dwWindowLogin.getHtmlWriter() != null)) {
                                String js = "window.open('" + WebTextUtils.escapeJavaScript(downloadUrl) + "', 'Download')";
                                dwWindowLogin.getHtmlWriter().executeJavascript(js); // Direct JavaScript!
                                // Clearing window stops the calling thread from showing the
                                // dialog; serveDone releases the worker's wait at once.
                                window = null;
                                serveDone = true;
                                if (onClosedRunnable != null) {
                                    // Runs immediately because no dialog will be closed to trigger
                                    // it.
                                    onClosedRunnable.run();
                                }
                            }
                        } else {
                            // The registry returns the URL actually used, which replaces the
                            // generated path.
                            downloadUrl = serverRegistry.registerSession(downloadUrl, fileServeCallback);
                            urlRegistered = true;
                            // Firefox: Download per Hilfsfunktion im Browser anstoßen
                            if (BrowserInfo.currentInstance().isFirefox()) {
                                GuiWindow dwWindowLogin = Session2.getInstance().getActiveWindow();
                                if ((dwWindowLogin != null) && (dwWindowLogin.getHtmlWriter() != null)) {
                                    // The dialog's unique id is passed twice, followed by the
                                    // escaped URL.
                                    String js = "dwHelperDownloadFileInFirefox('" + window.getUniqueId() + "', '" + window.getUniqueId() + "', '" + WebTextUtils.escapeJavaScript(downloadUrl) + "');";
                                    dwWindowLogin.getHtmlWriter().executeJavascript(js);
                                }
                            } else {
                                // Bei Firefox kein Preview des nativen downloads
                                HtmlViewer htmlViewer = new HtmlViewer();
                                viewer = htmlViewer;
                                // The URL is handed to the viewer through isSupportedFile.
                                htmlViewer.isSupportedFile(downloadUrl);
                                window.addControl(htmlViewer);
                            }
                            // A zero-size, fixed dialog keeps the download request invisible to
                            // the user.
                            window.setSize(0, 0);
                            window.setResizable(false);
                        }
                    } else {
                        // No registration when the URL is opened directly, or when native mode has
                        // a caller-supplied name that is not a URL; in that case downloadUrl stays
                        // the raw name.
                        if (isOpen || (useNativeDownload && fileName != null)) {
                            // Download im Browser, keine Registrierung im Server nötig
                        } else {
                            // Download im Server realisieren mit dynamisch berechnetem URL:

                            downloadUrl = serverRegistry.registerSession(downloadUrl, fileServeCallback);
                            urlRegistered = true;
                        }
                        // Rows of the grid: info label 0, separator 1, preview 2, separator 3,
                        // buttons 4.
                        window.setLayout(new LayoutGridBag());

                        // Stays empty for URLs and for empty content, so the message then shows no
                        // size.
                        String sizeTextSpec = "";
                        ByteArrayOutputStream outStream = null;
                        if (!isOpen) {
                            // Reads the whole content into memory; the stream is kept so the
                            // preview can reuse it.
                            outStream = fileSource.readAll();
                            long size = outStream.size();
                            if (size > 0) {
                                // Example: 5000 bytes gives " (4 kB)" by integer division; exactly
                                // 1024 bytes gives " (1024 Byte)".
                                if (size > 1024) {
                                    sizeTextSpec = " (" + (size / 1024) + " kB)";
                                } else {
                                    sizeTextSpec = " (" + size + " Byte)";
                                }
                            }
                        }

                        GuiLabel downloadInfoLabel = new GuiLabel();
                        // The first argument fills the %1 slots; an empty string keeps the message
                        // on one line.
                        String downloadInfoText = Translator.translate2("!!Der Download für die Datei %1\"%2\"%3%1 kann nun gestartet werden.",
                                "", fileNameOnly, sizeTextSpec);
                        int borderWidth = 10;
                        // Example: a 400-pixel screen gives a limit of 380 pixels after a 10-pixel
                        // border on each side.
                        int maxWidth = browserInfo.getScreenSize().getWidth() - (2 * borderWidth);
                        // If the rendered text is wider than the limit, the message is rebuilt
                        // with line breaks in the %1 slots.
                        if (HTMLUtils.getSessionTextDimension(downloadInfoLabel.getFont(), downloadInfoText).getWidth() > maxWidth) { // Zeile umbrechen
                            downloadInfoText = Translator.translate2("!!Der Download für die Datei %1\"%2\"%3%1 kann nun gestartet werden.", "\n",
                                    fileNameOnly, sizeTextSpec);
                        }
                        downloadInfoLabel.setText(downloadInfoText);
                        downloadInfoLabel.setBorderWidth(8);

                        GridBagConstraintsData gridBagConstraints =
                                new GridBagConstraintsData(0, 0, 1, 1, 100, 0, "c", "h", 0, 0, 0, 0);
                        downloadInfoLabel.setConstraints(gridBagConstraints);
                        window.addControl(downloadInfoLabel);

                        if (previewMode) {
                            AbstractGuiControl viewerControl;
                            // URL targets are previewed by pointing an HtmlViewer at them.
                            if (isOpen) {
                                viewer = new HtmlViewer();
                                viewer.isSupportedFile(downloadUrl);
                                viewerControl = viewer.getComponent();
                            } else {
                                // The factory picks a viewer from the source file name.
                                viewer = GuiViewerFactory.openViewer(fileSource.getFilename(), 0, false, false);
                                viewerControl = viewer.getComponent();
                                // The external viewer type cannot preview inline, so a bold
                                // centered hint replaces it.
                                if (viewerControl.getType().equals("viewerexternal")) {
                                    GuiLabel dateiAnzeigeInfoLabel = new GuiLabel(Translator.translate2("!!Für dieses Dokument kann keine Vorschau angezeigt werden.") + "\n" + Translator.translate2("!!Bitte das Dokument herunterladen, um den Inhalt anzuzeigen."));
                                    dateiAnzeigeInfoLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                                    dateiAnzeigeInfoLabel.setFontSize(14);
                                    dateiAnzeigeInfoLabel.setFontStyle(DWFontStyle.BOLD);
                                    dateiAnzeigeInfoLabel.setBorderWidth(borderWidth);
                                    viewerControl = dateiAnzeigeInfoLabel;
                                } else {
                                    // A caller-supplied name is passed to the viewer through
                                    // isSupportedFile instead of loading content.
                                    if (fileName != null) {
                                        viewer.isSupportedFile(fileName);
                                    } else {
                                        DWFile file = fileSource.getFile();
                                        // A real file on disk is loaded directly, so no bytes are
                                        // copied into memory for it.
                                        if ((file != null) && file.isFile()) {
                                            viewer.loadFileQuietly(file, false);
                                        } else {
                                            if (outStream == null) {
                                                // Reads the content only if the size step was
                                                // skipped because the target was a URL.
                                                outStream = fileSource.readAll();
                                            }

                                            // Kept in contentBytes so the HTTP callback sends
                                            // these same bytes.
                                            contentBytes = outStream.toByteArray();
                                            viewer.loadImage(contentBytes, fileSource.getFilename());
                                            viewer.refresh();
                                            outStream.flush();
                                            outStream.close();
                                            // Set to null so the close after the preview block
                                            // does not run a second time.
                                            outStream = null;
                                        }
                                    }
                                }
                            }

                            GuiSeparator separator = new GuiSeparator(DWOrientation.HORIZONTAL);
                            separator.setMinimumHeight(2);
                            // Row 1, between the info label and the preview.
                            separator.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 100, 0,
                                    "c", "h", 0, 0, 0, 0));
                            window.addControl(separator);

                            ScrollPane scrollPane = new ScrollPane();
                            scrollPane.addControl(viewerControl);
                            // Row 2 gets all vertical weight and fills both directions, so the
                            // preview takes the remaining space.
                            scrollPane.setConstraints(new GridBagConstraintsData(0, 2, 1, 1, 100, 100,
                                    "c", "b", 0, 0, 0, 0));
                            window.addControl(scrollPane);
                        }
                        // Closes the stream kept only for the size text when the preview did not
                        // consume it.
                        if (outStream != null) {
                            outStream.close();
                        }

                        GuiPanel buttonPanel = new GuiPanel();
                        buttonPanel.setLayout(new LayoutGridBag());

                        GuiSeparator separator2 = new GuiSeparator(DWOrientation.HORIZONTAL);
                        separator2.setMinimumHeight(2);
                        // Row 3 separates the content from the button row.
                        separator2.setConstraints(new GridBagConstraintsData(0, 3, 1, 1, 100, 0,
                                "c", "h", 0, 0, 0, 0));
                        window.addControl(separator2);

                        // In native mode the button must be a real link, so a tap opens the URL in
                        // the browser itself.
                        GuiButton downloadDateiButton = new GuiButton("!!Download") {
                            @Override
                            public void renderHtmlContent(Element2 container, PageScripts scripts, boolean inviaroot,
                                                          boolean inviacontainer, boolean inviacontrolrefresh, GuiWindow dwViewComponent) {
                                if (useNativeDownload) {
                                    // The button is rendered into the anchor, which opens
                                    // downloadUrl in a new tab, and the anchor is added to the
                                    // container.
                                    Anchor link = new Anchor(downloadUrl, "", "_blank");
                                    super.renderHtmlContent(link, scripts, inviaroot, inviacontainer, inviacontrolrefresh, dwViewComponent);
                                    container.addChild(link);
                                } else {
                                    super.renderHtmlContent(container, scripts, inviaroot, inviacontainer, inviacontrolrefresh, dwViewComponent);
                                }
                            }
                        };
                        if (useNativeDownload) {
                            // Removes the action listeners so no server round trip competes with
                            // the link.
                            downloadDateiButton.removeEventListeners("actionPerformedEvent");
                        } else {
                            downloadDateiButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) { // Download außerhalb der App anstossen
                                    // Opening a URL needs only a new browser window; server
                                    // content is fetched through a hidden window.
                                    if (isOpen) {
                                        GuiWindow dwWindowLogin = Session2.getInstance().getActiveWindow();
                                        if ((dwWindowLogin != null) && (dwWindowLogin.getHtmlWriter() != null)) {
                                            String js = "window.open('" + WebTextUtils.escapeJavaScript(downloadUrl) + "', 'Download')";
                                            dwWindowLogin.getHtmlWriter().executeJavascript(js); // Direct JavaScript!
                                        }
                                    } else {
                                        try {
                                            // A separate zero-size modal window loads the URL;
                                            // storing it lets the worker hide it after the
                                            // response is sent.
                                            GuiWindow nativeWindow = new GuiWindow();
                                            nativeWindow.setModal(true);
                                            FileTransfer.this.nativeWindow = nativeWindow;
                                            HtmlViewer viewer = new HtmlViewer();
                                            viewer.isSupportedFile(downloadUrl);
                                            nativeWindow.addControl(viewer);
                                            // The listener is on the dialog, not the hidden
                                            // window, so the hidden viewer is disposed when the
                                            // dialog closes.
                                            window.addEventListener(new BaseEventListener("closedEvent") {
                                                @Override
                                                public void handleEvent(ControlEvent windowClosedEvent) {
                                                    viewer.dispose();
                                                }
                                            });
                                            nativeWindow.setSize(0, 0);
                                            nativeWindow.setResizable(false);
                                            nativeWindow.setVisible(true);
                                        } catch (Exception e) {
                                            // Errors are shown to the user and logged instead of
                                            // being thrown from the event handler.
                                            MessageDialogs.showError(e.getMessage());
                                            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, e);
                                        }
                                    }
                                }
                            });
                        }
                        gridBagConstraints = new GridBagConstraintsData(0, 1, 1, 1, 100, 0,
                                "e", "n", 8, 8, 8, 8);
                        downloadDateiButton.setConstraints(gridBagConstraints);
                        buttonPanel.addControl(downloadDateiButton);

                        GuiButton closeButton = new GuiButton("!!Schließen");
                        closeButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                // Only hides the dialog; cleanup runs in the closed listener.
                                window.setVisible(false);
                            }

                        });
                        gridBagConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0, 0,
                                "c", "n", 8, 0, 8, 8);
                        closeButton.setConstraints(gridBagConstraints);
                        buttonPanel.addControl(closeButton);

                        gridBagConstraints = new GridBagConstraintsData(0, 4, 1, 1, 100, 0,
                                "c", "h", 0, 0, 0, 0);
                        buttonPanel.setConstraints(gridBagConstraints);
                        window.addControl(buttonPanel);

                        window.setTitle("!!Download");
                        if (previewMode) {
                            window.setSubTitle("!!Vorschau");
                        }
                        // Only the download dialog is packed; the preview dialog keeps its size
                        // for the viewer.
                        if (!previewMode) {
                            window.pack();
                        }
                    }
                } catch (Exception ex) {
                    // Errors while building are rethrown unchecked after the finally block has
                    // released the waiting threads.
                    Logger2.getInstance().rethrowUnchecked(ex);
                } finally {
                    // Set even on failure, so neither the calling thread nor the HTTP callback
                    // waits forever.
                    streamReady = true;
                }
                // Keeps the worker alive until the response is written, the URL was opened
                // directly, or the dialog closes.
                while (!serveDone) {
                    if (CharsetCodec.sleepInterrupted(100L)) {
                        return;
                    }
                }
                if (nativeWindow != null) {
                    // Hiding is queued with invokeLater, so it runs on the session's own UI
                    // processing rather than on this worker thread.
                    Session2.invokeLater(() -> nativeWindow.setVisible(false));
                }
            }
        });

        // Registered on the saved dialog reference, since the window field may be cleared by the
        // worker.
        dialogWindow.addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (viewer != null) {
                    viewer.dispose();
                }
                if (urlRegistered) {
                    // Removes the generated URL, so it is not served after the dialog closes; -1
                    // is passed as the first argument.
                    HttpServerRegistry.getInstance().unregister(-1, downloadUrl);
                    IOException ex = errors[0];
                    if (ex != null) {
                        // A client that closed the connection early is only logged at debug level;
                        // other write errors are rethrown.
                        if (HttpUtil.isClientAbort(ex)) {
                            Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Native browser closed response output stream socket prematurely.");
                        } else {
                            Logger2.getInstance().rethrowUnchecked(ex);
                        }
                    }
                }
                if (onClosedRunnable != null) {
                    // Runs after cleanup, so the caller sees the URL already unregistered.
                    onClosedRunnable.run();
                }
                // Releases the worker's wait when the browser never requested the URL.
                serveDone = true;
            }
        });

        // Blocks the caller until the worker has built the dialog; an interrupt returns without
        // showing anything.
        while (!streamReady) {
            if (CharsetCodec.sleepInterrupted(100L)) {
                return;
            }
        }
        // Null when the URL was opened in a new browser window, so no dialog appears.
        if (window != null) {
            window.setVisible(true);
        }
    }
}
