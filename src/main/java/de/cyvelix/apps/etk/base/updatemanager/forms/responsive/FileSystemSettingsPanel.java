/*
 * Form panel for the file-system protocol. It has one text field for the base folder and, next to
 * it, a folder button that opens a file chooser and copies the chosen path into the field.
 * loadSettings and storeSettings move the text to and from the settings' file URL without changing
 * it.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms.responsive;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.file.DWFile;

public class FileSystemSettingsPanel extends ConnectionConfigPanel {

    /**
     * Holds the file URL text. No path check or normalisation happens between this field and the
     * settings.
     */
    private GuiTextField baseFolderField;

    FileSystemSettingsPanel() {
        GuiLabel baseFolderLabel = new GuiLabel("!!Basisverzeichnis");
        baseFolderLabel.applyStyle(ThemeKey.editControlDescription);
        addWithGridSpec(baseFolderLabel, 0, 0, 1, 1, 1, 0, "nw", "h", 0, 0, 0, 0);
        baseFolderField = new GuiTextField();
        addWithGridSpec(baseFolderField, 0, 1, 1, 1, 1, 0, "nw", "h", 0, 0, 0, AppContext.getInstance().getSmallPadding());
        // Icon-only button: the image set supplies the folder icon, and getText returns an empty
        // label.
        ActionItem baseFolderSelection = new ActionItem("baseFolderSelection", new ActionItemHandler(new ImageSet(DesignImage.fileChooserDialogFolder16, null, null, DesignImage.fileChooserDialogFolder16)) {
            @Override
            public String getText() {
                return "";
            }

            @Override
            public void execute(final ActionContext owner, final ControlEvent event) {
                FileSelectionBox fileSelectionBox = new FileSelectionBox(null, FileChooserPurpose.OPEN, 1, null, false);
                fileSelectionBox.setServerMode(false);
                fileSelectionBox.setVisible(true);
                // The selection is read as soon as setVisible(true) returns. A null result means
                // nothing was chosen, and the field keeps its old text.
                DWFile download = fileSelectionBox.getSelectedSingleFile();

                if (download != null) {
                    // The absolute path of the selection replaces whatever the field held.
                    baseFolderField.setText(download.getAbsolutePath());
                }
            }
        });
        ActionButton selectBaseFolderButton = new ActionButton(baseFolderSelection);
        selectBaseFolderButton.applyStyle(ThemeKey.standardButton, ThemeKey.standardButtonIcon);
        addWithGridSpec(selectBaseFolderButton, 1, 1, 1, 1, 0, 0, "ne", "n", 0, 0, 0, AppContext.getInstance().getGridUnit());
        // The theme is applied after all children are added, so it reaches the label, the field
        // and the button.
        ThemeManager.getInstance().applyTheme(this);
    }

    @Override
    void storeSettings(final ConnectionSettings connectionSettings) {
        // Whatever the field holds, including an empty string, becomes the file URL.
        connectionSettings.setFileUrl(baseFolderField.getText());
    }

    @Override
    void loadSettings(final ConnectionSettings connectionSettings) {
        baseFolderField.setText(connectionSettings.getFileUrl());
    }
}
