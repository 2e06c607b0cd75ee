/*
 * Provides a file-path input control made of a text field and a "..." button that opens a
 * FileSelectionBox, with optional upload and download buttons. The current choice lives in
 * selectedFile for single selection or selectedFiles for multiple selection. Dialog choices,
 * setFile/setPath and typed text all feed that state, and refreshPathText writes it back into the
 * text field according to the path detail level. Typed text is turned into files by parseFile,
 * which resolves it against the root files or parentDirectory. validateTextInput and setFile turn
 * the field's background to the error colour for missing files when the purpose is OPEN. Settings
 * are kept in fields and pushed to the dialog, so initComponents can rebuild an equal dialog;
 * readXmlExtras, writeXmlExtras and writeDesignerExtras persist those settings.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.Utils;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Komponente, welche die Auswahl von Dateien per Textfeld oder FileSelectionBox ermöglicht
 */
public class GuiFileChooserTextfield extends GuiPanel {

    /**
     * Selects how buildPathText renders a selection: the absolute path, a path relative to the
     * first root file, or only the name. FILENAME also makes parseFile resolve non-absolute text
     * against parentDirectory.
     */
    public static enum PathDetailLevel {
        FULL,
        RELATIVE,
        FILENAME
    }

    /**
     * These are the starting values of purpose and pathDetailLevel, and they are passed as the
     * default arguments to the XML and designer writers.
     */
    private static final FileChooserPurpose DEFAULT_PURPOSE = FileChooserPurpose.SAVE;
    private static final PathDetailLevel DEFAULT_DETAIL_LEVEL = PathDetailLevel.RELATIVE;

    // Standardmäßig immer im Server-Modus
    private boolean serverMode = true;

    // Anzeigen des Root-Verzeichnisses
    private boolean serverModeWithRootDrives = false;

    // Steuert ob Dirs oder Files angezeigt werden
    private int fileMode = 0;

    // Liste mit Filtern
    private List<FileSelectionBox.FilterEntry> filterList = new ArrayList<FileSelectionBox.FilterEntry>();

    // Name des initial gesetzten Filters
    private String initialFileName;

    // Mehrfachauswahl erlauben
    private boolean multiSelectionMode = false;

    // Text des ApproveButton
    private String approveButtonText = "!!Speichern";

    // Liste mit Laufwerken
    private Map<String, File> rootFiles;

    // Verzeichnis zum Auflösen reiner Dateinamen
    private File parentDirectory;

    // Verwendungszweck der FileChooser-Textbox (Speichern / Öffnen)
    private FileChooserPurpose purpose = DEFAULT_PURPOSE;

    // Steuert ob das Textfeld des FileChoosers bearbeitbar ist
    private boolean editable = true;

    // Soll nur der Dateiname oder der gesamte Pfad angezeigt werden
    private PathDetailLevel pathDetailLevel = DEFAULT_DETAIL_LEVEL;

    // Aktuell Ausgewählte Datei
    // relevant für single selection
    private DWFile selectedFile;

    // relevant für multi selection
    private List<DWFile> selectedFiles;

    // Textfeld
    private GuiTextField textField;

    // Buttin zum öffnen des FileChooser-Dialogs
    private GuiButton chooserButton;
    /**
     * Both buttons exist only after setTransferButtons was called with a non-null name. They are
     * null otherwise, which is why setMinimumHeight and updateDownloadButtonState check them.
     */
    private GuiButton downloadButton;
    private GuiButton uploadButton;

    /**
     * A new dialog is built on every initComponents call. Each setter stores its value in a field
     * and also pushes it to this dialog, so that a rebuild, as done for a copy, can apply all
     * settings again.
     */
    private FileSelectionBox chooserDialog;
    /**
     * Holds the colour to restore while the error background is shown, and is null otherwise.
     * setBackgroundColor also sets it, so a later successful validation restores that colour.
     */
    private Color originalBackground;
    /**
     * Stays null until setValidators or addValidator runs. While it is null, validateSelection
     * accepts every selection.
     */
    private List<FileValidator> validators;
    /**
     * Remembered so that onCopyCreated can recreate the transfer buttons on the copy.
     */
    private String transferName;
    /**
     * Created only once and attached to the text field, so repeated setTransferButtons calls do
     * not stack onChange listeners.
     */
    private BaseEventListener downloadListener;

    /**
     * initComponents must run before updateComponentName, because the latter names textField,
     * chooserButton and chooserDialog and would fail while they are still null.
     */
    public GuiFileChooserTextfield() {
        super();
        type = "filechoosertextfield";
        initComponents();
        updateComponentName();
        ThemeManager.getInstance().register(this);
    }

    /**
     * file must not be null, because setFile calls file.getParentFile() without a check.
     */
    public GuiFileChooserTextfield(DWFile file) {
        this();
        setFile(file);
    }

