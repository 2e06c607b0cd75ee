/*
 * Supplies the content and button for a dialog that asks for the name of a new theme copied from a
 * source theme. initComponents builds a GridBag panel with a validated name field and applies the
 * current theme to it. TemplateSelectDialog overrides initComponents to add a source selector
 * above the field. A change listener keeps themeName up to date, and the OK button only validates
 * and closes, so the name is read afterwards through getName and the source key through getKey.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.fields.NotEmptyValidator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;

public class NewThemeDialog implements ThemeDialogData {

    /**
     * Fields are protected so subclasses can fill sourceThemeName and reuse the panel.
     */
    protected GuiPanel panel;
    protected String themeName;
    protected String sourceThemeName;

    /**
     * Used by subclasses that choose the source themselves; the source starts as an empty string.
     */
    protected NewThemeDialog() {
        this("");
    }

    public NewThemeDialog(String sourceThemeName) {
        this.sourceThemeName = sourceThemeName;
        // initComponents is called from the constructor. Overrides therefore run before any
        // subclass field initialisers and may use only the fields of this class.
        initComponents();
    }

    protected void initComponents() {
        createPanel();
        buildNameField();
        ThemeManager.getInstance().applyTheme(panel);
    }

    protected final void createPanel() {
        panel = new GuiPanel(new LayoutGridBag(false));
        panel.setPaddingBottom(AppContext.getInstance().getSmallPadding());
    }

    protected final void buildNameField() {
        // Label and field sit at grid rows 10 and 11, which leaves rows 0 and 1 free for the
        // selector that TemplateSelectDialog adds.
        panel.addWithGridSpec(new GuiLabel("!!Name des neuen Themes"), 0, 10, 1, 1, 0, 0, "w", "n", AppContext.getInstance().getSmallPadding(), 0, 0, 0);
        final GuiTextField nameField = new GuiTextField();
        nameField.setSizeInChars(50);
        nameField.fireOpenedEvent();
        // Keeps themeName in step with the field on every change, trimmed the same way as the
        // validated value.
        nameField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                themeName = nameField.getText().trim();
            }
        });
        nameField.setValidator(new NotEmptyValidator("!!Name des neuen Themes") {
            @Override
            public String checkValue(String sValue) {
                // The emptiness check runs on the trimmed value, so a name made only of spaces is
                // rejected.
                String trimmed = sValue.trim();
                String result = super.checkValue(trimmed);
                if (result != null) {
                    return result;
                }

                // Name muss als Dateiname gültig und unter Themes und Designs eindeutig sein
                if (!trimmed.equals(DWFile.makeValidFileName(trimmed))) {
                    String fieldNameStr = Translator.translate(fieldName);
                    return Translator.translate("!!Wert für Feld '%1' beinhaltet unerlaubte Zeichen:", fieldNameStr);
                }

                // Names are compared case-insensitively, so "Dark" is rejected when a theme named
                // "dark" exists.
                for (Theme theme : ThemeManager.getThemes()) {
                    if (theme.getName().equalsIgnoreCase(trimmed)) {
                        String fieldNameStr = Translator.translate(fieldName);
                        return Translator.translate("!!Wert für Feld '%1' ist bereits in Verwendung:", fieldNameStr);
                    }
                }

                // Design names also count as taken, with the same case-insensitive comparison.
                for (Design design : DesignRegistry.listDesigns(false, false, false, false)) {
                    if (design.getName().equalsIgnoreCase(trimmed)) {
                        String fieldNameStr = Translator.translate(fieldName);
                        return Translator.translate("!!Wert für Feld '%1' ist bereits in Verwendung:", fieldNameStr);
                    }
                }

                // Null means the value passed every check.
                return null;
            }
        });
        panel.addWithGridSpec(nameField, 0, 11, 1, 1, 0, 0, "w", "h", AppContext.getInstance().getSmallPadding(), 0, 0, 0);
        // Sets the initial name before any change event has fired.
        this.themeName = nameField.getText().trim();
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(final GuiWindow themeWindow) {
        List<ResponsiveDialogButtonInfo> result = new ArrayList<>();
        ActionItemHandler handler = new ActionItemHandler() {
            @Override
            public void execute(ActionContext actionContext, ControlEvent event) {
                // Only validation happens here. An invalid name keeps the window open, and a valid
                // one closes it with OK without storing anything.
                ValidationState state = themeWindow.validateContent();
                if (state.isInvalid()) {
                    MessageDialogs.showValidationError(state.getMessage());
                    return;
                }
                themeWindow.close(ModalResult.OK);
            }

            @Override
            public String getText() {
                return "!!OK";
            }
        };
        result.add(new ResponsiveDialogButtonInfo(new ActionItem("themeDialogAction", handler), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return result;
    }

    @Override
    public GuiPanel getContentControl() {
        return panel;
    }

    @Override
    public String getTitle() {
        return "!!Theme kopieren";
    }

    @Override
    public DialogDimension getDimension() {
        // No fixed dimension is supplied, unlike the edit dialog.
        return null;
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
