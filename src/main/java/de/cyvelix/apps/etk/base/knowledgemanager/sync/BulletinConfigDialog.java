package de.cyvelix.apps.etk.base.knowledgemanager.sync;

import de.cyvelix.apps.etk.base.knowledgemanager.NotesConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog content for configuring service bulletins. It holds a notes storage path, optional
 * download settings and upload settings. Grid rows are 0–2 for the path, 3–4 for download and 5–6
 * for upload. Rows 3–4 stay empty when uploadOnly is set.
 */
public class BulletinConfigDialog implements ResponsiveDialogContent {
    EtkProject project;
    boolean uploadOnly;
    ResponsiveDialog dialog;
    private GuiPanel layoutPanel;
    GuiTextField pathField;
    /**
     * Read once per instance from the application context and used as the left inset of most rows.
     */
    private final int gap = AppContext.getInstance().getDialogPadding();


    public BulletinConfigDialog(EtkProject project, boolean uploadOnly) {
        this.project = project;
        this.uploadOnly = uploadOnly;
        // The sections are added in grid-row order. Download is skipped for upload-only use, and
        // getDimension then returns a shorter height to match.
        layoutPanel = new GuiPanel(new LayoutGridBag(false));
        addPathSection();
        if (!uploadOnly) {
            addDownloadSection();
        }
        addUploadSection();
    }

    private void addUploadSection() {
        //Zeile 5
        GuiLabel description = new GuiLabel("!!Wohin sollen die Notizen zurückgemeldet werden? (Upload)");
        layoutPanel.addWithGridSpec(description, 0, 5, 1, 1, 1.0, 0.0,
                                    "nw", "h", 40, gap, 0, 0);

        //Zeile 6 Upload-Konfigurieren Button
        ActionButton uploadButton = new ActionButton(new ActionItem("configUpload", new ActionItemHandler() {
            @Override
            public void actionPerformed(ActionContext context, ControlEvent event) {
                // Upload settings are edited and stored by NotesConfig directly, independent of
                // the Update button of this dialog.
                NotesConfig.editUploadConfig(project);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Konfigurieren");
            }
        }));
        layoutPanel.addWithGridSpec(uploadButton, 0, 6, 1, 1, 0.0, 0.0,
                                    "nw", "n", AppContext.getInstance().getComponentSpacing(), gap, 0, 0);
    }

    private void addDownloadSection() {
        //Zeile 3
        GuiLabel description = new GuiLabel("!!Woher sollen die Service Bulletins geladen werden? (Download)");
        layoutPanel.addWithGridSpec(description, 0, 3, 1, 1, 1.0, 0.0,
                                    "nw", "h", 30, gap, 0, 0);

        //Zeile 4 Download-Konfigurieren Button
        ActionButton downloadButton = new ActionButton(new ActionItem("configDownload", new ActionItemHandler() {
            @Override
            public void actionPerformed(ActionContext context, ControlEvent event) {
                // Download settings are saved through NotesConfig on their own, and Update does
                // not need to be pressed.
                NotesConfig.editDownloadConfig(project);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Konfigurieren");
            }
        }));
        layoutPanel.addWithGridSpec(downloadButton, 0, 4, 1, 1, 0.0, 0.0,
                                    "nw", "n", AppContext.getInstance().getComponentSpacing(), gap, 0, 0);
    }

    private void addPathSection() {
        //Zeile 0
        GuiLabel description = new GuiLabel("!!Ablageort für Notizen, die zurückgemeldet werden sollen");
        description.assignThemeStyles(ThemeKey.editControlDescription);
        layoutPanel.addWithGridSpec(description, 0, 0, 1, 1, 1.0, 0.0,
                                    "nw", "h", AppContext.getInstance().getDialogTopPadding(), gap, 0, 0);
        //Zeile 1
        pathField = new GuiTextField(NotesConfig.getNotesFolder(project));

        //Zeile 1 Button "..."
        layoutPanel.addWithGridSpec(pathField, 0, 1, 1, 1, 1.0, 0.0,
                                    "nw", "h", 0, gap, 0, AppContext.getInstance().getComponentSpacing());
        // The browse button sits in column 1 of row 1, to the right of the path field, which takes
        // all horizontal weight.
        addBrowseButton();

        //Zeile 2 Standard button
        addRestoreDefaultButton();
    }

