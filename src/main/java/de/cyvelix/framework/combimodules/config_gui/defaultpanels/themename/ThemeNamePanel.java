/*
 * Builds the editor for a theme's name: a text field prefilled with the theme's alias, inside a
 * vertical scroll pane, with a hint area to its right. The field carries a validator that rejects
 * an empty name, a name that DWFile.toValidFileName would change, and a new name already used by
 * any theme or design. getNameText hands out the trimmed text, the same form the validator checks.
 * The hint area is shown only in the wide layout and is updated on resize events.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themename;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.NotEmptyValidator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.file.DWFile;

public class ThemeNamePanel extends GuiPanel {

    private GuiTextField nameField;
    private ThemeDefinition theme;
    private GuiPanel contentPanel;
    private GuiTextArea infoLabel;


    public ThemeNamePanel(ThemeDefinition theme) {
        this.theme = theme;
        // Must run before buildNameField, which adds its children to the contentPanel created
        // here.
        initContentPanel();
        buildNameField();
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateVisibility();
            }
        });

    }


    private void initContentPanel() {
        setLayout(new LayoutBorder());
        ScrollPane scrollPane = new ScrollPane(false, true);
        addCenter(scrollPane);

        contentPanel = new GuiPanel(new LayoutGridBag(false));
        contentPanel.setPaddingSides(EditThemeDialog.previewWidth, EditThemeDialog.previewWidth, EditThemeDialog.previewMargin, 0);
        scrollPane.addChild2(contentPanel);
    }

    private void buildNameField() {
        GuiPanel nameRow = new GuiPanel(new LayoutGridBag(false));
        GuiLabel label = new GuiLabel("!!Name des Themes");
        label.assignThemeStyles(ThemeKey.editControlDescription);
        nameRow.addWithGridSpec(label, 0, 0, 1, 1, 1.0, 0.0, "nw", "h", 0, 0, 0, 0);
        nameField = new GuiTextField(theme.getAlias());
        Validator validator = createNameValidator();
        nameField.setValidator(validator);
        nameRow.addWithGridSpec(nameField, 0, 1, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        // The grid is still empty here, so size is 0: the name row and the hint share row 0, the
        // name row in column 0 and the hint in column 1.
        int size = contentPanel.getChildren().size();
        contentPanel.addWithGridSpec(nameRow, 0, size, 1, 1, 1.0, 0.0, "nw", "h", 0, 0, 0, 0);
        addInfoLabel(size);
    }

    private void updateVisibility() {
        boolean helpVisible = AppContext.getInstance().isWideLayout();
        infoLabel.setVisible(helpVisible);
    }

    private void addInfoLabel(int size) {
        // Created with an empty text; its visibility is first set by the resize listener, not
        // during construction.
        infoLabel = EditThemeDialog.createHintLabel("");
        contentPanel.addWithGridSpec(infoLabel, 1, size, 1, 1, 0.0, 0.0, "ne", "n", 0, EditThemeDialog.previewHeight, 0, 0);

    }


    private Validator createNameValidator() {
        return new NotEmptyValidator("!!Name des neuen Themes") {

            // Returns null when the value is valid, otherwise a translated error message.
            @Override
            public String checkValue(String value) {
                // Trimming first means a value of only spaces goes to the not-empty check as an
                // empty string, and surrounding spaces never count as forbidden characters.
                String trimmedString = value.trim();
                String result = super.checkValue(trimmedString);
                if (result != null) {
                    return result;
                }
                // Any difference after DWFile.toValidFileName means the name contains characters
                // that the file name check rejects or changes.
                if (!trimmedString.equals(DWFile.toValidFileName(trimmedString))) {
                    return Translator.translate("!!Wert für Feld '%1' beinhaltet unerlaubte Zeichen.", Translator.translate(fieldName));
                }

                // Keeping the current alias unchanged skips the uniqueness checks, so the theme
                // does not clash with its own name. This comparison is case-sensitive; inside the
                // loops below, theme is the loop variable, not the edited theme.
                if (!trimmedString.equals(theme.getAlias())) {
                    // Prüfe ob der Theme Name bereits vergeben ist
                    for (Theme theme : ThemeManager.getAllThemes()) {
                        // The match ignores case, so a new name "Dark" is rejected when a theme
                        // named "dark" exists.
                        if (theme.getName().equalsIgnoreCase(trimmedString)) {
                            return Translator.translate("!!Wert für Feld '%1' ist bereits in Verwendung:", Translator.translate(fieldName));
                        }
                    }
                    // Prüfe ob der Theme Name bereits als Design vergeben ist
                    for (Design design : DesignRegistry.listDesigns(false, false, false, false)) {
                        // Design names are checked the same way, since a theme name must not match
                        // any design returned by DesignRegistry.listDesigns.
                        if (design.getName().equalsIgnoreCase(trimmedString)) {
                            return Translator.translate("!!Wert für Feld '%1' ist bereits in Verwendung:", Translator.translate(fieldName));
                        }
                    }
                }
                return null;
            }
        };
    }

    /**
     * Trimmed like the value in checkValue, so callers get the same text that was validated.
     */
    public String getNameText() {
        return nameField.getText().trim();
    }
}
