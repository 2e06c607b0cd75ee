/*
 * Shows an image stored under a base directory in a small preview, next to a read-only path field
 * and buttons to choose, reset and save it. Choosing loads the picked file's bytes into the
 * preview and writes a proposed name into the path field, but nothing lands in the base directory
 * until applyChanges copies the pending selection and deletes the previously stored file. The path
 * field's text is the shared state: the button states, isImageAvailable and applyChanges all read
 * it. The visible widgets live in an inner panel that create places in a caller's grid-bag row
 * next to a label. setEnabled, setVisible and removeGridChildren then act on every control in that
 * row of the parent, not on this panel itself.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.AllowedExtensionFilter;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.util.LinkedList;
import java.util.List;

/**
 * Bildauswahl mit Vorschau und Buttons zum Auswählen, Zurücksetzen und Speichern;
 * das ausgewählte Bild wird beim Übernehmen im Bildverzeichnis abgelegt.
 */
public class ImagePicker extends GuiPanel {

    /**
     * Name without extension for the stored image; when empty, the chosen file's own name is used
     * instead.
     */
    private String baseName;
    /**
     * Directory that path-field values are resolved against and that applyChanges copies into.
     */
    private DWFile baseDir;
    /**
     * File picked in the chooser but not yet copied into baseDir; reload and applyChanges clear
     * it.
     */
    private DWFile selectedFile;
    /**
     * Set only by create; with parentPanel null or gridRow -1, getGridChildren returns null and
     * the row-wide overrides do nothing.
     */
    private GuiPanel parentPanel;
    private int gridRow = -1;
    /**
     * Path, relative to baseDir, that was last loaded or applied; applyChanges compares the field
     * against it to decide whether the stored file must go.
     */
    private String currentPath;
    protected ImagePickerControls controls;

    /**
     * Builds the controls with a null translator and leaves baseName, baseDir and currentPath
     * null; create uses this when no path is given.
     */
    private ImagePicker() {
        initControls(null);
    }

    /**
     * path must not be null, because reload passes it to setPath, which calls isEmpty on it.
     */
    public ImagePicker(String name, String path, DWFile directory) {
        this();
        baseName = name;
        baseDir = directory;
        currentPath = path;
        reload();
    }

    /**
     * Drops the pending selection without deleting its file and shows currentPath again. setPath
     * must run before updateButtons, since the buttons follow the path field's text.
     */
    public void reload() {
        selectedFile = null;
        setPath(currentPath);
        updateButtons();
    }

    private void onChooseClicked(ControlEvent event) {
        chooseImage();
    }

    private void chooseImage() {
        // ausgewählte Datei übernehmen
        DWFile old = selectedFile;
        // An open-purpose chooser with single selection that only accepts the extensions of the
        // framework's image formats; the result is read right after setVisible(true).
        FileSelectionBox dlg = new FileSelectionBox(controls, FileChooserPurpose.OPEN, 0, null, false);
        dlg.addFileValidator(new AllowedExtensionFilter(DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getExtensions()));
        dlg.setMultiSelection(false);
        dlg.setVisible(true);
        selectedFile = dlg.getSelectedSingleFile();
        if (selectedFile != null) {
            // Bild direkt anzeigen
            byte[] file = selectedFile.readByteArray();
            controls.preview.setImage(ImageResource2.fromBytes(file));
            // With baseName "logo" and a picked "photo.png", the field shows "logo" + "." + "png"
            // = "logo.png"; with an empty baseName, the picked file's name from
            // extractFileName(false) replaces "logo".
            String nameWOExt = baseName;
            if (StringUtil.allEmpty(baseName)) {
                nameWOExt = selectedFile.extractFileName(false);
            }
            String nameWithExt = nameWOExt + "." + selectedFile.getExtension();
            controls.pathField.setText(nameWithExt);
            // The change event is fired on the preview, so listeners learn that the image changed
            // before any file is written.
            controls.preview.fireEvent2(new ControlEvent("onChangeEvent"));
            updateButtons();
            // alte Datei löschen
            if ((old != null) && (old != selectedFile)) {
                old.delete();
            }
        } else {
            // On cancel the chooser returns null, so the earlier pending selection is put back
            // instead of being lost.
            if (old != null) {
                selectedFile = old;
            }
        }
    }

    private void onDeleteClicked(ControlEvent event) {
        deleteImage();
    }