    /**
     * path must not be null. An empty string clears the selection instead of being parsed.
     */
    public GuiFileChooserTextfield(String file) {
        this();
        setPath(file);
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public Container getSwingComponent() {
        // The panel's component is stored in swingComponent before it is returned.
        swingComponent = super.getSwingComponent();
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
    }

    public static void getCssAndJavascript(CssCreator cc, JavascriptCreator jc) {
    }

    /**
     * Setzt das übergebene Verzeichnis als einziges Wurzelverzeichnis
     * (Importverzeichnis für große Dateien auf dem Server)
     *
     * @param baseDir
     * @return false, wenn {@code baseDir} kein Verzeichnis ist
     */
    public boolean importDirectory(DWFile baseDir) {
        // A non-directory is rejected and leaves the current root files untouched.
        if (!baseDir.isDirectory()) {
            return false;
        }
        // The single-entry map replaces all roots. parseFile, buildPathText and getRelativePath
        // use the first value of rootFiles, so baseDir also becomes the base for relative paths.
        Map<String, File> rootFiles = new HashMap<>(1);
        rootFiles.put("!!Importverzeichnis für große Dateien auf dem Server", baseDir);
        setRootFiles(rootFiles);
        return true;
    }

    @Override
    public void renderHtmlContent(Element2 controlElement, PageScripts controlScripts, boolean asComposite, boolean asHeader, boolean withAjax, GuiWindow targetWindow) {
        FrameworkUtils.setWindowContent(targetWindow, this);
        super.renderHtmlContent(controlElement, controlScripts, asComposite, asHeader, withAjax, targetWindow);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl newControl) {
        // Only a control of the same type is filled in. The type check is what allows the cast
        // below.
        if (newControl.isType("filechoosertextfield")) {
            GuiFileChooserTextfield copy = (GuiFileChooserTextfield)newControl;
            copy.selectedFile = this.selectedFile;
            // The selection list and rootFiles are copied into new collections. selectedFile,
            // parentDirectory and the FilterEntry objects are shared by reference.
            if (this.selectedFiles != null) {
                copy.selectedFiles = new ArrayList<DWFile>(this.selectedFiles);
            }

            copy.serverMode = this.serverMode;
            copy.serverModeWithRootDrives = this.serverModeWithRootDrives;
            copy.fileMode = this.fileMode;
            copy.filterList = new ArrayList<FileSelectionBox.FilterEntry>(this.filterList);
            copy.initialFileName = this.initialFileName;
            copy.multiSelectionMode = this.multiSelectionMode;
            copy.approveButtonText = this.approveButtonText;
            if (this.rootFiles != null) {
                copy.rootFiles = new LinkedHashMap<String, File>(this.rootFiles);
            }
            copy.parentDirectory = this.parentDirectory;
            copy.purpose = this.purpose;
            copy.editable = this.editable;
            copy.pathDetailLevel = this.pathDetailLevel;
            // The copy's own text field and button are detached and replaced by copies of this
            // control's children. initComponents then adds them back, attaches its listeners and
            // builds a fresh dialog from the copied fields.
            copy.removeChild2(copy.textField);
            copy.removeChild2(copy.chooserButton);
            copy.textField = (GuiTextField)this.textField.copy();
            copy.chooserButton = (GuiButton)this.chooserButton.copy();
            copy.initComponents();
            // The transfer buttons are recreated with the same name, which also attaches the
            // download listener to the copied text field.
            if (this.transferName != null) {
                copy.setTransferButtons(this.transferName);
            }
        }
    }

    /**
     * Oeffnet den ChooserDialog
     */
    public void openChooserDialog() {
        // The start directory comes from selectedFile in single mode, or from the first entry of
        // selectedFiles in multi mode. A regular file is replaced by its parent, and with no
        // selection the dialog keeps its current directory.
        DWFile initalDir = null;
        if (!multiSelectionMode && (selectedFile != null)) {
            initalDir = selectedFile;
        } else if (multiSelectionMode && (selectedFiles != null)) {
            initalDir = selectedFiles.get(0);
        }
        if (initalDir != null) {
            if (initalDir.isFile()) {
                initalDir = initalDir.getParentDWFile();
            }
            chooserDialog.setCurrentDirectory2(initalDir);
        }
        // The selection is read right after setVisible returns. A null result from the dialog
        // leaves the previous selection in place and fires no change event.
        chooserDialog.setVisible(true);
        if (multiSelectionMode) {
            List<DWFile> files = chooserDialog.getSelectedFiles2();
            if (files != null) {
                selectedFiles = files;
                refreshPathText();
                fireEvent2(EventFactory.createOnChangeEvent(this.getEventHandler(), uniqueId));
            }
        } else {
            DWFile file = chooserDialog.getSelectedSingleFile();
            if (file != null) {
                selectedFile = file;
                // das übergeordnete Verzeichnis für die Auflösung reiner Dateinamen merken
                if (file != null) {
                    // The parent is stored so that text showing only a file name can later be
                    // resolved in the same directory by parseFile.
                    parentDirectory = file.getParentFile();
                }
                refreshPathText();
                fireEvent2(EventFactory.createOnChangeEvent(this.getEventHandler(), uniqueId));
            }
        }
        // Runs whether or not something was chosen, so the selection fields and the background
        // colour always match the text now shown.
        validateTextInput();
    }

    @Override
    public void updateComponentName() {
        // Names are set only when AppSettings.qfTestEnabled is on. The children then get the
        // control's component name plus the suffixes _textfield, _chooser and _chooserWindow.
        if (!AppSettings.qfTestEnabled) {
            return;
        }
        super.updateComponentName();
        String componentName = this.getComponentName();
        textField.setExplicitName(componentName + "_textfield");
        chooserButton.setExplicitName(componentName + "_chooser");
        chooserDialog.setExplicitName(componentName + "_chooserWindow");
    }

    /**
     * Initialisiert das Textfeld und den ChooserButton
     */
    private void initComponents() {
        // Runs from the constructor and from onCopyCreated, and sets a fresh grid-bag layout each
        // time.
        setLayout(new LayoutGridBag());

        // The text field and button are created only when absent, so the copies installed by
        // onCopyCreated are kept.
        if (textField == null) {
            textField = new GuiTextField();

        }
        if (chooserButton == null) {
            chooserButton = new GuiButton("...");
            ThemeManager.getInstance().register(textField);
            // Must come after chooserButton is created, because the setMinimumHeight override also
            // resizes chooserButton.
            setMinimumHeight(textField.getLayoutHeight());
        }
        // All dialog settings below are re-applied from this control's fields, so a copy gets a
        // dialog configured like the original.
        chooserDialog = new FileSelectionBox();
        chooserDialog.setFileValidators(getValidators());

        // Restores the displayed text and the start directory from an existing selection, which is
        // what a copy carries over.
        if (multiSelectionMode) {
            if (selectedFiles != null) {
                refreshPathText();
                chooserDialog.setCurrentDirectory2(selectedFiles.get(0).getParentFile());
            }
        } else if (selectedFile != null) {
            refreshPathText();
            chooserDialog.setCurrentDirectory2(selectedFile.getParentFile());
        }
        // The text field is editable only when isAllowedEnabled holds, not merely when editable is
        // set.
        textField.setEditable2(isAllowedEnabled());
        chooserDialog.addFilters(this.filterList);
        if (initialFileName != null) {
            chooserDialog.selectFilter(initialFileName);
        }
        chooserDialog.setApproveButtonText2(approveButtonText);
        // This runs after the selection-based directory is set, so an explicit parentDirectory
        // wins over it.
        if (parentDirectory != null) {
            chooserDialog.setCurrentDirectory2(parentDirectory);
        }
        chooserDialog.setFileMode(fileMode);
        chooserDialog.setMultiSelection(multiSelectionMode);
        chooserDialog.setPurpose(purpose);
        if (rootFiles != null) {
            chooserDialog.setRootDirectories(rootFiles);
        }
        chooserDialog.setServerMode(serverMode);
        chooserDialog.setJeeMode(serverModeWithRootDrives);

        // The text field goes into the first column and the "..." button into the next one.
        // setTransferButtons places its buttons in columns 2 and 3.
        GridBagConstraintsData textFieldData = new GridBagConstraintsData(0, 0, 1, 1, 100, 0,
                "c", "h", 0, 0, 0, 0);
        textField.setLayoutConstraints(textFieldData);

        GridBagConstraintsData constraintsData = new GridBagConstraintsData(1, 0, 1, 1, 0, 0,
                "e", "n", 0, 0, 0, 0);
        chooserButton.setLayoutConstraints(constraintsData);
        this.addChild2(textField);
        this.addChild2(chooserButton);

        // The handlers call methods of this instance, so the dialog opened is always the one built
        // by the latest initComponents.
        chooserButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openChooserDialog();
            }
        });

        // Only user edits reach this point. Programmatic text changes are wrapped in
        // deactivateEvents in refreshPathText, setPath and setPathDetailLevel, so they do not loop
        // back through onTextChanged.
        textField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onTextChanged();
            }
        });
    }

    /**
     * The selection is validated before the composite's own onChangeEvent is fired, so listeners
     * see the updated selectedFile.
     */
    private void onTextChanged() {
        // ggf. Dateiauswahl validieren
        validateTextInput();
        fireEvent2(EventFactory.createOnChangeEvent(this.getEventHandler(), getUniqueId()));
    }

    /**
     * Setzt den Pfad fuer die ausgewaehlte Datei, kann auch leer sein
     *
     * @param path
     */
    public void setPath(String path) {
        // A non-empty path goes through parseFile and then setFile, which also fires the change
        // event.
        if (!path.isEmpty()) {
            DWFile file = parseFile(path);
            setFile(file);
        } else {
            selectedFiles = null;
            selectedFile = null;
            // Events are suppressed while the text is cleared, so onTextChanged does not run. The
            // finally block re-enables them even if setText throws, and exactly one change event
            // is fired below.
            try {
                textField.deactivateEvents();
                textField.setText("");
            } finally {
                textField.activateEvents();
            }
            fireEvent2(EventFactory.createOnChangeEvent(this.getEventHandler(), uniqueId));
        }
    }

    /**
     * Setzt die ausgewählte Datei
     *
     * @param file
     */
    public void setFile(DWFile file) {

        // In multi mode the list is replaced by a list holding only this file.
        if (multiSelectionMode) {
            selectedFiles = new ArrayList<DWFile>();
            selectedFiles.add(file);
        }
        selectedFile = file;
        // und Startverzeichnis des Choosers
        File parentFile = file.getParentFile();
        // The start directory changes only when the parent exists as a directory.
        if ((parentFile != null) && parentFile.isDirectory()) {
            chooserDialog.setCurrentDirectory2(parentFile);
        }
        // The text is refreshed before the check below, so a missing file opened with purpose OPEN
        // is still shown, but its selection is cleared.
        refreshPathText();
        // Auswahl sofort validieren
        if ((purpose == FileChooserPurpose.OPEN) && !file.exists()) {
            // With purpose OPEN, a file that does not exist is not kept as a selection, and the
            // text field gets the error background.
            selectedFiles = null;
            selectedFile = null;
            // Fehlertext setzen, keine Datei im Open-Dialog
            if (originalBackground == null) {
                // The colour is captured only once, on the first error. If the field reports the
                // default colour, the concrete enabled-field colour is stored instead, so that
                // restoring gives a real colour.
                originalBackground = textField.getBackgroundColor();
                if (DesignColor.defaultColor.resolveColor().equals(originalBackground)) {
                    originalBackground = DesignColor.textFieldEnabledBackground.resolveColor();
                }
            }
            textField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
        } else if (originalBackground != null) {
            // vorherige Farbe restaurieren
            textField.setBackgroundColor(originalBackground);
            // Cleared after restoring, so the next error captures the current colour afresh.
            originalBackground = null;
        }
        // Fired in every branch, including when a missing file was rejected.
        fireEvent2(EventFactory.createOnChangeEvent(this.getEventHandler(), uniqueId));
    }

    /**
     * Reconciles the selection with typed text. Empty text clears the selection; an existing file
     * is adopted; a missing file clears the selection only when the field is editable. The error
     * colour is shown only for OPEN in single mode, and only when J2EE output is inactive or
     * server mode is on.
     */
    private void validateTextInput() {
        String path = textField.getText();
        if (path.isEmpty()) {
            selectedFiles = null;
            selectedFile = null;
            // vorherige Farbe restaurieren
            if (originalBackground != null) {
                textField.setBackgroundColor(originalBackground);
                originalBackground = null;
            }
            return;
        }
        // Resolved with the same rules as setPath: absolute path, parentDirectory for file names,
        // or the first root file.
        DWFile file = parseFile(path);
        if (file.exists()) {
            if (multiSelectionMode) {
                selectedFiles = new ArrayList<DWFile>();
                selectedFiles.add(file);
            }
            selectedFile = file;
            // und Startverzeichnis des Choosers
            File parentFile = file.isDirectory() ? file : file.getParentFile();
            // For a directory the directory itself becomes the dialog's start directory, not its
            // parent.
            if (parentFile != null) {
                chooserDialog.setCurrentDirectory2(parentFile);
            }
            // vorherige Farbe restaurieren
            if (originalBackground != null) {
                textField.setBackgroundColor(originalBackground);
                originalBackground = null;
            }
        } else {
            // nicht vorhandene Datei: Auswahl verwerfen, wenn editierbar
            if (isAllowedEnabled()) {
                // When the field is not editable, the text was not typed by the user, so the
                // previous selection is kept.
                selectedFiles = null;
                selectedFile = null;
            }
            if ((purpose == FileChooserPurpose.OPEN) && !multiSelectionMode) {
                // Fehlertext setzen, keine Datei im Open-Dialog
                if (!J2eeOutput.isJ2eeActive() || this.isServerMode()) {
                    // The same colour capture as in setFile: the colour is saved once, with
                    // default colour mapped to the enabled text-field colour.
                    if (originalBackground == null) {
                        originalBackground = textField.getBackgroundColor();
                        if (DesignColor.defaultColor.resolveColor().equals(originalBackground)) {
                            originalBackground = DesignColor.textFieldEnabledBackground.resolveColor();
                        }
                    }
                    textField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                } else if (originalBackground != null) {
                    // vorherige Farbe restaurieren
                    textField.setBackgroundColor(originalBackground);
                    originalBackground = null;
                }
            } else if (originalBackground != null) {
                // vorherige Farbe restaurieren
                textField.setBackgroundColor(originalBackground);
                originalBackground = null;
            }
        }
    }

    @Override
    public void refreshControl() {
    }

    @Override
    public Hashtable getEventMapping(String compo, String event, String action) {
        // Only onChangeEvent is mapped, to the HTML onchange event. Any other event yields null.
        if (event.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(compo, "onChangeEvent", "onchange", action, new Properties(), "dwAjaxDefaultOnChange");
        }
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element xmlNode) {
        // Common attributes are applied first. Every setter below also pushes its value into the
        // dialog.
        applyXmlAttributes(loader, xmlNode);
        if (xmlNode.hasAttribute("serverMode")) {
            setServerMode(loader.getBooleanAttribute(xmlNode, "serverMode"));
        }
        if (xmlNode.hasAttribute("serverModeWithRootDrives")) {
            setServerModeWithRootDrives(loader.getBooleanAttribute(xmlNode, "serverModeWithRootDrives"));
        }
        if (xmlNode.hasAttribute("fileMode")) {
            setFileMode(loader.getIntAttribute(xmlNode, "fileMode"));
        }
        if (xmlNode.hasAttribute("multiSelectionMode")) {
            setMultiSelectionMode(loader.getBooleanAttribute(xmlNode, "multiSelectionMode"));
        }
        if (xmlNode.hasAttribute("approveButtonText")) {
            setApproveButtonText(loader.getRawAttribute(xmlNode, "approveButtonText"));
        }
        if (xmlNode.hasAttribute("purpose")) {
            // valueOf throws IllegalArgumentException for a name that is not a FileChooserPurpose
            // constant, and the same holds for pathDetailLevel below.
            setPurpose(FileChooserPurpose.valueOf(loader.getAttributeText(xmlNode, "purpose")));
        }
        if (xmlNode.hasAttribute("isEditable")) {
            setEditable(loader.getBooleanAttribute(xmlNode, "isEditable"));
        }
        if (xmlNode.hasAttribute("pathDetailLevel")) {
            setPathDetailLevel(PathDetailLevel.valueOf(loader.getAttributeText(xmlNode, "pathDetailLevel")));
        }

        // Funktion "Events"
        if (xmlNode.hasAttribute("onChangeEvent")) {
            // The handler text is kept in ControlPropertyStore, from which writeXmlExtras and
            // writeDesignerExtras read it back.
            ControlPropertyStore.put(this, "onChangeEvent", loader.getRawAttribute(xmlNode, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter ctlWriter, Document doc, Element element) {
        // Each attribute is paired with the same default that the field starts with. The two
        // writers must stay in line with readXmlExtras.
        saveAttributes(ctlWriter, element);
        ctlWriter.setAttributeIfChanged(element, "serverMode", serverMode, true);
        ctlWriter.setAttributeIfChanged(element, "serverModeWithRootDrives", this.serverModeWithRootDrives, false);
        ctlWriter.setAttributeIfChanged(element, "fileMode", fileMode, 0);
        ctlWriter.setAttributeIfChanged(element, "multiSelectionMode", multiSelectionMode, false);
        ctlWriter.addAttribute(element, "approveButtonText", approveButtonText, "!!Speichern");
        ctlWriter.setEnumAttribute(element, "purpose", purpose, DEFAULT_PURPOSE);
        ctlWriter.setAttributeIfChanged(element, "isEditable", editable, true);
        ctlWriter.setEnumAttribute(element, "pathDetailLevel", pathDetailLevel, DEFAULT_DETAIL_LEVEL);

        // Funktion "Events"
        ctlWriter.addAttribute(element, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // The setter names written here are the public setters of this class, with the same
        // defaults as in writeXmlExtras.
        writeDesignerCalls(codeWriter);

        codeWriter.appendBooleanProperty(this, "setServerMode", serverMode, true);
        codeWriter.appendBooleanProperty(this, "setServerModeWithRootDrives", serverModeWithRootDrives, false);
        codeWriter.appendIntProperty(this, "setFileMode", fileMode, 0);
        codeWriter.appendBooleanProperty(this, "setMultiSelectionMode", multiSelectionMode, false);
        codeWriter.appendNamedProperty(this, "setApproveButtonText", approveButtonText, "!!Speichern");
        codeWriter.appendEnumProperty(this, "setPurpose", purpose, DEFAULT_PURPOSE);
        codeWriter.appendBooleanProperty(this, "setEditable", editable, true);
        codeWriter.appendEnumProperty(this, "setPathDetailLevel", pathDetailLevel, DEFAULT_DETAIL_LEVEL);

        // Funktion "Events"
        codeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    /**
     * Generiert den Pfad anhand des aktuellen Detail-Levels aus den aktuell ausgewählte Dateien
     */
    private String buildPathText() {
        // In multi mode the entries are joined with ", ", and getSelectedFiles splits text on
        // commas. For example, a.txt and b.txt at FILENAME level give "a.txt, b.txt".
        if (multiSelectionMode) {
            if (selectedFiles != null) {
                String text = "";
                for (int i = 0; i < selectedFiles.size(); i++) {
                    if (i > 0) {
                        // mehrere Dateien: mit Komma trennen
                        text += ", ";
                    }
                    DWFile selectedFile = selectedFiles.get(i);
                    String absPath = selectedFile.getAbsolutePath();

                    switch (getPathDetailLevel()) {
                        case FULL:
                            text += absPath;
                            break;
                        case RELATIVE:
                            // The root is the first value of rootFiles in its map order, or a
                            // DWFile built from an empty path when no roots are set. Both paths
                            // are made canonical before the relative path is computed.
                            DWFile root = rootFiles != null ? DWFile.fromFile(rootFiles.values().iterator().next())
                                    : DWFile.fromPath("");
                            try {
                                text += Utils.getRelativePath(Utils.getCanonicalPath(root), Utils.getCanonicalPath(selectedFile), true);
                            } catch (IOException ex) {
                                // Pfad enthält "..": prüfen, ob der Teil davor dem Stammverzeichnis entspricht
                                int pos = absPath.indexOf("..");
                                // Fallback when getRelativePath throws. If the part before ".."
                                // matches the canonical root, only the rest from ".." on is shown.
                                // For example, absPath "/base/../x" with root "/base" shows "../x"
                                // when normalizing "/base/" gives the canonical root.
                                if (pos >= 0) {
                                    String firstPart = absPath.substring(0, pos);
                                    if (Utils.getCanonicalPath(root).equals(Utils.normalizePath(firstPart))) {
                                        text += absPath.substring(pos);
                                        // This break ends only the switch, so the loop goes on
                                        // with the next file.
                                        break; // from switch!
                                    } // else: normale vollständige Pfadangabe (s.u.)
                                }
                                // Relativer Pfad konnte nicht errechnet werden: absoluten Pfad verwenden
                                text += absPath;
                            }
                            // Reached after the relative text or the absolute fallback has been
                            // appended.
                            break;
                        case FILENAME:
                            text += selectedFile.getName();
                    }
                }
                // A multi mode with a null list falls through to the text fallback below, as does
                // a single mode with no selection.
                return text;
            }
        } else {
            if (selectedFile != null) {
                String absPath = selectedFile.getAbsolutePath();
                switch (getPathDetailLevel()) {
                    case FULL:
                        return absPath;
                    case RELATIVE:
                        DWFile root = rootFiles != null ? DWFile.fromFile(rootFiles.values().iterator().next()) : DWFile
                                .fromPath("");
                        try {
                            return Utils.getRelativePath(Utils.getCanonicalPath(root), Utils.getCanonicalPath(selectedFile), true);
                        } catch (IOException ex) {
                            // Pfad enthält "..": prüfen, ob der Teil davor dem Stammverzeichnis entspricht
                            int pos = absPath.indexOf("..");
                            if (pos >= 0) {
                                String firstPart = absPath.substring(0, pos);
                                if (Utils.getCanonicalPath(root).equals(Utils.normalizePath(firstPart))) {
                                    return absPath.substring(pos);
                                } // else: normale vollständige Pfadangabe (s.u.)
                            }
                            // Relativer Pfad konnte nicht errechnet werden: absoluten Pfad verwenden
                            return absPath;
                        }
                    case FILENAME:
                        return selectedFile.getName();
                }
            }
        }
        // With no selection, an editable field keeps whatever the user typed; a locked field shows
        // empty text.
        if (isAllowedEnabled()) {
            return textField.getText();
        }
        return "";
    }

    /**
     * Aktualisiert den angezeigten Pfad anhand der aktuellen Detailstufe
     */
    private void refreshPathText() {
        // Events are off while the text is set, so the programmatic change does not trigger
        // onTextChanged and a second change event.
        try {
            textField.deactivateEvents();
            textField.setText(buildPathText());
        } finally {
            textField.activateEvents();
        }
    }

    /**
     * Liefert den vollständigen Pfad der ausgewählten Datei oder null wenn keine bzw. keine gültige Auswahl
     * vorliegt.
     */
    public String getSelectedPath() {
        // A selection that fails isAccepted is dropped from selectedFile. Without a selection,
        // typed text from an editable field is returned as typed, not made absolute.
        if (selectedFile != null) {
            if (isAccepted(selectedFile)) {
                return selectedFile.getAbsolutePath();
            }
            selectedFile = null;
        }
        if (isAllowedEnabled() && isAccepted(parseFile(textField.getText()))) {
            return textField.getText();
        }
        return null;
    }

    /**
     * Liefert den relativen Pfad der ausgewählten Datei oder null wenn keine bzw. keine gültige Auswahl vorliegt
     */
    public String getRelativePath() {
        // The root is chosen as in buildPathText. Both paths are made canonical before
        // getRelativePath is called.
        if ((selectedFile != null) && isAccepted(selectedFile)) {
            DWFile root = rootFiles != null ? DWFile.fromFile(rootFiles.values().iterator().next()) : DWFile.fromPath("");
            try {
                return Utils.getRelativePath(Utils.getCanonicalPath(root), Utils.getCanonicalPath(selectedFile), true);
            } catch (IOException e) {
                // Relativer Pfad konnte nicht errechnet werden: eingegebenen ".."-Pfad oder absoluten Pfad liefern
                if (isAllowedEnabled() && textField.getText().startsWith("..")) {
                    // A typed path starting with ".." is returned as entered when the relative
                    // path cannot be computed.
                    return textField.getText();
                } else {
                    return selectedFile.getAbsolutePath();
                }
            }
        }
        // Reached whenever the selection is missing or not accepted, so selectedFile is cleared in
        // both cases.
        selectedFile = null;
        if (isAllowedEnabled() && isAccepted(parseFile(textField.getText()))) {
            return textField.getText();
        }
        return null;
    }

    /**
     * Liefert den Namen der ausgewählten Datei oder null wenn keine bzw. keine gültige Auswahl vorliegt
     */
    public String getSelectedFileName() {
        // A selection yields only its name, but the fallback returns the whole typed text.
        if (selectedFile != null) {
            if (isAccepted(selectedFile)) {
                return selectedFile.getName();
            }
            selectedFile = null;
        }
        if (isAllowedEnabled() && isAccepted(parseFile(textField.getText()))) {
            return textField.getText();
        }
        return null;
    }

    /**
     * Liefert die aktuell eingetragene Datei oder null, falls keine gültige Datei eingetragen ist
     * (Prüfung auf Existenz findet hier nicht statt)
     */
    public DWFile getSelectedFile() {
        // Returns the selection if accepted. Otherwise it parses the typed text of an editable
        // field and returns the result if accepted. No existence check is made.
        if (selectedFile != null) {
            if (isAccepted(selectedFile)) {
                return selectedFile;
            }
            selectedFile = null;
        }
        if (isAllowedEnabled()) {
            DWFile file = parseFile(textField.getText());
            if (isAccepted(file)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Liefert bei Mehrfachauswahl eine Liste mit ausgewählten Dateien. Bei Einfachauswahl enthält sie
     * höchstens die ausgewählte Datei und ist leer, wenn keine gültige Datei eingetragen ist.
     */
    public List<DWFile> getSelectedFiles() {
        // Always returns a new list. In multi mode without a selection list, the text is split on
        // commas and trimmed, with blank parts skipped; for example "a.txt, ,b.txt" gives two
        // files. The boolean result of validateSelection is not used here, although the call can
        // show an error message.
        List<DWFile> selectedFileList = new ArrayList<DWFile>();
        if (multiSelectionMode) {
            if (selectedFiles != null) {
                validateSelection(selectedFiles);
                for (DWFile file : selectedFiles) {
                    selectedFileList.add(file);
                }
            } else if (isAllowedEnabled()) {
                String[] parts = textField.getText().split(",");
                for (String path : parts) {
                    if (path.trim().isEmpty()) {
                        continue;
                    }
                    DWFile file = parseFile(path.trim());
                    selectedFileList.add(file);
                }
                validateSelection(selectedFileList);
            }
        } else {
            // vereinheitlichter Zugriff
            DWFile file = getSelectedFile();
            if (file != null) {
                selectedFileList.add(file);
            }
        }
        return selectedFileList;
    }

    @Override
    @DesignerProperty
    public boolean isAllowedEnabled() {
        // Example: with editable true, J2EE output active and serverMode false, the result is
        // false, so the text field is locked.
        return editable && (!J2eeOutput.isJ2eeActive() || this.isServerMode());
    }

    /**
     * Editierbarkeit des Textfeldes des Filechoosers festlegen.
     * Zusätzlich wird die Bearbeitung bei J2EE-Applikation ohne Server-Modus gesperrt
     *
     * @param editable
     */
    public void setEditable(boolean editable) {
        // The raw flag is stored, but the text field gets the effective value from
        // isAllowedEnabled.
        this.editable = editable;
        textField.setEditable2(isAllowedEnabled());
    }

    /**
     * Liefert die Detailstufe der Pfadanzeige.
     * Bei J2EE-Applikation ohne Server-Modus ist immer nur der Dateiname verfügbar.
     */
    public PathDetailLevel getPathDetailLevel() {
        // In J2EE output without server mode, FILENAME is forced here. parseFile, however, reads
        // the raw pathDetailLevel field.
        if (J2eeOutput.isJ2eeActive() && !this.isServerMode()) {
            return PathDetailLevel.FILENAME;
        } else {
            return pathDetailLevel;
        }
    }

    /**
     * Setzt die Detailstufe der Pfadanzeige und aktualisiert den angezeigten Pfad
     *
     * @param onlyFileName
     */
    public void setPathDetailLevel(PathDetailLevel onlyFileName) {
        // The text is rebuilt with events off, so changing the display level fires no change
        // event.
        this.pathDetailLevel = onlyFileName;
        try {
            textField.deactivateEvents();
            textField.setText(buildPathText());
        } finally {
            textField.activateEvents();
        }
    }

    /**
     * Setzt eine Reihe von Filtern für Dateitypen in einer Liste aus Tupeln mit Namen und Extension.
     * Vorhandene Filter werden komplett ersetzt.
     *
     * @param filterList
     */
    public void setFilterList(List<String[]> filterList) {
        // Every tuple needs at least two entries, the name at index 0 and the extension at index
        // 1. The dialog's filters are cleared and refilled from this list.
        this.filterList.clear();
        for (String[] tuple : filterList) {
            FileSelectionBox.FilterEntry filter = new FileSelectionBox.FilterEntry(tuple[0], tuple[1]);
            this.filterList.add(filter);
        }
        chooserDialog.clearFilters();
        chooserDialog.addFilters(this.filterList);
    }

    /**
     * Setzt neue Filter für angezeigte Dateien.
     * Alte Filter werden komplett ersetzt.
     *
     * @param filters
     */
    public void setFilters(DWFileFilterEnum[] filters) {
        // Each enum value becomes a description-and-pattern pair and goes through setFilterList.
        List<String[]> list = new ArrayList<String[]>();
        for (DWFileFilterEnum aFilter : filters) {
            list.add(new String[]{ aFilter.getDescription(), aFilter.getPatternString() });
        }
        setFilterList(list);
    }

    /**
     * Setzt, welcher Filter selektiert werden soll.
     *
     * @param initialFileName
     */
    public void setInitialFileName(String initialFileName) {
        // Stored so that initComponents can select it again on a rebuilt dialog.
        this.initialFileName = initialFileName;
        chooserDialog.selectFilter(initialFileName);
    }

    /**
     * Setzt die Beschriftung des ApproveButtons
     *
     * @param approveButtonText
     */
    public void setApproveButtonText(String approveButtonText) {
        this.approveButtonText = approveButtonText;
        chooserDialog.setApproveButtonText2(approveButtonText);
        // The approve text also serves as the tooltip of the "..." button.
        chooserButton.setTooltip(approveButtonText);
    }

    /**
     * Steuert ob Dateien oder Verzeichnisse angezeigt werden
     *
     * @param isFileMode
     */
    public void setFileMode(int isFileMode) {
        // Stored so that initComponents can pass it to a rebuilt dialog.
        this.fileMode = isFileMode;
        chooserDialog.setFileMode(isFileMode);
    }

    /**
     * Aktiviert die Mehrfachauswahl von Dateien
     *
     * @param multiSelectionMode
     */
    public void setMultiSelectionMode(boolean multiSelectionMode) {
        this.multiSelectionMode = multiSelectionMode;
        // Only the dialog is switched. The existing selection fields and the text are left as they
        // are.
        chooserDialog.setMultiSelection(multiSelectionMode);
    }

    /**
     * Verwendungszweck für den FileChooser und dessen Textbox (Speichern / Öffnen)
     *
     * @param purpose
     */
    public void setPurpose(FileChooserPurpose purpose) {
        this.purpose = purpose;
        // The purpose decides whether setFile, validateTextInput and validateSelection check the
        // selection.
        chooserDialog.setPurpose(purpose);
    }

    /**
     * Setzt das Verzeichnis, in dem der Auswahldialog startet und gegen das reine Dateinamen aufgelöst werden.
     *
     * @param directory Startverzeichnis
     */
    public void setInitialDirectory(DWFile directory) {
        // Besides being the dialog's start directory, it is the base against which parseFile
        // resolves bare names at FILENAME level.
        this.parentDirectory = directory;
        chooserDialog.setCurrentDirectory2(directory);
    }

    /**
     * Setzt eine oder mehrere Laufwerke/Basis-Pfade, welche der Benutzer anwählen kann
     *
     * @param rootFiles
     */
    public void setRootFiles(Map<String, File> rootFiles) {
        // The map is stored by reference and handed to the dialog as the same object.
        this.rootFiles = rootFiles;
        chooserDialog.setRootDirectories(rootFiles);
    }

    @DesignerProperty
    public boolean isServerMode() {
        return serverMode;
    }

    /**
     * Setzt den Server-Modus
     *
     * @param serverMode
     */
    public void setServerMode(boolean serverMode) {
        // Server mode is part of isAllowedEnabled, so the text field's editability is recomputed.
        this.serverMode = serverMode;
        chooserDialog.setServerMode(serverMode);
        // Das Textfeld deaktivieren, wenn die Applikation im J2EE Modus arbeitet
        textField.setEditable2(isAllowedEnabled());
    }

    /**
     * Steuert ob die Laufwerke angeboten werden.
     *
     * @param serverModeWithRootDrives
     */
    public void setServerModeWithRootDrives(boolean serverModeWithRootDrives) {
        // Turning this on also turns serverMode on. Turning it off leaves serverMode unchanged.
        if (serverModeWithRootDrives) {
            // wird auch serverModeWithRootDrives eingeschaltet, wird auch der ServerMode (neu)eingestellt!
            this.setServerMode(true);
        }
        this.serverModeWithRootDrives = serverModeWithRootDrives;
        // The dialog receives this flag through setJeeMode.
        chooserDialog.setJeeMode(serverModeWithRootDrives);
        // Das Textfeld deaktivieren, wenn die Applikation im J2EE Modus arbeitet
        textField.setEditable2(isAllowedEnabled());
    }

    /**
     * @return Liste der möglichen Ereignisse
     */
    @Override
    public List<String> getAdditionalAttributeNames() {
        // onChangeEvent is the only extra attribute, matching the event read and written in the
        // XML methods.
        return new ArrayList<String>(Arrays.asList("onChangeEvent"));
    }

    @Override
    public void setBackgroundColor(Color color) {
        // The colour goes to the text field and also becomes the restore colour, so a later
        // successful validation returns to it.
        textField.setBackgroundColor(color);
        originalBackground = color;
    }

    @Override
    public Color getBackgroundColor() {
        return textField.getBackgroundColor();
    }

    /**
     * Erzeugt ein Datei-Objekt für den übergebenen eingetragenen Pfad
     *
     * @param path
     * @return
     */
    protected DWFile parseFile(String path) {
        // Absolute text becomes a DWFile directly. Relative text with no roots is resolved in
        // parentDirectory at FILENAME level, or taken as is otherwise. With roots it is resolved
        // against the first root. For example, "a.txt" with roots set becomes a child of the first
        // root.
        DWFile selFile;
        if (Utils.isAbsolutePath(path) || (rootFiles == null)) {
            if ((pathDetailLevel == PathDetailLevel.FILENAME) && !Utils.isAbsolutePath(path)) {
                selFile = DWFile.fromFile(parentDirectory).getChild(path);
            } else {
                selFile = DWFile.fromPath(path);
            }
        } else {
            selFile = DWFile.fromParent(rootFiles.values().iterator().next(), path);
        }
        return selFile;
    }

    /**
     * Definiert eine Filter-Validierung
     *
     * @param validators
     */
    public void setValidators(List<FileValidator> validators) {
        // The list is stored by reference and also given to the dialog.
        this.validators = validators;
        chooserDialog.setFileValidators(validators);
    }

    /**
     * Validierungen liefern
     */
    public List<FileValidator> getValidators() {
        return validators;
    }

    /**
     * Eine neue Validation hinzufügen
     *
     * @param validator
     */
    public void addValidator(FileValidator validator) {
        // The list is created when first needed. The dialog receives only the new validator, not
        // the whole list.
        if (validators == null) {
            validators = new ArrayList<FileValidator>();
        }
        validators.add(validator);
        chooserDialog.addFileValidator(validator);
    }

    /**
     * A null file is never accepted. Otherwise the validators run, which can show an error
     * message. The result depends on whether the list is still non-empty, and validateSelection in
     * this class does not remove entries from it.
     */
    protected boolean isAccepted(DWFile file) {
        if (file == null) {
            return false;
        }
        List<DWFile> params = new ArrayList<DWFile>(1);
        params.add(file);
        validateSelection(params);
        return !params.isEmpty();
    }


    /**
     * Führt beim Öffnen alle Validatoren aus und zeigt bei Fehler eine Meldung an
     *
     * @param files
     * @return false, wenn ein Validator einen Fehler meldet
     */
    protected boolean validateSelection(List<DWFile> files) {
        // Only purpose OPEN with validators set is checked. The first validator that returns a
        // non-null text has that text shown as an error, and the remaining validators are skipped.
        if ((purpose != FileChooserPurpose.OPEN) || (validators == null)) {
            return true;
        }
        for (FileValidator v : validators) {
            String error = v.buildPathFromFiles(files);
            if (error != null) {
                MessageDialogs.showError(error);
                return false;
            }
        }
        return true;
    }

    /**
     * Reicht die Einstellung an den Auswahldialog weiter (Button für ein neues Verzeichnis).
     * Eine programmgesteuerte Eingabe in das Textfeld wird dadurch nicht eingeschränkt.
     *
     * @param newDirButtonVisible
     */
    public void setNewDirButtonVisible(boolean newDirButtonVisible) {
        chooserDialog.setNewDirButtonVisible(newDirButtonVisible);
    }

    @Override
    public void setMinimumHeight(int minimumHeight) {
        // Heights up to 10 are applied only to the panel. Larger values also size the text field
        // and make each button a square of that size.
        super.setMinimumHeight(minimumHeight);
        // Größe der Buttons entsprechend setzen
        if (minimumHeight > 10) {
            textField.setMinimumHeight(minimumHeight);
            chooserButton.setFixedSize(minimumHeight, minimumHeight);
            if (downloadButton != null) {
                downloadButton.setFixedSize(minimumHeight, minimumHeight);
            }
            if (uploadButton != null) {
                uploadButton.setFixedSize(minimumHeight, minimumHeight);
            }
        }
    }

    @Override
    public void setFontSize(int fontSize) {
        // The font size goes to the panel and to the text field, but not to the buttons.
        super.setFontSize(fontSize);
        textField.setFontSize(fontSize);
    }

    @Override
    public void setBorderColor(Color borderColor) {
        // The border settings are passed only to the text field.
        textField.setBorderColor(borderColor);
    }

    @Override
    public void setBorderColor2(DesignColor borderColor) {
        textField.setBorderColor2(borderColor);
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        textField.setBorderWidth(borderWidth);
    }

    /**
     * Aktivieren der Upload- und Download-Buttons.
     *
     * @param transferName Zur Vereinfachung: Objekttyp zur Verwendung bei den Tooltips
     */
    public void setTransferButtons(String transferName) {
        // Any existing buttons are removed first, so repeated calls replace them. A null name just
        // removes them.
        if (downloadButton != null) {
            downloadButton.removeFromParent();
            downloadButton = null;
        }
        if (uploadButton != null) {
            uploadButton.removeFromParent();
            uploadButton = null;
        }
        this.transferName = transferName;
        if (transferName == null) {
            return;
        }

        // Download-Button bei Änderungen des Textfelds aktualisieren
        if (downloadListener == null) {
            // Keeps the download button's enabled state in line with edits to the text field.
            downloadListener = new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateDownloadButtonState();
                }
            };
            textField.addEventListener(downloadListener);
        }

        // The grid unit serves as spacing in each button's grid spec. The button size follows the
        // text field's minimum height.
        int padding = AppContext.getInstance().getGridUnit();
        int minHeight = textField.getMinimumHeight();
        downloadButton = new GuiButton();
        downloadButton.setName(getName() + "DownloadButton");
        // The download button uses a fixed design resolution of 96, while the upload button takes
        // this control's resolution.
        downloadButton.setDesignResolution(96);
        downloadButton.applyTranslator(translator);
        downloadButton.setScaleForResolution(true);
        downloadButton.setFixedSize(minHeight, minHeight);
        downloadButton.setMaximumHeight(minHeight);
        downloadButton.setTooltip(Translator.translate("!!%1 herunterladen", Translator.translate(transferName)));
        downloadButton.setIcon3(DesignImage.Save.resolveIcon());
        downloadButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                downloadFile();
            }
        });
        // The download button is placed in column 2 and the upload button in column 3, to the
        // right of the "..." button.
        this.addWithGridSpec(downloadButton, 2, 0, 1, 1, 0.0, 0.0, "w", "n", 0, padding, 0, 0);

        uploadButton = new GuiButton();
        uploadButton.setName(getName() + "UploadButton");
        uploadButton.setDesignResolution(this.getDesignResolution());
        uploadButton.applyTranslator(translator);
        uploadButton.setScaleForResolution(true);
        uploadButton.setFixedSize(minHeight, minHeight);
        uploadButton.setTooltip(Translator.translate("!!%1 hochladen", Translator.translate(transferName)));
        uploadButton.setIcon3(DesignImage.Import.resolveIcon());
        uploadButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                uploadFile();
            }
        });
        this.addWithGridSpec(uploadButton, 3, 0, 1, 1, 0.0, 0.0, "w", "n", 0, padding, 0, 0);
    }

    /**
     * The button is enabled only when an accepted selection exists and is a regular file.
     */
    protected void updateDownloadButtonState() {
        if (downloadButton != null) {
            DWFile file = getSelectedFile();
            downloadButton.setEnabled((file != null) && file.isFile());
        }
    }

    protected void downloadFile() {
        DWFile file = getSelectedFile();
        if ((file == null) || !file.isFile()) {
            return;
        }

        // Only an accepted regular file is handed to FileTransfer. Otherwise the click does
        // nothing.
        FileTransfer.forHolder(new DownloadEntry(file)).start();

    }

    /**
     * When a regular file is already selected, the user must confirm with YES before it is
     * replaced. A separate OPEN dialog then asks for the source file.
     */
    protected void uploadFile() {
        // bereits eine Datei ausgewählt?
        DWFile currentFile = getSelectedFile();
        boolean existing = (currentFile != null) && currentFile.isFile();

        // ggf. Rückfrage, ob Datei ersetzt werden soll
        if (existing && (MessageDialogs.showConfirmation(
                Translator.translate("!!Soll die vorhandene %1 \"%2\" wirklich durch eine neue %1 überschrieben werden?",
                        Translator.translate(transferName), currentFile.getName())) != ModalResult.YES)) {
            return;
        }
        // nun FileChoser anbieten
        FileSelectionBox chooser = new FileSelectionBox(FileChooserPurpose.OPEN, 0, null, false);
        // Here transferName is passed untranslated into the approve text, unlike in the tooltips.
        chooser.setApproveButtonText2(Translator.translate("!!%1 hochladen", transferName));
        chooser.setVisible(true);
        DWFile sel = chooser.getSelectedSingleFile();
        if (sel != null) {
            // An existing file is overwritten in place and keeps its path. Otherwise the source is
            // copied, with overwrite, into the application base directory under its own name.
            if (existing) {
                // bestehende Datei durch ausgewählte überschreiben
                sel.copyTo(currentFile, true);
            } else {
                // in das Upload-Verzeichnis kopieren und übernehmen
                DWFile target = DWFile.fromParent(ApplicationDirs.getBaseDirectoryStatic(), sel.getName());
                sel.copyTo(target, true);
                // setFile shows the new path and fires the change event.
                setFile(target);
            }
        }
    }

    /**
     * @see #getSelectedPath
     */
    public String getPath() {
        // Same result as getSelectedPath, including the clearing of an unaccepted selection.
        return getSelectedPath();
    }

    /**
     * @see #getSelectedPath
     */
    public String getPathText() {
        // Same result as getSelectedPath. It returns the selected path, not necessarily the
        // displayed text.
        return getSelectedPath();
    }
}
