package de.cyvelix.framework.modules.gui.controls.filechooser;

import com.jniwrapper.win32.ui.dialogs.OpenSaveFileDialog;
import com.jniwrapper.win32.ui.dialogs.SelectFolderDialog;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.PatternFileFilter;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Ein Dateiauswahl-Dialog.
 * </p>
 * <p>
 * Unter Windows (Swing, ohne qfTest) werden die nativen Dialoge OpenSaveFileDialog bzw. SelectFolderDialog verwendet,
 * sonst der Swing-Dateiauswahl-Dialog. Im Server-Modus wird ein Ersatz-Dialog ({@link FileChooserDialog}) angezeigt,
 * in J2EE erfolgt die Auswahl über Upload bzw. Download.
 * </p>
 * <p>
 * Für den Windows-Dialog werden die Filter als String in der Form
 * <code>Beschreibung|*.ext1;*.ext2|Beschreibung|*.ext3;*.ext4</code> übergeben.
 * </p>
 */
public class FileSelectionBox extends AbstractGuiControl {

    /**
     * Initial purpose of every instance. setPurpose compares approveButtonText with the current
     * purpose's default text, so the first setPurpose call in the constructor compares against
     * SAVE's button text.
     */
    private static final FileChooserPurpose defaultPurpose = FileChooserPurpose.SAVE;

    /**
     * add necessary css styles for file upload drop zones
     *
     * @param cssCreator
     * @param javascriptCreator
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        // The base drop-zone class stretches over its whole positioned container (absolute
        // position with top, bottom, left and right at 0) and centers its text inside a dashed,
        // rounded border.
        cssCreator.addStyle(new CssStyle(".guidropzone")
                .addProperty("vertical-align", "middle")
                .addProperty("text-align", "center")
                .addProperty("padding", "4px")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("bottom", "0")
                .addProperty("left", "0")
                .addProperty("right", "0")
                .addProperty("font-size", "13px")
                .addProperty("font-weight", "bold")
                .addColorProperty("background-color", DesignColor.fileUploadDropZoneBackground)
                .addColorProperty("color", DesignColor.fileUploadDropZoneForeground)
                .addColorProperty("border-color", DesignColor.fileUploadDropZoneBorder)
                .addProperty("border-width", "2px")
                .addProperty("border-style", "dashed")
                .addProperty("border-radius", "15px"));

        // Hover state: only the colors change, so position, padding and border shape still come
        // from .guidropzone when both classes are applied.
        cssCreator.addStyle(new CssStyle(".guidropzone_entered")
                .addColorProperty("background-color", DesignColor.fileUploadDropZoneBackgroundHover)
                .addColorProperty("color", DesignColor.fileUploadDropZoneForegroundHover)
                .addColorProperty("border-color", DesignColor.fileUploadDropZoneBorderHover));

        // Rejected drop: the error background with the normal foreground color; like the hover
        // class, it relies on the base class for the layout.
        cssCreator.addStyle(new CssStyle(".guidropzone_invalid")
                .addColorProperty("background-color", DesignColor.errorBackground)
                .addColorProperty("color", DesignColor.foreground));
    }

    /**
     * Explicit server-mode flag only. isServerMode also counts jeeMode and HMI-J2EE, so the other
     * methods read the mode through that method rather than this field.
     */
    private boolean serverMode = false;
    /**
     * When true, the host file system is reachable. setJeeMode also switches serverMode on, and
     * isJeeMode treats active Swing the same way.
     */
    private boolean jeeMode = false;
    /**
     * 0 selects files and 1 selects directories. applyFileMode maps every other value to files for
     * the Swing chooser, while getSwingComponent builds the folder dialog for any value other than
     * 0.
     */
    private int fileMode = 0;
    /**
     * Order matters: the native Windows dialog identifies filters by their 1-based position in
     * this list. updateFilterString, selectFilter and setVisible all convert between that index
     * and the entry.
     */
    private List<FilterEntry> filters = new ArrayList<FilterEntry>();
    private FilterEntry selectedFilter;
    /**
     * After a Swing dialog closes, this map turns the description of the chosen Swing FileFilter
     * back into its FilterEntry. A later filter with the same description replaces the earlier one
     * here.
     */
    private Map<String, FilterEntry> filtersByDescription = new HashMap<String, FilterEntry>();
    private boolean multiSelection = false;
    private boolean multiSelectionRejected = false; // true, wenn setMultiSelection(true) wegen Purpose SAVE abgelehnt wurde
    /**
     * Texts starting with !! go through translate2 before display. setPurpose replaces this text
     * only while it still equals the old purpose's default, so a custom text survives a change of
     * purpose.
     */
    private String approveButtonText = "!!Speichern";
    /**
     * Display name to directory. The insertion order of the LinkedHashMap makes the first entry
     * the fallback current directory in loadRootDirectories.
     */
    private Map<String, File> rootDirectories;
    /**
     * Ensures loadRootDirectories adds the file system roots only once; setRootDirectory and
     * setRootDirectories reset it so the roots are added again after their own entries.
     */
    private boolean rootsLoaded;
    /**
     * JFileChooser return code of the last Swing dialog. -1 means no dialog finished since the
     * last reset, and setVisible, saveWithCallback and readUpload set it back to -1 when they
     * start.
     */
    private int dialogResult = -1;
    /**
     * Replacement dialog used in server mode. The setters forward their values here as well, so
     * the helper matches the Swing dialogs.
     */
    private FileChooserDialog helper;

    /**
     * The selection in J2EE. Uploads in setVisible fill it, as do selectFileAndDirectory and
     * setSelectedFiles; getSelectedFiles2, getSelectedSingleFile and hasSelection read it.
     */
    private List<DWFile> uploadedFiles = new ArrayList<DWFile>();

    /**
     * Temporary directory created for each OPEN upload in setVisible; disposeUploadDir or the
     * session dispose listener deletes it.
     */
    private DWFile uploadDir;
    private File currentDirectory;  // zuletzt vom Benutzer bzw. per Code ausgewählter Ordner; u.U. natürlich auch noch null
    private String fileName;        // falls gesetzt, wird dieser Dateiname im Dialog vorgeschlagen
    private FileChooserPurpose purpose = defaultPurpose;
    /**
     * Native dialogs exist only after getSwingComponent has run on Windows: the open/save dialog
     * for fileMode 0, the folder dialog for any other mode.
     */
    private OpenSaveFileDialog openSaveDialog;
    private SelectFolderDialog folderDialog;

    // Ergebnis der nativen Windows-Dialoge
    private boolean dialogConfirmed = false;
    // Viewer
    private AbstractGuiControl viewerParent;
    /**
     * Used only together with viewerParent: when a viewer parent is set, showViewer adds the
     * viewer there with these constraints instead of opening a new window.
     */
    private Constraints viewerLayout;
    /**
     * When true, saving shows the content in an ImageViewer under Swing, or sends it through
     * FileTransfer.setInline(true) in the browser, instead of writing a file.
     */
    private boolean inlineViewer = false;
    // explizit übergebener Mime-Type für Download
    private String mimeType;
    // Besitzer, der auch im echten Dateidialog angezeigt wird
    private AbstractGuiControl ownerControl;
    /**
     * Created lazily by addFileValidator; null means no validation. validateFiles applies it only
     * for purpose OPEN, and readUpload passes it to FileUploadChooser.
     */
    private List<FileValidator> fileValidators;

    /**
     * Constructor
     */
    public FileSelectionBox() {
        // Passes a null owner, so setVisible takes the native dialog's owner from the session's
        // active window or a hidden frame.
        this(null);
    }

    /**
     * Constructor
     *
     * @param parent Elternobjekt
     */
    public FileSelectionBox(AbstractGuiControl parent) {
        // Defaults are purpose OPEN, file mode 0 (files) and single selection. The start location
        // is DWFile.fromPath(""); if that is not an existing directory, setCurrentDirectory2 only
        // logs and the directory set earlier in the constructor stays current.
        this(parent, FileChooserPurpose.OPEN, 0, DWFile.fromPath(""), false);
    }

    /**
     * Constructor
     *
     * @param purpose            Verwendungszweck
     * @param fileMode           Dateimodus
     * @param startLocation      Startpfad
     * @param allowMultiSelection Mehrere Dateien auswählbar?
     */
    public FileSelectionBox(FileChooserPurpose purpose, int fileMode, File startLocation, boolean allowMultiSelection) {
        // Same as the full constructor without an owner control, so the native dialog's owner
        // comes from the active window.
        this(null, purpose, fileMode, startLocation, allowMultiSelection);
    }

