/*
 * Builds and drives the edit dialog for one ThemeDefinition. The constructor lays out a centred
 * header and three tabs for basic settings, colours and icons, and hands each panel the same
 * definition object. The dialog host asks this object for buttons, content, title, size and
 * margins through ThemeDialogData. The single save button validates the window, checks the icon
 * choice, then saves the shared definition and closes with OK. getName reads the name currently
 * typed in the settings tab, while getKey returns the definition's base theme.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset.IconsetConfigPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themecolors.ThemeColorsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themename.ThemeNamePanel;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class EditThemeDialog implements ThemeDialogData {

    public static int previewWidth = 100;
    public static int previewHeight = 74;
    public static int previewMargin = 40;

    private ThemeDefinition theme;
    private GuiPanel panel;
    /**
     * Kept as a field so getName can read the name typed in the settings tab at any time.
     */
    ThemeNamePanel settingsPanel;


    public EditThemeDialog(ThemeDefinition theme) {
        this.theme = theme;
        panel = new GuiPanel(new LayoutBorder());
        GuiLabel headerLabel = new GuiLabel(Translator.translate("!!Theme %1", this.theme.getAlias()));
        headerLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.CENTER);
        headerLabel.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
        headerLabel.removeThemeStyles(ThemeKey.any);
        headerLabel.setPaddingAll(AppContext.getInstance().getGridUnit());
        headerLabel.setFontSize(UiDefaults.getInstance().getSize());
        panel.addNorth(headerLabel);
        TabbedView tabs = new TabbedView();
        // All three tabs receive the same definition object that the save button later stores.
        settingsPanel = new ThemeNamePanel(this.theme);
        tabs.addTabAtEnd("!!Grundeinstellungen", null, settingsPanel);
        ThemeColorsPanel colorsPanel = new ThemeColorsPanel(this.theme);
        tabs.addTabAtEnd("!!Farben", null, colorsPanel);
        IconsetConfigPanel iconsPanel = new IconsetConfigPanel(theme);
        tabs.addTabAtEnd("!!Icons", null, iconsPanel);
        // The basic settings tab is the one shown first.
        tabs.selectTab(0);
        panel.addCenter(tabs);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(final GuiWindow dialogWindow) {
        List<ResponsiveDialogButtonInfo> result = new ArrayList<>();
        ActionItemHandler handler = new ActionItemHandler() {
            @Override
            public void execute(ActionContext actionContext, ControlEvent event) {
                // Validation covers the whole window's content. An invalid result shows its
                // message and leaves the dialog open without saving.
                ValidationState state = dialogWindow.validateContent();
                if (state.isInvalid()) {
                    MessageDialogs.showValidationError(state.getMessage());
                    return;
                }
                // When custom icons are switched on, a missing icon set blocks saving with a
                // warning.
                if (theme.isUseCustomIcons() && (theme.getCustomIcons() == null)) {
                    MessageDialogs.showWarning(Translator.translate("!!Bitte wählen Sie eine gültiges Iconset aus."));
                    return;
                }
                // The definition is saved before the window closes, so closing with OK always
                // follows a save.
                theme.save();
                dialogWindow.close(ModalResult.OK);
            }

            @Override
            public String getText() {
                return "!!Speichern";
            }
        };
        // A single highlighted button is placed in the south area.
        result.add(new ResponsiveDialogButtonInfo(new ActionItem("editThemeAction", handler), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return result;
    }

    @Override
    public GuiPanel getContentControl() {
        return panel;
    }

    @Override
    public String getTitle() {
        return "!!Theme bearbeiten";
    }

    @Override
    public void onShow(ResponsiveDialog dialog) {
        dialog.setTopMargin(0);
        dialog.setBottomMargin(0);
    }

    @Override
    public DialogDimension getDimension() {
        // The dialog asks for a fixed size of 1000 by 800 pixels.
        GuiSize dialogSize = new GuiSize(1000, 800);
        DimensionValue width = new DimensionValue(dialogSize.getWidth(), DialogDimension.DimensionUnit.PIXELS);
        DimensionValue height = new DimensionValue(dialogSize.getHeight(), DialogDimension.DimensionUnit.PIXELS);
        return new DialogDimension(width, height);
    }

    @Override
    public String getName() {
        // The name field is read live, so the value reflects edits made since the dialog opened.
        return settingsPanel.getNameText();
    }

    @Override
    public String getKey() {
        // The key is the definition's base theme rather than its alias.
        return theme.getBaseTheme();
    }

    /**
     * Shared helper that makes a read-only, wrapping text area for explanatory text, held at
     * exactly 300 pixels wide and drawn in mid grey (0x7f7f7f).
     */
    public static GuiTextArea createHintLabel(String text) {
        GuiTextArea hint = new GuiTextArea(text);
        hint.setLineWrap2(true);
        hint.setEditable6(false);
        hint.setMaximumWidth(300);
        hint.setMinimumWidth(300);
        hint.setForegroundColor(new Color(0x7f7f7f));
        return hint;
    }
}
