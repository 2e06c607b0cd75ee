/*
 * Edits a header configuration made of five image slots, an HTML content text and a height. The
 * image files live in a folder per alias, under the header folder of the design directory.
 * showSetting fills each slot's read-only path field with an img tag and a preview. Choosing,
 * clearing and exporting images only change panel state: picked files go into selectedFiles and
 * files to remove go into filesToDelete. saveSetting applies that state by deleting the queued
 * files, storing the five names and copying each picked file into the folder as header_imageN plus
 * its lower-case extension. handleMessage mirrors alias copies and deletions onto those folders,
 * and showSelectionDialog removes copied folders again when the base dialog returns false.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.MessageMultiConfigAlias;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.HeaderConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.HeaderConfigProvider;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.AllowedExtensionFilter;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel für die Konfiguration des {@link de.cyvelix.framework.modules.config.defaultconfig.mainmenu.HeaderConfig Headers}
 * mit bis zu fünf Bildern, HTML-Inhalt und Höhe
 */
public class HeaderConfigPanel extends ConfigSelectionDialog<HeaderConfig, HeaderConfigProvider> {

    /**
     * Design whose name selects the design directory, which is where every folder path in this
     * panel starts. It is assigned after createLayout and before initImageLabels, and neither of
     * those reads it.
     */
    private Design design;
    /**
     * Base of every stored image name. Slot N (1 to 5) is stored as header_imageN, then a dot,
     * then the picked file's getExtensionLower result. For a png picked for slot 3 that gives
     * header_image3.png, in both loadImageFile and saveSetting.
     */
    private final String imagePrefix = "header_image";
    /**
     * Files picked in the chooser but not yet copied into the header folder. Index i belongs to
     * slot i+1 and stays null until a file is picked there. saveSetting copies each non-null
     * entry, and updateButtons disables a slot's export button while its entry is non-null.
     */
    private DWFile[] selectedFiles = new DWFile[5];
    /**
     * Header-folder files queued for removal, either by clearImage or by a new pick in the same
     * slot through loadImageFile. Nothing is removed from disk until saveSetting runs, which
     * deletes them all and then empties the list.
     */
    private List<DWFile> filesToDelete = new ArrayList<>(5);
    /**
     * Aliases whose folders handleMessage created for a COPIED message while the selection dialog
     * is open. showSelectionDialog reads this list after the base dialog returns and empties it.
     */
    private List<String> copiedAliases = new ArrayList<>(1);
    /**
     * Text inside imageTagTemplate that buildImageTag replaces with a file name. It is passed to
     * replaceAll as a regular expression and holds only letters, so it matches literally.
     */
    private final String placeholderToken = "placeholder";
    /**
     * Form in which every path field shows its file name. buildImageTag fills it in and
     * extractImageName strips its opening and closing parts again, so a change to this template
     * needs the matching change in extractImageName.
     */
    private final String imageTagTemplate = "<img src=\"placeholder\"/>";
    /**
     * Header last passed to showSetting. It stays null until then, and handleMessage returns early
     * while it is null. Its alias names the folder that getHeaderFolder resolves, so every folder
     * helper needs it set.
     */
    private HeaderConfig header = null;

    /**
     * createLayout(null) has to run before initImageLabels, because that method writes into the
     * controls held by map, which is null until createLayout assigns it. The provider and the two
     * caption strings are handed to the base dialog, and the inherited changed flag is set to true
     * right after the layout exists.
     */
    public HeaderConfigPanel(ConfigurationWindow guiWindow, ConfigBase configBase, String owningComponentName, Design design) {
        super(guiWindow, configBase, owningComponentName, "!!Header", false, new HeaderConfigProvider(), "!!Konfigurationen:");
        createLayout(null);
        changed = true;
        this.design = design;
        initImageLabels();
    }

    /**
     * Enables the content area's HTML-encoded input option, since the header content is HTML with
     * img tags that insertImageTag and loadImageFile write into it. Each of the five slot captions
     * is then set to the translation of the image caption plus its slot number, for example the
     * translated word followed by " 3" for slot 3. This replaces the fixed captions that
     * HeaderControls assigns.
     */
    private void initImageLabels() {
        map.contentArea.setHtmlEncodedInputAllowed(true);
        map.imageLabel1.setText(Translator.translate("!!Bild") + " 1");
        map.imageLabel2.setText(Translator.translate("!!Bild") + " 2");
        map.imageLabel3.setText(Translator.translate("!!Bild") + " 3");
        map.imageLabel4.setText(Translator.translate("!!Bild") + " 4");
        map.imageLabel5.setText(Translator.translate("!!Bild") + " 5");
    }

    /**
     * The base dialog gets the control panel built in createLayout, and the same instance is
     * returned on every call.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return map;
    }

    /**
     * Shows one slot. For a blank name the field is emptied and the getErrorImage picture is
     * shown. Otherwise the field gets the name's img tag, and the preview shows the bytes of the
     * file in the header folder, or the getMissingImage picture when that file does not exist.
     * Only an existing file gets the double-click tooltip here; updateButtons later sets every
     * tooltip again, based on whether the field is empty.
     */
    private void showImage(String imageFilename, GuiTextField pathField, GuiImage previewImage) {
        if (StringUtil.allEmpty(imageFilename)) {
            pathField.setText("");
            previewImage.setImage(ImageResource2.getErrorImage());
        } else {
            // getHeaderFolder calls makeDirectoriesWithRetry each time, so even displaying a
            // header reaches the disk for its alias folder.
            DWFile imageFile = getHeaderFolder().resolveChild(imageFilename);
            // The tag is shown even when the file is missing. The field is the only place the name
            // is kept, so saveSetting stores the same name back unless the slot is cleared or
            // re-picked.
            pathField.setText(buildImageTag(imageFilename));
            if (imageFile.exists()) {
                previewImage.setImage(ImageResource2.fromBytes(imageFile.readBytes()));
                pathField.setTooltip("!!Doppelklick um Bild dem Inhalt des Headers hinzuzufügen");
            } else {
                previewImage.setImage(ImageResource2.getMissingImage());
            }
        }
    }

    /**
     * Loads a header into the panel. It keeps the header for the folder helpers, fills positions 0
     * to 4 into slots 1 to 5, then sets the content text and the height. updateButtons comes last
     * because it reads the path fields that the showImage calls have just filled.
     */
    @Override
    public void showSetting(HeaderConfig header) {
        // Has to be assigned before the showImage calls, because they reach getHeaderFolder and
        // its header.getAlias() call.
        this.header = header;
        showImage(header.getHeaderPictureNameAtPos(0), map.pathField1, map.previewImage1);
        showImage(header.getHeaderPictureNameAtPos(1), map.pathField2, map.previewImage2);
        showImage(header.getHeaderPictureNameAtPos(2), map.pathField3, map.previewImage3);
        showImage(header.getHeaderPictureNameAtPos(3), map.pathField4, map.previewImage4);
        showImage(header.getHeaderPictureNameAtPos(4), map.pathField5, map.previewImage5);
        // The stored content is shown as it is. Script blocks were already stripped by saveSetting
        // when it was written.
        map.contentArea.setText(header.getHeaderContent());
        map.heightSpinner.setValue(header.getHeaderHeight());
        // Any pending picks in selectedFiles still count here, so a slot keeps its export button
        // disabled until saveSetting has handled that pick.
        updateButtons();
    }

    /**
     * Reverses buildImageTag by removing the first opening part and the first closing part of the
     * tag. For example, <img src="header_image2.png"/> gives header_image2.png. An empty field
     * gives an empty string, which saveSetting stores as that slot's name and which saveImageAs
     * resolves to no file.
     */
    private String extractImageName(GuiTextField pathField) {
        return pathField.getText().replaceFirst("<img src=\"", "").replaceFirst("\"/>", "");
    }

    /**
     * Puts the name in place of the placeholder. For example, header_image1.gif gives <img
     * src="header_image1.gif"/>, the exact text that loadImageFile later searches for in the
     * content when the slot is re-picked.
     */
    private String buildImageTag(String imageFilename) {
        return imageTagTemplate.replaceAll(placeholderToken, imageFilename);
    }

    /**
     * Writes the panel state into the header in a fixed order: delete queued files, store the five
     * names read from the path fields, copy each picked file into the header folder, then store
     * the content and the height. Deleting first matters when a slot is re-picked. loadImageFile
     * queues the old header_imageN file, and the new copy may carry the same name, so running the
     * deletion after the copy would remove the file just written.
     */
    @Override
    public void saveSetting(HeaderConfig header) {
        // Zum Löschen vorgemerkte Bilder löschen
        for (DWFile file : filesToDelete) {
            file.delete();
        }
        // Emptied after the deletions so that a later save does not process the same entries
        // again.
        filesToDelete.clear();
        // The order of this array matches positions 0 to 4, which showSetting reads through
        // getHeaderPictureNameAtPos, so slot N is stored at index N-1.
        String[] imageNames = new String[5];
        imageNames[0] = extractImageName(map.pathField1);
        imageNames[1] = extractImageName(map.pathField2);
        imageNames[2] = extractImageName(map.pathField3);
        imageNames[3] = extractImageName(map.pathField4);
        imageNames[4] = extractImageName(map.pathField5);
        header.setHeaderPictureNames(imageNames);
        // Walks all five entries; a null entry means the slot keeps whatever file is already in
        // the folder, or none.
        for (int i = 0; i < selectedFiles.length; i++) {
            DWFile selectedFile = selectedFiles[i];
            if (selectedFile != null) {
                // Builds the same name that loadImageFile wrote into the path field, because both
                // use imagePrefix, the 1-based slot number and getExtensionLower. The stored name
                // and the copied file therefore agree. For i = 0 and a png pick this is
                // header_image1.png.
                String imageFileName = imagePrefix + (i + 1) + "." + selectedFile.getExtensionLower();
                // The target is the alias folder of the header being saved, and tryCopyTo is
                // called with true as its second argument.
                selectedFile.tryCopyTo(DWFile.fromParentFile(getHeaderFolder(), imageFileName), true);
                selectedFile.delete();
            }
        }
        // Script blocks are removed with WebTextUtils.removeScriptBlocks before storing. If the
        // text area held any, the saved HTML is shorter than what was typed, and the next
        // showSetting shows the stripped text.
        header.setHeaderContent(WebTextUtils.removeScriptBlocks(map.contentArea.getText()));
        // The spinner value is limited to at most 1000 by its setMaximum call in HeaderControls.
        header.setHeaderHeight(map.heightSpinner.getValue());
    }

