/*
 * Window for choosing a price file and starting its import. The constructor builds an
 * ImportWindow, then initView loads the form, picks file filters and a default path from
 * PriceSettings, and adds a load button. Pressing that button saves the import directory, disables
 * the controls and runs PriceImporter.importFile on a session thread. Success closes the window
 * with result OK. Failure re-enables the controls with result CANCEL so the user can retry. The
 * file chooser writes every path change back into the shared PriceSettings, and showDialog returns
 * the stored ModalResult.
 */
package de.cyvelix.apps.etk.base.price.dialog;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.price.form.PriceImportForm;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Extends BaseForm but takes all of its data from the PriceImportForm it receives as parent
 * connector.
 */
public class PriceImportDialog extends BaseForm {

    /**
     * Default file name for the chooser; it is empty until setupFileFilters fills it from the
     * settings, and initView may prefix it with the database language.
     */
    private String priceFileName = "";
    /**
     * Filter matching the default file; it is null until setupFileFilters runs, so initView must
     * call that before reading it.
     */
    private DWFileFilterEnum fileFilter;
    private PriceImportForm importForm;
    /**
     * Outcome returned by showDialog; it stays NONE unless an import succeeds (OK), or an import
     * fails or the close button is pressed (CANCEL).
     */
    private ModalResult result = ModalResult.NONE;
    private GuiButtonOnPanel loadButton;
    /**
     * Set only by createWindow; every other method here dereferences it, so the window must exist
     * before initView runs.
     */
    protected ImportWindow dialogWindow;

    /**
     * parentFormConnector must actually be a PriceImportForm, otherwise the cast below throws
     * ClassCastException.
     */
    public PriceImportDialog(FormConnector parentFormConnector) {
        super(parentFormConnector, null);
        importForm = (PriceImportForm)parentFormConnector;
        // The window must exist before initView configures its button panel and chooser; the null
        // translator is handed to every control it creates.
        createWindow((Translator)null);
        initView();
    }

