/*
 * New-theme dialog that adds a source-theme selector above the name field. The combo box lists
 * only copyable themes and keeps sourceThemeName set to its selected text. The inherited
 * no-argument constructor starts sourceThemeName as an empty string, which initComponents
 * overwrites when it builds the selector during construction.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;

public class TemplateSelectDialog extends NewThemeDialog {

    @Override
    protected void initComponents() {
        // Same steps as the parent with the selector inserted first, so the final applyTheme call
        // covers both controls.
        createPanel();
        buildTemplateSelector();
        buildNameField();
        ThemeManager.getInstance().applyTheme(panel);
    }

    protected void buildTemplateSelector() {
        panel.addWithGridSpec(new GuiLabel("!!Von welchem Theme sollen die initialen Einstellungen übernommen werden?"), 0, 0, 1, 1, 0, 0, "w", "n", AppContext.getInstance().getSmallPadding(), 0, 0, 0);

        final ResponsiveComboBox templateComboBox = new ResponsiveComboBox(GuiComboBoxMode.Mode.STANDARD);
        // Themes whose isCopyable is false are left out and cannot serve as a template.
        for (Theme theme : ThemeManager.getThemes()) {
            if (theme.isCopyable()) {
                templateComboBox.addText(theme.getName());
            }
        }
        templateComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                sourceThemeName = templateComboBox.getSelectedText();
            }
        });
        panel.addWithGridSpec(templateComboBox, 0, 1, 1, 1, 0, 0, "w", "h", AppContext.getInstance().getSmallPadding(), 0, 0, 0);
        // Reads the initial selection before any change event has fired.
        this.sourceThemeName = templateComboBox.getSelectedText();
    }

    public String getTitle() {
        return "!!Vorlage auswählen";
    }

    @Override
    public String getName() {
        return themeName;
    }

    @Override
    public String getKey() {
        return sourceThemeName;
    }

}
