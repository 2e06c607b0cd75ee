/*
 * Builds the icon-set part of the theme editor as a vertical stack inside a scroll pane: a switch
 * between standard and custom icons, the highlight colour panel, an icon collection panel with an
 * import button, and an info panel with an export button and hint text. Changing the mode writes
 * the choice into the theme and calls updateVisibility. initScrollPanel must run first because the
 * other init methods add to mainPanel, and updateVisibility needs every panel to exist.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.file.DWFile;

/**
 * Inhalt im Fenster für die Iconset Konfiguration
 */
public class IconsetConfigPanel extends GuiPanel {

    private GuiPanel mainPanel;
    private ScrollPane scrollPane;

    private ThemeDefinition theme;
    private DWFile iconsetFile;
    private CustomIconsPanel modeSwitch;
    private IconCollectionPanel transferPanel;
    private GuiPanel infoPanel;
    private IconHighlightPanel highlightPanel;

    public IconsetConfigPanel(ThemeDefinition theme) {
        super();
        this.theme = theme;
        // The theme directory, looked up by the theme's alias, is handed to the collection panel.
        this.iconsetFile = ApplicationDirs.getThemeDirectory(theme.getAlias());
        initComponents();
    }

    private void initComponents() {
        setLayout(new LayoutBorder());

        // Keeps the content no wider than the scroll pane when the app window is resized; it can
        // be registered before mainPanel exists because the handler only runs on later events.
        this.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                mainPanel.setMaximumWidth(scrollPane.getLayoutWidth());
            }
        });

        initScrollPanel();
        initModeSwitch();
        initHighlightPanel();
        initTransferPanel();
        initInfoPanel();

        updateVisibility();
        // Theme styles are applied once the whole tree is built; updateVisibility applies them
        // again after each change.
        ThemeManager.getInstance().applyTheme(this);
    }

    private void initHighlightPanel() {
        highlightPanel = new IconHighlightPanel(theme);

        // Each panel goes into the next free row, so the order of init calls in initComponents is
        // also the visual order.
        int row = mainPanel.getChildren().size();
        mainPanel.addWithGridSpec(highlightPanel, 0, row, 1, 1, 1.0, 0.0, "nw", "h", 0, 0, 0, 0);
    }

    private void initScrollPanel() {
        scrollPane = new ScrollPane(false, true);
        addCenter(scrollPane);
        mainPanel = new GuiPanel(new LayoutGridBag(false));
        mainPanel.setPaddingTop(EditThemeDialog.previewMargin);
        scrollPane.addChild2(mainPanel);
    }

    private void initModeSwitch() {
        modeSwitch = new CustomIconsPanel(theme, EditThemeDialog.previewHeight);
        // The theme learns the new mode before visibility is updated.
        modeSwitch.setChangeListener(new IconsetChangeListener() {
            @Override
            public void onChanged() {
                theme.setUseCustomIcons(modeSwitch.isCustomIconsEnabled());
                updateVisibility();
            }
        });

        int row = mainPanel.getChildren().size();
        mainPanel.addWithGridSpec(modeSwitch, 0, row, 1, 1, 1.0, 0.0, "nw", "h",
                0, EditThemeDialog.previewWidth, 0, EditThemeDialog.previewWidth);
    }

    private void initTransferPanel() {
        transferPanel = new IconCollectionPanel(iconsetFile, theme, EditThemeDialog.previewHeight);

        // The import button shows only a folder icon, since getText returns an empty string, and
        // asks the collection panel to import a collection.
        ActionItem importAction = new ActionItem("openIconsetPath",
                new ActionHandler(new ImageSet(DesignImage.fileChooserDialogFolder16, null, null, DesignImage.fileChooserDialogFolder16)) {
            @Override
            public String getText() {
                return "";
            }

            @Override
            public void execute(ActionContext actionItem, ControlEvent ev) {
                transferPanel.importCollection();
            }
        });
        transferPanel.addActionButton(importAction);

        int row = mainPanel.getChildren().size();
        mainPanel.addWithGridSpec(transferPanel, 0, row, 1, 1, 1.0, 0.0, "nw", "h",
                0, EditThemeDialog.previewWidth, 0, EditThemeDialog.previewWidth);
    }

    private void initInfoPanel() {
        infoPanel = new GuiPanel(new LayoutGridBag(false));

        ActionButton exportButton = createExportAction();
        infoPanel.addWithGridSpec(exportButton, 0, 0, 1, 1, 1.0, 0.0, "nw", "h",
                AppContext.getInstance().getSmallPadding(), 0, AppContext.getInstance().getSmallPadding(), 0);

        GuiTextArea infoText = EditThemeDialog.createHintLabel(Translator.translate("!!Standard-Iconsammlung als .zip exportieren.")
                + "\n\n" + Translator.translate("!!Um benutzerdefierte Icons zu verwenden, ersetzen Sie einzelne oder alle Icons in der exportierten Datei durch eigenen Icons.")
                + "\n\n" + Translator.translate("!!Speichern Sie die Datei mit den angepassten Icons anschließen wieder als .zip Datei und wählen Sie diese unter 'Iconsammlung' aus."));
        // The hint text sits in column 1, beside the export button in column 0.
        infoPanel.addWithGridSpec(infoText, 1, 0, 1, 22, 0.0, 0.0, "nw", "b", AppContext.getInstance().getSmallPadding(),
                EditThemeDialog.previewHeight, AppContext.getInstance().getLargePadding(), 0);

        // On each resize, the hint text is hidden in a narrow layout, leaving only the export
        // button.
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                boolean isWide = AppContext.getInstance().getSettings().isWideLayout();
                infoText.setVisible(isWide);
            }
        });

        int row = mainPanel.getChildren().size();
        mainPanel.addWithGridSpec(infoPanel, 0, row, 1, 1, 1.0, 0.0, "nw", "h",
                AppContext.getInstance().getSpacing(), EditThemeDialog.previewWidth, 0, EditThemeDialog.previewWidth);
    }

    private ActionButton createExportAction() {
        ActionItem exportAction = new ActionItem("exportIconset", new ActionHandler() {
            @Override
            public void execute(ActionContext actionItem, ControlEvent ev) {
                // transferPanel is read when the button is clicked; initComponents creates it
                // before the info panel.
                transferPanel.exportIcons();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Standard-Iconsammlung exportieren");
            }
        });
        ActionButton exportButton = new ActionButton(exportAction);
        exportButton.setThemeKey(ThemeKey.standardButton);
        return exportButton;
    }

    /**
     * Custom icons show the collection and info panels and hide the highlight panel, and standard
     * icons do the reverse; the theme is then applied again to the whole panel.
     */
    private void updateVisibility() {
        boolean isCustomIcons = modeSwitch.isCustomIconsEnabled();
        transferPanel.setVisible(isCustomIcons);
        infoPanel.setVisible(isCustomIcons);

        highlightPanel.setVisible(!isCustomIcons);
        ThemeManager.getInstance().applyTheme(this);
    }

}
