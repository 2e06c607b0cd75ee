/*
 * Builds a settings row with a label and a check box, plus a hint text that is visible only in the
 * wide layout. The check box starts from the theme definition's custom-icons flag. The check box
 * is created while the constructor runs, so setChangeListener and isCustomIconsEnabled depend on
 * construction having finished. Callers read the choice through isCustomIconsEnabled and learn of
 * toggles through the one listener set with setChangeListener. The panel itself writes nothing
 * back to the theme definition.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.ResponsiveCheckBox;

/**
 * Dieses Panel erlaubt es, benutzerdefinierte Icons über die Standardicons überlagern zu können
 */
class CustomIconsPanel extends GuiPanel {

    /**
     * Assigned in createCheckBoxRow during construction; it is the only reference used to read the
     * selection and to attach the change callback.
     */
    private ResponsiveCheckBox customIconsCheckBox;

    CustomIconsPanel(ThemeDefinition themeDefinition, int gridSize) {
        setLayout(new LayoutGridBag(false));
        GuiPanel checkBoxRow = createCheckBoxRow(themeDefinition);
        // The check box row takes all the horizontal weight in row 0, so it stretches while the
        // hint column next to it keeps its own size.
        addWithGridSpec(checkBoxRow, 0, 0, 1, 1, 1.0, 0.0, "nw", "h", AppContext.getInstance().getLargePadding(), 0, 0, 0);
        GuiTextArea hint = EditThemeDialog.createHintLabel(Translator.translate("!!Aktivieren, um benutzerdefinierte Icons in der Anwendung anzuzeigen."));
        // The hint sits in column 1 beside the check box row and gets no weight; the caller's
        // gridSize is passed as one of its inset arguments.
        addWithGridSpec(hint, 1, 0, 1, 1, 0.0, 0.0, "nw", "v", AppContext.getInstance().getLargePadding(), gridSize, 0, 0);
        // The hint is shown only in the wide layout and is re-evaluated on every resize.
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                boolean wideLayout = AppContext.getInstance().isWideLayout();
                hint.setVisible(wideLayout);
            }
        });
    }

    private GuiPanel createCheckBoxRow(ThemeDefinition themeDefinition) {
        GuiPanel row = new GuiPanel(new LayoutGridBag(false));
        GuiLabel label = new GuiLabel(Translator.translate("!!Benutzerdefinierte Icons verwenden"));
        label.assignThemeStyles(ThemeKey.editControlDescription);
        row.addWithGridSpec(label, 0, 0, 1, 1, 1.0, 0.0, "nw", "h", 0, 0, 0, 0);
        customIconsCheckBox = new ResponsiveCheckBox(false, true);
        // The initial selection is applied before any change callback exists, so setting it here
        // never reaches an IconsetChangeListener.
        customIconsCheckBox.setSelected(themeDefinition.isUseCustomIcons());
        row.addWithGridSpec(customIconsCheckBox, 1, 0, 1, 1, 0.0, 0.0, "w", "h", 0, AppContext.getInstance().getSmallPadding(), 0, 0);
        return row;
    }

    void setChangeListener(IconsetChangeListener changeListener) {
        // Existing onChangeEvent listeners are removed first, so calling this again replaces the
        // callback instead of stacking it; only the latest listener is notified on each toggle.
        customIconsCheckBox.removeEventListeners("onChangeEvent");
        customIconsCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                changeListener.onChanged();
            }
        });
    }

    /**
     * Liefert zurück, ob die eigenen Icons verwendet werden sollen
     */
    public boolean isCustomIconsEnabled() {
        // Reads the live check box, not the theme definition, so the result includes toggles that
        // have not been stored anywhere yet.
        return customIconsCheckBox.isSelected();
    }
}