    /**
     * The base class handles every message first. Alias messages are handled here only once a
     * header has been shown. For a DELETED alias, its folder under the header root is removed
     * without asking when it has no files; if it is still a directory after that, it is removed
     * only after a YES answer. For a COPIED alias, a new folder is filled with the shown header's
     * files, and the alias is recorded for showSelectionDialog.
     */
    @Override
    public void handleMessage(ConfigMessage configMessage) {
        super.handleMessage(configMessage);
        // Without a shown header, getHeaderFolder in the COPIED branch would have no alias to
        // resolve, so all alias handling waits for showSetting.
        if (header == null) {
            return;
        }
        // The type string is compared before the cast to MessageMultiConfigAlias. Messages of
        // other types fall through with only the base handling.
        if (configMessage.getType().equals("__internal_alias")) {
            MessageMultiConfigAlias message = (MessageMultiConfigAlias)configMessage;
            if (message.matchesPurpose(HeaderConfigProvider.class, MessageMultiConfigAlias.PURPOSE.DELETED)) {
                // The path is built from the design directory rather than through getHeaderFolder,
                // because the folder wanted belongs to the alias named in the message, not to the
                // header currently shown.
                DWFile headerFolder = DWFile.fromParentFile(ApplicationDirs.getDesignDirectory(design.getName()), "header");
                DWFile customFolder = headerFolder.resolveChild(message.getAlias());
                // An empty folder is removed without a question. The isDirectory check below then
                // decides whether the user is asked at all: it is false once that removal has
                // worked, and true for a folder that still holds images.
                if (!customFolder.containsFiles()) {
                    customFolder.deleteRecursively();
                }
                if (customFolder.isDirectory()) {
                    // Only a YES answer deletes the folder with all of its images. Any other
                    // result leaves them on disk.
                    if ((MessageDialogs.showQuestion(Translator.translate("!!Sollen auch alle bereits hochgeladene Bilder gelöscht werden?"))
                         == ModalResult.YES)) {
                        customFolder.deleteRecursively();
                    }
                }
            } else if (message.matchesPurpose(HeaderConfigProvider.class, MessageMultiConfigAlias.PURPOSE.COPIED)) {
                // Same header root as in the DELETED branch, so the copied alias gets its folder
                // beside the others.
                DWFile headerFolder = DWFile.fromParentFile(ApplicationDirs.getDesignDirectory(design.getName()), "header");
                DWFile newCustomFolder = headerFolder.resolveChild(message.getAlias());
                // Created only when absent, so the copies below always have a target directory.
                if (!newCustomFolder.exists()) {
                    newCustomFolder.makeDirectoriesWithRetry();
                }
                // The source is the folder of the header shown in this panel, reached through
                // getHeaderFolder. Each listed child is copied under its own name into the new
                // alias folder.
                for (DWFile file : getHeaderFolder().listChildren()) {
                    file.copyTo(newCustomFolder.resolveChild(file.getName()));
                }
                // Recorded so that showSelectionDialog can remove this folder again if the base
                // dialog returns false.
                copiedAliases.add(message.getAlias());
            }
        }
    }

    /**
     * Wraps the base selection dialog to clean up folders created by COPIED messages while it was
     * open. For example, if alias b is copied from the shown header during the dialog, header/b is
     * created and b is recorded. If the base dialog then returns false, header/b is removed with
     * deleteTree; if it returns true, the folder stays.
     */
    @Override
    public boolean showSelectionDialog(ConfigPanelBase parentPanel, GuiComboBox parentComponent, List<String> configNames,
                                       int aliasIndex, int configIndex, boolean enableCopyDelete) {
        boolean result = super.showSelectionDialog(parentPanel, parentComponent, configNames, aliasIndex, configIndex, enableCopyDelete);
        // If the base dialog returns false, every folder created for a copied alias is deleted
        // with deleteTree. copiedAliases is emptied afterwards in either case.
        if (!result) {
            for (String alias : copiedAliases) {
                DWFile copyFolder = DWFile.fromParentFile(ApplicationDirs.getDesignDirectory(design.getName()), "header").resolveChild(alias);
                copyFolder.deleteTree();
            }
        }
        // Emptying the list matters after a true result too: otherwise a later false result would
        // delete folders whose copies this call kept.
        copiedAliases.clear();
        return result;
    }

    /**
     * Resolves design directory, then header, then the shown header's alias, and calls
     * makeDirectoriesWithRetry each time so callers can list or write without their own checks. It
     * dereferences header, so it can only be used after showSetting. That is why the button
     * handlers that reach it act only on a shown header.
     */
    private DWFile getHeaderFolder() {
        DWFile file = DWFile.fromParentFile(ApplicationDirs.getDesignDirectory(design.getName()), "header").resolveChild(header.getAlias());
        file.makeDirectoriesWithRetry();
        return file;
    }

    /**
     * Each chooseImageN handler passes its slot's path field, its preview and its 1-based number.
     * loadImageFile uses that number in the file name and, minus one, as the selectedFiles index.
     */
    private void chooseImage1(ControlEvent controlEvent) {
        loadImageFile(map.pathField1, map.previewImage1, 1);
    }

    /**
     * Slot 2 maps to header_image2 and selectedFiles[1].
     */
    private void chooseImage2(ControlEvent controlEvent) {
        loadImageFile(map.pathField2, map.previewImage2, 2);
    }

    /**
     * Slot 3 maps to header_image3 and selectedFiles[2].
     */
    private void chooseImage3(ControlEvent controlEvent) {
        loadImageFile(map.pathField3, map.previewImage3, 3);
    }

    /**
     * Slot 4 maps to header_image4 and selectedFiles[3].
     */
    private void chooseImage4(ControlEvent controlEvent) {
        loadImageFile(map.pathField4, map.previewImage4, 4);
    }

    /**
     * Slot 5 maps to header_image5 and selectedFiles[4], the last index of the five-entry array.
     */
    private void chooseImage5(ControlEvent controlEvent) {
        loadImageFile(map.pathField5, map.previewImage5, 5);
    }

    /**
     * Opens an open-file chooser that accepts the framework's image extensions. After a pick, only
     * the panel changes: the preview, the path field, the content text and selectedFiles. The
     * picked file reaches the header folder only when saveSetting runs. The slot number id must be
     * 1 to 5, or the selectedFiles write at the end goes out of range.
     */
    private void loadImageFile(GuiTextField pathField, GuiImage previewImage, int id) {
        FileSelectionBox fileChooser;
        fileChooser = new FileSelectionBox(map, FileChooserPurpose.OPEN, 0, null, false);
        fileChooser.addFileValidator(new AllowedExtensionFilter(DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getExtensions()));
        fileChooser.setServerMode(false);
        fileChooser.setVisible(true);
        DWFile selectedFile = fileChooser.getSelectedSingleFile();
        // With no pick, getSelectedSingleFile gives null and nothing in the panel changes.
        if (selectedFile != null) {
            // The preview reads the picked file itself, because no copy exists in the header
            // folder yet.
            previewImage.setImage(ImageResource2.fromBytes(selectedFile.readBytes()));
            // For slot 2 and a png pick, this gives the prefix header_image2 and the tag <img
            // src="header_image2.png"/>.
            String newImageFileName = imagePrefix + id;
            String newImageTag = buildImageTag(newImageFileName + "." + selectedFile.getExtensionLower());
            // A folder file whose getFileName(false) equals the prefix is queued for deletion.
            // This way a pick with a different extension, such as png replacing jpg, does not
            // leave the old file next to the new one once saveSetting runs.
            DWFile oldTempFile = findSelectedFile(newImageFileName);
            if (oldTempFile != null) {
                filesToDelete.add(oldTempFile);
            }
            // The old tag is taken from the field before it is overwritten, so img references
            // already placed in the content can be renamed. String.replace changes every
            // occurrence: each header_image2.jpg tag in the HTML becomes the header_image2.png
            // tag.
            String oldFileName = pathField.getText();
            // The empty check is required. Replacing an empty string with String.replace would
            // insert the new tag between every character of the content. An unchanged tag is
            // skipped because replacing it would change nothing.
            if (!oldFileName.isEmpty() && !oldFileName.equals(newImageTag)) {
                String content = map.contentArea.getText();
                if (!content.isEmpty()) {
                    map.contentArea.setText(content.replace(oldFileName, newImageTag));
                }
            }
            pathField.setText(newImageTag);
            // Recorded for saveSetting. A second pick in the same slot before saving overwrites
            // the earlier entry, so only the last pick is copied.
            selectedFiles[id - 1] = selectedFile;
            // Refreshes the buttons so this slot's reset button is enabled and its export button
            // is disabled while the pick is pending.
            updateButtons();
        }
    }