    /**
     * Asks for confirmation only while the delete button is enabled, that is, while the path field
     * is non-empty; otherwise it clears silently. No file is touched here: applyChanges later sees
     * the changed path and deletes the stored file.
     */
    public void deleteImage() {
        if (controls.deleteButton.isEnabled()) {
            if (MessageDialogs.showYesNo(Translator.translate("!!Möchten Sie die Datei wirklich löschen?")) == ModalResult.YES) {
                // alte Dateien werden beim Speichern gelöscht
                controls.preview.setImage(ImageResource2.getEmptyImage());
                controls.pathField.setText("");
                controls.preview.fireEvent2(new ControlEvent("onChangeEvent"));
                updateButtons();
            }
        } else {
            // alte Dateien werden beim Speichern gelöscht
            controls.preview.setImage(ImageResource2.getEmptyImage());
            controls.pathField.setText("");
            controls.preview.fireEvent2(new ControlEvent("onChangeEvent"));
            updateButtons();
        }
    }

    /**
     * Delete and save are enabled exactly when the path field holds text.
     */
    private void updateButtons() {
        boolean visible = !controls.pathField.getText().isEmpty();
        // Löschbutton freischalten
        controls.deleteButton.setEnabled(visible);
        // Speicherbutton freischalten
        controls.saveButton.setEnabled(visible);
    }

    private void onSaveClicked(ControlEvent event) {
        saveImageTo(controls.pathField.getText());
    }

    /**
     * Resolves the field's path against baseDir and offers it for download only when it exists as
     * a regular file, so saving works on the stored file rather than on a pending selection. Any
     * exception is logged and reported in an error dialog.
     */
    private void saveImageTo(String path) {
        try {
            DWFile dst = baseDir.getChild(path);
            if (dst.exists() && dst.isFile()) {
                FileSelectionBox dlg = new FileSelectionBox(controls, FileChooserPurpose.SAVE, 0, null, false);
                dlg.save(new DownloadEntry(dst));
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.DEFAULT, LogType.ERROR, e);
            MessageDialogs.showError("!!Fehler beim Kopieren");
        }
    }

    /**
     * Empty path shows the empty image; an existing file is loaded and its path becomes an HTML
     * image tooltip; a path that does not exist shows the missing-image placeholder. The change
     * event fires in all three cases.
     */
    private void setPath(String path) {
        controls.pathField.setText(path);
        if (path.isEmpty()) {
            controls.preview.setImage(ImageResource2.getEmptyImage());
        } else {
            DWFile icon = baseDir.getChild(path);
            if (icon.exists()) {
                controls.preview.setImage(ImageResource2.fromBytes(icon.readByteArray()));
                controls.pathField.setTooltip("<img src=\"" + path + "\" />");
            } else {
                controls.preview.setImage(ImageResource2.getMissingImage());
            }
        }
        controls.preview.fireEvent2(new ControlEvent("onChangeEvent"));
    }

    /**
     * Commits the picker and returns the path to store. Example: currentPath "logo.png", baseName
     * "logo", picked "b.jpg", so the field holds "logo.jpg". Then "logo.png" is deleted, the
     * selection is copied to baseDir/logo.jpg and deleted, and "logo.jpg" is returned. If the new
     * name equals currentPath, the old file is kept and the copy overwrites it.
     */
    public String applyChanges() {
        String path = controls.pathField.getText();

        // check, if the currentPath has changed
        if (!currentPath.isEmpty() && !currentPath.equals(path)) {
            DWFile old = baseDir.getChild(currentPath);
            if (old.exists()) {
                old.delete();
            }
        }
        currentPath = path;

        // save new file
        if ((selectedFile != null) && !path.isEmpty()) {
            String nameWithExt;
            if (StringUtil.allEmpty(baseName)) {
                nameWithExt = selectedFile.extractFileName(true);
            } else {
                nameWithExt = baseName + "." + selectedFile.getExtension();
            }
            DWFile dst = DWFile.get(baseDir, nameWithExt);
            // The second argument lets an existing file of the same name be overwritten;
            // afterwards the selection is deleted and selectedFile is cleared.
            selectedFile.copy(dst, true);
            selectedFile.delete();
            selectedFile = null;
        }

        return currentPath;
    }

    public GuiImage getImagePreview() {
        return controls.preview;
    }

    /**
     * Textfeld mit dem Pfad des gewählten Bildes; es meldet Änderungen, wenn ein Bild gewählt oder gelöscht wird.
     */
    public GuiTextField getImageField() {
        return controls.pathField;
    }