    /**
     * Constructor
     *
     * @param parentControl      Elternobjekt
     * @param purpose            Verwendungszweck
     * @param fileMode           Dateimodus
     * @param startLocation      Startpfad
     * @param allowMultiSelection Mehrere Dateien auswählbar?
     */
    public FileSelectionBox(AbstractGuiControl parentControl, FileChooserPurpose purpose, int fileMode, File startLocation, boolean allowMultiSelection) {
        // onCopyCreated uses this type key, through isType, to recognise copies of this control.
        super("fileselectionbox");
        this.ownerControl = parentControl;

        // The control starts hidden and takes no place in a layout; the dialog itself opens only
        // through setVisible(true).
        visible = false;

        // The helper must exist before the calls below, because setRootDirectory,
        // loadRootDirectories and the final setters forward their values to it.
        helper = new FileChooserDialog(this);
        // With Swing, the file system roots are collected, since isJeeMode is true while Swing is
        // active. Without Swing, the working directory becomes the only root.
        if (SwingOutputHandler.isSwingActive()) {
            rootDirectories = new LinkedHashMap<String, File>();
            loadRootDirectories();
        } else {
            // ohne Swing: aktuelles Verzeichnis als Root-Verzeichnis setzen
            File assoctext = DWFile.fromPath(".");
            File rootdir = null;
            try {
                // Canonicalising turns '.' into a real path, so getName gives the directory's own
                // name as the display name; for example, '.' inside /srv/app yields 'app'.
                rootdir = assoctext.getCanonicalFile();
            } catch (IOException e) {
                // Without a root directory the control cannot work, so construction aborts with an
                // unchecked exception.
                throw new RuntimeException("File system access is not possible or restricted. Please ensure that relevant directories are accessible from this application.");
            }
            setRootDirectory(rootdir.getName(), rootdir);
        }
        // An explicit start location wins. Otherwise the last directory stored in the session is
        // reused; if the session holds none, setCurrentDirectory2 returns at once and the root
        // directory stays current.
        if (startLocation != null) {
            setCurrentDirectory2(startLocation);
        } else {
            File cwd = (File)Session2.getCurrent().getAttribute("GuiFileChooserDialog.lastDirectory");
            setCurrentDirectory2(cwd);
        }

        // Order matters: the purpose is set first, so setMultiSelection can refuse multi-selection
        // for SAVE and record the refusal, and a later setPurpose(OPEN) then switches it on.
        setPurpose(purpose);
        setMultiSelection(allowMultiSelection);
        setFileMode(fileMode);
    }


    @Override
    public void applyTranslator(Translator translator) {
        // Besides the control's own texts, the helper dialog also receives the translator.
        super.applyTranslator(translator);
        helper.setTranslation(translator);
    }

    /**
     * Wird der Dateiauswahl-Dialog (aus J2EE Sicht) von außen gesetzt, dann wird hiermit das aktuelle Verzeichnis
     * und die aktuelle Datei gesetzt
     *
     * @param initialFile Ausgangsdatei
     * @param initialDir  Startverzeichnis
     */
    public void selectFileAndDirectory(File initialFile, File initialDir) {
        // Replaces the previous selection instead of adding to it; a null file leaves the
        // selection empty.
        uploadedFiles.clear();
        if (initialFile != null) {
            uploadedFiles.add(DWFile.fromFile(initialFile));
        }
        if (initialDir != null) {
            // The directory is also stored in the session, so instances created later start there.
            currentDirectory = initialDir;
            Session2.getCurrent().setAttribute("GuiFileChooserDialog.lastDirectory", initialDir);
        }
    }

    /**
     * Defines the selected elements
     *
     * @param selectedFiles Dateien, die als ausgewählt gesetzt werden sollen
     * @param initialDir    Startverzeichnis
     */
    public void setSelectedFiles(List<DWFile> selectedFiles, File initialDir) {
        // The entries are copied into this control's own list, so later changes to the list passed
        // in do not change the selection.
        uploadedFiles.clear();
        if (selectedFiles != null) {
            uploadedFiles.addAll(selectedFiles);
        }
        if (initialDir != null) {
            currentDirectory = initialDir;
            Session2.getCurrent().setAttribute("GuiFileChooserDialog.lastDirectory", initialDir);
        }
    }

    /**
     * Legt den Dateifilter fest, welcher als Standard genutzt werden soll
     *
     * @param selectedFilter Filter
     */
    public void setSelectedFilter(FilterEntry selectedFilter) {
        // Only recorded here; it takes effect when getSwingComponent or updateFilterString next
        // configure the dialogs.
        this.selectedFilter = selectedFilter;
    }