    /**
     * Scans the shown header's folder and returns the first child whose getFileName(false) equals
     * the prefix. It returns null when the prefix is empty or nothing matches. If several files
     * match, the order of listChildren decides which one is returned.
     */
    private DWFile findSelectedFile(String oldFileNamePrefix) {
        // The early return skips the folder lookup, and with it the directory creation, for an
        // empty prefix.
        if (oldFileNamePrefix.isEmpty()) {
            return null;
        }
        DWFile headerFolder = getHeaderFolder();
        for (DWFile file : headerFolder.listChildren()) {
            if (file.getFileName(false).equals(oldFileNamePrefix)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Each resetImageN handler clears its slot through clearImage, which first asks the user to
     * confirm.
     */
    private void resetImage1(ControlEvent controlEvent) {
        clearImage(map.pathField1, map.previewImage1);
    }

    private void resetImage2(ControlEvent controlEvent) {
        clearImage(map.pathField2, map.previewImage2);
    }

    /**
     * Slot 3 passes pathField3 and previewImage3, so clearing it touches no other slot.
     */
    private void resetImage3(ControlEvent controlEvent) {
        clearImage(map.pathField3, map.previewImage3);
    }

    private void resetImage4(ControlEvent controlEvent) {
        clearImage(map.pathField4, map.previewImage4);
    }

    /**
     * Slot 5 passes the last pair of controls; the selectedFiles index plays no part in clearing.
     */
    private void resetImage5(ControlEvent controlEvent) {
        clearImage(map.pathField5, map.previewImage5);
    }

    /**
     * Builds a preview from the current, unsaved panel state. Each slot with a non-empty field
     * maps its image name to the URL of the image its preview control is showing, so freshly
     * picked files appear even though they are not copied yet. HeaderPanel.fromContent receives
     * the content text together with that map.
     */
    private void showPreview(ControlEvent controlEvent) {
        Map<String, String> imageMap = new HashMap<>(5);
        if (!map.pathField1.getText().isEmpty()) {
            // The key is the bare name, such as header_image1.png, which is the same text that
            // sits inside the img tags of the content.
            imageMap.put(extractImageName(map.pathField1), map.previewImage1.getImage().getUrl());
        }
        if (!map.pathField2.getText().isEmpty()) {
            imageMap.put(extractImageName(map.pathField2), map.previewImage2.getImage().getUrl());
        }
        if (!map.pathField3.getText().isEmpty()) {
            imageMap.put(extractImageName(map.pathField3), map.previewImage3.getImage().getUrl());
        }
        if (!map.pathField4.getText().isEmpty()) {
            imageMap.put(extractImageName(map.pathField4), map.previewImage4.getImage().getUrl());
        }
        if (!map.pathField5.getText().isEmpty()) {
            imageMap.put(extractImageName(map.pathField5), map.previewImage5.getImage().getUrl());
        }
        HeaderPanel headerPanel = HeaderPanel.fromContent(map.contentArea.getText(), imageMap);
        // The close-only window overrides confirmOk to return false and onCancel to do nothing, so
        // the preview adds no actions of its own.
        GuiWindowForPanelWrapper window = new GuiWindowForPanelWrapper(headerPanel, Translator.translate("!!Header Vorschau"),
                                                                                GuiButtonPanel.DialogStyle.CLOSE, false) {
            @Override
            protected boolean confirmOk() {
                return false;
            }

            @Override
            protected void onCancel() {

            }
        };
        // The spinner height sets the panel's minimum height, its maximum height and the window
        // height, so the preview shows the header at the height that saveSetting would store.
        int headerHeight = map.heightSpinner.getValue();
        headerPanel.setMaximumHeight(headerHeight);
        headerPanel.setMinimumHeight(headerHeight);
        headerPanel.setName("headerPreview");
        // The width is 90 percent of the screen width, truncated to an int. On a 1920 pixel wide
        // screen this gives 1728, which is used both as the panel's minimum width and as the
        // window width.
        int width = (int)(FrameworkUtils.getScreenSize().getWidth() * 0.9);
        headerPanel.setMinimumWidth(width);
        window.setSize(width, headerHeight);
        // The position is reset after the size is set and before the window is shown, so it is
        // placed for the final size.
        window.resetPosition();
        window.setVisible(true);
    }

    /**
     * Asks for confirmation. After YES it queues the slot's file for deletion if that file exists
     * in the header folder, shows the getErrorImage picture and empties the path field. The empty
     * field later makes saveSetting store an empty name for the slot, and updateButtons disables
     * the reset and export buttons.
     */
    private void clearImage(GuiTextField pathField, GuiImage previewImage) {
        boolean confirmed = MessageDialogs.showQuestion(Translator.translate("!!Möchten Sie die Datei wirklich löschen?"))
                            == ModalResult.YES;
        if (confirmed) {
            String imageFileName = extractImageName(pathField);
            // The name comes from the field, so for a slot already emptied this resolves to the
            // folder itself rather than to an image.
            DWFile imageFile = getHeaderFolder().resolveChild(imageFileName);
            if (imageFile.exists()) {
                filesToDelete.add(imageFile);
            }
            previewImage.setImage(ImageResource2.getErrorImage());
            pathField.setText("");
            updateButtons();
        }
    }

    /**
     * Shared handler for double clicks on any of the five path fields. It appends the clicked
     * field's tag as a new line of the content text. Empty fields and events from other control
     * types add nothing.
     */
    private void insertImageTag(ControlEvent controlEvent) {
        AbstractGuiControl control = controlEvent.getControl();
        if (control instanceof GuiTextField) {
            String imageTag = ((GuiTextField)control).getText();
            if (!imageTag.isEmpty()) {
                map.contentArea.appendLine(imageTag);
            }
        }
    }

    /**
     * Each saveImageN handler exports the file named by its own slot's path field.
     */
    private void saveImage1(ControlEvent controlEvent) {
        saveImageAs(extractImageName(map.pathField1));
    }

    private void saveImage2(ControlEvent controlEvent) {
        saveImageAs(extractImageName(map.pathField2));
    }

    private void saveImage3(ControlEvent controlEvent) {
        saveImageAs(extractImageName(map.pathField3));
    }

    private void saveImage4(ControlEvent controlEvent) {
        saveImageAs(extractImageName(map.pathField4));
    }

    private void saveImage5(ControlEvent controlEvent) {
        saveImageAs(extractImageName(map.pathField5));
    }

    /**
     * Exports a file that already sits in the header folder through a save-file chooser. When the
     * name does not resolve to an existing regular file, for example because the field is empty or
     * the pick is still pending, nothing happens. Any exception is logged in the FRAMEWORK
     * category and reported with an error dialog instead of reaching the button handler.
     */
    private void saveImageAs(String imageFileName) {
        try {
            DWFile imageFile = getHeaderFolder().resolveChild(imageFileName);
            if (imageFile.exists() && imageFile.isFile()) {
                FileSelectionBox fileChooser = new FileSelectionBox(createContent(), FileChooserPurpose.SAVE, 0, null, false);
                fileChooser.writeTo(imageFile);
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, e);
            MessageDialogs.showError("!!Fehler beim Kopieren");
        }
    }

    /**
     * Derives each slot's controls from whether its path field is empty: the tooltip and the reset
     * button follow that alone. The export button also requires that no pick is pending, because
     * saveImageAs looks only in the header folder, and a pending pick is copied there only by
     * saveSetting. Every change to a path field or to selectedFiles needs a call to this method
     * afterwards.
     */
    private void updateButtons() {
        boolean hasImage1 = !map.pathField1.getText().isEmpty();
        boolean hasImage2 = !map.pathField2.getText().isEmpty();
        boolean hasImage3 = !map.pathField3.getText().isEmpty();
        boolean hasImage4 = !map.pathField4.getText().isEmpty();
        boolean hasImage5 = !map.pathField5.getText().isEmpty();
        map.pathField1.setTooltip(hasImage1?"!!Doppelklick um Bild dem Inhalt des Headers hinzuzufügen":null);
        map.pathField2.setTooltip(hasImage2?"!!Doppelklick um Bild dem Inhalt des Headers hinzuzufügen":null);
        map.pathField3.setTooltip(hasImage3?"!!Doppelklick um Bild dem Inhalt des Headers hinzuzufügen":null);
        map.pathField4.setTooltip(hasImage4?"!!Doppelklick um Bild dem Inhalt des Headers hinzuzufügen":null);
        map.pathField5.setTooltip(hasImage5?"!!Doppelklick um Bild dem Inhalt des Headers hinzuzufügen":null);
        map.resetButton1.setEnabled(hasImage1);
        map.resetButton2.setEnabled(hasImage2);
        map.resetButton3.setEnabled(hasImage3);
        map.resetButton4.setEnabled(hasImage4);
        map.resetButton5.setEnabled(hasImage5);
        // For example, slot 1 with a stored image and no new pick enables export. After a new
        // pick, selectedFiles[0] is non-null and export stays off.
        map.saveButton1.setEnabled(hasImage1 && selectedFiles[0] == null);
        map.saveButton2.setEnabled(hasImage2 && selectedFiles[1] == null);
        map.saveButton3.setEnabled(hasImage3 && selectedFiles[2] == null);
        map.saveButton4.setEnabled(hasImage4 && selectedFiles[3] == null);
        map.saveButton5.setEnabled(hasImage5 && selectedFiles[4] == null);
    }

    @Override
    public String defaultPath() {
        return "/header";
    }

    @Override
    protected String currentName() {
        return "header";
    }

    /**
     * Holds every control of the panel. It is assigned in createLayout, which the constructor
     * calls first, so every other method can use it without a null check.
     */
    protected HeaderControls map;

    /**
     * Builds the controls with the given translator; the constructor passes null. The design
     * resolution 96 matches the value given to every child control.
     */
    @Override
    protected void createLayout(Translator translator) {
        map = new HeaderControls(translator);
        map.setDesignResolution(96);
    }

    /**
     * Enthält die Layout-relevanten Elemente des Dialogs
     */
    @SuppressWarnings("unused")
    private class HeaderControls extends GuiPanel {

        /**
         * Note spanning the top row of the panel.
         */
        private GuiLabel explanationLabel;
        private GuiPanel leftPanel1;
        private GuiLabel imageLabel1;
        /**
         * Fixed 40 by 40 preview of slot 1. showImage, loadImageFile and clearImage replace its
         * image, and showPreview reads its URL.
         */
        private GuiImage previewImage1;
        private GuiPanel rightPanel1;
        /**
         * Read-only field holding slot 1's img tag. Its text is the panel's only record of the
         * slot's file name.
         */
        private GuiTextField pathField1;
        private GuiButton chooseButton1;
        /**
         * Serves only as the tooltip of chooseButton1 and is never added to a layout.
         */
        private GuiLabel chooseLabel1;
        private GuiButton resetButton1;
        private GuiLabel resetLabel1;
        private GuiButton saveButton1;
        private GuiLabel saveLabel1;
        private GuiPanel leftPanel2;
        private GuiLabel imageLabel2;
        private GuiImage previewImage2;
        private GuiPanel rightPanel2;
        private GuiTextField pathField2;
        private GuiButton chooseButton2;
        private GuiLabel chooseLabel2;
        private GuiButton resetButton2;
        private GuiLabel resetLabel2;
        private GuiButton saveButton2;
        private GuiLabel saveLabel2;
        private GuiPanel leftPanel3;
        private GuiLabel imageLabel3;
        private GuiImage previewImage3;
        private GuiPanel rightPanel3;
        private GuiTextField pathField3;
        private GuiButton chooseButton3;
        private GuiLabel chooseLabel3;
        private GuiButton resetButton3;
        private GuiLabel resetLabel3;
        private GuiButton saveButton3;
        private GuiLabel saveLabel3;
        private GuiPanel leftPanel4;
        private GuiLabel imageLabel4;
        private GuiImage previewImage4;
        private GuiPanel rightPanel4;
        private GuiTextField pathField4;
        private GuiButton chooseButton4;
        private GuiLabel chooseLabel4;
        private GuiButton resetButton4;
        private GuiLabel resetLabel4;
        private GuiButton saveButton4;
        private GuiLabel saveLabel4;
        private GuiPanel leftPanel5;
        private GuiLabel imageLabel5;
        private GuiImage previewImage5;
        private GuiPanel rightPanel5;
        private GuiTextField pathField5;
        private GuiButton chooseButton5;
        private GuiLabel chooseLabel5;
        private GuiButton resetButton5;
        private GuiLabel resetLabel5;
        private GuiButton saveButton5;
        private GuiLabel saveLabel5;
        /**
         * Caption of the HTML content row.
         */
        private GuiLabel contentLabel;
        private ScrollPane contentScrollPane;
        /**
         * HTML content of the header. loadImageFile rewrites tags in it, insertImageTag appends to
         * it, and saveSetting strips its script blocks.
         */
        private GuiTextArea contentArea;
        private GuiLabel heightLabel;
        /**
         * Header height, bounded above by 1000.
         */
        private GuiIntSpinner heightSpinner;
        private GuiButton previewButton;

        /**
         * Lays out a two-column grid. The first two constraint arguments step from row 0 to row 8:
         * the explanation, then slots 1 to 5, then the content, the height and the preview button.
         * Each slot has a left box with its caption and preview, and a right box with its path
         * field and three buttons. Every control gets design resolution 96, the translator and
         * resolution scaling. Every button and path field is wired to a handler of the outer
         * panel.
         */
        private HeaderControls(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag thisLayout = new LayoutGridBag();
            // The grid is not centered, so the rows start at the panel's edge.
            thisLayout.setCentered(false);
            setLayout(thisLayout);

            explanationLabel = new GuiLabel();
            explanationLabel.setName("labelExplanation");
            explanationLabel.setDesignResolution(96);
            explanationLabel.applyTranslator(translator);
            explanationLabel.setScaleForResolution(true);
            explanationLabel.setText("!!Die ausgewählten Bilder werden in den jeweiligen \"custom\" Ordner kopiert");
            // The third argument is 2 here, while every other control uses 1, so the note covers
            // both the caption column and the control column.
            GridBagConstraintsData explanationLabelLayoutConstraints = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0,
                    "w", "n", 4, 0, 0, 4);
            explanationLabel.setLayoutConstraints(explanationLabelLayoutConstraints);
            addChild2(explanationLabel);

            // Bild 1
            // Bild-Box 1
            leftPanel1 = new GuiPanel();
            leftPanel1.setName("panelLeftImage1");
            leftPanel1.setDesignResolution(96);
            leftPanel1.applyTranslator(translator);
            leftPanel1.setScaleForResolution(true);
            leftPanel1.setMinimumWidth(10);
            leftPanel1.setMinimumHeight(10);
            LayoutGridBag panelLeftImageLayout1 = new LayoutGridBag();
            leftPanel1.setLayout(panelLeftImageLayout1);
            imageLabel1 = new GuiLabel();
            imageLabel1.setName("labelImage1");
            imageLabel1.setDesignResolution(96);
            imageLabel1.applyTranslator(translator);
            imageLabel1.setScaleForResolution(true);
            imageLabel1.setMinimumWidth(10);
            imageLabel1.setMinimumHeight(10);
            // A fixed caption that initImageLabels in the outer constructor replaces with a
            // translated one.
            imageLabel1.setText("Bild 1");
            imageLabel1.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData imageLabelLayoutConstraints1 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                    "e", "n", 0, 0, 0, 4);
            imageLabel1.setLayoutConstraints(imageLabelLayoutConstraints1);
            leftPanel1.addChild2(imageLabel1);
            previewImage1 = new GuiImage();
            previewImage1.setName("imagePreview1");
            previewImage1.setDesignResolution(96);
            previewImage1.applyTranslator(translator);
            previewImage1.setScaleForResolution(true);
            // Equal minimum and maximum fix the preview at 40 by 40, and SCALED_FIT makes any
            // picked image fit inside that square.
            previewImage1.setMinimumWidth(40);
            previewImage1.setMinimumHeight(40);
            previewImage1.setMaximumWidth(40);
            previewImage1.setMaximumHeight(40);
            previewImage1.setBorderWidth(1);
            previewImage1.setBorderColor(new NamedColor("clBlack"));
            previewImage1.setMode(GuiImage.Mode.SCALED_FIT);
            GridBagConstraintsData imageLayoutConstraints1 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "n", 0, 0, 0, 0);
            previewImage1.setLayoutConstraints(imageLayoutConstraints1);
            leftPanel1.addChild2(previewImage1);
            // Bild 1 Layout
            GridBagConstraintsData leftPanelLayoutConstraints1 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                    "e", "n", 4, 0, 0, 4);
            leftPanel1.setLayoutConstraints(leftPanelLayoutConstraints1);
            addChild2(leftPanel1);
            // Pfad-Box 1
            rightPanel1 = new GuiPanel();
            rightPanel1.setName("panelRightImage1");
            rightPanel1.setDesignResolution(96);
            rightPanel1.applyTranslator(translator);
            rightPanel1.setScaleForResolution(true);
            rightPanel1.setMinimumWidth(10);
            rightPanel1.setMinimumHeight(10);
            // The right box is at most 500 wide, the same maximum the content scroll pane uses.
            rightPanel1.setMaximumWidth(500);
            LayoutGridBag panelRightImageLayout1 = new LayoutGridBag();
            rightPanel1.setLayout(panelRightImageLayout1);
            pathField1 = new GuiTextField();
            pathField1.setName("textfieldImage1");
            pathField1.setDesignResolution(96);
            pathField1.applyTranslator(translator);
            pathField1.setScaleForResolution(true);
            pathField1.setMinimumWidth(10);
            pathField1.setMinimumHeight(10);
            // A double click appends this slot's tag to the content. The handler reads the field
            // from the event, so one method serves all five fields.
            pathField1.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    insertImageTag(controlEvent);
                }
            });
            // Not editable, so the tag changes only through showImage, loadImageFile and
            // clearImage, which keep it in the form that extractImageName expects.
            pathField1.setEditable2(false);
            // The path field has weight 100 while the buttons have 0.0, so extra width in the box
            // goes to the field. The buttons stay at most 20 wide.
            GridBagConstraintsData pathFieldLayoutConstraints1 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            pathField1.setLayoutConstraints(pathFieldLayoutConstraints1);
            rightPanel1.addChild2(pathField1);
            // Choose Button 1
            chooseButton1 = new GuiButton();
            chooseButton1.setName("buttonChooseImage1");
            chooseButton1.setDesignResolution(96);
            chooseButton1.applyTranslator(translator);
            chooseButton1.setScaleForResolution(true);
            chooseButton1.setMinimumWidth(10);
            chooseButton1.setMinimumHeight(10);
            chooseButton1.setMaximumWidth(20);
            chooseButton1.setMaximumHeight(20);
            chooseLabel1 = new GuiLabel();
            chooseLabel1.setName("XRW94547");
            chooseLabel1.setDesignResolution(96);
            chooseLabel1.applyTranslator(translator);
            chooseLabel1.setScaleForResolution(true);
            chooseLabel1.setText("!!Bild auswählen...");
            // The label is not added to the layout; it only serves as this button's tooltip.
            chooseButton1.setTooltipControl(chooseLabel1);
            chooseButton1.setMnemonicEnabled(true);
            chooseButton1.setIcon3(new ImageResource("imgDesignDesignSettingsSelectImage"));
            // Runs loadImageFile for slot 1.
            chooseButton1.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    chooseImage1(controlEvent);
                }
            });
            GridBagConstraintsData chooseButtonLayoutConstraints1 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            chooseButton1.setLayoutConstraints(chooseButtonLayoutConstraints1);
            rightPanel1.addChild2(chooseButton1);
            // Reset Button 1
            resetButton1 = new GuiButton();
            resetButton1.setName("buttonDeleteImage1");
            resetButton1.setDesignResolution(96);
            resetButton1.applyTranslator(translator);
            resetButton1.setScaleForResolution(true);
            resetButton1.setMinimumWidth(10);
            resetButton1.setMinimumHeight(10);
            resetButton1.setMaximumWidth(20);
            resetButton1.setMaximumHeight(20);
            resetLabel1 = new GuiLabel();
            resetLabel1.setName("DXK94548");
            resetLabel1.setDesignResolution(96);
            resetLabel1.applyTranslator(translator);
            resetLabel1.setScaleForResolution(true);
            resetLabel1.setText("!!Bild zurücksetzen");
            resetButton1.setTooltipControl(resetLabel1);
            resetButton1.setMnemonicEnabled(true);
            resetButton1.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            // Runs clearImage for slot 1 after the confirmation question.
            resetButton1.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    resetImage1(controlEvent);
                }
            });
            GridBagConstraintsData resetButtonLayoutConstraints1 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            resetButton1.setLayoutConstraints(resetButtonLayoutConstraints1);
            rightPanel1.addChild2(resetButton1);
            // Save Button 1
            saveButton1 = new GuiButton();
            saveButton1.setName("buttonSaveImage1");
            saveButton1.setDesignResolution(96);
            saveButton1.applyTranslator(translator);
            saveButton1.setScaleForResolution(true);
            saveButton1.setMinimumWidth(10);
            saveButton1.setMinimumHeight(10);
            saveButton1.setMaximumWidth(20);
            saveButton1.setMaximumHeight(20);
            saveLabel1 = new GuiLabel();
            saveLabel1.setName("CFF94548");
            saveLabel1.setDesignResolution(96);
            saveLabel1.applyTranslator(translator);
            saveLabel1.setScaleForResolution(true);
            saveLabel1.setText("!!Bild speichern unter...");
            saveButton1.setTooltipControl(saveLabel1);
            saveButton1.setMnemonicEnabled(true);
            saveButton1.setIcon3(new ImageResource("imgDesignDesignSettingsSaveImage"));
            // Runs saveImageAs with the name in pathField1. updateButtons keeps this button
            // disabled while slot 1 has a pending pick.
            saveButton1.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    saveImage1(controlEvent);
                }
            });
            GridBagConstraintsData saveButtonLayoutConstraints1 = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 0);
            saveButton1.setLayoutConstraints(saveButtonLayoutConstraints1);
            rightPanel1.addChild2(saveButton1);
            // Pfad-Box 1 Layout
            GridBagConstraintsData rightPanelLayoutConstraints1 = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0,
                    "c", "h", 4, 0, 0, 0);
            rightPanel1.setLayoutConstraints(rightPanelLayoutConstraints1);
            addChild2(rightPanel1);


            // Bild 2
            // Bild-Box 2
            leftPanel2 = new GuiPanel();
            leftPanel2.setName("panelLeftImage2");
            leftPanel2.setDesignResolution(96);
            leftPanel2.applyTranslator(translator);
            leftPanel2.setScaleForResolution(true);
            leftPanel2.setMinimumWidth(10);
            leftPanel2.setMinimumHeight(10);
            LayoutGridBag panelLeftImageLayout2 = new LayoutGridBag();
            leftPanel2.setLayout(panelLeftImageLayout2);
            imageLabel2 = new GuiLabel();
            imageLabel2.setName("labelImage2");
            imageLabel2.setDesignResolution(96);
            imageLabel2.applyTranslator(translator);
            imageLabel2.setScaleForResolution(true);
            imageLabel2.setMinimumWidth(10);
            imageLabel2.setMinimumHeight(10);
            // Like slot 1's caption, replaced with a translated one by initImageLabels.
            imageLabel2.setText("Bild 2");
            imageLabel2.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData imageLabelLayoutConstraints2 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                    "e", "n", 0, 0, 0, 4);
            imageLabel2.setLayoutConstraints(imageLabelLayoutConstraints2);
            leftPanel2.addChild2(imageLabel2);
            previewImage2 = new GuiImage();
            previewImage2.setName("imagePreview2");
            previewImage2.setDesignResolution(96);
            previewImage2.applyTranslator(translator);
            previewImage2.setScaleForResolution(true);
            // The same fixed 40 by 40 size as the other previews keeps all the rows the same
            // height.
            previewImage2.setMinimumWidth(40);
            previewImage2.setMinimumHeight(40);
            previewImage2.setMaximumWidth(40);
            previewImage2.setMaximumHeight(40);
            previewImage2.setBorderWidth(1);
            previewImage2.setBorderColor(new NamedColor("clBlack"));
            previewImage2.setMode(GuiImage.Mode.SCALED_FIT);
            GridBagConstraintsData imageLayoutConstraints2 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "n", 0, 0, 0, 0);
            previewImage2.setLayoutConstraints(imageLayoutConstraints2);
            leftPanel2.addChild2(previewImage2);
            // Bild 2 Layout
            GridBagConstraintsData leftPanelLayoutConstraints2 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0,
                    "e", "n", 4, 0, 0, 4);
            leftPanel2.setLayoutConstraints(leftPanelLayoutConstraints2);
            addChild2(leftPanel2);
            // Pfad-Box 2
            rightPanel2 = new GuiPanel();
            rightPanel2.setName("panelRightImage2");
            rightPanel2.setDesignResolution(96);
            rightPanel2.applyTranslator(translator);
            rightPanel2.setScaleForResolution(true);
            rightPanel2.setMinimumWidth(10);
            rightPanel2.setMinimumHeight(10);
            rightPanel2.setMaximumWidth(500);
            LayoutGridBag panelRightImageLayout2 = new LayoutGridBag();
            rightPanel2.setLayout(panelRightImageLayout2);
            pathField2 = new GuiTextField();
            pathField2.setName("textfieldImage2");
            pathField2.setDesignResolution(96);
            pathField2.applyTranslator(translator);
            pathField2.setScaleForResolution(true);
            pathField2.setMinimumWidth(10);
            pathField2.setMinimumHeight(10);
            // The same shared double-click handler as the other path fields.
            pathField2.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    insertImageTag(controlEvent);
                }
            });
            // Read-only for the same reason as pathField1.
            pathField2.setEditable2(false);
            GridBagConstraintsData pathFieldLayoutConstraints2 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            pathField2.setLayoutConstraints(pathFieldLayoutConstraints2);
            rightPanel2.addChild2(pathField2);
            // Choose Button 2
            chooseButton2 = new GuiButton();
            chooseButton2.setName("buttonChooseImage2");
            chooseButton2.setDesignResolution(96);
            chooseButton2.applyTranslator(translator);
            chooseButton2.setScaleForResolution(true);
            chooseButton2.setMinimumWidth(10);
            chooseButton2.setMinimumHeight(10);
            chooseButton2.setMaximumWidth(20);
            chooseButton2.setMaximumHeight(20);
            chooseLabel2 = new GuiLabel();
            chooseLabel2.setName("NPM94549");
            chooseLabel2.setDesignResolution(96);
            chooseLabel2.applyTranslator(translator);
            chooseLabel2.setScaleForResolution(true);
            chooseLabel2.setText("!!Bild auswählen...");
            chooseButton2.setTooltipControl(chooseLabel2);
            chooseButton2.setMnemonicEnabled(true);
            chooseButton2.setIcon3(new ImageResource("imgDesignDesignSettingsSelectImage"));
            // Runs loadImageFile for slot 2.
            chooseButton2.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    chooseImage2(controlEvent);
                }
            });
            GridBagConstraintsData chooseButtonLayoutConstraints2 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            chooseButton2.setLayoutConstraints(chooseButtonLayoutConstraints2);
            rightPanel2.addChild2(chooseButton2);
            // Reset Button 2
            resetButton2 = new GuiButton();
            resetButton2.setName("buttonDeleteImage2");
            resetButton2.setDesignResolution(96);
            resetButton2.applyTranslator(translator);
            resetButton2.setScaleForResolution(true);
            resetButton2.setMinimumWidth(10);
            resetButton2.setMinimumHeight(10);
            resetButton2.setMaximumWidth(20);
            resetButton2.setMaximumHeight(20);
            resetLabel2 = new GuiLabel();
            resetLabel2.setName("VMK94549");
            resetLabel2.setDesignResolution(96);
            resetLabel2.applyTranslator(translator);
            resetLabel2.setScaleForResolution(true);
            resetLabel2.setText("!!Bild zurücksetzen");
            resetButton2.setTooltipControl(resetLabel2);
            resetButton2.setMnemonicEnabled(true);
            resetButton2.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            // Runs clearImage for slot 2.
            resetButton2.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    resetImage2(controlEvent);
                }
            });
            GridBagConstraintsData resetButtonLayoutConstraints2 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            resetButton2.setLayoutConstraints(resetButtonLayoutConstraints2);
            rightPanel2.addChild2(resetButton2);
            // Save Button 2
            saveButton2 = new GuiButton();
            saveButton2.setName("buttonSaveImage2");
            saveButton2.setDesignResolution(96);
            saveButton2.applyTranslator(translator);
            saveButton2.setScaleForResolution(true);
            saveButton2.setMinimumWidth(10);
            saveButton2.setMinimumHeight(10);
            saveButton2.setMaximumWidth(20);
            saveButton2.setMaximumHeight(20);
            saveLabel2 = new GuiLabel();
            saveLabel2.setName("CTR94550");
            saveLabel2.setDesignResolution(96);
            saveLabel2.applyTranslator(translator);
            saveLabel2.setScaleForResolution(true);
            saveLabel2.setText("!!Bild speichern unter...");
            saveButton2.setTooltipControl(saveLabel2);
            saveButton2.setMnemonicEnabled(true);
            saveButton2.setIcon3(new ImageResource("imgDesignDesignSettingsSaveImage"));
            // Runs saveImageAs with slot 2's name, while no pick is pending.
            saveButton2.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    saveImage2(controlEvent);
                }
            });
            GridBagConstraintsData saveButtonLayoutConstraints2 = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 0);
            saveButton2.setLayoutConstraints(saveButtonLayoutConstraints2);
            rightPanel2.addChild2(saveButton2);
            // Pfad-Box 2 Layout
            GridBagConstraintsData rightPanelLayoutConstraints2 = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0,
                    "c", "h", 4, 0, 0, 0);
            rightPanel2.setLayoutConstraints(rightPanelLayoutConstraints2);
            addChild2(rightPanel2);


            // Bild 3
            // Bild-Box 3
            leftPanel3 = new GuiPanel();
            leftPanel3.setName("panelLeftImage3");
            leftPanel3.setDesignResolution(96);
            leftPanel3.applyTranslator(translator);
            leftPanel3.setScaleForResolution(true);
            leftPanel3.setMinimumWidth(10);
            leftPanel3.setMinimumHeight(10);
            LayoutGridBag panelLeftImageLayout3 = new LayoutGridBag();
            leftPanel3.setLayout(panelLeftImageLayout3);
            imageLabel3 = new GuiLabel();
            imageLabel3.setName("labelImage3");
            imageLabel3.setDesignResolution(96);
            imageLabel3.applyTranslator(translator);
            imageLabel3.setScaleForResolution(true);
            imageLabel3.setMinimumWidth(10);
            imageLabel3.setMinimumHeight(10);
            imageLabel3.setText("Bild 3");
            imageLabel3.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData imageLabelLayoutConstraints3 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                    "e", "n", 0, 0, 0, 4);
            imageLabel3.setLayoutConstraints(imageLabelLayoutConstraints3);
            leftPanel3.addChild2(imageLabel3);
            previewImage3 = new GuiImage();
            previewImage3.setName("imagePreview3");
            previewImage3.setDesignResolution(96);
            previewImage3.applyTranslator(translator);
            previewImage3.setScaleForResolution(true);
            previewImage3.setMinimumWidth(40);
            previewImage3.setMinimumHeight(40);
            previewImage3.setMaximumWidth(40);
            previewImage3.setMaximumHeight(40);
            previewImage3.setBorderWidth(1);
            previewImage3.setBorderColor(new NamedColor("clBlack"));
            previewImage3.setMode(GuiImage.Mode.SCALED_FIT);
            GridBagConstraintsData imageLayoutConstraints3 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "n", 0, 0, 0, 0);
            previewImage3.setLayoutConstraints(imageLayoutConstraints3);
            leftPanel3.addChild2(previewImage3);
            // Bild 3 Layout
            GridBagConstraintsData leftPanelLayoutConstraints3 = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0,
                    "e", "n", 4, 0, 0, 4);
            leftPanel3.setLayoutConstraints(leftPanelLayoutConstraints3);
            addChild2(leftPanel3);
            // Pfad-Box 3
            rightPanel3 = new GuiPanel();
            rightPanel3.setName("panelRightImage3");
            rightPanel3.setDesignResolution(96);
            rightPanel3.applyTranslator(translator);
            rightPanel3.setScaleForResolution(true);
            rightPanel3.setMinimumWidth(10);
            rightPanel3.setMinimumHeight(10);
            rightPanel3.setMaximumWidth(500);
            LayoutGridBag panelRightImageLayout3 = new LayoutGridBag();
            rightPanel3.setLayout(panelRightImageLayout3);
            pathField3 = new GuiTextField();
            pathField3.setName("textfieldImage3");
            pathField3.setDesignResolution(96);
            pathField3.applyTranslator(translator);
            pathField3.setScaleForResolution(true);
            pathField3.setMinimumWidth(10);
            pathField3.setMinimumHeight(10);
            // The double-click handler appends pathField3's tag to the content.
            pathField3.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    insertImageTag(controlEvent);
                }
            });
            pathField3.setEditable2(false);
            GridBagConstraintsData pathFieldLayoutConstraints3 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            pathField3.setLayoutConstraints(pathFieldLayoutConstraints3);
            rightPanel3.addChild2(pathField3);
            // Choose Button 3
            chooseButton3 = new GuiButton();
            chooseButton3.setName("buttonChooseImage3");
            chooseButton3.setDesignResolution(96);
            chooseButton3.applyTranslator(translator);
            chooseButton3.setScaleForResolution(true);
            chooseButton3.setMinimumWidth(10);
            chooseButton3.setMinimumHeight(10);
            chooseButton3.setMaximumWidth(20);
            chooseButton3.setMaximumHeight(20);
            chooseLabel3 = new GuiLabel();
            chooseLabel3.setName("TBU94551");
            chooseLabel3.setDesignResolution(96);
            chooseLabel3.applyTranslator(translator);
            chooseLabel3.setScaleForResolution(true);
            chooseLabel3.setText("!!Bild auswählen...");
            chooseButton3.setTooltipControl(chooseLabel3);
            chooseButton3.setMnemonicEnabled(true);
            chooseButton3.setIcon3(new ImageResource("imgDesignDesignSettingsSelectImage"));
            // Runs loadImageFile for slot 3.
            chooseButton3.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    chooseImage3(controlEvent);
                }
            });
            GridBagConstraintsData chooseButtonLayoutConstraints3 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            chooseButton3.setLayoutConstraints(chooseButtonLayoutConstraints3);
            rightPanel3.addChild2(chooseButton3);
            // Reset Button 3
            resetButton3 = new GuiButton();
            resetButton3.setName("buttonDeleteImage3");
            resetButton3.setDesignResolution(96);
            resetButton3.applyTranslator(translator);
            resetButton3.setScaleForResolution(true);
            resetButton3.setMinimumWidth(10);
            resetButton3.setMinimumHeight(10);
            resetButton3.setMaximumWidth(20);
            resetButton3.setMaximumHeight(20);
            resetLabel3 = new GuiLabel();
            resetLabel3.setName("RBE94551");
            resetLabel3.setDesignResolution(96);
            resetLabel3.applyTranslator(translator);
            resetLabel3.setScaleForResolution(true);
            resetLabel3.setText("!!Bild zurücksetzen");
            resetButton3.setTooltipControl(resetLabel3);
            resetButton3.setMnemonicEnabled(true);
            resetButton3.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            // Runs clearImage for slot 3.
            resetButton3.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    resetImage3(controlEvent);
                }
            });
            GridBagConstraintsData resetButtonLayoutConstraints3 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            resetButton3.setLayoutConstraints(resetButtonLayoutConstraints3);
            rightPanel3.addChild2(resetButton3);
            // Save Button 3
            saveButton3 = new GuiButton();
            saveButton3.setName("buttonSaveImage3");
            saveButton3.setDesignResolution(96);
            saveButton3.applyTranslator(translator);
            saveButton3.setScaleForResolution(true);
            saveButton3.setMinimumWidth(10);
            saveButton3.setMinimumHeight(10);
            saveButton3.setMaximumWidth(20);
            saveButton3.setMaximumHeight(20);
            saveLabel3 = new GuiLabel();
            saveLabel3.setName("UBC94551");
            saveLabel3.setDesignResolution(96);
            saveLabel3.applyTranslator(translator);
            saveLabel3.setScaleForResolution(true);
            saveLabel3.setText("!!Bild speichern unter...");
            saveButton3.setTooltipControl(saveLabel3);
            saveButton3.setMnemonicEnabled(true);
            saveButton3.setIcon3(new ImageResource("imgDesignDesignSettingsSaveImage"));
            // Runs saveImageAs with slot 3's name.
            saveButton3.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    saveImage3(controlEvent);
                }
            });
            GridBagConstraintsData saveButtonLayoutConstraints3 = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 0);
            saveButton3.setLayoutConstraints(saveButtonLayoutConstraints3);
            rightPanel3.addChild2(saveButton3);
            // Pfad-Box 3 Layout
            GridBagConstraintsData rightPanelLayoutConstraints3 = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0,
                    "c", "h", 4, 0, 0, 0);
            rightPanel3.setLayoutConstraints(rightPanelLayoutConstraints3);
            addChild2(rightPanel3);


            // Bild 4
            // Bild-Box 4
            leftPanel4 = new GuiPanel();
            leftPanel4.setName("panelLeftImage4");
            leftPanel4.setDesignResolution(96);
            leftPanel4.applyTranslator(translator);
            leftPanel4.setScaleForResolution(true);
            leftPanel4.setMinimumWidth(10);
            leftPanel4.setMinimumHeight(10);
            LayoutGridBag panelLeftImageLayout4 = new LayoutGridBag();
            leftPanel4.setLayout(panelLeftImageLayout4);
            imageLabel4 = new GuiLabel();
            imageLabel4.setName("labelImage4");
            imageLabel4.setDesignResolution(96);
            imageLabel4.applyTranslator(translator);
            imageLabel4.setScaleForResolution(true);
            imageLabel4.setMinimumWidth(10);
            imageLabel4.setMinimumHeight(10);
            imageLabel4.setText("Bild 4");
            imageLabel4.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData imageLabelLayoutConstraints4 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                    "e", "n", 0, 0, 0, 4);
            imageLabel4.setLayoutConstraints(imageLabelLayoutConstraints4);
            leftPanel4.addChild2(imageLabel4);
            previewImage4 = new GuiImage();
            previewImage4.setName("imagePreview4");
            previewImage4.setDesignResolution(96);
            previewImage4.applyTranslator(translator);
            previewImage4.setScaleForResolution(true);
            previewImage4.setMinimumWidth(40);
            previewImage4.setMinimumHeight(40);
            previewImage4.setMaximumWidth(40);
            previewImage4.setMaximumHeight(40);
            previewImage4.setBorderWidth(1);
            previewImage4.setBorderColor(new NamedColor("clBlack"));
            previewImage4.setMode(GuiImage.Mode.SCALED_FIT);
            GridBagConstraintsData imageLayoutConstraints4 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "n", 0, 0, 0, 0);
            previewImage4.setLayoutConstraints(imageLayoutConstraints4);
            leftPanel4.addChild2(previewImage4);
            // Bild 4 Layout
            GridBagConstraintsData leftPanelLayoutConstraints4 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0,
                    "e", "n", 4, 0, 0, 4);
            leftPanel4.setLayoutConstraints(leftPanelLayoutConstraints4);
            addChild2(leftPanel4);
            // Pfad-Box 4
            rightPanel4 = new GuiPanel();
            rightPanel4.setName("panelRightImage4");
            rightPanel4.setDesignResolution(96);
            rightPanel4.applyTranslator(translator);
            rightPanel4.setScaleForResolution(true);
            rightPanel4.setMinimumWidth(10);
            rightPanel4.setMinimumHeight(10);
            rightPanel4.setMaximumWidth(500);
            LayoutGridBag panelRightImageLayout4 = new LayoutGridBag();
            rightPanel4.setLayout(panelRightImageLayout4);
            pathField4 = new GuiTextField();
            pathField4.setName("textfieldImage4");
            pathField4.setDesignResolution(96);
            pathField4.applyTranslator(translator);
            pathField4.setScaleForResolution(true);
            pathField4.setMinimumWidth(10);
            pathField4.setMinimumHeight(10);
            // The double-click handler appends pathField4's tag to the content.
            pathField4.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    insertImageTag(controlEvent);
                }
            });
            pathField4.setEditable2(false);
            GridBagConstraintsData pathFieldLayoutConstraints4 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            pathField4.setLayoutConstraints(pathFieldLayoutConstraints4);
            rightPanel4.addChild2(pathField4);
            // Choose Button 4
            chooseButton4 = new GuiButton();
            chooseButton4.setName("buttonChooseImage4");
            chooseButton4.setDesignResolution(96);
            chooseButton4.applyTranslator(translator);
            chooseButton4.setScaleForResolution(true);
            chooseButton4.setMinimumWidth(10);
            chooseButton4.setMinimumHeight(10);
            chooseButton4.setMaximumWidth(20);
            chooseButton4.setMaximumHeight(20);
            chooseLabel4 = new GuiLabel();
            chooseLabel4.setName("FKB94553");
            chooseLabel4.setDesignResolution(96);
            chooseLabel4.applyTranslator(translator);
            chooseLabel4.setScaleForResolution(true);
            chooseLabel4.setText("!!Bild auswählen...");
            chooseButton4.setTooltipControl(chooseLabel4);
            chooseButton4.setMnemonicEnabled(true);
            chooseButton4.setIcon3(new ImageResource("imgDesignDesignSettingsSelectImage"));
            // Runs loadImageFile for slot 4.
            chooseButton4.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    chooseImage4(controlEvent);
                }
            });
            GridBagConstraintsData chooseButtonLayoutConstraints4 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            chooseButton4.setLayoutConstraints(chooseButtonLayoutConstraints4);
            rightPanel4.addChild2(chooseButton4);
            // Reset Button 4
            resetButton4 = new GuiButton();
            resetButton4.setName("buttonDeleteImage4");
            resetButton4.setDesignResolution(96);
            resetButton4.applyTranslator(translator);
            resetButton4.setScaleForResolution(true);
            resetButton4.setMinimumWidth(10);
            resetButton4.setMinimumHeight(10);
            resetButton4.setMaximumWidth(20);
            resetButton4.setMaximumHeight(20);
            resetLabel4 = new GuiLabel();
            resetLabel4.setName("XGM94553");
            resetLabel4.setDesignResolution(96);
            resetLabel4.applyTranslator(translator);
            resetLabel4.setScaleForResolution(true);
            resetLabel4.setText("!!Bild zurücksetzen");
            resetButton4.setTooltipControl(resetLabel4);
            resetButton4.setMnemonicEnabled(true);
            resetButton4.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            // Runs clearImage for slot 4.
            resetButton4.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    resetImage4(controlEvent);
                }
            });
            GridBagConstraintsData resetButtonLayoutConstraints4 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            resetButton4.setLayoutConstraints(resetButtonLayoutConstraints4);
            rightPanel4.addChild2(resetButton4);
            // Save Button 4
            saveButton4 = new GuiButton();
            saveButton4.setName("buttonSaveImage4");
            saveButton4.setDesignResolution(96);
            saveButton4.applyTranslator(translator);
            saveButton4.setScaleForResolution(true);
            saveButton4.setMinimumWidth(10);
            saveButton4.setMinimumHeight(10);
            saveButton4.setMaximumWidth(20);
            saveButton4.setMaximumHeight(20);
            saveLabel4 = new GuiLabel();
            saveLabel4.setName("EKM94553");
            saveLabel4.setDesignResolution(96);
            saveLabel4.applyTranslator(translator);
            saveLabel4.setScaleForResolution(true);
            saveLabel4.setText("!!Bild speichern unter...");
            saveButton4.setTooltipControl(saveLabel4);
            saveButton4.setMnemonicEnabled(true);
            saveButton4.setIcon3(new ImageResource("imgDesignDesignSettingsSaveImage"));
            // Runs saveImageAs with slot 4's name.
            saveButton4.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    saveImage4(controlEvent);
                }
            });
            GridBagConstraintsData saveButtonLayoutConstraints4 = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 0);
            saveButton4.setLayoutConstraints(saveButtonLayoutConstraints4);
            rightPanel4.addChild2(saveButton4);
            // Pfad-Box 4 Layout
            GridBagConstraintsData rightPanelLayoutConstraints4 = new GridBagConstraintsData(1, 4, 1, 1, 0.0, 0.0,
                    "c", "h", 4, 0, 0, 0);
            rightPanel4.setLayoutConstraints(rightPanelLayoutConstraints4);
            addChild2(rightPanel4);


            // Bild 5
            // Bild-Box 5
            leftPanel5 = new GuiPanel();
            leftPanel5.setName("panelLeftImage5");
            leftPanel5.setDesignResolution(96);
            leftPanel5.applyTranslator(translator);
            leftPanel5.setScaleForResolution(true);
            leftPanel5.setMinimumWidth(10);
            leftPanel5.setMinimumHeight(10);
            LayoutGridBag panelLeftImageLayout5 = new LayoutGridBag();
            leftPanel5.setLayout(panelLeftImageLayout5);
            imageLabel5 = new GuiLabel();
            imageLabel5.setName("labelImage5");
            imageLabel5.setDesignResolution(96);
            imageLabel5.applyTranslator(translator);
            imageLabel5.setScaleForResolution(true);
            imageLabel5.setMinimumWidth(10);
            imageLabel5.setMinimumHeight(10);
            imageLabel5.setText("Bild 5");
            imageLabel5.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData imageLabelLayoutConstraints5 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                    "e", "n", 0, 0, 0, 4);
            imageLabel5.setLayoutConstraints(imageLabelLayoutConstraints5);
            leftPanel5.addChild2(imageLabel5);
            previewImage5 = new GuiImage();
            previewImage5.setName("imagePreview5");
            previewImage5.setDesignResolution(96);
            previewImage5.applyTranslator(translator);
            previewImage5.setScaleForResolution(true);
            previewImage5.setMinimumWidth(40);
            previewImage5.setMinimumHeight(40);
            previewImage5.setMaximumWidth(40);
            previewImage5.setMaximumHeight(40);
            previewImage5.setBorderWidth(1);
            previewImage5.setBorderColor(new NamedColor("clBlack"));
            previewImage5.setMode(GuiImage.Mode.SCALED_FIT);
            GridBagConstraintsData imageLayoutConstraints5 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "n", 0, 0, 0, 0);
            previewImage5.setLayoutConstraints(imageLayoutConstraints5);
            leftPanel5.addChild2(previewImage5);
            // Bild 5 Layout
            GridBagConstraintsData leftPanelLayoutConstraints5 = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0,
                    "e", "n", 4, 0, 0, 4);
            leftPanel5.setLayoutConstraints(leftPanelLayoutConstraints5);
            addChild2(leftPanel5);
            // Pfad-Box 5
            rightPanel5 = new GuiPanel();
            rightPanel5.setName("panelRightImage5");
            rightPanel5.setDesignResolution(96);
            rightPanel5.applyTranslator(translator);
            rightPanel5.setScaleForResolution(true);
            rightPanel5.setMinimumWidth(10);
            rightPanel5.setMinimumHeight(10);
            rightPanel5.setMaximumWidth(500);
            LayoutGridBag panelRightImageLayout5 = new LayoutGridBag();
            rightPanel5.setLayout(panelRightImageLayout5);
            pathField5 = new GuiTextField();
            pathField5.setName("textfieldImage5");
            pathField5.setDesignResolution(96);
            pathField5.applyTranslator(translator);
            pathField5.setScaleForResolution(true);
            pathField5.setMinimumWidth(10);
            pathField5.setMinimumHeight(10);
            // The double-click handler appends pathField5's tag to the content.
            pathField5.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    insertImageTag(controlEvent);
                }
            });
            pathField5.setEditable2(false);
            GridBagConstraintsData pathFieldLayoutConstraints5 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            pathField5.setLayoutConstraints(pathFieldLayoutConstraints5);
            rightPanel5.addChild2(pathField5);
            // Choose Button 5
            chooseButton5 = new GuiButton();
            chooseButton5.setName("buttonChooseImage5");
            chooseButton5.setDesignResolution(96);
            chooseButton5.applyTranslator(translator);
            chooseButton5.setScaleForResolution(true);
            chooseButton5.setMinimumWidth(10);
            chooseButton5.setMinimumHeight(10);
            chooseButton5.setMaximumWidth(20);
            chooseButton5.setMaximumHeight(20);
            chooseLabel5 = new GuiLabel();
            chooseLabel5.setName("YRU94555");
            chooseLabel5.setDesignResolution(96);
            chooseLabel5.applyTranslator(translator);
            chooseLabel5.setScaleForResolution(true);
            chooseLabel5.setText("!!Bild auswählen...");
            chooseButton5.setTooltipControl(chooseLabel5);
            chooseButton5.setMnemonicEnabled(true);
            chooseButton5.setIcon3(new ImageResource("imgDesignDesignSettingsSelectImage"));
            // Runs loadImageFile for slot 5.
            chooseButton5.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    chooseImage5(controlEvent);
                }
            });
            GridBagConstraintsData chooseButtonLayoutConstraints5 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            chooseButton5.setLayoutConstraints(chooseButtonLayoutConstraints5);
            rightPanel5.addChild2(chooseButton5);
            // Reset Button 5
            resetButton5 = new GuiButton();
            resetButton5.setName("buttonDeleteImage5");
            resetButton5.setDesignResolution(96);
            resetButton5.applyTranslator(translator);
            resetButton5.setScaleForResolution(true);
            resetButton5.setMinimumWidth(10);
            resetButton5.setMinimumHeight(10);
            resetButton5.setMaximumWidth(20);
            resetButton5.setMaximumHeight(20);
            resetLabel5 = new GuiLabel();
            resetLabel5.setName("YEL94555");
            resetLabel5.setDesignResolution(96);
            resetLabel5.applyTranslator(translator);
            resetLabel5.setScaleForResolution(true);
            resetLabel5.setText("!!Bild zurücksetzen");
            resetButton5.setTooltipControl(resetLabel5);
            resetButton5.setMnemonicEnabled(true);
            resetButton5.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            // Runs clearImage for slot 5.
            resetButton5.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    resetImage5(controlEvent);
                }
            });
            GridBagConstraintsData resetButtonLayoutConstraints5 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 4);
            resetButton5.setLayoutConstraints(resetButtonLayoutConstraints5);
            rightPanel5.addChild2(resetButton5);
            // Save Button 5
            saveButton5 = new GuiButton();
            saveButton5.setName("buttonSaveImage5");
            saveButton5.setDesignResolution(96);
            saveButton5.applyTranslator(translator);
            saveButton5.setScaleForResolution(true);
            saveButton5.setMinimumWidth(10);
            saveButton5.setMinimumHeight(10);
            saveButton5.setMaximumWidth(20);
            saveButton5.setMaximumHeight(20);
            saveLabel5 = new GuiLabel();
            saveLabel5.setName("ONR94555");
            saveLabel5.setDesignResolution(96);
            saveLabel5.applyTranslator(translator);
            saveLabel5.setScaleForResolution(true);
            saveLabel5.setText("!!Bild speichern unter...");
            saveButton5.setTooltipControl(saveLabel5);
            saveButton5.setMnemonicEnabled(true);
            saveButton5.setIcon3(new ImageResource("imgDesignDesignSettingsSaveImage"));
            // Runs saveImageAs with slot 5's name.
            saveButton5.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    saveImage5(controlEvent);
                }
            });
            GridBagConstraintsData saveButtonLayoutConstraints5 = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                    "w", "h", 0, 0, 0, 0);
            saveButton5.setLayoutConstraints(saveButtonLayoutConstraints5);
            rightPanel5.addChild2(saveButton5);
            // Pfad-Box 5 Layout
            GridBagConstraintsData rightPanelLayoutConstraints5 = new GridBagConstraintsData(1, 5, 1, 1, 0.0, 0.0,
                    "c", "h", 4, 0, 0, 0);
            rightPanel5.setLayoutConstraints(rightPanelLayoutConstraints5);
            addChild2(rightPanel5);

            // Inhalt
            contentLabel = new GuiLabel();
            contentLabel.setName("labelHeaderContent");
            contentLabel.setDesignResolution(96);
            contentLabel.applyTranslator(translator);
            contentLabel.setScaleForResolution(true);
            contentLabel.setText("!!Inhalt des Headers (HTML)");
            contentLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 6, anchored to the top right, with a gap of 16 where the slot rows use 4,
            // matching the scroll pane on the same row.
            GridBagConstraintsData contentLabelLayoutConstraints = new GridBagConstraintsData(0, 6, 1, 1, 0.0, 0.0,
                    "ne", "n", 16, 0, 0, 4);
            contentLabel.setLayoutConstraints(contentLabelLayoutConstraints);
            addChild2(contentLabel);
            // The scroll pane is 200 to 500 wide and at least 200 high, while the text area inside
            // it asks for at least 400 by 300. The area can therefore be larger than the pane's
            // minimum size.
            contentScrollPane = new ScrollPane();
            contentScrollPane.setName("scrollpaneHeaderContent");
            contentScrollPane.setDesignResolution(96);
            contentScrollPane.applyTranslator(translator);
            contentScrollPane.setScaleForResolution(true);
            contentScrollPane.setMinimumWidth(200);
            contentScrollPane.setMinimumHeight(200);
            contentScrollPane.setMaximumWidth(500);
            contentScrollPane.setBorderWidth(1);
            contentScrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
            contentArea = new GuiTextArea();
            contentArea.setName("textareaHeaderContent");
            contentArea.setDesignResolution(96);
            contentArea.applyTranslator(translator);
            contentArea.setScaleForResolution(true);
            contentArea.setMinimumWidth(400);
            contentArea.setMinimumHeight(300);
            contentArea.setScrollToVisible(true);
            // BorderConstraints places the area inside the scroll pane, unlike the grid
            // constraints used for the other controls.
            BorderConstraints contentAreaLayout = new BorderConstraints();
            contentArea.setLayoutConstraints(contentAreaLayout);
            contentScrollPane.addChild2(contentArea);
            // Column 1, row 6, with the same gap of 16 as its caption.
            GridBagConstraintsData contentScrollPaneLayoutConstraints = new GridBagConstraintsData(1, 6, 1, 1, 0.0, 0.0,
                    "w", "h", 16, 0, 0, 0);
            contentScrollPane.setLayoutConstraints(contentScrollPaneLayoutConstraints);
            addChild2(contentScrollPane);

            // Höhe des Headers
            heightLabel = new GuiLabel();
            heightLabel.setName("labelHeight");
            heightLabel.setDesignResolution(96);
            heightLabel.applyTranslator(translator);
            heightLabel.setScaleForResolution(true);
            heightLabel.setText("!!Höhe des Headers");
            heightLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 7, caption of the height spinner.
            GridBagConstraintsData heightLabelLayoutConstraints = new GridBagConstraintsData(0, 7, 1, 1, 0.0, 0.0,
                    "e", "n", 4, 0, 0, 4);
            heightLabel.setLayoutConstraints(heightLabelLayoutConstraints);
            addChild2(heightLabel);
            // The initial value 50 is replaced by the header height in showSetting. saveSetting
            // and showPreview read the spinner directly.
            heightSpinner = new GuiIntSpinner();
            heightSpinner.setName("heightSpinner");
            heightSpinner.setDesignResolution(96);
            heightSpinner.applyTranslator(translator);
            heightSpinner.setScaleForResolution(true);
            heightSpinner.setMinimumWidth(50);
            heightSpinner.setMinimumHeight(10);
            heightSpinner.setMaximumWidth(400);
            // Upper bound of the stored header height and of the preview window's height.
            heightSpinner.setMaximum(1000);
            heightSpinner.setValue(50);
            GridBagConstraintsData heightSpinnerLayoutConstraints = new GridBagConstraintsData(1, 7, 1, 1, 0.0, 0.0,
                    "w", "n", 4, 0, 0, 0);
            heightSpinner.setLayoutConstraints(heightSpinnerLayoutConstraints);
            addChild2(heightSpinner);
            previewButton = new GuiButton();
            previewButton.setName("buttonPreview");
            previewButton.setDesignResolution(96);
            previewButton.applyTranslator(translator);
            previewButton.setScaleForResolution(true);
            previewButton.setMinimumWidth(100);
            previewButton.setMinimumHeight(10);
            previewButton.setMnemonicEnabled(true);
            previewButton.setText("!!Vorschau");
            // Opens the preview built by showPreview from the current, unsaved state.
            previewButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    showPreview(controlEvent);
                }
            });
            // Column 0, row 8, anchored east, so it lines up under the captions.
            GridBagConstraintsData previewButtonLayoutConstraints = new GridBagConstraintsData(0, 8, 1, 1, 0.0, 0.0,
                    "e", "n", 4, 0, 0, 0);
            previewButton.setLayoutConstraints(previewButtonLayoutConstraints);
            addChild2(previewButton);
        }

    }
}
