/*
 * Provides a browser file-upload chooser: a panel with add and remove buttons, an optional
 * drag-and-drop zone and a table of chosen files, optionally wrapped in a dialog. Files picked or
 * dropped in the browser arrive as __custom_ADD_FILE events. Each is checked for duplicates, size
 * limits and validators before it becomes a table row, and rejections queue messages that are
 * shown once __custom_ADD_FILES_FINISHED arrives. openDialog starts a session thread that
 * registers a one-off HTTP callback, builds the dialog and then waits, while the callback streams
 * each posted multipart item to the UploadHandler and writes per-file progress into the table. The
 * uploading, serverReady and cancelled flags are shared between the UI thread, the session thread
 * and the HTTP callback, and closeDialog ends a run by unregistering the callback and clearing
 * uploading.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlViewer;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackRegistry;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.controls.calendar.DateFormatter2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.MiscUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.fileupload2.core.FileItemInput;
import org.apache.commons.fileupload2.core.FileItemInputIterator;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.core.ProgressListener;
import org.apache.commons.fileupload2.core.RequestContext;
import org.apache.commons.fileupload2.javax.JavaxServletDiskFileUpload;

public class FileUploadChooser {

    /**
     * Defaults copied into each chooser built without explicit limits; -1 means no limit, because
     * every check only applies when the limit is greater than -1. Changing them affects only
     * choosers constructed afterwards.
     */
    public static long defaultFileSizeMax = -1;
    public static long defaultTotalSizeMax = -1;

    /**
     * Per-file and total byte limits, enforced twice: when a file is added to the table, and again
     * by the upload parser while the bytes arrive.
     */
    private long maxFileSize = defaultFileSizeMax;
    private long maxTotalSize = defaultTotalSizeMax;
    /**
     * When false, adding a file replaces the one already listed; the flag also drives the multiple
     * attribute of the add button and the drop zone text.
     */
    private boolean multiple;
    /**
     * Optional checks run on every added file and again on the full name list before transfer;
     * null skips both.
     */
    private List<FileValidator> validators;
    private boolean dropZoneEnabled;
    private boolean showSizeColumn;
    private boolean showProgressColumn;
    /**
     * Set by the session thread once the callback and the dialog exist; both the caller of
     * openDialog and any early HTTP request poll it before going on.
     */
    private boolean serverReady;
    /**
     * Rejection messages collected during one batch of add events; being a set, an identical
     * message is listed once, in the order first added.
     */
    private LinkedHashSet<String> pendingMessages = new LinkedHashSet<>();
    /**
     * True from transferFiles until the upload ends or closeDialog runs; clearing it stops the
     * item loop and makes the progress listener ignore further updates.
     */
    private boolean uploading;
    /**
     * Stream of the multipart item currently handed to the UploadHandler, kept in a field so
     * closeDialog can close it from another thread.
     */
    private InputStream currentInputStream;
    /**
     * Address returned by the callback registry; closeDialog needs it to unregister the callback.
     */
    private String uploadUrl;
    private String title;
    private GuiWindowForPanelWrapper dialogWindow;
    /**
     * When false, openDialog builds no window and the handler gets the final onError call
     * unconditionally; disableDialog must run before openDialog to take effect.
     */
    private boolean showDialog = true;
    /**
     * Background task of the current openDialog run, kept so cancelUpload can cancel it.
     */
    private ExecutionResult asyncTask;
    private GuiButtonOnPanel uploadButton;
    private GuiButtonOnPanel cancelButton;

    /**
     * Files already stored. In modal mode they fill the first table rows in the same order, so a
     * row whose index is below this list's size stands for a stored file and any later row is
     * still pending.
     */
    private List<DWFile> uploadedFiles = new ArrayList<>();
    private DWFile presetFolder;
    /**
     * Extensions opened in a browser window on double-click; files with any other extension are
     * downloaded instead.
     */
    private List<String> viewableNames = new ArrayList<>();
    private boolean modal = false;
    /**
     * Set only in modal mode by the dialog's cancel button; it ends the session thread's repeated
     * wait in openDialog.
     */
    private boolean cancelled = false;
    /**
     * When true, updateButtonStates keeps the add, remove and transfer buttons disabled regardless
     * of the other state.
     */
    private boolean locked = false;

    /**
     * Created by createContentPanel from the constructor, before initComponents or any other
     * member reads it.
     */
    protected FileChooserPanel contentPanel;

    /**
     * Uses the static default limits, non-modal, with the size and progress columns requested.
     */
    public FileUploadChooser(String title) {
        this(title, defaultFileSizeMax, defaultTotalSizeMax);
    }

    public FileUploadChooser(String title, long maxFileSize, long maxTotalSize) {
        this(title, maxFileSize, maxTotalSize, false, true, true);
    }

    /**
     * The drop zone and the size and progress columns all need a known modern browser: without a
     * current BrowserInfo all three stay off whatever the arguments say. createContentPanel must
     * run first because initComponents rewires the panel's controls.
     */
    public FileUploadChooser(String title, long maxFileSize, long maxTotalSize, boolean modal, boolean showSizeColumn, boolean showProgressColumn) {
        this.title = title;
        this.maxFileSize = maxFileSize;
        this.maxTotalSize = maxTotalSize;
        createContentPanel(null);
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        this.dropZoneEnabled = browserInfo != null && browserInfo.isModernBrowser2();
        this.showSizeColumn = showSizeColumn && (browserInfo != null && browserInfo.isModernBrowser2());
        this.showProgressColumn = showProgressColumn && (browserInfo != null && browserInfo.isModernBrowser2());
        this.modal = modal;
        initComponents();
    }


    /**
     * Finishes the panel after construction: swaps in a scripted add button, fills the drop box,
     * builds the column header and registers the handlers that receive file additions from the
     * browser.
     */
    private void initComponents() {
        if (!dropZoneEnabled) {
            contentPanel.dropBox.setVisible(false);
        }
        // The plain add button is removed and replaced by a copy whose onclick calls the client
        // script with the panel's event handler id and unique id, so a click is handled in the
        // browser; the copy is re-added at the end of the button panel.
        contentPanel.buttonPanel.removeChild(contentPanel.addFileButton);
        contentPanel.addFileButton = createButtonWithAttributes(contentPanel.addFileButton, "onclick", "dwFileUploadAddFile(event, '" + contentPanel.getEventHandlerId() + "', '" + contentPanel.getUniqueId() + "');");
        // The copy needs its name set here because createButtonWithAttributes copies text, icon,
        // constraints and flags but not the name.
        contentPanel.addFileButton.setName("fileChooserAddFileButton");
        contentPanel.buttonPanel.addChild(contentPanel.addFileButton);
        if (dropZoneEnabled) {
            // Renders only the drop-zone div, with this panel's unique id as element id, in place
            // of normal child content.
            GuiPanel dropPanel = new GuiPanel() {
                @Override
                public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean forRemoval, boolean isRemoveParent, boolean forMovingInTable, GuiWindow currentWindow) {
                    FrameworkUtils.setWindowContent(currentWindow, this);
                    parent.addChild(createDropZone(this.getUniqueId()));
                }
            };
            dropPanel.setConstraints(new BorderConstraints("center"));
            contentPanel.dropBox.addChild(dropPanel);
        }
        SortedTableModel header = new SortedTableModel();
        // Hidden columns give their 80 pixels to the name column, so the total width stays 663 in
        // every case: with both shown 378 + 80 + 125 + 80, with both hidden 538 + 125.
        int nameWidth = 378 + (showSizeColumn ? 0 : 80);
        int progressWidth = showProgressColumn ? 0 : 80;
        header.addTextColumn(Translator.translate("!!Dateiname"), nameWidth + progressWidth);
        if (showSizeColumn) {
            header.addTextColumn(Translator.translate("!!Dateigröße"), 80);
        }
        header.addTextColumn(Translator.translate("!!Zeitstempel"), 125);
        if (showProgressColumn) {
            header.addTextColumn(Translator.translate("!!Fortschritt"), 80);
        }
        contentPanel.fileTable.setHeader(header);
        // Double-click handling exists only in modal mode, where stored files are listed.
        if (modal) {
            contentPanel.fileTable.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Looks at the first selected row only. Because stored files fill the first
                    // rows in the same order as uploadedFiles, the row index picks the matching
                    // file; an index at or beyond the list's size is a file still waiting for
                    // upload and only gets a message.
                    if (contentPanel.fileTable.getSelectedRows().size() > 0) {
                        UploadRow row = (UploadRow)contentPanel.fileTable.getSelectedRows().get(0);
                        final int rowIndex = contentPanel.fileTable.indexOfRow(row);
                        if (rowIndex < uploadedFiles.size()) {
                            DWFile selectedFile = uploadedFiles.get(rowIndex);
                            // Viewable extensions are served as a cached resource and opened with
                            // GET in a window named after the file; any other file is sent as a
                            // download. Failures in either branch are only logged at debug level.
                            if (viewableNames.contains(selectedFile.getExtension())) {
                                try {
                                    CachedResource cachedResource = CachedResource.fromFile(selectedFile, FileMimeUtils.getMimeType(selectedFile.getName()));
                                    HTMLUtils.openUrlWithMethod(cachedResource.getUrl(), selectedFile.getName() + "_window", "GET");
                                } catch (IOException e) {
                                    Logger2.logException(LogCategory.DEFAULT, LogType.DEBUG, e);
                                }

                            } else {
                                try {
                                    FileTransfer.prepareDownload(new DownloadEntry(selectedFile, selectedFile.getName())).start();
                                } catch (Exception e) {
                                    Logger2.logException(LogCategory.DEFAULT, LogType.DEBUG, e);
                                }
                            }
                        } else {
                            MessageDialogs.showMessage("!!Diese Datei wurde noch nicht hochgeladen.");
                        }
                    }
                }
            });
        }
        contentPanel.addEventListener(new BaseEventListener("__custom_ADD_FILE") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Handles one file added in the browser. The name is cut to its bare file name,
                // the size falls back to 0 unless it is digits only, and a missing or unparsable
                // timestamp becomes 0. Checks run in order duplicate, per-file limit, total limit,
                // validators; the first failure tells the client to drop the file, queues a
                // message and returns.
                String filename = DWFile.extractFileName((String) event.getAttribute("filename"), true);
                String filesizeStr = (String) event.getAttribute("filesize");
                final long filesize = StringUtil.isDigitsOnly(filesizeStr) ? Long.valueOf(filesizeStr) : 0;
                String lastModifiedStr = (String) event.getAttribute("lastmodified");
                long lastModified = 0;
                try {
                    lastModified = Long.parseLong(lastModifiedStr);
                } catch (NumberFormatException e) {
                    lastModified = 0;
                }

                // check for duplicate in upload list
                for (int i = 0; i < contentPanel.fileTable.getRowCount(); i++) {
                    UploadRow uploadRow = (UploadRow)contentPanel.fileTable.getRow(i);
                    // A duplicate needs a case-insensitive name match plus equal size and
                    // timestamp, so the same name with a different size is accepted. The rejected
                    // file sits in the client list after the rows already shown, so its index
                    // there is the current row count.
                    if (uploadRow.getFileName().equalsIgnoreCase(filename)
                        && uploadRow.getFileSize() == filesize
                        && uploadRow.getLastModified() == lastModified) {
                        removeFileOnClient(contentPanel.fileTable.getRowCount());
                        pendingMessages.add(Translator.translate("!!Die Datei \"%1\" wurde bereits zur Uploadliste hinzugefügt.", filename));
                        return;
                    }
                }

                // check maximum file size
                if (maxFileSize > -1 && filesize > maxFileSize) {
                    removeFileOnClient(contentPanel.fileTable.getRowCount());
                    pendingMessages.add(Translator.translate("!!Die Datei \"%1\" mit der Größe %2 überschreitet die maximal zulässige Dateigröße von %3.", filename, MiscUtils.formatFileSize(filesize), MiscUtils.formatFileSize(maxFileSize)));
                    return;
                }

                // check total file size
                long totalSize = 0;
                // Sums every listed row, stored ones included in modal mode. Example: limit 10 MB
                // with 6 MB listed; a 5 MB file makes 11 MB and is rejected, while a 4 MB file
                // reaches exactly 10 MB and passes.
                for (int i = 0; i < contentPanel.fileTable.getRowCount(); i++) {
                    totalSize += ((UploadRow)contentPanel.fileTable.getRow(i)).getFileSize();
                }
                if (maxTotalSize > -1 && totalSize + filesize > maxTotalSize) {
                    removeFileOnClient(contentPanel.fileTable.getRowCount());
                    pendingMessages.add(Translator.translate("!!Die Gesamtgröße für den Dateiupload ist auf maximal %1 begrenzt. Die Datei \"%2\" mit der Größe %3 konnte nicht mehr hinzugefügt werden.", MiscUtils.formatFileSize(maxTotalSize), filename, MiscUtils.formatFileSize(filesize)));
                    return;
                }

                // Validations
                if (validators != null) {
                    // In multiple mode validators see the names already listed; in single mode the
                    // list stays empty because the existing file is about to be replaced. The
                    // first validator returning a non-null message rejects the file and the rest
                    // are skipped.
                    List<String> ownFileNames = new ArrayList<>();
                    if (multiple) {
                        for (int i = 0; i < contentPanel.fileTable.getRowCount(); i++) {
                            ownFileNames.add(((UploadRow)contentPanel.fileTable.getRow(i)).getFileName());
                        }
                    }
                    for (FileValidator validator : validators) {
                        String errorMsg = validator.buildPath(filename, filesize, lastModified, ownFileNames);
                        if (errorMsg != null) {
                            removeFileOnClient(contentPanel.fileTable.getRowCount());
                            pendingMessages.add(errorMsg);
                            return;
                        }
                    }
                }

                if (!multiple && contentPanel.fileTable.getRowCount() > 0) {
                    // only one file is allowed...
                    removeFiles(0);
                }
                // The row keeps name, size and timestamp for later duplicate, total-size and
                // progress checks; its cells follow the header order: name, optional size,
                // timestamp, optional progress placeholder.
                UploadRow row = new UploadRow(contentPanel.fileTable.getRowCount(), filename, filesize, lastModified);
                row.addText(filename);
                if (showSizeColumn) {
                    row.addCell(new GuiLabel(MiscUtils.formatFileSize(filesize), GuiLabel.HorizontalAlignment.RIGHT));
                }
                row.addCell(new GuiLabel(DateFormatter2.formatDate(lastModified, "@DEFAULT_STYLE_LOCALE_PATTERN@", Translator.getCurrentLanguage()), GuiLabel.HorizontalAlignment.RIGHT));
                if (showProgressColumn) {
                    row.addCell(new GuiLabel("-", GuiLabel.HorizontalAlignment.RIGHT));
                }
                contentPanel.fileTable.addRow(row);

                // A new pending row can enable the upload button.
                updateButtonStates();
            }
        });
        contentPanel.addEventListener(new BaseEventListener("__custom_ADD_FILES_FINISHED") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Runs after a batch of additions. Queued messages are joined into one dialog, one
                // per line, adding a newline only where a message lacks one and dropping the final
                // newline; the queue is then emptied so the next batch starts clean. Nothing is
                // shown when every file was accepted.
                if (!pendingMessages.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    for (String pendingMessage : pendingMessages) {
                        sb.append(pendingMessage);
                        if (!StringUtil.endsWithChar(pendingMessage, '\n', false)) {
                            sb.append('\n');
                        }
                    }
                    String output = sb.toString();
                    if (StringUtil.endsWithChar(output, '\n', false)) {
                        output = output.substring(0, output.length() - 1);
                    }

                    MessageDialogs.showMessage(output);
                    pendingMessages.clear();
                }
            }
        });

    }

    /**
     * Copy a button and add the given script attribute to its HTML
     */
    private GuiButton createButtonWithAttributes(GuiButton guiButton, final String attributeName, final String attributeValue) {
        // The multiple attribute is decided from the current flag each time the HTML is built, so
        // a later setMultiple affects the next render. Only text, link style, icon, constraints
        // and the enabled, visible, default and cancel flags are copied from the source button.
        GuiButton btn = new GuiButton(guiButton.getText(), guiButton.getButtonStyle() == GuiButton.ButtonStyle.LINK) {
            @Override
            protected Element2 createHtmlButton(boolean forRemoval, boolean isRemoveParent, boolean forMovingInTable, PageScripts scripts, GuiWindow currentWindow, String customIconHtml) {
                Element2 result = super.createHtmlButton(forRemoval, isRemoveParent, forMovingInTable, scripts, currentWindow, customIconHtml);
                if (multiple) {
                    result.setAttribute("multiple", "multiple");
                }
                result.addScriptAttributePlain(attributeName, attributeValue);
                return result;
            }
        };
        btn.setIcon3(guiButton.getIcon());
        btn.setConstraints(guiButton.getEffectiveConstraints());
        btn.setEnabled(guiButton.isEnabled());
        btn.setVisible(guiButton.isVisible());
        btn.setDefaultButton(guiButton.isDefaultButton());
        btn.setCancelButton(guiButton.isCancelButton());
        return btn;
    }

    /**
     * Recomputes button texts and enabled states from uploading, locked, the row count and the
     * selection; called after every change to those. filesAdded is true only when the table holds
     * rows beyond the stored files, so Upload stays disabled while nothing new is pending. The
     * dialog buttons stay null until openDialog builds them, hence the checks.
     */
    private void updateButtonStates() {
        boolean filesSelected = contentPanel.fileTable.getRowCount() > 0;
        boolean filesAdded = contentPanel.fileTable.getRowCount() > uploadedFiles.size();

        if (modal && cancelButton != null) {
            if (uploading) {
                cancelButton.setText("!!Abbrechen");
            } else {
                cancelButton.setText("!!Schließen");
            }
        }

        if (uploadButton != null) {
            // When not uploading and the table is empty, the upload text keeps whatever it was
            // last set to.
            if (uploading) {
                uploadButton.setText("!!Upload läuft...");
            } else if (filesSelected) {
                uploadButton.setText("!!Upload");
            }
            uploadButton.setEnabled(filesAdded && !uploading);
        }
        // Child 0 of the drop box is the drop panel added in initComponents, so the drop zone is
        // disabled during an upload.
        if (dropZoneEnabled) {
            contentPanel.dropBox.getChildren().get(0).setEnabled(!uploading);
        }
        contentPanel.addFileButton.setEnabled(!uploading && !locked);
        // Removing needs at least one selected row besides the general conditions.
        contentPanel.removeFileButton.setEnabled(!uploading && filesSelected && contentPanel.fileTable.getSelectedRows().size() > 0 && !locked);
        contentPanel.uploadFileButton.setEnabled(!uploading && !locked);
    }

    private void onAddFileClicked(ControlEvent event) {
    }

    private void onRemoveFileClicked(ControlEvent event) {
        // Passes every selected index, so several rows can go at once under the arbitrary
        // selection mode.
        removeFiles(contentPanel.fileTable.getSelectedRowIndices());
    }

    /**
     * Rows are resolved to objects first because each removal shifts the indices of later rows;
     * each row's index is looked up again just before removal. Example: removing rows 1 and 3 of
     * five removes row 1, after which the former row 3 is found at index 2.
     */
    private void removeFiles(int... rownumbers) {
        UploadRow[] elements = new UploadRow[rownumbers.length];
        int k = 0;
        for (int rowNumber : rownumbers) {
            elements[k] = (UploadRow)contentPanel.fileTable.getRow(rowNumber);
            k++;
        }
        for (UploadRow row : elements) {
            if (row != null) {
                final int rowIndex = contentPanel.fileTable.indexOfRow(row);
                if (rowIndex >= 0) {
                    contentPanel.fileTable.removeRow(rowIndex);
                    // In modal mode a row whose name matches a stored file deletes that file from
                    // disk and from uploadedFiles; every other row is removed from the client-side
                    // list at the index it had.
                    if (!modal || !removeFileByName(row.getFileName())) {
                        removeFileOnClient(rowIndex);
                    }
                }
            }
        }

        updateButtonStates();
    }

    /**
     * Sends the script only when the table has an HTML writer; without one the call does nothing.
     */
    private void removeFileOnClient(int rowIndex) {
        BrowserCommandBuffer htmlWriter = contentPanel.fileTable.getHtmlWriter();
        if (htmlWriter != null) {
            htmlWriter.executeJavascript("dwFileUploadRemoveFile('" + getContentPanel().getUniqueId() + "', " + rowIndex + ");");
        }
    }

    /**
     * Names of all table rows in display order, stored files included in modal mode; used for
     * validation before transfer.
     */
    public List<String> getFileNames() {
        List<String> appendedFiles = new ArrayList<>();
        for (int i = 0; i < contentPanel.fileTable.getRowCount(); i++) {
            appendedFiles.add(((UploadRow)(contentPanel.fileTable.getRow(i))).getFileName());
        }
        return appendedFiles;
    }

    /**
     * Both clearings are deferred through Session2.invokeLater instead of happening during this
     * call.
     */
    public void refreshComponents() {
        Session2.invokeLater(() -> {
            contentPanel.dropBox.removeAllChildren();
            contentPanel.buttonPanel.removeAllChildren();
        });
    }

    /**
     * Cancels the background task only if it exists and has not finished, then closes the dialog
     * either way.
     */
    public void cancelUpload() {
        if ((asyncTask != null) && !asyncTask.isFinished()) {
            asyncTask.cancel();
        }
        closeDialog();
    }

    public void disableDialog() {
        this.showDialog = false;
    }

    /**
     * Validates the whole name list, then marks the panel busy, sets uploading and asks the client
     * script to post the files to the callback page. Returns false without starting anything on
     * the first validator message.
     */
    public boolean transferFiles(ControlEvent event) {
        if (validators != null) {
            List<String> result = getFileNames();
            for (FileValidator validator : validators) {
                String validationError = validator.buildPathFromNames(result);
                if (validationError != null) {
                    MessageDialogs.showMessage(validationError);
                    return false;
                }
            }
        }
        contentPanel.getOrCreateWindow(true);
        uploading = true;
        updateButtonStates();
        // getHtmlWriter is used without a null check here, so the content panel must already be
        // rendered.
        getContentPanel().getHtmlWriter().executeJavascript("dwFileUploadTransferFiles('" + getContentPanel().getUniqueId() + "');");
        return true;
    }

    /**
     * Matches by exact, case-sensitive name, deletes only the first match and reports whether one
     * was found.
     */
    private boolean removeFileByName(String fileName) {
        DWFile matchingFile = null;
        for (DWFile file : uploadedFiles) {
            if (file.getName().equals(fileName)) {
                matchingFile = file;
                break;
            }
        }
        if (matchingFile != null) {
            uploadedFiles.remove(matchingFile);
            matchingFile.deleteQuietly();
            return true;
        }
        return false;
    }

    private void onTableSelectionChanged(ControlEvent event) {
        updateButtonStates();
    }

    /**
     * Get the panel, which contains the main components of the file chooser (button panel, drop zone and file table).
     */
    public GuiPanel getContentPanel() {
        return contentPanel;
    }

    public void setAddButtonText(String s) {
        contentPanel.addFileButton.setText(s);
    }

    /**
     * Switches texts and icon between the single and multiple wording.
     */
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        String addButtonText = this.multiple ? "!!Dateien hinzufügen..." : "!!Datei auswählen...";
        ImageResource2 addButtonIcon = this.multiple ? DesignImage.fileChooserDialogAddFile16.resolveIcon() : DesignImage.fileChooserDialogSelectFile16.resolveIcon();
        String removeButtonText = this.multiple ? "!!Dateien entfernen" : "!!Datei entfernen";
        contentPanel.addFileButton.setText(Translator.translate(addButtonText));
        contentPanel.addFileButton.setIcon3(addButtonIcon);
        contentPanel.removeFileButton.setText(Translator.translate(removeButtonText));
        // The render-time attribute only affects newly built HTML, so an already displayed button
        // gets the attribute set or removed directly in the DOM.
        if (contentPanel.isHtmlActive()) {
            if (multiple) {
                this.contentPanel.getHtmlWriter().setDomAttribute(contentPanel.addFileButton.getUniqueId(), "multiple", "multiple");
            } else {
                this.contentPanel.getHtmlWriter().removeDomAttribute(contentPanel.addFileButton.getUniqueId(), "multiple");
            }
        }
    }

    public void setValidators(List<FileValidator> validators) {
        this.validators = validators;
    }

    /**
     * Starts the upload session on a background thread, blocks the caller until the callback is
     * registered and the dialog built, then shows the dialog. The handler receives each uploaded
     * stream through onData and a final onError call whose argument is null when no failure was
     * recorded. State from a previous run is reset first.
     */
    public void openDialog(final UploadHandler uploadHandler) {
        dialogWindow = null;
        uploadUrl = null;
        serverReady = false;
        Session2.startThreadInCurrentSession(
                executionResult -> {
                    try {
                        asyncTask = executionResult;
                        // A random page name makes the callback address unique per run; its .html
                        // suffix also decides the response content type below.
                        String url = FrameworkUtils.randomUniqueId(true) + ".html";
                        // Holds the first recorded upload failure for the final onError call; it
                        // stays null on success.
                        final ValueHolder<IOException> failure = new ValueHolder<IOException>(null);
                        uploadUrl = HttpCallbackRegistry.getInstance().registerCallback(url, new HttpCallback() {
                            @Override
                            public HttpCallbackResult serve(HttpRequest request, HttpResponse response) throws IOException {
                                // Requests arriving before setup completes wait in 100 ms steps;
                                // if sleep reports true the request ends without being handled.
                                while (!serverReady) {
                                    if (MiscUtils.sleep(100)) {
                                        return HttpCallbackResult.PROCESSING_FINISHED;
                                    }
                                }
                                // Adapts the request for the upload parser with UTF-8 as character
                                // encoding; the buffered stream is fetched once and the same
                                // stream is returned on every call.
                                BufferedInputStream inputStream = request.getBufferedInputStream(false);
                                RequestContext requestContext = new RequestContext() {
                                    public String getCharacterEncoding() {
                                        return "UTF-8";
                                    }

                                    public String getContentType() {
                                        return request.getContentType();
                                    }

                                    @Deprecated
                                    public long getContentLength() {
                                        return request.getContentLength();
                                    }

                                    public InputStream getInputStream() throws IOException {
                                        return inputStream;
                                    }
                                };
                                // A multipart request carries the files; any other request
                                // receives the empty form page built in the else branch.
                                boolean isMultipart = JavaxServletDiskFileUpload.isMultipartContent(requestContext);
                                String mimeType = FileMimeUtils.getMimeType(url);
                                if (mimeType != null) {
                                    response.setHeader("Content-Type", mimeType);
                                }

                                // Counters shared with the progress listener: the table row of the
                                // file being received, starting after the stored files, and the
                                // bytes of the files already completed.
                                ValueHolder<Integer> uploadItemIndex = new ValueHolder<Integer>(uploadedFiles.size());
                                ValueHolder<Long> currentUploadedFilesSize = new ValueHolder<Long>(0L);

                                if (isMultipart) {
                                    try {
                                        JavaxServletDiskFileUpload upload = new JavaxServletDiskFileUpload();
                                        upload.setProgressListener(new ProgressListener() {
                                            int lastPercent = 0;

                                            // Bytes read minus the sizes of completed files give
                                            // the bytes of the current file. Example: current file
                                            // 2000 bytes, earlier files 1000 bytes, bytesRead
                                            // 1500: 500 transferred, one percent is 20, so 25%. At
                                            // bytesRead 3000 the 2000 bytes reach the size, 100 is
                                            // shown, the offset becomes 3000 and the next row
                                            // takes over. Updates are skipped once uploading is
                                            // cleared or the index passes the last row.
                                            public synchronized void update(long bytesRead, long contentLength, int items) {
                                                int uploadItem = uploadItemIndex.getValue();
                                                if (!uploading || uploadItem >= contentPanel.fileTable.getRowCount()) {
                                                    return;
                                                }
                                                long transferred = Math.max(0, bytesRead - currentUploadedFilesSize.getValue());
                                                long maxSize = ((UploadRow)contentPanel.fileTable.getRow(uploadItem)).getFileSize();
                                                double onePercentage = maxSize / 100d;
                                                // A zero-byte file gives a zero percentage step and
                                                // counts as 100 at once.
                                                int percent = onePercentage > 0 ? (int)Math.round(transferred / onePercentage) : 100;
                                                if (lastPercent == percent) {
                                                    // no changes
                                                    return;
                                                }
                                                lastPercent = percent;
                                                // Reaching the file's size forces 100 even if
                                                // rounding gave less, which is what moves the
                                                // counters to the next file.
                                                if (transferred >= maxSize) {
                                                    lastPercent = 100;
                                                }
                                                final int p = lastPercent;
                                                if (showProgressColumn) {
                                                    // the progress column is the last one, after the optional size column
                                                    final int progressColumn = showSizeColumn ? 3 : 2;
                                                    // The cell text is changed through
                                                    // Session2.invokeLater rather than directly from the
                                                    // upload thread; 100 shows the finished text instead
                                                    // of a percentage.
                                                    Session2.invokeLater(() -> {
                                                        ((GuiLabel)contentPanel.fileTable.getCell(uploadItem, progressColumn).getContent()).setText(p < 100 ? p + "%" : "!!Fertig");
                                                    });
                                                }
                                                // After a file completes, its size joins the offset
                                                // and the row index advances, and lastPercent resets
                                                // so the next file's first update is not mistaken
                                                // for no change.
                                                if (lastPercent == 100) {
                                                    lastPercent = 0;
                                                    currentUploadedFilesSize.setValue(currentUploadedFilesSize.getValue() + maxSize);
                                                    uploadItemIndex.setValue(uploadItem + 1);
                                                }
                                            }
                                        });
                                        // Limits are handed to the parser, which enforces them on
                                        // the bytes actually received, not on the sizes the
                                        // browser reported.
                                        if (maxTotalSize > -1) {
                                            upload.setSizeMax(maxTotalSize);
                                        }
                                        if (maxFileSize > -1) {
                                            upload.setFileSizeMax(maxFileSize);
                                        }
                                        FileItemInputIterator iterator = upload.getItemIterator(requestContext);
                                        // Stops as soon as uploading is cleared, for example by
                                        // closeDialog; items without a file name are skipped.
                                        while (uploading && iterator.hasNext()) {
                                            FileItemInput item = iterator.next();
                                            String fieldName = item.getName();
                                            if (fieldName == null || fieldName.isEmpty()) {
                                                continue;
                                            }
                                            fieldName = DWFile.extractFileName(fieldName, true);
                                            // The stream is closed and the field cleared after
                                            // each item whether or not the handler succeeded; form
                                            // fields are opened but not passed on.
                                            currentInputStream = item.getInputStream();
                                            try {
                                                if (!item.isFormField()) {
                                                    uploadHandler.onData(currentInputStream, fieldName);
                                                }
                                            } finally {
                                                try {
                                                    currentInputStream.close();
                                                    currentInputStream = null;
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    } catch (FileUploadException e) {
                                        // Parser and I/O failures are kept for onError; any other
                                        // throwable is logged with its stack trace and wrapped in
                                        // an IOException.
                                        failure.setValue(e);
                                    } catch (IOException e) {
                                        failure.setValue(e);
                                    } catch (Throwable e) {
                                        Logger2.getInstance();
                                        Logger2.logWithStackTrace(LogCategory.DEFAULT, LogType.ERROR, "!!Fehler beim Upload", e);
                                        failure.setValue(new IOException(e));
                                    } finally {
                                        // Wakes the session thread waiting in openDialog once the
                                        // request is done, successful or not.
                                        synchronized (executionResult.getMonitor()) {
                                            executionResult.getMonitor().notifyAll();
                                        }
                                    }
                                } else {
                                    // The page holds only an empty POST form with id submitform
                                    // and multipart encoding; its bytes use the platform default
                                    // charset.
                                    OutputStream os = response.getOutputStream(false);
                                    try {
                                        Element2 doc = new Element2("html");
                                        Element2 pageBody = new Element2("body");
                                        doc.addChild(pageBody);
                                        pageBody.addChild(new Element2("form")
                                                .setAttribute("id", "submitform")
                                                .setAttribute("enctype", "multipart/form-data")
                                                .setAttribute("method", "POST"));

                                        os.write(doc.toTransmissionString().getBytes());
                                        os.flush();

                                    } finally {
                                        try {
                                            os.close();
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }

                                // In modal mode the table is rebuilt from the preset folder after
                                // each request, so just-uploaded files reappear as stored rows and
                                // the buttons are refreshed.
                                if (modal) {
                                    // Mark as finished in modal mode;
                                    uploading = false;
                                    restoreUploadedFiles();
                                    updateButtonStates();
                                }

                                return HttpCallbackResult.PROCESSING_FINISHED;
                            }
                        });
                        // A borderless HtmlViewer for the callback address is placed in the hidden
                        // form panel.
                        HtmlViewer urlViewer = new HtmlViewer();
                        urlViewer.setBorderWidth(0);
                        urlViewer.isSupportedFile(uploadUrl);
                        urlViewer.setConstraints(new BorderConstraints());
                        contentPanel.formPanel.addChild(urlViewer);
                        if (showDialog) {
                            // confirmOk returning false keeps the wrapper's own OK handling from
                            // acting; the custom Upload button sets the OK result itself, and the
                            // dialog's cancel path runs closeDialog.
                            dialogWindow = new GuiWindowForPanelWrapper(getContentPanel(), "!!Upload", GuiButtonPanel.DialogStyle.CUSTOM, false) {
                                @Override
                                protected boolean confirmOk() {
                                    return false;
                                }

                                @Override
                                protected void onCancel() {
                                    closeDialog();
                                }
                            };
                            if (title != null) {
                                dialogWindow.setTitle(title);
                            }
                            dialogWindow.setSize(700, 500);
                            // Upload starts disabled until updateButtonStates sees pending rows;
                            // it starts the transfer and sets the OK result, which later decides
                            // whether onError is called.
                            uploadButton = dialogWindow.getButtonPanel().addCustomButton("!!Upload");
                            uploadButton.setEnabled(false);
                            uploadButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    transferFiles(event);
                                    dialogWindow.setModalResult(ModalResult.OK);
                                }
                            });
                            cancelButton = dialogWindow.getButtonPanel().addCustomButton("!!Abbrechen");
                            cancelButton.setCancelButton(true);
                            cancelButton.setModalResult(ModalResult.CANCEL);
                            cancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    // Sets cancelled only in modal mode, then wakes the waiting
                                    // session thread; in non-modal mode the wake-up alone ends the
                                    // wait.
                                    synchronized (executionResult.getMonitor()) {
                                        if (modal) {
                                            cancelled = true;
                                        }
                                        executionResult.getMonitor().notifyAll();
                                    }
                                }
                            });
                        }
                        // From here the caller in openDialog and any waiting HTTP request may go
                        // on.
                        serverReady = true;
                        // Modal mode waits repeatedly: each wake-up without cancel, such as a
                        // finished request, refreshes the buttons and clears the busy state, so
                        // several uploads can run in one dialog. Non-modal mode waits once, so the
                        // first finished request or cancel ends the session.
                        if (modal) {
                            // Wait until the cancel button is pressed
                            do {
                                MiscUtils.sleep(Long.MAX_VALUE);
                                // refresh the buttons and clear the busy state after each notification
                                if (!cancelled) {
                                    updateButtonStates();
                                    setBusy(false);
                                }
                            } while (!cancelled);
                        } else {
                            MiscUtils.sleep(Long.MAX_VALUE);
                        }
                        // After the wait the callback is removed and the dialog hidden. With a
                        // dialog, onError is called only if Upload set the OK result, so a plain
                        // cancel reports nothing; without a dialog it is always called.
                        closeDialog();
                        if (showDialog) {
                            if (dialogWindow.getModalResult() == ModalResult.OK) {
                                uploadHandler.onError(failure.getValue());
                            }
                        } else {
                            uploadHandler.onError(failure.getValue());
                        }
                    } catch (Exception e) {
                        // Any exception during setup or waiting is only logged; the handler is
                        // then not called.
                        Logger2.getInstance().logException(e);
                    }
                }
        );
        // The caller polls in 100 ms steps until setup is done; if sleep reports true it returns
        // without showing anything.
        while (!serverReady) {
            if (MiscUtils.sleep(100)) {
                return;
            }
        }
        // Sets the initial button texts for modal mode now that the dialog buttons exist.
        if (modal) {
            updateButtonStates();
        }
        if (showDialog) {
            dialogWindow.setVisible(true);
        }
    }

    /**
     * Can run from the cancel path or the session thread. It unregisters the callback, clears
     * uploading so the item loop and progress listener stop, closes the stream being read, and
     * defers clearing the busy state and hiding the window through invokeLater.
     */
    private void closeDialog() {
        HttpCallbackRegistry.getInstance().unregisterCallback(-1, uploadUrl);
        this.uploading = false;
        if (currentInputStream != null) {
            try {
                currentInputStream.close();
                currentInputStream = null;
            } catch (Exception ignored) {
            }
        }
        Session2.invokeLater(() -> {
            contentPanel.getOrCreateWindow(false);
            if (showDialog) {
                dialogWindow.setVisible(false);
            }
        });
    }

    /**
     * Deferred through invokeLater because it is called from the session thread.
     */
    private void setBusy(final boolean isBusy) {
        Session2.invokeLater(() -> {
            contentPanel.getOrCreateWindow(isBusy);
        });
    }

    /**
     * The element id is the drop panel's own unique id, and the drop script receives the content
     * panel's event handler id and unique id, the same pair the add button uses, so dropped files
     * come back as __custom_ADD_FILE events.
     */
    private Element2 createDropZone(String id) {
        Div dropZone = new Div();
        dropZone.setAttribute("class", "guidropzone");
        dropZone.setAttribute("id", id);
        dropZone.addScriptAttribute("ondrop", "dwFileUploadOnDrop(event, '" + contentPanel.getEventHandlerId() + "', '" + contentPanel.getUniqueId() + "');");
        dropZone.addScriptAttribute("ondragenter", "dwFileUploadOnDragEnter(event);");
        dropZone.addScriptAttribute("ondragover", "dwFileUploadOnDragOver(event);");
        dropZone.addScriptAttribute("ondragleave", "dwFileUploadOnDragLeave(event);");
        if (multiple) {
            dropZone.addText(Translator.translate("!!Dateien hier per Drag&Drop hinzufügen..."));
        } else {
            dropZone.addText(Translator.translate("!!Datei hier per Drag&Drop auswählen..."));
        }
        return dropZone;
    }

    /**
     * Reloads the table from the preset folder's file listing.
     */
    private void restoreUploadedFiles() {
        loadExistingFiles(presetFolder.listDWFiles());
    }


    /**
     * Acts only in modal mode. It replaces uploadedFiles and all rows with the given files in
     * listing order, which keeps row index and uploadedFiles index aligned for double-click and
     * button logic. Progress cells show the finished text because these files are already stored.
     */
    private void loadExistingFiles(List<DWFile> files) {
        if (!modal) {
            return;
        }
        uploadedFiles = files;
        contentPanel.fileTable.clearRows();
        int index = 0;
        for (DWFile existingFile : files) {
            UploadRow row = new UploadRow(index, existingFile.getName(), existingFile.getFileSize(), existingFile.lastModified());
            row.addText(row.fileName);
            if (showSizeColumn) {
                row.addCell(new GuiLabel(MiscUtils.formatFileSize(row.fileSize), GuiLabel.HorizontalAlignment.RIGHT));
            }
            row.addCell(new GuiLabel(DateFormatter2.formatDate(row.lastModified, "@DEFAULT_STYLE_LOCALE_PATTERN@", Translator.getCurrentLanguage()), GuiLabel.HorizontalAlignment.RIGHT));
            if (showProgressColumn) {
                row.addCell(new GuiLabel("!!Fertig", GuiLabel.HorizontalAlignment.RIGHT));
            }
            contentPanel.fileTable.addRow(row);
            index++;
        }
    }

    /**
     * Table row that also keeps the file's name, size and timestamp, which duplicate, total-size,
     * validator and progress code read back; the cells themselves only hold formatted text.
     */
    private static class UploadRow extends TableRow {

        private int rowIndex;
        private String fileName;
        private long fileSize;
        private long lastModified;

        UploadRow(int rowIndex, String file, long fileSize, long lastModified) {
            this.rowIndex = rowIndex;
            this.fileName = file;
            this.fileSize = fileSize;
            this.lastModified = lastModified;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public long getLastModified() {
            return lastModified;
        }
    }

    /**
     * Wird aus dem Konstruktor heraus aufgerufen, um die Haupt-GuiPanel zu erstellen.
     */
    protected void createContentPanel(Translator translatorForContainer) {
        // Called from the constructor with a null translator; the panel and its controls must
        // exist before initComponents rewires them.
        contentPanel = new FileChooserPanel(translatorForContainer);
        // 96 is the design resolution used for every control of the panel, so they scale together.
        contentPanel.setDesignResolution(96);
    }


    /**
     * Builds the control tree: a main panel at north holding the button row and the drop box, the
     * scrollable file table, and a hidden form panel at south for the upload page viewer. Being an
     * inner class, its button and table listeners call straight into the outer chooser.
     */
    private class FileChooserPanel extends GuiPanel {

        private GuiPanel mainPanel;
        private GuiPanel buttonPanel;
        private GuiButton addFileButton;
        private GuiButton removeFileButton;
        private GuiButton uploadFileButton;
        private GuiPanel dropBox;
        private ScrollPane scrollPane;
        private Table fileTable;
        private GuiPanel formPanel;

        /**
         * Every child gets the same translator, resolution scaling and small minimum sizes, so
         * only the constraints and visibility settings differ in meaning.
         */
        private FileChooserPanel(Translator translatorForContainer) {
            applyTranslator(translatorForContainer);
            setScaleForResolution(true);
            setPaddingTop(8);
            setPaddingLeft(8);
            setPaddingRight(8);
            setPaddingBottom(8);
            setLayout(new LayoutBorder());
            mainPanel = new GuiPanel();
            mainPanel.setName("fileChooserUploadStuffPanel");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translatorForContainer);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutBorder mainLayout = new LayoutBorder();
            mainPanel.setLayout(mainLayout);
            buttonPanel = new GuiPanel();
            buttonPanel.setName("fileChooserCustomButtonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translatorForContainer);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // Not centered, so the buttons line up from the left edge.
            LayoutGridBag buttonLayout = new LayoutGridBag();
            buttonLayout.setCentered(false);
            buttonPanel.setLayout(buttonLayout);
            addFileButton = new GuiButton();
            addFileButton.setName("fileChooserAddFileButton");
            addFileButton.setDesignResolution(96);
            addFileButton.applyTranslator(translatorForContainer);
            addFileButton.setScaleForResolution(true);
            addFileButton.setMinimumWidth(100);
            addFileButton.setMinimumHeight(10);
            addFileButton.setMnemonicEnabled(true);
            addFileButton.setName("addFile");
            addFileButton.setText("!!Dateien hinzufügen...");
            addFileButton.setIcon3(new ImageResource("imgDesignFileChooserDialogAddFile16"));
            addFileButton.setDefaultButton(true);
            addFileButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAddFileClicked(event);
                }
            });
            // Add, remove and transfer buttons take columns 0, 1 and 2 of row 0 with zero weights,
            // so they keep their own width.
            GridBagConstraintsData addFileConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 0);
            addFileButton.setConstraints(addFileConstraints);
            buttonPanel.addChild(addFileButton);
            removeFileButton = new GuiButton();
            removeFileButton.setName("fileChooserRemoveFileButton");
            removeFileButton.setDesignResolution(96);
            removeFileButton.applyTranslator(translatorForContainer);
            removeFileButton.setScaleForResolution(true);
            removeFileButton.setMinimumWidth(100);
            removeFileButton.setMinimumHeight(10);
            removeFileButton.setEnabled(false);
            removeFileButton.setMnemonicEnabled(true);
            removeFileButton.setName("removeFile");
            removeFileButton.setText("!!Dateien entfernen");
            removeFileButton.setIcon3(new ImageResource("imgDesignFileChooserDialogRemoveFile16"));
            removeFileButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onRemoveFileClicked(event);
                }
            });
            GridBagConstraintsData removeFileConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 0);
            removeFileButton.setConstraints(removeFileConstraints);
            buttonPanel.addChild(removeFileButton);
            uploadFileButton = new GuiButton();
            uploadFileButton.setName("fileChooserUploadFileButton");
            uploadFileButton.setDesignResolution(96);
            uploadFileButton.applyTranslator(translatorForContainer);
            uploadFileButton.setScaleForResolution(true);
            uploadFileButton.setMinimumWidth(100);
            uploadFileButton.setMinimumHeight(10);
            // Hidden by default; when shown it calls transferFiles directly, bypassing the
            // dialog's Upload button.
            uploadFileButton.setVisible(false);
            uploadFileButton.setMnemonicEnabled(true);
            uploadFileButton.setName("uploadFile");
            uploadFileButton.setText("!!Dateien übertragen");
            uploadFileButton.setIcon3(new ImageResource("imgDesignFileChooserDialogUpFolder16"));
            uploadFileButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    transferFiles(event);
                }
            });
            GridBagConstraintsData uploadFileConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 0);
            uploadFileButton.setConstraints(uploadFileConstraints);
            buttonPanel.addChild(uploadFileButton);
            BorderConstraints buttonPanelConstraints = new BorderConstraints();
            buttonPanelConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanelConstraints);
            mainPanel.addChild(buttonPanel);
            dropBox = new GuiPanel();
            dropBox.setName("fileChooserDropBox");
            dropBox.setDesignResolution(96);
            dropBox.applyTranslator(translatorForContainer);
            dropBox.setScaleForResolution(true);
            dropBox.setMinimumWidth(10);
            dropBox.setMinimumHeight(100);
            dropBox.setBorderWidth(2);
            LayoutBorder dropBoxLayout = new LayoutBorder();
            dropBox.setLayout(dropBoxLayout);
            BorderConstraints dropBoxConstraints = new BorderConstraints();
            dropBox.setConstraints(dropBoxConstraints);
            mainPanel.addChild(dropBox);
            BorderConstraints mainPanelConstraints = new BorderConstraints();
            mainPanelConstraints.setPosition("north");
            mainPanel.setConstraints(mainPanelConstraints);
            addChild(mainPanel);
            scrollPane = new ScrollPane();
            scrollPane.setName("fileChooserScrollpane");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translatorForContainer);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);
            fileTable = new Table();
            fileTable.setName("fileChooserTable");
            fileTable.setDesignResolution(96);
            fileTable.applyTranslator(translatorForContainer);
            fileTable.setScaleForResolution(true);
            // The minimum width leaves room for the 663 pixels of columns set up in
            // initComponents.
            fileTable.setMinimumWidth(685);
            fileTable.setMinimumHeight(10);
            // Arbitrary selection lets remove take several rows; sorting is off so row order stays
            // aligned with uploadedFiles.
            fileTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
            fileTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            fileTable.setSortable(false);
            fileTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTableSelectionChanged(event);
                }
            });
            BorderConstraints tableConstraints = new BorderConstraints();
            fileTable.setConstraints(tableConstraints);
            scrollPane.addChild(fileTable);
            BorderConstraints scrollPaneConstraints = new BorderConstraints();
            scrollPane.setConstraints(scrollPaneConstraints);
            addChild(scrollPane);
            formPanel = new GuiPanel();
            formPanel.setName("fileChooserFormPanel");
            formPanel.setDesignResolution(96);
            formPanel.applyTranslator(translatorForContainer);
            formPanel.setScaleForResolution(true);
            formPanel.setMinimumWidth(10);
            formPanel.setMinimumHeight(10);
            // Kept invisible; it only hosts the viewer for the callback page.
            formPanel.setVisible(false);
            LayoutBorder formLayout = new LayoutBorder();
            formPanel.setLayout(formLayout);
            BorderConstraints formPanelConstraints = new BorderConstraints();
            formPanelConstraints.setPosition("south");
            formPanel.setConstraints(formPanelConstraints);
            addChild(formPanel);
        }

    }

}
