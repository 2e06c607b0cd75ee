/*
 * Lets the user choose which zip icon collection from a directory the theme uses, and import
 * further zip collections into that directory. A combo box lists the .zip files found in
 * collectionDir, and selecting an entry stores its file name in the theme definition through
 * setCustomIcons. Importing opens a file chooser restricted to zip files and asks
 * IconReplaceChecker to confirm by comparing the zip's entry names with the theme's icon aliases.
 * It then copies the file into collectionDir and rebuilds the list. One IconExporter instance
 * serves both the import check and the export of the unmodified standard icons. Callers can place
 * extra action buttons next to the combo box.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.AllowedExtensionFilter;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileValidator;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Das Panel für die angebotenen Iconsammlungen. Hier kann auch eine weitere Iconsammlung importiert werden
 */
class IconCollectionPanel extends GuiPanel {

    private ResponsiveComboBox iconList;
    private DWFile collectionDir;
    /**
     * Passed as an inset argument when the collection hint is laid out.
     */
    int gridSize;
    private IconExporter exporter;
    ThemeDefinition context;
    /**
     * Created in initIconList, the first step of the constructor; addActionButton adds into it, so
     * it may only be called after construction.
     */
    GuiPanel listPanel;

    /**
     * Handed to the file chooser as its only validator, so a chosen file is checked for the zip
     * extension in addition to the dialog's display filter.
     */
    private final FileValidator zipFilter = new AllowedExtensionFilter("zip");

    IconCollectionPanel(DWFile collectionDir, ThemeDefinition context, int gridSize) {
        setLayout(new LayoutGridBag(false));
        this.collectionDir = collectionDir;
        this.gridSize = gridSize;
        this.context = context;
        // Built once from this theme definition; the theme is resolved by alias here, and both
        // exportIcons and the import check reuse it.
        this.exporter = new IconExporter(context);
        // initIconList must run first because it creates iconList and listPanel, which
        // refreshCollectionList and addActionButton depend on.
        initIconList();
        initTitleLabel();
        initCollectionHint();
    }

    /**
     * Exportiert die Standardicons der Anwendung
     */
    public void exportIcons() {
        try {
            // No color is passed, so the icons are written exactly as the theme provides them.
            exporter.exportStandardIcons();
        } catch (IOException ex) {
            MessageDialogs.showError(Translator.translate("!!Der Export wurde mit Fehlern abgebrochen"), Translator.translate("!!Icon-Export"));
            Logger2.log(LogCategory.GUI, LogType.ERROR, ex);
        }
    }