    private void initView() {
        load();
        // Order matters: setupFileFilters sets priceFileName and fileFilter, which the path logic
        // and setInitialFileName below read; without it fileFilter would still be null.
        setupFileFilters();
        dialogWindow.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CANCEL, false);  // Abbrechen ausblenden, Schließen einblenden
        dialogWindow.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CLOSE, true);
        // Custom button that starts runImport; runImport hides it while an import runs and shows
        // it again only after a failure.
        loadButton = dialogWindow.buttonPanel.addCustomButton("!!Preise jetzt laden");
        loadButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                runImport();
            }
        });
        // An empty extension on the saved import path is treated as a directory, so the chooser
        // starts at filePath plus the default file name, e.g. filePath /data with priceFileName
        // prices.txt gives /data/prices.txt; otherwise the normalized saved path itself is used.
        if (importForm.getSettings().getFileExtension().equals("")) {  // Verzeichnis
            // With the special-language flag the file name gets the database language and an
            // underscore in front, e.g. language de turns prices.txt into de_prices.txt.
            if (importForm.getSettings().isSpecialLanguage()) {
                priceFileName = importForm.getConfig().getDatabaseLanguage() + "_" + priceFileName;
            }
            dialogWindow.fileChooser.setPath(importForm.getSettings().getFilePath() + "/" + priceFileName);
        }
        else
            dialogWindow.fileChooser.setPath(DWFile.normalizePath(importForm.getSettings().getImportDir()));
        // Uses the description of the filter chosen in setupFileFilters as the chooser's initial
        // file name.
        dialogWindow.fileChooser.setInitialFileName(fileFilter.getDescription());
    }

    /**
     * Runs on the load button's action event; the UI changes happen first on the calling thread,
     * and the import itself runs on a separate session thread.
     */
    private void runImport() {
        loadButton.setVisible(false);
        // Shows the cancel button, which initView hid, for the duration of the import.
        dialogWindow.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(true);
        // Persists the selected path (kept current by onFileChanged) to the project configuration
        // before importing, so it is stored even if the import fails.
        importForm.getSettings().saveImportDir();
        // Locks the close button and the chooser so the selected path cannot change while
        // importFile reads it.
        setControlsEnabled(false);
        Session2.getCurrent().startDefaultThread(event -> {
            // A null listener makes PriceImporter show its own modal progress dialog; false means
            // the file is missing or the import or its progress dialog reported failure.
            if (!importForm.getImporter().importFile(dialogWindow.fileChooser.getSelectedPath(), null)) {
                MessageDialogs.showError(Translator.translate("!!Der Import der Preise wurde abgebrochen!"));
                dialogWindow.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(false);
                setControlsEnabled(true);
                MessageDialogs.showMessage(Translator.translate("!!%1 Preisdatensätze wurden importiert", Integer.toString(importForm.getImportCount())));
                // Result CANCEL together with the re-enabled controls and load button leaves the
                // dialog ready for another attempt, possibly with a different file.
                result = ModalResult.CANCEL;
                loadButton.setVisible(true);
            } else {
                MessageDialogs.showMessage(Translator.translate("!!%1 Preisdatensätze wurden importiert", Integer.toString(importForm.getImportCount())));
                result = ModalResult.OK;
                // close hides the window through onClosing, ending the dialog with result OK.
                close();
            }
        });
    }

    /**
     * Leaves the cancel button untouched; runImport manages its visibility separately.
     */
    private void setControlsEnabled(boolean enabled) {
        dialogWindow.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).setEnabled(enabled);
        dialogWindow.fileChooser.setEnabled(enabled);
    }

    /**
     * Always offers text, zip and Excel filters and appends ALLFILES only when the configured file
     * is unpacked and neither .txt nor Excel; it also chooses priceFileName and the matching
     * default fileFilter.
     */
    public void setupFileFilters() {
        List<String[]> filterList = new ArrayList<String[]>();
        // Each entry pairs a translated description with the enum's pattern string.
        filterList.add(new String[]{ Translator.translate(DWFileFilterEnum.TEXT_PRICEFILES.getDescription()), DWFileFilterEnum.TEXT_PRICEFILES.getPatternString() });
        filterList.add(new String[]{ Translator.translate(DWFileFilterEnum.ZIP_PRICEFILES.getDescription()), DWFileFilterEnum.ZIP_PRICEFILES.getPatternString() });
        filterList.add(new String[]{ Translator.translate(DWFileFilterEnum.XLS_PRICEFILES.getDescription()), DWFileFilterEnum.XLS_PRICEFILES.getPatternString() });

        // The packed flag takes precedence: the configured price file is then ignored, and the
        // saved file name with a .zip extension becomes the default.
        if (importForm.getSettings().isPacked()) {
            priceFileName = DWFile.changeExtension(importForm.getSettings().getFileName(), ".zip");
            fileFilter = DWFileFilterEnum.ZIP_PRICEFILES;
        }
        else {
            priceFileName = importForm.getSettings().getPriceFile();
            // A .txt extension selects the text filter without consulting FileMimeUtils.
            if (DWFile.hasExtension(priceFileName, "txt")) {
                fileFilter = DWFileFilterEnum.TEXT_PRICEFILES;
            } else {
                if (FileMimeUtils.isExcelFile(priceFileName)) {
                    fileFilter = DWFileFilterEnum.XLS_PRICEFILES;
                } else {
                // Fallback for any other file type, e.g. a .csv price file, so such a file stays
                // selectable in the chooser.
                filterList.add(new String[]{ Translator.translate(DWFileFilterEnum.ALLFILES.getDescription()), DWFileFilterEnum.ALLFILES.getPatternString() });
                    fileFilter = DWFileFilterEnum.ALLFILES;
            }
        }
        }

        // Replaces the chooser's filter list with the entries built above and applies the OPEN
        // purpose again.
        dialogWindow.fileChooser.setFilterList(filterList);
        dialogWindow.fileChooser.setPurpose(FileChooserPurpose.OPEN);
    }

    /**
     * Packs and shows the window, then returns result as it stands when setVisible returns; this
     * is NONE if neither an import outcome nor a cancel has been recorded by then.
     */
    public ModalResult showDialog() {
        dialogWindow.pack();
        dialogWindow.setVisible(true);
       return result;
    }

    /**
     * Delegates to PriceImportForm.load, which only calls its superclass load.
     */
    private void load() {
        importForm.load();
    }

    /**
     * Also hides the window through onClosing, so both the import success path and the cancel
     * handler take it off the screen.
     */
    @Override
    public void close() {
        super.close();
        onClosing(null);
    }

    /**
     * Also handles the window's closingEvent, so closing the window directly hides it and closes
     * the form without changing result.
     */
    public void onClosing(ControlEvent event) {
        dialogWindow.setVisible(false);
        super.close();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return dialogWindow;
    }

    /**
     * Bound to the button panel's close action event; it records CANCEL before closing so
     * showDialog reports it.
     */
    private void onCancelClicked(ControlEvent event) {
        result = ModalResult.CANCEL;
        close();
    }

    /**
     * Called on every chooser change; setImportDir also recomputes filePath, fileName and
     * fileExtension from the new path, but nothing reaches the configuration until runImport calls
     * saveImportDir.
     */
    private void onFileChanged(ControlEvent event) {
        importForm.getSettings().setImportDir(dialogWindow.fileChooser.getSelectedPath());
    }

    /**
     * Fixed-size window with a border layout: a title panel at the top, a main panel holding the
     * hint and file chooser, and a button panel at the bottom.
     */
    private class ImportWindow extends GuiWindow {
        // Komponenten, die auf dem Dialog platziert werden sollen
        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private GuiPanel filePanel;
        private GuiFileChooserTextfield fileChooser;
        private GuiLabel hintLabel;
        private GuiLabel dummyLabel;
        /**
         * Only its close event is wired here; initView swaps cancel for close and adds the load
         * button.
         */
        private GuiButtonPanel buttonPanel;

        private ImportWindow(Translator translator) {
            // Initialisierungen für das gesamte Fenster
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(386);
            setMinimumHeight(180);
            setVisible(false);
            // Closing the window routes through onClosing, which hides it and closes the form.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onClosing(event);
                }
            });
            // Width and height equal the minimums set above, and setResizable(false) keeps that
            // size.
            setWidth(386);
            setHeight(180);
            setResizable(false);
            setLayout(new LayoutBorder());
            // Initialisierungen der Komponenten in der Eingangsreihenfolge, wie das Layout es verlangt
            titlePanel = new GuiTitledPanel();
            titlePanel.setName("title");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            titlePanel.setTitle("!!Preisinformation einlesen...");
            // Position north puts the title panel above the main panel in the border layout.
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints titlePanelLayoutData = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            titlePanelLayoutData.setPosition("north");
            titlePanel.setConstraints(titlePanelLayoutData);
            addChild2(titlePanel);
            mainPanel = new GuiPanel();
            mainPanel.setName("panel_main");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderColor(new NamedColor("clBlack"));
            // Grid-bag layout; the children below are placed by the cell coordinates in their
            // GridBagConstraintsData.
            de.cyvelix.framework.modules.gui.layout.LayoutGridBag panelLayoutComponent = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            mainPanel.setLayout(panelLayoutComponent);
            // Inner panel holding only the file chooser; it is placed in row 1 of mainPanel, below
            // the hint label in row 0.
            filePanel = new GuiPanel();
            filePanel.setName("panel_0");
            filePanel.setDesignResolution(96);
            filePanel.applyTranslator(translator);
            filePanel.setScaleForResolution(true);
            filePanel.setMinimumWidth(10);
            filePanel.setMinimumHeight(10);
            filePanel.setBorderColor(new NamedColor("clBlack"));
            de.cyvelix.framework.modules.gui.layout.LayoutGridBag layoutComponent = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            filePanel.setLayout(layoutComponent);
            fileChooser = new GuiFileChooserTextfield();
            fileChooser.setName("filechoosertextfield_filename");
            fileChooser.setDesignResolution(96);
            fileChooser.applyTranslator(translator);
            fileChooser.setScaleForResolution(true);
            fileChooser.setApproveButtonText("!!Öffnen");
            fileChooser.setPurpose(FileChooserPurpose.OPEN);
            fileChooser.setPathDetailLevel(GuiFileChooserTextfield.PathDetailLevel.FULL);
            // Every change of the selected path is pushed into PriceSettings through
            // onFileChanged.
            fileChooser.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFileChanged(event);
                }
            });
            // The first two arguments put the chooser at column 2, row 0 of filePanel, its only
            // child.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData fileChooserLayoutData = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(2, 0, 1, 1, 100d, 0d, "c", "h", 3, 0, 0, 0);
            fileChooser.setConstraints(fileChooserLayoutData);
            filePanel.addChild2(fileChooser);
            // Column 0, row 1 of mainPanel, directly below the hint label.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData filePanelLayoutData = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 1, 1, 1, 100d, 0d, "c", "h", 0, 8, 0, 8);
            filePanel.setConstraints(filePanelLayoutData);
            mainPanel.addChild2(filePanel);
            hintLabel = new GuiLabel();
            hintLabel.setName("label_1");
            hintLabel.setDesignResolution(96);
            hintLabel.applyTranslator(translator);
            hintLabel.setScaleForResolution(true);
            hintLabel.setText("!!Bitte wählen Sie eine Preisdatei:");
            // Row 0, anchored west, so the hint sits above the file panel.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData label_1LayoutData = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0, 1, 1, 0d, 0d, "w", "n", 8, 8, 0, 0);
            hintLabel.setConstraints(label_1LayoutData);
            mainPanel.addChild2(hintLabel);
            // Label without text in row 6 whose constraints carry the only non-zero second weight
            // in mainPanel, taking the spare height below the hint and file rows.
            dummyLabel = new GuiLabel();
            dummyLabel.setName("dummy");
            dummyLabel.setDesignResolution(96);
            dummyLabel.applyTranslator(translator);
            dummyLabel.setScaleForResolution(true);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData dummyLayoutData = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 6, 1, 1, 0d, 100d, "c", "v", 0, 0, 0, 0);
            dummyLabel.setConstraints(dummyLayoutData);
            mainPanel.addChild2(dummyLabel);
            // No position is set, so the main panel uses the default position of
            // BorderConstraints.
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints mainPanelLayoutData = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            mainPanel.setConstraints(mainPanelLayoutData);
            addChild2(mainPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CUSTOM);
            // Only the close action is wired; it leads to onCancelClicked and therefore to a
            // CANCEL result.
            buttonPanel.addEventListener(new BaseEventListener("buttonCloseActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints buttonPanelLayoutData = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            // South places the buttons below the main panel.
            buttonPanelLayoutData.setPosition("south");
            buttonPanel.setConstraints(buttonPanelLayoutData);
            addChild2(buttonPanel);
        }

    }

    /**
     * Replaces dialogWindow with a new ImportWindow at design resolution 96; the constructor calls
     * it before initView.
     */
    protected void createWindow(Translator translator) {
        dialogWindow = new ImportWindow(translator);
        dialogWindow.setDesignResolution(96);
    }
}