    private void addRestoreDefaultButton() {
        ActionItem restoreItem = new ActionItem("restoreDefaults", new ActionItemHandler() {
            @Override
            public void actionPerformed(ActionContext context, ControlEvent event) {
                // Only the text field changes here. The default directory is stored only when
                // Update is confirmed.
                pathField.setText(DWFile.get(ApplicationDirs.getDefaultDirectory()).getAbsolutePath());
            }

            @Override
            public String getText() {
                return Translator.translate("!!Auf Standard zurücksetzen");
            }
        });

        ActionButton restoreDefaultsButton = new ActionButton(restoreItem);
        restoreDefaultsButton.assignThemeStyles(ThemeKey.subtleButtonSemiBold);
        layoutPanel.addWithGridSpec(restoreDefaultsButton, 0, 2, 1, 1, 0.0, 0.0,
                                    "nw", "n", 0, 0, 0, 0);
    }

    private void addBrowseButton() {
        ActionItem fileChooserDialogItem = new ActionItem("openSBStoragePath", new ActionItemHandler(
                new ImageSet(DesignImage.fileChooserDialogFolder16, null, null, DesignImage.fileChooserDialogFolder16)) {
            @Override
            public void actionPerformed(ActionContext context, ControlEvent event) {
                // Uses the dialog field as owner, which is set only in show(), so browsing
                // requires the dialog to have been shown first.
                FileSelectionBox fileChooserDialog = new FileSelectionBox(dialog, FileChooserPurpose.OPEN,
                                                                          1, null,
                                                                          false);
                fileChooserDialog.setServerMode(false);

                fileChooserDialog.setVisible(true);
                DWFile selectedDirectory = fileChooserDialog.getSelectedSingleFile();
                // A cancelled selection returns null and leaves the current path unchanged.
                if (selectedDirectory != null) {
                    pathField.setText(selectedDirectory.getAbsolutePath());
                }
            }

            @Override
            public String getText() {
                // Icon-only button, so it has an empty text.
                return "";
            }
        });
        ActionButton fileChooserDialogButton = new ActionButton(fileChooserDialogItem);
        fileChooserDialogButton.assignThemeStyles(ThemeKey.standardButton, ThemeKey.standardButtonIcon);
        layoutPanel.addWithGridSpec(fileChooserDialogButton, 1, 1, 1, 1, 0.0, 0.0,
                                    "ne", "n", 0, 0, 0, AppContext.getInstance().getDialogPadding());
    }


    @Override
    public List<ResponsiveDialogButtonInfo> getButtonInfos(GuiWindow window) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<ResponsiveDialogButtonInfo>();
        buttons.add(new ResponsiveDialogButtonInfo(new ActionItem("UpdateConfig", new ActionItemHandler() {
            @Override
            public void actionPerformed(ActionContext context, ControlEvent event) {
                String notesFolder = pathField.getText();
                // The folder is saved and the dialog closed only if NotesConfig accepts the path.
                // Otherwise the dialog stays open with the entered text.
                if (NotesConfig.confirmPath(notesFolder)) {
                    NotesConfig.saveNotesFolder(project.getProjectConfig(), notesFolder);
                    close();
                }

            }

            @Override
            public String getText() {
                return Translator.translate("!!Aktualisieren");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return buttons;
    }

    public void show() {
        // A new ResponsiveDialog is created on each call. showModal blocks until close sets a
        // modal result.
        dialog = new ResponsiveDialog(this);
        dialog.showModal();
    }

    public void close() {
        // Requires show() to have run first, since dialog is null until then.
        dialog.setModalResult(ModalResult.OK);
    }

    @Override
    public GuiPanel getLayoutPanel() {
        return layoutPanel;
    }

    @Override
    public String getTitle() {
        return "!!Service Bulletins konfigurieren";
    }

    @Override
    public DialogDimension getDimension() {
        int height;
        if (uploadOnly) {
            // 370 px without the download rows 3–4, and 500 px with them. The width is fixed at
            // 600 px in both cases.
            height = 370;
        } else {
            height = 500;
        }
        return new DialogDimension(new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS),
                                   new DimensionValue(height, DialogDimension.DimensionUnit.PIXELS));
    }
}