    /**
     * Zeigt eine Hilfe zum Auswählen der Iconsammlung
     */
    private void initCollectionHint() {
        GuiTextArea hint = EditThemeDialog.createHintLabel(Translator.translate("!!Benutzerdefinierte Iconsammlung auswählen."));
        // The hint goes in column 1, row 1, beside the list panel; row 0 holds only the title
        // label.
        addWithGridSpec(hint, 1, 1, 1, 1, 0.0, 0.0, "nw", "h",
                AppContext.getInstance().getLargePadding(), gridSize, AppContext.getInstance().getSmallPadding(), 0);
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                boolean wideLayout = AppContext.getInstance().isWideLayout();
                hint.setVisible(wideLayout);
            }
        });
    }

    private void initTitleLabel() {
        GuiLabel label = new GuiLabel(Translator.translate("!!Iconsammlung"));
        label.addThemeStyles(ThemeKey.editControlDescription);
        // The title occupies row 0, column 0, directly above the list panel in row 1.
        addWithGridSpec(label, 0, 0, 1, 1, 0.0, 0.0, "nw", "n", AppContext.getInstance().getSmallPadding(), 0, 0, 0);
    }

    private void initIconList() {
        listPanel = new GuiPanel(new LayoutGridBag(false));
        iconList = new ResponsiveComboBox<>();
        iconList.addThemeStyles(ThemeKey.responsiveCombobox);
        iconList.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // With no selected entry, null is stored, which clears the custom collection name
                // in the theme definition.
                String path = null;
                if (iconList.getSelectedText() != null) {
                    path = iconList.getSelectedText();
                }
                // Only the file name is stored; IconExporter.loadIconMap later joins it to the
                // theme directory of the theme's alias.
                context.setCustomIcons(path);
            }
        });
        // Events are switched off around the initial fill, so restoring the stored selection is
        // not handled as a user change by the listener above.
        iconList.deactivateEvents();
        refreshCollectionList(context.getCustomIcons());
        iconList.activateEvents();
        listPanel.addWithGridSpec(iconList, 0, 1, 1, 1, 1.0, 0.0, "nw", "h", AppContext.getInstance().getSpacing(), 0, 0, 0);
        addWithGridSpec(listPanel, 0, 1, 1, 1, 1.0, 0.0, "nw", "h", AppContext.getInstance().getSpacing(), 0, AppContext.getInstance().getLargePadding(), 0);
    }

    /**
     * Fügt einen Button in Form einer Aktion zum Panel hinzu
     */
    public void addActionButton(ActionItem actionItem) {
        ActionButton button = new ActionButton(actionItem);
        button.assignThemeStyles(ThemeKey.standardButton, ThemeKey.standardButtonIcon);
        // The button goes in column 1 of listPanel, to the right of the combo box in column 0;
        // every call targets that same cell.
        listPanel.addWithGridSpec(button, 1, 1, 1, 1, 0.0, 0.0, "w", "h", AppContext.getInstance().getSpacing(), AppContext.getInstance().getSmallPadding(), 0, 0);
    }

    /**
     * Importiert eine Iconsammlung und legt diese im ausgewähltem Theme-Verzeichnis ab
     */
    public void importCollection() {
        FileSelectionBox fileBox = new FileSelectionBox(this, FileChooserPurpose.OPEN, 0, null, false);
        fileBox.setServerMode(false);
        DWFileFilterEnum zipEnum = DWFileFilterEnum.ZIP_FILES;
        fileBox.addFilter(zipEnum.getDescription(), zipEnum.getPatternString());
        fileBox.selectFilter(zipEnum.getDescription());
        // The display filter only shapes what the dialog lists; this validator checks the file the
        // user actually picks.
        fileBox.setFileValidators(Collections.singletonList(zipFilter));
        fileBox.setVisible(true);
        // Read after the dialog is shown. Null means nothing was chosen, and the whole import is
        // then skipped.
        DWFile selectedFile = fileBox.getSelectedSingleFile();
        if (selectedFile != null) {
            IconReplaceChecker iconReplaceChecker = new IconReplaceChecker(exporter, context);
            // Nothing is copied unless the user confirms the comparison dialog.
            if (iconReplaceChecker.confirmImport(selectedFile)) {
                // If the copy fails, an error is shown, but the list is still rebuilt below with
                // the chosen name passed as the selection.
                if (!selectedFile.copyToDir(collectionDir, true)) {
                    MessageDialogs.showErrorMessage(Translator.translate("!!Fehler beim Kopieren"));
                }
                // The list is re-read from disk, so a successful copy appears and is preselected
                // by its file name.
                refreshCollectionList(selectedFile.getName());
            }
        }
    }

    /**
     * Listet die Zip-Dateien des Verzeichnisses, welche als benutzerdefinierte Icons verwendet werden können.
     */
    private void refreshCollectionList(String selectedIconSetName) {
        List<DWFile> collectionFiles = collectionDir.listDWFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The extension must equal "zip" exactly, with case significant; a file named
                // Icons.ZIP is therefore not listed.
                return FilenameUtils.getExtension(name).equals("zip");
            }
        });
        // The list is cleared and rebuilt on each call, in the order listDWFiles returns the
        // files.
        iconList.clearItems();
        for (DWFile curCollection : collectionFiles) {
            iconList.addText(curCollection.getName());
        }
        // When the name is null, the list is filled but no entry is selected.
        if (selectedIconSetName != null) {
            iconList.setSelectedText(selectedIconSetName);
        }
    }
}