    public boolean isImageAvailable() {
        return !controls.pathField.getText().isEmpty();
    }

    /**
     * Collects every child of the parent whose effective constraints are grid-bag and sit in
     * gridRow. That is the label and controls panel added by create, plus any other control placed
     * in that row. The cast relies on the type check before it.
     */
    private List<AbstractGuiControl> getGridChildren() {
        if ((parentPanel == null) || (gridRow == -1)) {
            return null;
        }

        List<AbstractGuiControl> result = new LinkedList<AbstractGuiControl>();
        for (AbstractGuiControl control : parentPanel.getChildren()) {
            if (control.getEffectiveConstraints().getType().equals("gridbag")) {
                if (((GridBagConstraintsData)control.getEffectiveConstraints()).getGridY() == gridRow) {
                    result.add(control);
                }
            }
        }
        return result;
    }

    /**
     * Does not call super: enabling acts on the whole grid row, and does nothing unless the picker
     * was placed by create.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (getGridChildren() != null) {
            for (AbstractGuiControl control : getGridChildren()) {
                control.setEnabled(enabled);
            }
        }
    }

    /**
     * Like setEnabled, visibility is applied to the row's controls in the parent, not to this
     * panel.
     */
    @Override
    public void setVisible(boolean flag) {
        if (getGridChildren() != null) {
            for (AbstractGuiControl control : getGridChildren()) {
                control.setVisible(flag);
            }
        }
    }

    /**
     * Iterates a freshly built list, so removing children from the parent does not disturb the
     * loop.
     */
    public void removeGridChildren() {
        if (getGridChildren() != null) {
            for (AbstractGuiControl control : getGridChildren()) {
                parentPanel.removeChild2(control);
            }
        }
    }


    /**
     * Places a translated label in column 0 and the controls panel in column 1, spanning lgth - 1
     * columns (lgth 3 gives width 2), both in the given row. The picker panel itself is never
     * added to parent; only its controls panel is. With a null path, no image is loaded and
     * baseDir stays null.
     */
    public static ImagePicker create(GuiPanel parent, String label, int row, int lgth,
                                     String name, String path, DWFile imageDir) {
        ImagePicker imagePicker;
        if (path == null) {
            imagePicker = new ImagePicker();
        } else {
            imagePicker = new ImagePicker(name, path, imageDir);
        }
        imagePicker.parentPanel = parent;
        imagePicker.gridRow = row;
        GuiLabel imagePickerLabel = new GuiLabel(label);
        imagePickerLabel.setName("extendedImagePickerLabel");
        imagePickerLabel.applyTranslator(parent.getTranslator());
        imagePickerLabel.setConstraints(new GridBagConstraintsData(0, row, 1, 1, 0.0, 0.0,
                                                                   "e", "n", 4, 0, 4, 4));
        parent.addChild2(imagePickerLabel);
        imagePicker.controls.setConstraints(new GridBagConstraintsData(1, row, lgth - 1, 1, 0.0, 0.0,
                                                                       "w", "n", 4, 0, 4, 4));
        parent.addChild2(imagePicker.controls);
        return imagePicker;
    }

    /**
     * Reports itself as composite, since its visible parts are the separate controls panel and
     * label.
     */
    @Override
    public boolean isComposite() {
        return true;
    }

    /**
     * Design resolution 96 matches the value set on each child control so they scale together.
     */
    protected void initControls(Translator translator) {
        controls = new ImagePickerControls(translator);
        controls.setDesignResolution(96);
    }

    /**
     * Grid-bag row 0, columns 1 to 5: preview, path field, then the choose, reset and save
     * buttons. Only the path field has a horizontal weight, capped at 300 wide, so it takes spare
     * width. The preview is fixed at 40 by 40 and scales the image to fit. The labels are not
     * added as children; each serves only as its button's tooltip.
     */
    private class ImagePickerControls extends GuiPanel {

        private GuiImage preview;
        private GuiTextField pathField;
        private GuiButton chooseButton;
        private GuiLabel chooseLabel;
        private GuiButton deleteButton;
        private GuiLabel deleteLabel;
        private GuiButton saveButton;
        private GuiLabel saveLabel;

        private ImagePickerControls(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);