    @Override
    public Container getSwingComponent() {
        // Built once and then cached in swingComponent. The construction runs through
        // runOnEventDispatchThread, and later calls return the cached chooser.
        if (swingComponent == null) {
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    // On Windows the native dialog is built in addition to the JFileChooser. Both
                    // are kept so the setters can update either, and setVisible decides which one
                    // is shown.
                    if (SystemUtils.isWindows()) {
                        Window owner = null;
                        if (ownerControl != null) {
                            // The native dialog is owned by the AWT window that hosts the owner
                            // control's top-level window.
                            owner = ownerControl.findOwnerWindow().getWindowHost().getAwtWindow();
                        }

                        // fileMode 0 builds the open/save dialog; every other value builds the
                        // folder dialog.
                        if (fileMode == 0) {
                            openSaveDialog = new OpenSaveFileDialog(owner);
                            if (fileName != null) {
                                openSaveDialog.setFileName(fileName);
                            }

                            // Must run after openSaveDialog is assigned, because
                            // updateFilterString writes the filter string and filter index into
                            // that dialog.
                            updateFilterString();

                            openSaveDialog.getOptions().setMultiselectionAllowed(multiSelection);
                            // currentDirectory is dereferenced here, so the constructor must
                            // already have set it from the start location, the session or the
                            // roots.
                            openSaveDialog.setInitialDir(currentDirectory.getAbsolutePath());
                            openSaveDialog.setTitle(translate2(approveButtonText));
                        } else {
                            folderDialog = new SelectFolderDialog(owner);
                            folderDialog.setFolder(currentDirectory.getAbsolutePath());
                            folderDialog.setTitle(translate2(approveButtonText));
                            folderDialog.getOptions().setNewDialogStyle(true);
                            // The new-folder button is offered for every purpose except OPEN.
                            folderDialog.getOptions().setShowNewFolderButton(purpose != FileChooserPurpose.OPEN);
                        }
                    }

                    // Dateiwahl-Dialog erzeugen und konfigurieren.
                    ReadOnlyFileChooser chooser = new ReadOnlyFileChooser();
                    // No 'all files' entry is offered, so the user can choose only the registered
                    // filters.
                    chooser.setAcceptAllFileFilterUsed(false);
                    applyFileMode(chooser, fileMode);

                    // Filter setzen
                    for (FilterEntry filter : filters) {
                        // getFileFilter2 returns the same cached FileFilter for an entry on every
                        // call, so setFileFilter and removeChoosableFileFilter later refer to the
                        // same object.
                        chooser.addChoosableFileFilter(filter.getFileFilter2());
                    }
                    if (selectedFilter != null) {
                        chooser.setFileFilter(selectedFilter.getFileFilter2());
                    }
                    if (multiSelection) {
                        chooser.setMultiSelectionEnabled(true);
                    }
                    // Exceptions from setting the directory are swallowed, so the chooser still
                    // opens at its own default location.
                    if (currentDirectory != null) {
                        try {
                            chooser.setCurrentDirectory(currentDirectory);
                        } catch (Exception ex) {
                            // do nothing
                        }
                    }
                    chooser.setApproveButtonText(translate2(approveButtonText));
                    // Stored as the control's Swing component; the other methods cast it back to
                    // JFileChooser.
                    swingComponent = chooser;
                }
            });
        }

        return swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 divElem, PageScripts pageScripts, boolean showInfo, boolean restrictInputToUppercase, boolean checkForJSupdate, GuiWindow currentWindow) {
        if (isServerMode()) {

        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl newControl) {
        // Copies the dialog settings into a new control of the same type. The copy gets new list
        // and map instances, so adding filters or roots to one control does not change the other.
        if (newControl.isType("fileselectionbox")) {
            FileSelectionBox target = (FileSelectionBox)newControl;
            target.fileMode = fileMode;
            target.filters = new ArrayList<FilterEntry>(filters);
            for (FilterEntry filter : target.filters) {
                target.filtersByDescription.put(filter.getDescription(), filter);
            }
            target.selectedFilter = selectedFilter;
            target.multiSelection = multiSelection;
            target.approveButtonText = approveButtonText;
            // The roots go into a new LinkedHashMap, which keeps their order and with it the
            // fallback current directory.
            target.rootDirectories = new LinkedHashMap<String, File>(rootDirectories);
            // The copy starts without a dialog result, so it reports no Swing selection until it
            // has been shown itself.
            target.dialogResult = -1;
            // The helper is duplicated for the copy and tied to the new control instead of being
            // shared.
            target.helper = helper.copyWithListener(target);
            if (uploadedFiles != null) {
                target.uploadedFiles = new ArrayList<DWFile>(uploadedFiles);
            }
        }
    }

    @Override
    protected void measureHtml() {
        // The HTML size comes from the helper dialog's window size, since the control itself shows
        // nothing in the page.
        contentSize.setSize(helper.getWindowSize());
    }

    @Override
    public void refreshControl() {
    }

    @Override
    public void addStaticScripts(String scriptFileId, List<String> htmlLines) {
    }

    @Override
    public Hashtable getEventMapping(String eventType, String scriptEvent, String serverEvent) {
        // This control offers no event mapping.
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element element) {
        // Each attribute goes through its setter, so dialogs that already exist receive the loaded
        // value too.
        if (element.hasAttribute("filemode")) {
            setFileMode(xmlLoader.getIntAttribute(element, "filemode"));
        }
        if (element.hasAttribute("multiselectionmode")) {
            setMultiSelection(xmlLoader.getBooleanAttribute(element, "multiselectionmode"));
        }
        if (element.hasAttribute("approvebuttontext")) {
            setApproveButtonText2(xmlLoader.getRawAttribute(element, "approvebuttontext"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document document, Element xmlTag) {
        // The default values passed here (0, false and '!!Speichern') match the field initialisers
        // and the defaults in writeDesignerExtras.
        writer.setAttributeIfChanged(xmlTag, "filemode", fileMode, 0);
        writer.setAttributeIfChanged(xmlTag, "multiselectionmode", multiSelection, false);
        writer.addAttribute(xmlTag, "approvebuttontext", approveButtonText, "!!Speichern");
    }


    @Override
    protected void writeDesignerExtras(GuiCodeWriter cw) {
        // Emits calls to the public setters setFileMode, setMultiSelection and
        // setApproveButtonText2, so these method names must stay as they are for generated code to
        // compile.
        cw.appendIntProperty(this, "setFileMode", fileMode, 0);
        cw.appendBooleanProperty(this, "setMultiSelection", multiSelection, false);
        cw.appendNamedProperty(this, "setApproveButtonText2", approveButtonText, "!!Speichern");
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // nothing to do
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {

    }

    /**
     * Setzt den Auswahlmodus des Swing-Dateiauswahl-Dialogs
     *
     * @param fileChooser Dateiauswahl
     * @param fileMode    Dateimodus
     */
    private void applyFileMode(JFileChooser fileChooser, int fileMode) {
        int fileSelectionMode;
        // Only 1 maps to directories; 0 and every other value select files, so fileMode 2, for
        // example, behaves like 0 in the Swing chooser.
        switch (fileMode) {
            case 0:
                fileSelectionMode = JFileChooser.FILES_ONLY;
                break;
            case 1:
                fileSelectionMode = JFileChooser.DIRECTORIES_ONLY;
                break;
            default:
                fileSelectionMode = JFileChooser.FILES_ONLY;
        }
        fileChooser.setFileSelectionMode(fileSelectionMode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
        // Reset so that the result of a previous dialog cannot be read as the outcome of this
        // call.
        dialogResult = -1;

        if (SwingOutputHandler.isSwingActive()) {
            // Makes sure the chooser and, on Windows, the native dialog exist before they are used
            // below.
            getSwingComponent();

            // When qfTestEnabled is set, the native dialogs are skipped and the Swing chooser is
            // shown instead, also on Windows.
            if (SystemUtils.isWindows() && !AppSettings.qfTestEnabled) {
                // The session's active window becomes the owner; when there is none, the open/save
                // dialog gets a temporary frame instead.
                GuiWindow ownerWnd = Session2.getCurrent().getActiveWindow();
                if (fileMode == 0) {
                    JFrame dummyFrame = null;
                    try {
                        if (ownerWnd == null) {
                            // Without an owner window, an undecorated frame of size 0×0 at -10,-10
                            // carries the application icon for the dialog. The finally block hides
                            // and disposes it even if the dialog throws.
                            dummyFrame = new JFrame();
                            dummyFrame.setIconImage(new GuiWindow().getIcon().getImageIcon().getImage());
                            dummyFrame.setUndecorated(true);
                            dummyFrame.setBounds(-10, -10, 0, 0);
                            dummyFrame.setVisible(true);
                            openSaveDialog.setOwner(dummyFrame);
                        } else {
                            openSaveDialog.setOwner(ownerWnd.findOwnerWindow().getWindowHost().getAwtWindow());
                        }
                        // OPEN shows the open dialog and every other purpose the save dialog; the
                        // boolean result tells whether the user confirmed.
                        if (purpose == FileChooserPurpose.OPEN) {
                            dialogConfirmed = openSaveDialog.getOpenFileName();
                        } else {
                            dialogConfirmed = openSaveDialog.getSaveFileName();
                        }
                        if (dialogConfirmed) {
                            // ausgewählten Filter merken (Filterindex des Windows-Dialogs beginnt bei 1)
                            if (filters.size() > 0) {
                                long filterIndex = openSaveDialog.getFilterIndex();
                                // Converts the 1-based index to a list position; for example,
                                // filter index 2 selects filters.get(1), the second registered
                                // filter.
                                selectedFilter = filters.get((int)filterIndex - 1);
                            }

                            // Verzeichnis der ausgewählten Datei als letztes Verzeichnis in der Session merken
                            currentDirectory = DWFile.fromPath(openSaveDialog.getFileName()).getParentDWFile();
                            Session2.getCurrent().setAttribute("GuiFileChooserDialog.lastDirectory", currentDirectory);
                        }
                    } finally {
                        if (dummyFrame != null) {
                            dummyFrame.setVisible(false);
                            dummyFrame.dispose();
                        }
                    }

                } else {
                    // Without an active window, the folder dialog keeps the owner it received in
                    // getSwingComponent.
                    if (ownerWnd != null) {
                        folderDialog.setOwner(ownerWnd.findOwnerWindow().getWindowHost().getAwtWindow());
                    }
                    dialogConfirmed = folderDialog.execute();
                    if (dialogConfirmed) {
                        // ausgewähltes Verzeichnis in der Session merken
                        currentDirectory = DWFile.fromPath(folderDialog.getFolder());
                        Session2.getCurrent().setAttribute("GuiFileChooserDialog.lastDirectory", currentDirectory);
                    }
                }
            } else {
                Container ownerContainer = null;
                GuiWindow ownerWnd = Session2.getCurrent().getActiveWindow();
                if (ownerWnd != null) {
                    ownerContainer = ownerWnd.findOwnerWindow().getSwingComponent();
                }
                // showDialog returns APPROVE_OPTION only after
                // ReadOnlyFileChooser.approveSelection has let the selection pass through
                // approveFile or approveFiles.
                dialogResult = ((JFileChooser)swingComponent).showDialog(ownerContainer, translate2(purpose.getButtonText()));
                if (dialogResult == JFileChooser.APPROVE_OPTION) {
                    // ausgewähltes Verzeichnis in der Session merken
                    currentDirectory = ((JFileChooser)swingComponent).getCurrentDirectory();
                    Session2.getCurrent().setAttribute("GuiFileChooserDialog.lastDirectory", currentDirectory);

                    // selektierten Filter merken
                    FileFilter selectedSwingFilter = ((JFileChooser)swingComponent).getFileFilter();
                    if (selectedSwingFilter != null) {
                        // The filter is mapped back by its description; an unknown description
                        // makes selectedFilter null.
                        selectedFilter = filtersByDescription.get(selectedSwingFilter.getDescription());
                    }
                }
            }

        } else if (isServerMode()) {
            // In server or JEE mode the helper dialog handles the whole interaction, and
            // dialogResult stays -1.
            helper.showDialog();
        } else {
            // In the browser client, SAVE needs content to download, which only save,
            // saveWithCallback and writeTo supply, so this call throws for SAVE.
            if (purpose == FileChooserPurpose.SAVE) {
                throw new UnsupportedOperationException("For JEE client mode and purpose == SAVE setVisible(MultipleInputToOutputStream) must be used!");
            } else if (purpose == FileChooserPurpose.OPEN) {
                // Vorbereitung für Upload (Uploadverzeichnis anlegen + löschen sobald die Session beendet wird)
                uploadDir = DWFile.createTempDirectory("fChoose");
                // A final copy for the dispose listener, so a later call that replaces uploadDir
                // does not change which directory this listener deletes.
                final DWFile currentUploadDir = uploadDir;
                try {
                    // Holders let the anonymous handler update the file count and the recorded
                    // error from inside its callbacks.
                    final ValueHolder<Integer> uploadCount = new ValueHolder<Integer>(0);
                    final ValueHolder<IOException> uploadError = new ValueHolder<IOException>(null);
                    readUpload(new UploadHandler() {
                        @Override
                        public void onData(InputStream is, String filename) throws IOException {
                            // The old selection is dropped when the first file arrives, or in
                            // onError before any file, so files of this upload never mix with
                            // earlier ones.
                            if (uploadCount.getValue() == 0) {
                                uploadedFiles.clear();
                            }
                            // Each file gets its own subdirectory file_0, file_1 and so on, so two
                            // uploads named report.pdf end up as file_0/report.pdf and
                            // file_1/report.pdf without overwriting each other.
                            DWFile file = DWFile.fromParent(uploadDir, "file_" + uploadCount.getValue());
                            file.createDirectories();
                            // Only the last path segment of the name sent by the client is used,
                            // so a name such as ../../x.txt is stored as x.txt inside the
                            // subdirectory.
                            String localFileName = getUploadFileName(filename);
                            CloseCheckingOutputStream output = null;
                            if (localFileName != null) {
                                file = DWFile.fromParent(file, localFileName);
                                output = file.getOutputStream();
                            }
                            if (output != null) {
                                try {
                                    // If the copy fails, an error about that file is shown and the
                                    // file is not added; the count still advances and the
                                    // remaining files are processed.
                                    output.copyFrom(is, true, true);
                                    uploadedFiles.add(file);
                                } catch (Exception ex) {
                                    MessageDialogs.showError(Translator.translate("!!Der Upload der Datei \"%1\" wurde unterbrochen.", filename));
                                }
                            } else {
                                // A name without a usable file part is recorded as an error.
                                // Processing continues, but the error is thrown once readUpload
                                // returns, and the catch block below then discards the whole
                                // upload.
                                uploadError.setValue(new IOException(Translator.translate("!!Fehler beim Upload der Datei \"%1\".", filename)));
                            }
                            uploadCount.setValue(uploadCount.getValue() + 1);
                        }

                        @Override
                        public void onError(IOException ioException) {
                            // null signals success, because the Swing path calls onError(null), so
                            // it does not overwrite an error recorded in onData.
                            if (ioException != null) {
                                uploadError.setValue(ioException);
                            }
                            if (uploadCount.getValue() == 0) {
                                uploadedFiles.clear();
                            }
                        }
                    });

                    // Throwing here leads into the catch block, which deletes the upload directory
                    // and clears the selection.
                    if (uploadError.getValue() != null) {
                        throw uploadError.getValue();
                    }

                    // The upload directory lives until the session's dispose event, so the
                    // selected files stay readable after this method returns.
                    BaseEventListener disposeListener = new BaseEventListener("disposeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            if (currentUploadDir.exists()) {
                                currentUploadDir.deleteRecursively();
                            }
                        }
                    };
                    Session2.getCurrent().addEventListener(disposeListener);
                } catch (Exception e) {
                    // Any failure discards the partial upload completely and reports the message
                    // to both the user and the log.
                    disposeUploadDir();
                    uploadedFiles.clear();
                    MessageDialogs.showError(e.getMessage());
                    Logger2.log(LogCategory.GUI, LogType.ERROR, e);
                }
            }
        }
    }

    /**
     * Liefert den reinen Dateinamen (ohne Pfadanteile) eines hochgeladenen Dateinamens.
     *
     * @param filename vom Client übermittelter Dateiname
     * @return Dateiname ohne Pfad oder null, falls kein gültiger Dateiname enthalten ist
     */
    private static String getUploadFileName(String filename) {
        // Removes any path part, whichever separator the client used. For 'C:\docs\a.txt' the last
        // '\' is at index 7, so the result is 'a.txt'. With no separator, max(-1, -1) + 1 = 0
        // keeps the whole name.
        if (filename == null) {
            return null;
        }
        String name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        // An empty name, for example one ending in a separator, and '.' or '..' are refused
        // because they would point at the directory itself or its parent.
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return null;
        }
        return name;
    }

    /**
     * Löscht das Uploadverzeichnis
     */
    public void disposeUploadDir() {
        // Does nothing when no upload has run or the directory is already gone, so it can be
        // called more than once.
        if ((uploadDir != null) && uploadDir.exists()) {
            uploadDir.deleteRecursively();
        }
    }

    /**
     * Ausgabe speichern oder anzeigen
     *
     * @param outputWriter zu speichernde Daten
     * @throws IOException Fehler, z.B. bei File Handling
     */
    public void save(DownloadEntry outputWriter) throws IOException {
        saveWithCallback(outputWriter, null);
    }

    /**
     * Ausgabe speichern oder anzeigen
     *
     * @param outputWriter       zu speichernde Daten
     * @param afterWritingAction Aktion, die nach dem Senden ausgeführt wird (andernfalls null)
     * @throws IOException Fehler, z.B. bei File Handling
     */
    public void saveWithCallback(DownloadEntry outputWriter, Runnable afterWritingAction) throws IOException {
        // Reset so that an earlier Swing result is not mistaken for the outcome of this call.
        dialogResult = -1;

        // Preconditions: single selection, no server mode under J2EE, and purpose SAVE. Each
        // violation throws before anything is shown or sent.
        if (multiSelection) {
            throw new UnsupportedOperationException("setVisible(MultipleInputToOutputStream) does not work with multiSelectionMode!");
        }
        if (AbstractApplication.isJ2EE() && isServerMode()) {
            throw new UnsupportedOperationException("setVisible(MultipleInputToOutputStream) does not work for J2EE and server mode!");
        }
        if (purpose != FileChooserPurpose.SAVE) {
            throw new UnsupportedOperationException("setVisible(MultipleInputToOutputStream) does only work for purpose == SAVE!");
        }

        if (SwingOutputHandler.isSwingActive()) {
            saveOrShowOutput(outputWriter); // afterWritingAction wird hier nicht ausgewertet
        } else {
            // An explicit mimeType replaces whatever type the DownloadEntry carries.
            if (mimeType != null) {
                outputWriter.setMimeType(mimeType);
            }
            FileTransfer transfer = createSender(outputWriter);
            // Inline transfers ask the browser to show the content instead of saving it, following
            // the inlineViewer flag.
            transfer.setInline(inlineViewer);
            // Callback-Logik
            if (afterWritingAction == null) {
                transfer.send();
            } else {
                transfer.sendAndRun(afterWritingAction);
            }
        }
    }

    /**
     * Protected, so a subclass can override how the transfer object is created.
     */
    protected FileTransfer createSender(DownloadEntry outputWriter) {
        return FileTransfer.create(outputWriter);
    }

    /**
     * Lässt den Benutzer Dateien auswählen und übergibt deren Inhalt an den Handler.
     *
     * @param uploadHandler Empfänger der Dateiinhalte
     */
    public void readUpload(UploadHandler uploadHandler) {
        // Reset so that an earlier Swing result is not mistaken for the outcome of this call.
        dialogResult = -1;

        // Upload is refused for J2EE in server mode, and for every purpose other than OPEN.
        if (J2eeOutput.isJ2eeActive() && isServerMode()) {
            throw new UnsupportedOperationException("setVisible(GuiFileUploadStreamHandler) does not work for J2EE and server mode!");
        }
        if (purpose != FileChooserPurpose.OPEN) {
            throw new UnsupportedOperationException("setVisible(GuiFileUploadStreamHandler) does only work for purpose == OPEN!");
        }

        if (SwingOutputHandler.isSwingActive()) {
            // In Swing the chooser is shown first, and then only the first selected file, as
            // returned by getSelectedSingleFile, is passed to the handler.
            setVisible(true); // eigentlicher Dateiauswahl-Dialog

            CloseCheckingInputStream input = null;
            try {
                DWFile selectedFile = getSelectedSingleFile();
                if (selectedFile == null) {
                    // On cancel, or when validation rejects the file, the method returns without
                    // calling the handler at all.
                    return;
                }
                input = selectedFile.getInputStream();
                // The absolute path serves as the file name, and onError(null) then signals
                // completion without an error.
                uploadHandler.onData(input, selectedFile.getAbsolutePath());
                uploadHandler.onError(null);
            } catch (IOException ex) {
                uploadHandler.onError(ex);
            } finally {
                if (input != null) {
                    // Closed here whether the handler read the stream completely or threw.
                    input.closeQuietly();
                }
            }
        } else {
            // The browser client gets the upload dialog, which receives the button text, the
            // validators and the multi-selection flag, and passes the received data to the
            // handler.
            FileUploadChooser fileUploadChooser = new FileUploadChooser(approveButtonText);
            fileUploadChooser.setValidators(getFileValidators());
            fileUploadChooser.setMultiple(multiSelection);
            fileUploadChooser.openDialog(uploadHandler);

        }
    }

    /**
     * Speichert den Inhalt unter einem bestimmten Namen
     *
     * @param targetFile Zieldatei
     * @return Name der Datei
     * @throws IOException       Dateifehler
     * @throws HttpServerException HTTP-Server-Fehler
     */
    public String writeTo(final DWFile targetFile) throws IOException, HttpServerException {
        // SAVE sends or writes the given file, OPEN fills the given file from the user's choice,
        // and any other purpose returns null.
        if (purpose == FileChooserPurpose.SAVE) {
            if (SwingOutputHandler.isSwingActive()) {
                // Swing: the user picks a target and the file is copied there, or the file is
                // shown in a viewer when inlineViewer is set.
                saveFileOrView(targetFile);
            } else {
                // Browser: the file is downloaded under its own name, inline when inlineViewer is
                // set.
                DownloadEntry outputWriter = new DownloadEntry(targetFile, targetFile.getName());
                if (mimeType != null) {
                    outputWriter.setMimeType(mimeType);
                }
                FileTransfer sender = FileTransfer.create(outputWriter);
                sender.setInline(inlineViewer);
                sender.send();
            }
        } else if (purpose == FileChooserPurpose.OPEN) {
            // Only a single chosen file can be copied into targetFile, so multi-selection is
            // refused.
            if (multiSelection) {
                throw new UnsupportedOperationException("For multiSelectionMode setVisible(GuiFileUploadStreamHandler) must be used!");
            }
            if (isServerMode()) {
                // Server mode: the chosen host file is copied to targetFile and its name is
                // returned; after a cancel the result is an empty string.
                setVisible(true); // eigentlicher Dateiauswahl-Dialog

                DWFile selectedFile = getSelectedSingleFile();
                if (selectedFile != null) {
                    selectedFile.copyTo(targetFile, true);
                    return selectedFile.getFileName(true);
                } else {
                    return "";
                }
            } else {
                // Upload: the content is streamed into targetFile and the client's file name is
                // returned; if nothing arrives, the result stays an empty string.
                final ValueHolder<IOException> uploadError = new ValueHolder<IOException>(null);
                final ValueHolder<String> uploadedName = new ValueHolder<String>("");
                readUpload(new UploadHandler() {
                    @Override
                    public void onData(InputStream is, String filename) throws IOException {
                        CloseCheckingOutputStream output = targetFile.getOutputStream();
                        try {
                            // If the copy fails, the user sees an error, uploadedName stays empty,
                            // and no exception reaches the caller.
                            output.copyFrom(is, true, true);
                            uploadedName.setValue(filename);
                        } catch (Exception ex) {
                            MessageDialogs.showError(Translator.translate("!!Der Upload der Datei \"%1\" wurde unterbrochen.", filename));
                        }
                    }

                    @Override
                    public void onError(IOException ioException) {
                        // Also stores null on success, which lets the check below pass.
                        uploadError.setValue(ioException);
                    }
                });

                if (uploadError.getValue() != null) {
                    throw uploadError.getValue();
                }
                return uploadedName.getValue();
            }
        }
        return null;
    }

    /**
     * Lässt den Benutzer eine Zieldatei auswählen und schreibt die Ausgabe hinein
     *
     * @param outputWriter zu speichernde Daten
     * @throws IOException Dateifehler
     */
    private void writeToFile(DownloadEntry outputWriter) throws IOException {
        // A file name the caller set explicitly takes precedence over the name the entry suggests.
        if (fileName == null) {
            setFileName(outputWriter.getFilename());
        }

        setVisible(true); // eigentlicher Dateiauswahl-Dialog

        DWFile selectedFile = getSelectedSingleFile();
        // After a cancel, or when validation rejects the file, nothing is written.
        if (selectedFile == null) {
            return;
        }
        CloseCheckingOutputStream outputStream = selectedFile.getOutputStream();
        // The entry writes its data into the stream of the chosen file; the stream is then flushed
        // and closed.
        outputWriter.writeTo(outputStream);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Zeigt die Datei in einem Viewer an
     *
     * @param targetFile anzuzeigende Datei
     * @throws HttpServerException HTTP-Server-Fehler
     */
    private void showInViewer(DWFile targetFile) throws HttpServerException {
        // Opens a viewer for the file's absolute path and places it in the same way as viewers
        // built from bytes.
        ImageViewer viewer = GuiViewerFactory.openViewer(targetFile.getAbsolutePath(), 0, true, false);
        showViewer(viewer);
    }

    /**
     * Zeigt einen Viewer für vorher bestimmte Inhalte
     *
     * @param imageViewer Viewer
     */
    private void showViewer(ImageViewer imageViewer) {
        AbstractGuiControl viewerComponent = imageViewer.getComponent();
        // Without a viewer parent, a new non-modal, resizable window with a border layout holds
        // the viewer in its center; otherwise the viewer is added to viewerParent with
        // viewerLayout.
        if (viewerParent == null) {
            GuiWindow outputWindow = new GuiWindow();
            outputWindow.setModal(false);
            outputWindow.setResizable(true);
            outputWindow.setLayout(new LayoutBorder());
            viewerComponent.setConstraints(new BorderConstraints("center"));
            outputWindow.addChild2(viewerComponent);
            outputWindow.setVisible(true);
        } else {
            viewerComponent.setConstraints(viewerLayout);
            viewerParent.addChild2(viewerComponent);
        }
    }

    private void saveFileOrView(final DWFile targetFile) throws IOException, HttpServerException {
        // Not inline: the file is wrapped in a DownloadEntry and the user chooses where to write a
        // copy.
        if (!inlineViewer) {
            DownloadEntry output = new DownloadEntry(targetFile, targetFile.getName());
            writeToFile(output);
        } else {
            showInViewer(targetFile);
        }
    }

    /**
     * Speichert die Ausgabe in einer ausgewählten Datei oder zeigt sie in einem Viewer an
     *
     * @param outputWriter zu speichernde Daten
     * @throws IOException Dateifehler
     */
    private void saveOrShowOutput(DownloadEntry outputWriter) throws IOException {
        if (!inlineViewer) {
            writeToFile(outputWriter);
        } else {
            try {
                // Inline: the whole content is read into memory, and the viewer is built from
                // these bytes with the entry's file name.
                ByteArrayOutputStream baos = outputWriter.readAll();
                ImageViewer imageViewer = GuiViewerFactory.openViewerFromBytes(baos.toByteArray(), 0, null, true, outputWriter.getFilename());
                baos.flush();
                baos.close();
                showViewer(imageViewer);
            } catch (HttpServerException | IOException e) {
                // Errors are only printed, so the caller receives no exception from the viewer
                // path.
                e.printStackTrace();
            }
        }
    }

    /**
     * Liefert eine Liste der ausgewählten Files.
     *
     * @return Liste von Dateien
     */
    public List<DWFile> getSelectedFiles2() {
        // Follows the same choice of dialog as setVisible: the native result on Windows without
        // qfTestEnabled, the JFileChooser result otherwise, and finally the J2EE uploads.
        if (swingComponent != null) {      // Swing GUI?

            if (SystemUtils.isWindows() && !AppSettings.qfTestEnabled) {
                // Bestätigung erfolgt?
                if (dialogConfirmed) {

                    if (fileMode == 0) {
                        // Windows-Dateiauswahl-Dialog
                        List<File> fileNames = openSaveDialog.getFiles();
                        List<DWFile> files = new ArrayList<DWFile>();
                        for (File file : fileNames) {
                            files.add(DWFile.fromFile(file));
                        }
                        // The validators remove the files they report from the list, so only
                        // the accepted files are returned.
                        validateFiles(files);
                        return files;
                    } else {
                        // SelectFolderDialog: das ausgewählte Verzeichnis
                        String selectedFolder = folderDialog.getFolder();
                        List<DWFile> files = new ArrayList<DWFile>();
                        files.add(DWFile.fromPath(selectedFolder));
                        // Folder mode yields exactly one entry, the selected folder, before
                        // validation.
                        validateFiles(files);
                        return files;
                    }
                }
            } else {
                // Bestätigung erfolgt?
                if (dialogResult == JFileChooser.APPROVE_OPTION) {
                    // Multi-selection reads getSelectedFiles; single selection wraps
                    // getSelectedFile in a one-element list.
                    if (multiSelection) {
                        File[] fileNames = ((JFileChooser)swingComponent).getSelectedFiles();
                        List<DWFile> files = new ArrayList<DWFile>();
                        for (File file : fileNames) {
                            files.add(DWFile.fromFile(file));
                        }
                        validateFiles(files);
                        return files;
                    } else {
                        File fileNames = ((JFileChooser)swingComponent).getSelectedFile();
                        List<DWFile> files = new ArrayList<DWFile>();
                        files.add(DWFile.fromFile(fileNames));
                        validateFiles(files);
                        return files;
                    }
                }
            }
        }
        // Also reached after a cancelled Swing dialog when J2EE is active. It returns a copy of
        // uploadedFiles, so validation cannot shrink the stored selection.
        if (J2eeOutput.isJ2eeActive()) {
            List<DWFile> files = new ArrayList<DWFile>();
            files.addAll(uploadedFiles);
            validateFiles(files);
            return files;
        }
        // null means no dialog was confirmed and J2EE is not active; callers must tell this apart
        // from an empty list.
        return null;
    }

    /**
     * retourniert die eine ausgewählte Datei (im Falle des Verzeichnismodus das Verzeichnis),
     * sonst ev. die erste Datei
     *
     * @return Datei (mit vorangestelltem Pfad)
     */
    public DWFile getSelectedSingleFile() {
        // Checks the same sources in the same order as getSelectedFiles2, but returns only the
        // first entry, and null if that entry fails validation.
        if (swingComponent != null) {      // Swing GUI?

            if (SystemUtils.isWindows() && !AppSettings.qfTestEnabled) {
                // Bestätigung erfolgt?
                if (dialogConfirmed) {

                    if (fileMode == 0) {
                        List<File> files = openSaveDialog.getFiles();
                        // An empty file list from the native dialog yields null instead of an
                        // index error.
                        if (!files.isEmpty()) {
                            DWFile newFile = DWFile.fromFile(files.get(0));
                            if (validateFile(newFile)) {
                                return newFile;
                            }
                        }
                    } else {
                        DWFile newFile = DWFile.fromPath(folderDialog.getFolder());
                        if (validateFile(newFile)) {
                            return newFile;
                        }
                    }
                }
            } else {
                // Bestätigung erfolgt?
                if (dialogResult == JFileChooser.APPROVE_OPTION) {
                    if (multiSelection) {
                        File[] fileNames = ((JFileChooser)swingComponent).getSelectedFiles();
                        if (fileNames.length > 0) {
                            DWFile newFile = DWFile.fromFile(fileNames[0]);
                            if (validateFile(newFile)) {
                                return newFile;
                            }
                        }
                    } else {
                        DWFile newFile = DWFile.fromFile(((JFileChooser)swingComponent).getSelectedFile());
                        if (validateFile(newFile)) {
                            return newFile;
                        }
                    }
                }
            }
        }
        // J2EE: the first stored upload; with uploads [a.txt, b.txt], for example, a.txt is
        // returned if it is valid.
        if (J2eeOutput.isJ2eeActive() && (uploadedFiles.size() > 0)) {
            DWFile newFile = uploadedFiles.get(0);
            if (validateFile(newFile)) {
                return newFile;
            }
        }
        return null;
    }

    /**
     * Soll der Dateiauswahl-Dialog Dateien (0) oder Verzeichnisse (1) auswählen
     * (Standardwert: Dateien)
     *
     * @param fileMode Dateimodus
     */
    public void setFileMode(int fileMode) {
        // Stored, then applied to an existing JFileChooser and, under J2EE, to the helper.
        this.fileMode = fileMode;
        if (swingComponent != null) {             // Swing GUI?
            applyFileMode((JFileChooser)swingComponent, fileMode);
        }
        if (J2eeOutput.isJ2eeActive()) {
            helper.setSelectionMode(fileMode);
        }
    }

    /**
     * set the selected filter by its description (e.g. PDF)
     *
     * @param description Beschreibung
     */
    public void selectFilter(String description) {
        // An unknown description is ignored and the current filter stays selected.
        FilterEntry filter = filtersByDescription.get(description);
        if (filter != null) {
            selectedFilter = filter;
            if (swingComponent != null) {
                // For example, the third filter in the list becomes index 3 in the native dialog.
                if (SystemUtils.isWindows()) {
                    // der Filterindex des Windows-Dialogs beginnt bei 1
                    openSaveDialog.setFilterIndex(filters.indexOf(filter) + 1);
                }
                ((JFileChooser)swingComponent).setFileFilter(filter.getFileFilter2());
            }
            // The helper receives the same entry, so the replacement dialog shows the same filter.
            helper.setFilter(filter);
        }

    }

    /**
     * @return the description of the selected Filter
     */
    public String getSelectedFilterDescription() {
        return selectedFilter.getDescription();
    }

    /**
     * Adds a Filter to the Choosable Filters
     *
     * @param descr      Beschreibung
     * @param extensions Liste von Dateierweiterungen
     */
    public void addFilter(String descr, String extensions) {
        // The extension string is kept as given for the native filter string and is also parsed
        // into a PatternFileFilter for Swing, so it needs the *.ext1;*.ext2 form described for the
        // class.
        registerFilter(new FilterEntry(descr, extensions));
    }

    /**
     * Fügt der Filterliste mehrere Filter hinzu.
     *
     * @param filters Filter, die hinzugefügt werden sollen
     */
    void addFilters(List<FilterEntry> filters) {
        // Registers the entries in list order, which also fixes their 1-based native filter
        // indices.
        for (FilterEntry filter : filters) {
            registerFilter(filter);
        }
    }

    /**
     * Fügt der Filterliste einen Filter hinzu.
     *
     * @param filter Filter, der hinzugefügt werden sollte
     */
    private void registerFilter(FilterEntry filter) {
        // The entry is added to the list, the description map, an existing JFileChooser, the
        // native filter string and the helper.
        filters.add(filter);
        filtersByDescription.put(filter.getDescription(), filter);
        if (swingComponent != null) {    // Swing GUI?
            // updateFilterString rebuilds the whole string from the list, so the new entry has to
            // be in filters before this call.
            if (SystemUtils.isWindows()) {
                updateFilterString();
            }
            ((JFileChooser)swingComponent).addChoosableFileFilter(filter.getFileFilter2());
        }
        helper.addFilter(filter);
    }

    /**
     * Removes all the file filters.
     */
    public void clearFilters() {
        // The list is emptied and every choosable filter is removed from the JFileChooser; on
        // Windows the native filter string becomes empty.
        filters.clear();
        if (swingComponent != null) {           // Swing GUI?
            if (SystemUtils.isWindows()) {
                updateFilterString();
            }
            FileFilter[] allSwingFilters = ((JFileChooser)swingComponent).getChoosableFileFilters();
            for (FileFilter swingFilter : allSwingFilters) {
                ((JFileChooser)swingComponent).removeChoosableFileFilter(swingFilter);
            }
        }
    }

    private void updateFilterString() {
        if (SystemUtils.isWindows()) {
            // Filter in der Form "Name1|*.ext1;*.ext2|Name2|*.ext3;*.ext4" erzeugen
            String filterString = "";
            for (FilterEntry filter : filters) {
                if (!filterString.equals("")) {
                    filterString += "|";
                }
                filterString += filter.getDescription() + "|" + filter.getExtensions();
            }
            openSaveDialog.setFilter(filterString);
            if (selectedFilter != null) {
                // indexOf returns -1 for a filter that is not in the list, which gives index 0
                // here.
                openSaveDialog.setFilterIndex(filters.indexOf(selectedFilter) + 1);
            }
        }
    }

    /**
     * Sollen mehrere Dateien gleichzeitig ausgewählt werden können (nicht möglich bei Purpose SAVE)?
     *
     * @param multiSelectionMode Select Mode
     */
    public void setMultiSelection(boolean multiSelectionMode) {
        // Multi-selection is refused while the purpose is SAVE. The refusal is recorded so that
        // setPurpose can switch multi-selection on once the purpose changes.
        if ((purpose == FileChooserPurpose.SAVE) && multiSelectionMode) {
            multiSelectionRejected = true;
            Logger2.log(LogCategory.GUI, LogType.DEBUG, "GuiFileChooserDialog.setMultiSelectionMode: Saving to more than one file at once is not supported. Multiselection mode cannot be switched on while in SAVE mode.");
        } else {
            multiSelection = multiSelectionMode;
            multiSelectionRejected = false;
            // Every existing target is updated: the native open/save dialog on Windows, the
            // JFileChooser, and the helper.
            if (swingComponent != null) {
                if (SystemUtils.isWindows()) {
                    openSaveDialog.getOptions().setMultiselectionAllowed(multiSelectionMode);
                }
                ((JFileChooser)swingComponent).setMultiSelectionEnabled(multiSelectionMode);
            }
            helper.setMultiSelect(multiSelectionMode);
        }
    }

    /**
     * Liefert zurück, ob mehrere Dateien gleichzeitig ausgewählt werden können.
     *
     * @return Multiselect?
     */
    public boolean isMultiSelection() {
        return multiSelection;
    }

    /**
     * Definiert "OK"-Button Beschriftung
     * (Standard: "!!Speichern").
     * Kann auf null gesetzt werden, um den Standardwert (in Abhängigkeit von purpose) zu
     * rekonstruieren.
     *
     * @param approveButtonText Text des OK Buttons
     */
    public void setApproveButtonText2(String approveButtonText) {
        if (approveButtonText == null) {
            // null restores the default for the current purpose; after setPurpose(OPEN), for
            // example, the text becomes OPEN's button text.
            approveButtonText = purpose.getButtonText();
        }

        this.approveButtonText = approveButtonText;
        // Stored and passed on as given; the helper, the folder dialog and the chooser all receive
        // the same text.
        helper.setTitle(approveButtonText);
        if (swingComponent != null) {         // Swing GUI?
            if (SystemUtils.isWindows()) {
                folderDialog.setTitle(approveButtonText);
            }
            ((JFileChooser)swingComponent).setApproveButtonText(approveButtonText);
        }
    }

    /**
     * Wird an den Ersatz-Dialog weitergereicht.
     *
     * @param newDirButtonVisible Wert für den Ersatz-Dialog
     */
    public void setNewDirButtonVisible(boolean newDirButtonVisible) {
        helper.setNewDirButtonVisible(newDirButtonVisible);
    }

    /**
     * Definiert ein Root-Verzeichnis.
     *
     * @param folderName         Anzeigename
     * @param fullyQualifiedPath absoluter Dateipfad als File
     */
    public void setRootDirectory(String folderName, File fullyQualifiedPath) {
        // Only an existing path is accepted; a missing one is logged and nothing changes.
        if (fullyQualifiedPath.exists()) {
            // A directory replaces all roots with this single entry. An existing path that is not
            // a directory keeps the old roots but still becomes the current directory below.
            if (fullyQualifiedPath.isDirectory()) {
                rootDirectories = new LinkedHashMap<String, File>();
                rootsLoaded = false;
                rootDirectories.put(folderName, fullyQualifiedPath);
            }
            // Because rootsLoaded was reset, loadRootDirectories adds the file system roots after
            // this entry when isJeeMode is true, so the given root stays first.
            loadRootDirectories();
            helper.setRootDirs(rootDirectories);
            helper.setCurrentDir(fullyQualifiedPath);
            currentDirectory = fullyQualifiedPath;
        } else {
            String errorText = "GuiFileChooserDialog.setRootDirectory was called with a non-existing File (displayName: '" + folderName + "', path: '" + fullyQualifiedPath.getPath() + "').";
            Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, errorText);
        }
    }

    /**
     * Definiert die Root-Verzeichnisse, jeweils mit dem Anzeigenamen als Schlüssel
     *
     * @param rootPath Map mit Anzeigenamen und Root-Verzeichnissen
     */
    public void setRootDirectories(Map<String, File> rootPath) {
        // A null or empty map throws. Otherwise each entry that exists and is a directory is kept
        // in the given iteration order, and the first kept entry becomes the helper's current
        // directory.
        if ((rootPath != null) && !rootPath.isEmpty()) {
            File currentDir = null;
            rootDirectories = new LinkedHashMap<String, File>();
            rootsLoaded = false;
            for (String key : rootPath.keySet()) {
                File value = rootPath.get(key);
                DWFile dirAndSubDirs = DWFile.fromFile(value);
                // The existence check uses a timeout, so an unreachable path counts as missing
                // instead of blocking.
                if (dirAndSubDirs.existsWithTimeout(10000) && dirAndSubDirs.isDirectory()) {
                    rootDirectories.put(key, value);
                    if (currentDir == null) {
                        currentDir = value;
                    }
                } else {
                    // An invalid entry is logged and skipped without stopping the check of the
                    // others.
                    String errorText = "GuiFileChooserDialog.setRootDirectories was called with (among others) a non-existing File (displayName: '" + key + "', path: '" + value.getPath() + "').";
                    Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, errorText);
                }
            }
            loadRootDirectories();
            helper.setRootDirs(rootDirectories);
            if (currentDir != null) {
                helper.setCurrentDir(currentDir);
            }
        } else {
            throw new RuntimeException("GuiFileChooserDialog cannot have empty root directory list.");
        }
    }

    /**
     * Liest die Root-Verzeichnisse des Dateisystems ein.
     */
    protected void loadRootDirectories() {
        // Runs once per reset of rootsLoaded, and only when the host file system is reachable,
        // that is in JEE mode or with Swing.
        if (!rootsLoaded && isJeeMode()) {
            rootsLoaded = true;

            if (rootDirectories == null) {
                rootDirectories = new LinkedHashMap<String, File>();
            }

            FileSystemView fileSystemView = FileSystemView.getFileSystemView();
            File[] roots = fileSystemView.getRoots();

            // Drive roots come first, keyed by their path without the trailing separator ('C:\'
            // becomes 'C:'); then the roots of the platform's file system view follow, keyed by
            // their display name.
            File[] driveRoots = File.listRoots();
            for (File driveRoot : driveRoots) {
                if (driveRoot.exists() && driveRoot.isDirectory()) {
                    rootDirectories.put(StringUtil.removeTrailing(driveRoot.getAbsolutePath(), SystemUtils.fileSeparatorChar), driveRoot);
                }
            }

            for (File root : roots) {
                if (root.exists() && root.isDirectory()) {
                    try {
                        // A root whose display name cannot be read is logged and left out.
                        rootDirectories.put(fileSystemView.getSystemDisplayName(root), root);
                    } catch (Exception ex) {
                        Logger2.log(LogCategory.GUI, LogType.INFO, "File system root '" + root.getAbsolutePath() + "' cannot be added to file chooser");
                    }
                }
            }

            // If no current directory exists yet, the first root in insertion order becomes the
            // current directory.
            if (!rootDirectories.isEmpty() && (currentDirectory == null)) {
                currentDirectory = rootDirectories.values().iterator().next();
                helper.setRootDirs(rootDirectories);
                helper.setCurrentDir(currentDirectory);
            } else {
                helper.setRootDirs(rootDirectories);
            }
        }
    }

    /**
     * Server Modus aktivieren
     *
     * @param serverMode true = Server-Modus
     */
    public void setServerMode(boolean serverMode) {
        // Only a real change has an effect. Switching server mode off under J2EE also resets the
        // file mode to 0 (files).
        if (this.serverMode != serverMode) {
            // beim Ausschalten des Server-Modus in J2EE wird der Dateimodus auf Dateien zurückgesetzt
            if (!serverMode && (fileMode != 0) && AbstractApplication.isJ2EE()) {
                Logger2.log(LogCategory.GUI, LogType.DEBUG, "GuiFileChooserDialog.setServerMode(): Switching off server mode. Resetting file mode to FILE_MODE_FILES.");
                setFileMode(0);
            }

            this.serverMode = serverMode;
        }
    }

    /**
     * Gibt zurück, ob sich der Dateiauswahl-Dialog im Server-Modus befindet oder nicht.
     *
     * @return true bei Server-Modus, JEE-Modus oder HMI-J2EE
     */
    protected boolean isServerMode() {
        return serverMode || jeeMode || J2eeOutput.isHmiJ2ee();
    }

    /**
     * This mode enables access to the File system of the host app
     *
     * @param jeeMode true, if the host App has the File system access
     */
    public void setJeeMode(boolean jeeMode) {
        // JEE mode implies server mode, but switching jeeMode off leaves serverMode unchanged.
        // jeeMode is assigned before loadRootDirectories, which reads it through isJeeMode.
        if (jeeMode) {
            setServerMode(true);
        }
        this.jeeMode = jeeMode;
        loadRootDirectories();
    }

    /**
     * Gibt zurück, ob auf das Dateisystem der Applikation zugegriffen wird.
     *
     * @return true im JEE-Modus oder in einer Swing-Applikation
     */
    protected boolean isJeeMode() {
        return jeeMode || SwingOutputHandler.isSwingActive();
    }

    public void setPurpose(FileChooserPurpose purpose) {
        // A switch to SAVE turns multi-selection off first. Since multiSelection is then false,
        // setMultiSelection does not record this as a refusal.
        if ((purpose == FileChooserPurpose.SAVE) && multiSelection) {
            Logger2.log(LogCategory.GUI, LogType.DEBUG, "GuiFileChooserDialog.setMultiSelectionMode: Saving to more than one file at once is not supported. Switching to single selection mode.");
            setMultiSelection(false);
        }

        // alten (automatisch, aus purpose abgeleiteten) approveButtonText mit neuem approveButtonText ersetzen
        if (approveButtonText.equals(this.purpose.getButtonText())) {
            approveButtonText = purpose.getButtonText();
        }
        // Assigned only after the comparison above, which needs the old purpose.
        this.purpose = purpose;
        if (swingComponent != null) {             // Swing GUI?
            if (SystemUtils.isWindows()) {
                folderDialog.setTitle(translate2(approveButtonText));
                folderDialog.getOptions().setShowNewFolderButton(purpose != FileChooserPurpose.OPEN);
            }
            ((JFileChooser)swingComponent).setApproveButtonText(translate2(approveButtonText));
        }
        // The helper's title always follows the translated button text.
        helper.setTitle(translate2(approveButtonText));

        // eine wegen SAVE abgelehnte Mehrfachauswahl nachträglich einschalten
        if (!multiSelection && multiSelectionRejected && (purpose != FileChooserPurpose.SAVE)) {
            setMultiSelection(true);
        }
    }

    public void setCurrentDirectory2(final File currentDirectory) {
        // A null directory is ignored; a path that does not exist or is not a directory is only
        // logged.
        if (currentDirectory == null) {
            return;
        }
        if (currentDirectory.exists() && currentDirectory.isDirectory()) {
            // Swing on Windows: the directory is accepted without a root check and applied, on the
            // event dispatch thread, to the native dialogs already built.
            if (SwingOutputHandler.isSwingActive() && SystemUtils.isWindows()) {
                runOnEventDispatchThread(true, new Runnable() {
                    @Override
                    public void run() {
                        FileSelectionBox.this.currentDirectory = currentDirectory;
                        if (openSaveDialog != null) {
                            openSaveDialog.setInitialDir(FileSelectionBox.this.currentDirectory.getAbsolutePath());
                        }
                        if (folderDialog != null) {
                            folderDialog.setFolder(FileSelectionBox.this.currentDirectory.getAbsolutePath());
                        }
                    }
                });
            } else {
                // caseSensitive is true exactly when the separator is a backslash, and it is
                // passed to Utils.isInDirectory as is.
                boolean caseSensitive = File.separatorChar == '\\';
                boolean isChildToRoots = false;
                if (caseSensitive && rootDirectories.containsKey("Desktop")) {
                    // Sonderfall: mit einem Root "Desktop" unter Windows wird jedes Verzeichnis akzeptiert
                    isChildToRoots = true;
                    helper.setCurrentDir(currentDirectory);
                    this.currentDirectory = currentDirectory;
                    if (swingComponent != null) {
                        ((JFileChooser)swingComponent).setCurrentDirectory(currentDirectory);
                    }
                } else {
                    // Otherwise the directory must lie inside one of the roots; the first matching
                    // root applies it and ends the search.
                    for (String rootName : rootDirectories.keySet()) {
                        File root = rootDirectories.get(rootName);
                        if (Utils.isInDirectory(currentDirectory.getAbsolutePath(), root.getAbsolutePath(), caseSensitive, true)) {
                            isChildToRoots = true;
                            helper.setCurrentDir(currentDirectory);
                            this.currentDirectory = currentDirectory;
                            if (swingComponent != null) {
                                ((JFileChooser)swingComponent).setCurrentDirectory(currentDirectory);
                            }
                            break;
                        }
                    }
                }
                // Outside all roots the call changes nothing and only logs at debug level.
                if (!isChildToRoots) {
                    String errorText = "GuiFileChooserDialog.setCurrentLocation was called on a File that is not in one of the directory trees defined by the currently set Root Directories. (path: '" + currentDirectory.getPath() + "')";
                    Logger2.log(LogCategory.CONFIGURATION, LogType.DEBUG, errorText);
                }
            }
        } else {
            String errorText = "GuiFileChooserDialog.setCurrentLocation was called on a File that is not an existing directory (path: '" + currentDirectory.getPath() + "').";
            Logger2.log(LogCategory.CONFIGURATION, LogType.DEBUG, errorText);
        }
    }

    public void setFileName(String fileName) {
        // An empty name is not stored, but the native dialog and the JFileChooser below still
        // receive it.
        if (!fileName.isEmpty()) {
            this.fileName = fileName;
            helper.setFileName(fileName);
        }

        if (SwingOutputHandler.isSwingActive() && SystemUtils.isWindows() && (openSaveDialog != null)) {
            openSaveDialog.setFileName(fileName);
        }
        if (swingComponent != null) {             // Swing GUI?
            ((JFileChooser)swingComponent).setSelectedFile(DWFile.fromPath(fileName));
        }
    }

    /**
     * Called from ReadOnlyFileChooser.approveSelection; returning false keeps the chooser open.
     */
    public boolean approveFiles(File[] selectedFiles) {
        if ((selectedFiles == null) || (selectedFiles.length == 0)) {
            MessageDialogs.showError("!!Keine Datei ausgewählt!");
            return false;
        }
        // For OPEN, the first file in the array decides the result: it must exist and lie inside a
        // root tree.
        if (purpose == FileChooserPurpose.OPEN) {
            for (File file : selectedFiles) {
                if (!file.exists()) {
                    MessageDialogs.showError(Translator.translate("!!Die Datei %1 existiert nicht und kann daher nicht geöffnet werden.", file.getName()));
                    return false;
                }

                return isInRootTree(file);
            }
        }
        // SAVE and other purposes accept any non-empty selection.
        return true;
    }

    /**
     * With no roots configured this returns false, so OPEN then refuses every file. Otherwise the
     * file must lie under one of the roots, checked with the case flag set to true.
     */
    private boolean isInRootTree(File file) {
        if (rootDirectories.size() > 0) {
            boolean isChildToRoots = false;
            for (String rootName : rootDirectories.keySet()) {
                File root = rootDirectories.get(rootName);
                if (Utils.isInDirectory(file.getAbsolutePath(), root.getAbsolutePath(), true, true)) {
                    isChildToRoots = true;
                    break;
                }
            }
            if (!isChildToRoots) {
                String errorText = "GuiFileChooserDialog.setCurrentLocation was called on a File that is not in one of the directory trees defined by the currently set Root Directories. (path: '" + currentDirectory.getPath() + "')";
                Logger2.log(LogCategory.CONFIGURATION, LogType.DEBUG, errorText);
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean approveFile(File selectedFile) {
        if (selectedFile == null) {
            MessageDialogs.showError("!!Keine Datei ausgewählt!");
            return false;
        }
        // For OPEN the file must exist and lie inside a root tree. For SAVE an existing file needs
        // a Yes before it is overwritten, except in directory mode (1), where an existing
        // directory is accepted as it is.
        if (purpose == FileChooserPurpose.OPEN) {
            if (!selectedFile.exists()) {
                MessageDialogs.showError(Translator.translate("!!Die Datei %1 existiert nicht und kann daher nicht geöffnet werden.", selectedFile.getName()));
                return false;
            }

            return isInRootTree(selectedFile);
        } else if (purpose == FileChooserPurpose.SAVE) {
            if (selectedFile.exists()) {
                if (fileMode == 1) {
                    return true;
                } else {
                    return MessageDialogs.showYesNo(Translator.translate("!!Die Datei '%1' existiert bereits. Überschreiben?", selectedFile.getName())) == ModalResult.YES;
                }
            }
        }
        return true;
    }

    /**
     * gibt zurück, ob in der FileSelectionBox momentan mindesten eine Datei ausgewählt ist
     *
     * @return true, wenn es eine Auswahl gibt (HTML/Swing)
     */
    public boolean hasSelection() {
        // Swing: a native dialog counts only if it was confirmed and its result is not empty, and
        // the JFileChooser counts on APPROVE_OPTION. Without a Swing component, the stored uploads
        // decide.
        if (swingComponent != null) {
            if (swingComponent instanceof JFileChooser) {
                if (SystemUtils.isWindows()) {
                    if (fileMode == 0) {
                        List<File> files = openSaveDialog.getFiles();
                        return ((files == null) || files.isEmpty()) ? false : dialogConfirmed;
                    } else {
                        // SelectFolderDialog: das ausgewählte Verzeichnis
                        String selectedFolder = folderDialog.getFolder();
                        return ((selectedFolder == null) || selectedFolder.equals("")) ? false : dialogConfirmed;
                    }
                } else {
                    return dialogResult == JFileChooser.APPROVE_OPTION;
                }
            } else {
                return false;
            }
        } else {
            return (uploadedFiles != null) && !uploadedFiles.isEmpty();
        }
    }

    public void setFileValidators(List<FileValidator> fileValidators) {
        // The list is kept by reference, so addFileValidator appends to the caller's list.
        this.fileValidators = fileValidators;
    }

    public List<FileValidator> getFileValidators() {
        return fileValidators;
    }

    public void addFileValidator(FileValidator fileValidator) {
        if (fileValidators == null) {
            fileValidators = new ArrayList<FileValidator>();
        }
        fileValidators.add(fileValidator);
    }

    protected boolean validateFile(DWFile newFile) {
        // Wraps one file in a list so that the same validators as for multi-selection apply; null
        // is invalid.
        if (newFile == null) {
            return false;
        }
        List<DWFile> files = new ArrayList<DWFile>(1);
        files.add(newFile);
        validateFiles(files);
        // The validators remove a file they report from the list, so false is returned for an
        // invalid file.
        return files.isEmpty() ? false : true;
    }

    protected boolean validateFiles(List<DWFile> files) {
        // Only OPEN selections are validated. The first validator that returns a message shows it
        // as a warning and ends the loop, so the later validators do not run.
        if ((purpose == FileChooserPurpose.OPEN) && (fileValidators != null)) {
            for (FileValidator fileValidator : fileValidators) {
                // Each validator receives the same list, and a non-null return value is the
                // message to show.
                String invalidFileMessage = fileValidator.buildPathFromFiles(files);
                if (invalidFileMessage != null) {
                    MessageDialogs.showWarning(invalidFileMessage);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A JFileChooser that lets approveFile or approveFiles refuse a selection before the dialog
     * closes.
     */
    private class ReadOnlyFileChooser extends JFileChooser {

        public ReadOnlyFileChooser() {
            // The key goes into UIManager's application-wide defaults, not into this instance.
            UIManager.put("FileChooser.readOnly", Boolean.TRUE);
        }

        @Override
        public void approveSelection() {
            // Multi-selection decides which approve check runs; only a true result lets the dialog
            // close with APPROVE_OPTION.
            boolean approved = false;
            if (isMultiSelectionEnabled()) {
                approved = approveFiles(getSelectedFiles());
            } else {
                approved = approveFile(getSelectedFile());
            }
            if (approved) {
                super.approveSelection();
            }
        }

    }

    /**
     * Pairs a description with an extension pattern; the native dialog uses the raw strings, and
     * Swing uses the cached FileFilter.
     */
    static class FilterEntry {

        private String description;
        private String extensions;
        private FileFilter fileFilter;
        private PatternFileFilter patternFilter;

        public FilterEntry(String description, String extensions) {
            this.description = description;
            this.extensions = extensions;
            // The pattern is parsed once here and shared by the FileFilter built later.
            patternFilter = new PatternFileFilter(description, extensions);
        }

        public String getDescription() {
            return description;
        }

        public String getExtensions() {
            return extensions;
        }

        public FileFilter getFileFilter2() {
            // Created once and cached, so every call returns the same instance, and the chooser's
            // add, set and remove calls all refer to that one object.
            if (fileFilter == null) {
                fileFilter = new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // Directories always pass so the user can move into them; files are
                        // matched against the pattern by name only.
                        if (pathname.isDirectory()) {
                            return true;
                        } else {
                            return patternFilter.accepts(pathname.getName());
                        }
                    }

                    @Override
                    public String getDescription() {
                        return description;
                    }
                };
            }
            return fileFilter;
        }

    }

    @Override
    public void setParent(AbstractGuiControl parent) {
        // The parent is kept only as ownerControl, which getSwingComponent uses to find the native
        // dialog's owner window.
        this.ownerControl = parent;
    }

    @Override
    protected void updateComponentName() {
        // Component names are assigned only when qfTestEnabled is set; the helper then receives
        // the same name.
        if (!AppSettings.qfTestEnabled) {
            // qfTest ist nicht aktiv...
            return;
        }
        super.updateComponentName();
        helper.setName(getComponentName());
    }
}