            setLayout(new LayoutGridBag());
            preview = new GuiImage();
            preview.setName("imagePreview");
            preview.setDesignResolution(96);
            preview.applyTranslator(translator);
            preview.setScaleForResolution(true);
            preview.setMinimumWidth(40);
            preview.setMinimumHeight(40);
            preview.setMaximumWidth(40);
            preview.setMaximumHeight(40);
            preview.setBorderWidth(1);
            preview.setBorderColor(new NamedColor("clBackground"));
            preview.setMode(GuiImage.Mode.SCALED_FIT);
            GridBagConstraintsData constraintsData1 =
                new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            preview.setConstraints(constraintsData1);
            addChild2(preview);
            pathField = new GuiTextField();
            pathField.setName("textfieldImage");
            pathField.setDesignResolution(96);
            pathField.applyTranslator(translator);
            pathField.setScaleForResolution(true);
            pathField.setMinimumWidth(300);
            pathField.setMinimumHeight(10);
            pathField.setMaximumWidth(300);
            // The field is read-only; only the buttons and setPath change its text, which keeps
            // the button states and applyChanges consistent.
            pathField.setEditable2(false);
            GridBagConstraintsData constraintsData2 =
                new GridBagConstraintsData(2, 0, 1, 1, 100.0, 0.0, "w", "h", 0, 0, 0, 4);
            pathField.setConstraints(constraintsData2);
            addChild2(pathField);
            chooseButton = new GuiButton();
            chooseButton.setName("buttonChooseImage");
            chooseButton.setDesignResolution(96);
            chooseButton.applyTranslator(translator);
            chooseButton.setScaleForResolution(true);
            chooseButton.setMinimumWidth(10);
            chooseButton.setMinimumHeight(10);
            chooseButton.setMaximumWidth(20);
            chooseButton.setMaximumHeight(20);
            chooseLabel = new GuiLabel();
            chooseLabel.setName("CXX86841");
            chooseLabel.setDesignResolution(96);
            chooseLabel.applyTranslator(translator);
            chooseLabel.setScaleForResolution(true);
            chooseLabel.setText("!!Bild auswählen...");
            chooseButton.setTooltipControl(chooseLabel);
            chooseButton.setMnemonicEnabled(true);
            chooseButton.setIcon3(new ImageResource("imgDesignDesignSettingsSelectImage"));
            chooseButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onChooseClicked(event);
                }
            });
            GridBagConstraintsData constraintsData3 =
                new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 4);
            chooseButton.setConstraints(constraintsData3);
            addChild2(chooseButton);
            deleteButton = new GuiButton();
            deleteButton.setName("buttonDeleteImage");
            deleteButton.setDesignResolution(96);
            deleteButton.applyTranslator(translator);
            deleteButton.setScaleForResolution(true);
            deleteButton.setMinimumWidth(10);
            deleteButton.setMinimumHeight(10);
            deleteButton.setMaximumWidth(20);
            deleteButton.setMaximumHeight(20);
            deleteLabel = new GuiLabel();
            deleteLabel.setName("SYR86842");
            deleteLabel.setDesignResolution(96);
            deleteLabel.applyTranslator(translator);
            deleteLabel.setScaleForResolution(true);
            deleteLabel.setText("!!Bild zurücksetzen");
            deleteButton.setTooltipControl(deleteLabel);
            deleteButton.setMnemonicEnabled(true);
            deleteButton.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteClicked(event);
                }
            });
            GridBagConstraintsData constraintsData4 =
                new GridBagConstraintsData(4, 0, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 4);
            deleteButton.setConstraints(constraintsData4);
            addChild2(deleteButton);
            saveButton = new GuiButton();
            saveButton.setName("buttonSaveImage");
            saveButton.setDesignResolution(96);
            saveButton.applyTranslator(translator);
            saveButton.setScaleForResolution(true);
            saveButton.setMinimumWidth(10);
            saveButton.setMinimumHeight(10);
            saveButton.setMaximumWidth(20);
            saveButton.setMaximumHeight(20);
            saveLabel = new GuiLabel();
            saveLabel.setName("NJN86842");
            saveLabel.setDesignResolution(96);
            saveLabel.applyTranslator(translator);
            saveLabel.setScaleForResolution(true);
            saveLabel.setText("!!Bild speichern unter...");
            saveButton.setTooltipControl(saveLabel);
            saveButton.setMnemonicEnabled(true);
            saveButton.setIcon3(new ImageResource("imgDesignDesignSettingsSaveImage"));
            saveButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onSaveClicked(event);
                }
            });
            GridBagConstraintsData constraintsData5 =
                new GridBagConstraintsData(5, 0, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 0);
            saveButton.setConstraints(constraintsData5);
            addChild2(saveButton);
        }
    }
}
