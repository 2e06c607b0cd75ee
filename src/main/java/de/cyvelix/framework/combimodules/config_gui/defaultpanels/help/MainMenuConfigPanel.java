/*
 * Edits one main-menu style item of a design inside a configuration-selection dialog. The
 * constructor builds the nested control tree once. showSetting copies a MainMenuStyleConfig into
 * those controls and into a set of Color fields, builds an editor row for each colour, and applies
 * the visibility rules. saveSetting writes the fields and control values back into the item it is
 * given. Colour fields change only through change listeners on the preview panels, and the text
 * field, palette, crosshair and reset buttons all drive those panels. Visibility helpers compare
 * fields with GuiMainMenu defaults to hide options that exclude each other, such as a single
 * colour versus a gradient. A validator rejects incomplete gradients.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.ImagePicker;
import de.cyvelix.framework.combimodules.config_gui.CheckboxIntSpinner;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.util.PanelUtils;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.MainMenuConfigProvider;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.MainMenuStyleConfig;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.colorchooser.ColorChooser;
import de.cyvelix.framework.modules.gui.controls.mainmenu.GuiMainMenu;
import de.cyvelix.framework.modules.gui.controls.mainmenu.GuiMainMenuStyle;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.awt.Color;

/**
 * Editor der Konfiguration für das generische Hauptmenü der GUI Bibliothek
 */
public class MainMenuConfigPanel extends ConfigSelectionDialog {

    /**
     * Holds the item last passed to showSetting, cast to MainMenuStyleConfig. showSetting reads
     * every initial value from it and may fill in its design name. saveSetting declares a local
     * variable of the same name and writes into the item it receives, so this field is never the
     * target of a save.
     */
    MainMenuStyleConfig menuConfig;
    /**
     * Key handed to ImagePicker.create together with the stored image name. Every item shown gets
     * a picker with this same key; only the image name and the folder differ between items.
     */
    private final String backgroundImageKey = "main_menu_background_image";
    /**
     * Width passed to the picker for its image preview. It stays the same for every item, whatever
     * size the chosen image has.
     */
    private final int imagePreviewWidth = 300;
    /**
     * Working copy of the overall background colour. It starts at the GuiMainMenu default and is
     * replaced in showSetting. It then follows the preview panel through its change listener and
     * is written back in saveSetting. Equality with the default counts as "not set": any other
     * value hides the image picker and both background gradient rows.
     */
    private Color backgroundColor = GuiMainMenu.DEFAULT_BACKGROUND_COLOR;
    /**
     * First stop of the background gradient, paired with backgroundGradient2. If either stop
     * differs from its default, the plain colour row and the image picker are hidden. The
     * validator accepts the pair only when both stops or neither differ from their defaults. For
     * example, a changed first stop with a default second stop fails while the gradient rows are
     * visible.
     */
    private Color backgroundGradient1 = GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_1;
    /**
     * Second background stop. Its listener triggers the same visibility update as the first stop.
     * The load-time check in showSetting, however, looks only at the first stop.
     */
    private Color backgroundGradient2 = GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_2;

    /**
     * Text colours for normal, selected and hovered buttons. Unlike the fill and background
     * colours, they drive no visibility rules. They are only copied between the preview listeners
     * and the configuration.
     */
    private Color buttonTextColor = GuiMainMenu.DEFAULT_BUTTON_TEXT_COLOR;
    private Color buttonSelectionTextColor = GuiMainMenu.DEFAULT_BUTTON_SELECTION_TEXT_COLOR;
    private Color buttonHoverTextColor = GuiMainMenu.DEFAULT_BUTTON_HOVER_TEXT_COLOR;
    /**
     * Colour of the line drawn between buttons. It can be edited only while the separator rows are
     * visible, which needs the custom style with the separator checkbox ticked. It is saved in
     * every case.
     */
    private Color separatorColor = GuiMainMenu.DEFAULT_SEPARATOR_COLOR;

    /**
     * Single fill colour of a button in its normal state. A value other than the default hides all
     * four normal-state gradient rows. In turn, a non-default gradient stop 1 or 4 hides this
     * colour's row.
     */
    private Color simpleButtonColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_COLOR;
    /**
     * Single fill colour for the selected state. It excludes the four selection gradient rows in
     * the same way the normal fill colour excludes its gradient.
     */
    private Color simpleButtonSelectionColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_COLOR;
    /**
     * Single fill colour for the hover state. It is tied to the four hover gradient rows through
     * updateHoverColorVisibility and updateHoverGradientVisibility.
     */
    private Color simpleButtonHoverColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_COLOR;
    /**
     * Four stops of the normal-state button gradient. isGradientValid accepts them when all four
     * are transparent, or when stops 1 and 4 are both not transparent; stops 2 and 3 are free.
     * Only stops 1 and 4 decide whether the single colour row is hidden, although changes to stops
     * 2 and 3 also run that check.
     */
    private Color simpleButtonGradient1 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_1;
    private Color simpleButtonGradient2 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_2;
    private Color simpleButtonGradient3 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_3;
    private Color simpleButtonGradient4 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_4;

    /**
     * Same four-stop scheme for the selected state. The validator's second rule checks it, and
     * updateSelectionGradientVisibility ties it to simpleButtonSelectionColor.
     */
    private Color simpleButtonSelectionGradient1 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_1;
    private Color simpleButtonSelectionGradient2 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_2;
    private Color simpleButtonSelectionGradient3 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_3;
    private Color simpleButtonSelectionGradient4 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_4;

    /**
     * Same four-stop scheme for the hover state. The validator's third rule checks it, and
     * updateHoverGradientVisibility ties it to simpleButtonHoverColor.
     */
    private Color simpleButtonHoverGradient1 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_1;
    private Color simpleButtonHoverGradient2 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_2;
    private Color simpleButtonHoverGradient3 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_3;
    private Color simpleButtonHoverGradient4 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_4;
    /**
     * Border colours of a button in its normal, selected and hovered states. They are only copied.
     * The border width they belong to is read from intspinnerButtonBorderWidth on save.
     */
    private Color simpleButtonBorderColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_BORDER_COLOR;
    private Color simpleButtonSelectionBorderColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_BORDER_COLOR;
    private Color simpleButtonHoverBorderColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_BORDER_COLOR;
    /**
     * Colour of the menu's own border. It is edited in the row next to intspinnerBorderWidth, and
     * setBorderControlsVisible shows both rows only for the custom style.
     */
    private Color borderColor = GuiMainMenu.DEFAULT_BORDER_COLOR;
    /**
     * Colour of the underscore drawn on selection, stored under the selection-underscore entry of
     * the configuration. The checkbox that switches the underscore on is saved separately, from
     * checkboxunderscore.
     */
    private Color simpleButtonUnderscoreColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR;

    /**
     * Combined checkbox and int spinner for a fixed overall menu height. The constructor adds it
     * to contentPanel once the layout exists. Its checked flag and value map to heightEnable and
     * height of the item, and they feed the confirmation question in the title label's validator.
     */
    private CheckboxIntSpinner fixedHeightControl;
    /**
     * Image picker for the background image. It is null until the first showSetting call and is
     * replaced on each later call after its grid children are removed. The visibility helpers
     * check it for null; saveSetting and updateBackgroundImageVisibility assume it exists.
     */
    private ImagePicker backgroundImageControl;
    /**
     * The whole control tree, created by createLayout and returned by createSettingsContent. Every
     * helper reaches its rows through this field, so it must be set before initControlTexts, the
     * height control setup or any showSetting call.
     */
    protected MainMenuControls controls;
    /**
     * Owner of the dialog's owner window, captured just before a screen colour pick starts.
     * close() makes it visible again while the dialog still reports isInitializing().
     */
    private GuiWindow savedWindow;
    /**
     * Design whose main menu is edited. Its name fills an empty design name on an item, forms the
     * image folder path, and is written back on every save.
     */
    private Design designInfo;

    /**
     * Hands the fixed title, a new MainMenuConfigProvider and the list label to the base dialog,
     * then builds the controls. The order of the steps below matters: createLayout must run before
     * initControlTexts and before the height control is attached to controls.contentPanel, because
     * both dereference controls.
     */
    public MainMenuConfigPanel(ConfigurationWindow parentWindow, ConfigBase ownerConfig, String optionsName, Design design) {
        super(parentWindow, ownerConfig, optionsName, "!!Hauptmenü", false,  new MainMenuConfigProvider(), "!!Konfigurationen:");
        // Marks the panel as changed, as the other design panels do, using the flag inherited from
        // ConfigPanelBase.
        changed = true;
        // Kept for showSetting and saveSetting, which both read its name. The super constructor
        // does not receive it, so it must be stored before any item is shown.
        designInfo = design;
        // The translator passed here is null, so every control in MainMenuControls receives
        // applyTranslator(null). The visible texts still pass through Translator.translate where
        // this class calls it directly.
        createLayout(null);
        // Must follow createLayout: it fills the style combo box and gives the gradient labels
        // numbered texts, both inside controls.
        initControlTexts();
        // Appended to contentPanel after every generated row has been added. Its grid position is
        // therefore decided by the helper's arguments, not by the row numbers used in
        // MainMenuControls.
        fixedHeightControl = CheckboxIntSpinner.addCheckboxIntSpinner(controls.contentPanel, "!!Feste Höhe:", 0, 1000,
                60, 60, 50, 2, false);
        // The height check sits on the title label's validator. It asks only when the height is
        // enabled and at most 15. For example, ticked with 12 shows a yes/no question, and any
        // answer other than YES makes validation fail. Ticked with 16, or 5 with the checkbox
        // cleared, passes without a question.
        controls.commonTitleLabel.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                // Because && short-circuits, the question opens only after both height conditions
                // hold. The current value is inserted through the %1 placeholder as text, so the
                // user sees the number they are about to keep.
                if ((fixedHeightControl.isChecked() && fixedHeightControl.getValue() <= 15) &&
                        MessageDialogs.showYesNoQuestion(Translator.translate("!!Sind Sie sich sicher, dass die Gesamthöhe des Hauptmenüs (Allgemeine Einstellungen -> Feste Höhe) %1 bleiben soll?",
                                String.valueOf(fixedHeightControl.getValue()))) != ModalResult.YES) {
                    // Fails with the label as the failing control and an empty message. The user
                    // has just answered the question, so no further text is attached.
                    return new ValidationState(false, control, "");
                }
                // Reached when the height is not enabled, above 15, or confirmed with YES.
                return new ValidationState(true);
            }
        });
    }

    /**
     * Setzt die Texte auf die sprachabhängigen Display-Werte
     */
    private void initControlTexts() {
        // Events are switched off while the items are added. The combo box's change listener calls
        // onStyleChanged and updateCustomStyleVisibility, which read the selected value, and
        // should not run on a half-filled list. finally turns events back on even if adding an
        // item throws.
        try {
            controls.styleComboBox.deactivateEvents();
            // Adds one item per GuiMainMenuStyle constant in declaration order, with the enum
            // value as stored value and its caption as display text. saveSetting casts the
            // selected value straight back to GuiMainMenuStyle, so only enum values may go in
            // here.
            for (GuiMainMenuStyle style : GuiMainMenuStyle.values()) {
                controls.styleComboBox.addValueItem(style, style.getCaption());
            }
        } finally {
            controls.styleComboBox.activateEvents();
        }
        // The layout gives every gradient label the same text. Here each one gets a translated
        // text whose %1 placeholder receives its stop number with a colon. For example, the second
        // background stop gets the gradient text followed by "2:".
        controls.gradient1Label.setText(Translator.translate("!!Farbverlauf %1", "1:"));
        controls.gradient2Label.setText(Translator.translate("!!Farbverlauf %1", "2:"));
        // The four normal-state button stops use the plain gradient text, numbered 1 to 4 in the
        // order of their rows.
        controls.simpleButtonGradient1Label.setText(Translator.translate("!!Farbverlauf %1", "1:"));
        controls.simpleButtonGradient2Label.setText(Translator.translate("!!Farbverlauf %1", "2:"));
        controls.simpleButtonGradient3Label.setText(Translator.translate("!!Farbverlauf %1", "3:"));
        controls.simpleButtonGradient4Label.setText(Translator.translate("!!Farbverlauf %1", "4:"));
        // Selection and hover stops use their own base texts. This keeps the three button gradient
        // groups distinguishable when the custom style shows them all at once.
        controls.simpleButtonSelectionGradient1Label.setText(Translator.translate("!!Farbverlauf bei Selektion %1", "1:"));
        controls.simpleButtonSelectionGradient2Label.setText(Translator.translate("!!Farbverlauf bei Selektion %1", "2:"));
        controls.simpleButtonSelectionGradient3Label.setText(Translator.translate("!!Farbverlauf bei Selektion %1", "3:"));
        controls.simpleButtonSelectionGradient4Label.setText(Translator.translate("!!Farbverlauf bei Selektion %1", "4:"));
        // Hover stops get the hover base text, numbered like the other groups.
        controls.simpleButtonHoverGradient1Label.setText(Translator.translate("!!Farbverlauf bei Hover %1", "1:"));
        controls.simpleButtonHoverGradient2Label.setText(Translator.translate("!!Farbverlauf bei Hover %1", "2:"));
        controls.simpleButtonHoverGradient3Label.setText(Translator.translate("!!Farbverlauf bei Hover %1", "3:"));
        controls.simpleButtonHoverGradient4Label.setText(Translator.translate("!!Farbverlauf bei Hover %1", "4:"));
    }

    /**
     * Returns the same panel instance on every call. The rows it holds are reused for every
     * configuration item the dialog shows.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return controls;
    }

    /**
     * Loads one configuration item into the panel. It runs for each selected item, so every step
     * must cope with a panel that already shows another item: the image picker is rebuilt,
     * setupColorEditor clears and rebuilds the editor widgets, and visibility is recomputed. Last,
     * a content validator is installed that checks the gradient rules.
     */
    @Override
    public void showSetting(ConfigItem config) {
        // The cast throws ClassCastException if the item is not a MainMenuStyleConfig. The field
        // keeps this item so its values are read from one place below.
        menuConfig = (MainMenuStyleConfig)config;
        // An item without a design name takes the name of the edited design before anything else
        // is read. This makes the image folder and the later save agree, since saveSetting writes
        // the same name back.
        if (StringUtil.allEmpty(new String[]{menuConfig.getDesign()})) {
            menuConfig.setDesign(designInfo.getName());
        }
        // Images live in the design directory under main_menu and then under the item's alias, so
        // each item gets its own folder. mkdirs makes sure the folder exists before the picker is
        // pointed at it.
        DWFile imagePath = DWFile.get(ApplicationDirs.getDesignDirectory(designInfo.getName()), "main_menu").getChild(menuConfig.getAlias());
        imagePath.mkdirs();
        // Without removing the previous picker's grid children, each newly selected item would add
        // another image row to contentPanel.
        if (backgroundImageControl != null) {
            backgroundImageControl.removeGridChildren();
        }
        // Created with the current item's stored image name and folder. The picker keeps the image
        // edit until saveSetting calls applyChanges.
        backgroundImageControl = ImagePicker.create(controls.contentPanel, "!!Bild:", imagePreviewWidth, 2,
                backgroundImageKey, menuConfig.getBackgroundImageName(), imagePath);
        // Whenever the picker's image field changes, the background gradient and colour rows are
        // hidden or shown again, depending on whether an image is now available.
        backgroundImageControl.getImageField().addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateBackgroundImageVisibility();
            }
        });
        // Reload first, then ask isImageAvailable. Only an available image hides the gradient and
        // colour rows at load time; with no image, the rows keep their current visibility.
        backgroundImageControl.reload();
        if (backgroundImageControl.isImageAvailable()) {
            updateBackgroundImageVisibility();
        }

        // Selecting with events off keeps onStyleChanged from running before the separator and
        // other values below are loaded. The style-dependent visibility is applied explicitly
        // further down, once the separator checkbox holds this item's value.
        try {
            controls.styleComboBox.deactivateEvents();
            controls.styleComboBox.setSelectedValue(menuConfig.getGuiMainMenuStyle());
        } finally {
            controls.styleComboBox.activateEvents();
        }

        // Checkbox and spinner values go straight into the controls. saveSetting reads them back
        // from the same controls, so no separate fields are kept for them.
        controls.hamburgerOnResizeCheckBox.setSelected4(menuConfig.isGuiMainMenuHamburgerOnResize());
        // The value is set before the checked state. The title label's validator reads both when
        // the dialog is confirmed.
        fixedHeightControl.setValue(menuConfig.getHeight());
        fixedHeightControl.setChecked(menuConfig.isHeightEnable());
        controls.buttonTextSizeSpinner.setValue(menuConfig.getButtonTextSize());
        // Each colour follows one pattern. Copy the item's value into the field, paint the
        // preview, rebuild the editor widgets next to the preview with the matching default for
        // reset, and listen on the preview so the field follows every edit. Only the background,
        // fill and gradient colours also trigger a visibility update.
        backgroundColor = menuConfig.getBackgroundColor();
        controls.colorPreview.setBackgroundColor(backgroundColor);
        setupColorEditor(controls.rightColorPanel, controls.colorPreview, GuiMainMenu.DEFAULT_BACKGROUND_COLOR);
        // Runs after any change of the preview colour, whether from typing, the palette dialog,
        // the crosshair or reset. It keeps backgroundColor in step, then hides or shows the image
        // picker and the gradient rows.
        controls.colorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                backgroundColor = controls.colorPreview.getBackgroundColor();
                updateBackgroundColorVisibility();
            }
        });
        // At load time rows are hidden only when the colour differs from the default. An item with
        // the default colour leaves the gradient rows and the picker as they were.
        if (!backgroundColor.equals(GuiMainMenu.DEFAULT_BACKGROUND_COLOR)) {
            updateBackgroundColorVisibility();
        }
        // First background stop: same pattern. Its listener updates the colour row and the picker
        // from both stops.
        backgroundGradient1 = menuConfig.getBackgroundGradient1();
        controls.gradient1Preview.setBackgroundColor(backgroundGradient1);
        setupColorEditor(controls.rightGradient1Panel, controls.gradient1Preview, GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_1);
        controls.gradient1Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                backgroundGradient1 = controls.gradient1Preview.getBackgroundColor();
                updateBackgroundGradientVisibility();
            }
        });
        // Second background stop: same pattern, with its own listener running the same gradient
        // check as the first stop.
        backgroundGradient2 = menuConfig.getBackgroundGradient2();
        controls.gradient2Preview.setBackgroundColor(backgroundGradient2);
        setupColorEditor(controls.rightGradient2Panel, controls.gradient2Preview, GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_2);
        controls.gradient2Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                backgroundGradient2 = controls.gradient2Preview.getBackgroundColor();
                updateBackgroundGradientVisibility();
            }
        });
        // The load-time check looks only at the first stop. An item where only the second stop
        // differs does not hide the colour row on load, although editing either stop afterwards
        // does.
        if (!backgroundGradient1.equals(GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_1)) {
            updateBackgroundGradientVisibility();
        }
        // Text colours only record changes; they affect no other rows.
        buttonTextColor = menuConfig.getButtonTextColor();
        controls.buttonTextColorPreview.setBackgroundColor(buttonTextColor);
        setupColorEditor(controls.rightButtonTextColorPanel, controls.buttonTextColorPreview, GuiMainMenu.DEFAULT_BUTTON_TEXT_COLOR);
        controls.buttonTextColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                buttonTextColor = controls.buttonTextColorPreview.getBackgroundColor();
            }
        });

        // Selected-state text colour: same record-only pattern with its own default for reset.
        buttonSelectionTextColor = menuConfig.getButtonSelectionTextColor();
        controls.buttonSelectionTextColorPreview.setBackgroundColor(buttonSelectionTextColor);
        setupColorEditor(controls.rightButtonSelectionTextColorPanel, controls.buttonSelectionTextColorPreview, GuiMainMenu.DEFAULT_BUTTON_SELECTION_TEXT_COLOR);
        controls.buttonSelectionTextColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                buttonSelectionTextColor = controls.buttonSelectionTextColorPreview.getBackgroundColor();
            }
        });
        // Hover text colour: same record-only pattern.
        buttonHoverTextColor = menuConfig.getButtonHoverTextColor();
        controls.buttonHoverTextColorPreview.setBackgroundColor(buttonHoverTextColor);
        setupColorEditor(controls.rightButtonHoverTextColorPanel, controls.buttonHoverTextColorPreview, GuiMainMenu.DEFAULT_BUTTON_HOVER_TEXT_COLOR);
        controls.buttonHoverTextColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                buttonHoverTextColor = controls.buttonHoverTextColorPreview.getBackgroundColor();
            }
        });
        // Separator checkbox, width and margin are loaded before updateCustomStyleVisibility. The
        // checkbox state that updateSeparatorVisibility reads must belong to this item.
        controls.checkboxSeparatorEnabled.setSelected4(menuConfig.isSeparatorEnabled());
        controls.intspinnerSeparatorWidth.setValue(menuConfig.getSeparatorWidth());
        controls.intspinnerSeparatorMargin.setValue(menuConfig.getSeparatorMargin());
        // Separator colour: record-only pattern. Its row's visibility depends on the separator
        // checkbox, not on this colour.
        separatorColor = menuConfig.getSeparatorColor();
        controls.separatorColorPreview.setBackgroundColor(separatorColor);
        setupColorEditor(controls.rightSeparatorColorPanel, controls.separatorColorPreview, GuiMainMenu.DEFAULT_SEPARATOR_COLOR);
        controls.separatorColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                separatorColor = controls.separatorColorPreview.getBackgroundColor();
            }
        });
        // Applies the style-dependent visibility now that style and separator values are loaded.
        // It sets every button row, single colours and gradients alike, to the style's visibility.
        // The exclusion checks that follow must come after it, so they can hide the rows this
        // item's colours make redundant.
        updateCustomStyleVisibility();
        // Normal-state fill colour: its listener and load check hide or show the four normal
        // gradient rows.
        simpleButtonColor = menuConfig.getSimpleButtonColor();
        controls.simpleButtonColorPreview.setBackgroundColor(simpleButtonColor);
        setupColorEditor(controls.rightSimpleButtonColorPanel, controls.simpleButtonColorPreview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_COLOR);
        // Setting the fill back to the default shows the gradient rows again; any other value
        // hides them.
        controls.simpleButtonColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonColor = controls.simpleButtonColorPreview.getBackgroundColor();
                updateButtonColorVisibility();
            }
        });
        // Runs only for a non-default fill, so an item using the default keeps the gradient rows
        // that updateCustomStyleVisibility just showed.
        if (!simpleButtonColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_COLOR)) {
            updateButtonColorVisibility();
        }
        // Selected-state fill colour: the same exclusion against the four selection gradient rows.
        simpleButtonSelectionColor = menuConfig.getSimpleButtonSelectionColor();
        controls.simpleButtonSelectionColorPreview.setBackgroundColor(simpleButtonSelectionColor);
        setupColorEditor(controls.rightSimpleButtonSelectionColorPanel, controls.simpleButtonSelectionColorPreview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_COLOR);
        controls.simpleButtonSelectionColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonSelectionColor = controls.simpleButtonSelectionColorPreview.getBackgroundColor();
                updateSelectionColorVisibility();
            }
        });
        if (!simpleButtonSelectionColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_COLOR)) {
            updateSelectionColorVisibility();
        }
        // Hover fill colour: the same exclusion against the four hover gradient rows.
        simpleButtonHoverColor = menuConfig.getSimpleButtonHoverColor();
        controls.simpleButtonHoverColorPreview.setBackgroundColor(simpleButtonHoverColor);
        setupColorEditor(controls.rightSimpleButtonHoverColorPanel, controls.simpleButtonHoverColorPreview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_COLOR);
        controls.simpleButtonHoverColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonHoverColor = controls.simpleButtonHoverColorPreview.getBackgroundColor();
                updateHoverColorVisibility();
            }
        });
        if (!simpleButtonHoverColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_COLOR)) {
            updateHoverColorVisibility();
        }
        // Each of the four normal stops gets its own listener, but all of them call
        // updateButtonGradientVisibility, which considers only stops 1 and 4. The per-stop load
        // checks therefore all reach the same result as a single call.
        simpleButtonGradient1 = menuConfig.getSimpleButtonGradient1();
        controls.simpleButtonGradient1Preview.setBackgroundColor(simpleButtonGradient1);
        setupColorEditor(controls.rightSimpleButtonGradient1Panel, controls.simpleButtonGradient1Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_1);
        controls.simpleButtonGradient1Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonGradient1 = controls.simpleButtonGradient1Preview.getBackgroundColor();
                updateButtonGradientVisibility();
            }
        });
        if (!simpleButtonGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_1)) {
            updateButtonGradientVisibility();
        }
        // Stop 2: a change here runs the check, but it alone can never hide the fill colour row.
        simpleButtonGradient2 = menuConfig.getSimpleButtonGradient2();
        controls.simpleButtonGradient2Preview.setBackgroundColor(simpleButtonGradient2);
        setupColorEditor(controls.rightSimpleButtonGradient2Panel, controls.simpleButtonGradient2Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_2);
        controls.simpleButtonGradient2Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonGradient2 = controls.simpleButtonGradient2Preview.getBackgroundColor();
                updateButtonGradientVisibility();
            }
        });
        if (!simpleButtonGradient2.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_2)) {
            updateButtonGradientVisibility();
        }
        // Stop 3: same as stop 2, free within the validator's rule and without effect on
        // visibility by itself.
        simpleButtonGradient3 = menuConfig.getSimpleButtonGradient3();
        controls.simpleButtonGradient3Preview.setBackgroundColor(simpleButtonGradient3);
        setupColorEditor(controls.rightSimpleButtonGradient3Panel, controls.simpleButtonGradient3Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_3);
        controls.simpleButtonGradient3Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonGradient3 = controls.simpleButtonGradient3Preview.getBackgroundColor();
                updateButtonGradientVisibility();
            }
        });
        if (!simpleButtonGradient3.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_3)) {
            updateButtonGradientVisibility();
        }
        // Stop 4: together with stop 1, it decides whether the fill colour row is shown.
        simpleButtonGradient4 = menuConfig.getSimpleButtonGradient4();
        controls.simpleButtonGradient4Preview.setBackgroundColor(simpleButtonGradient4);
        setupColorEditor(controls.rightSimpleButtonGradient4Panel, controls.simpleButtonGradient4Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_4);
        controls.simpleButtonGradient4Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonGradient4 = controls.simpleButtonGradient4Preview.getBackgroundColor();
                updateButtonGradientVisibility();
            }
        });
        if (!simpleButtonGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_4)) {
            updateButtonGradientVisibility();
        }
        // The four selection stops follow the same scheme. All their listeners call
        // updateSelectionGradientVisibility, where only stops 1 and 4 count.
        simpleButtonSelectionGradient1 = menuConfig.getSimpleButtonSelectionGradient1();
        controls.simpleButtonSelectionGradient1Preview.setBackgroundColor(simpleButtonSelectionGradient1);
        setupColorEditor(controls.rightSimpleButtonSelectionGradient1Panel, controls.simpleButtonSelectionGradient1Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_1);
        controls.simpleButtonSelectionGradient1Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonSelectionGradient1 = controls.simpleButtonSelectionGradient1Preview.getBackgroundColor();
                updateSelectionGradientVisibility();
            }
        });
        if (!simpleButtonSelectionGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_1)) {
            updateSelectionGradientVisibility();
        }
        // Selection stop 2 is a middle stop that the validator does not constrain.
        simpleButtonSelectionGradient2 = menuConfig.getSimpleButtonSelectionGradient2();
        controls.simpleButtonSelectionGradient2Preview.setBackgroundColor(simpleButtonSelectionGradient2);
        setupColorEditor(controls.rightSimpleButtonSelectionGradient2Panel, controls.simpleButtonSelectionGradient2Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_2);
        controls.simpleButtonSelectionGradient2Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonSelectionGradient2 = controls.simpleButtonSelectionGradient2Preview.getBackgroundColor();
                updateSelectionGradientVisibility();
            }
        });
        if (!simpleButtonSelectionGradient2.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_2)) {
            updateSelectionGradientVisibility();
        }
        // Selection stop 3 is also unconstrained.
        simpleButtonSelectionGradient3 = menuConfig.getSimpleButtonSelectionGradient3();
        controls.simpleButtonSelectionGradient3Preview.setBackgroundColor(simpleButtonSelectionGradient3);
        setupColorEditor(controls.rightSimpleButtonSelectionGradient3Panel, controls.simpleButtonSelectionGradient3Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_3);
        controls.simpleButtonSelectionGradient3Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonSelectionGradient3 = controls.simpleButtonSelectionGradient3Preview.getBackgroundColor();
                updateSelectionGradientVisibility();
            }
        });
        if (!simpleButtonSelectionGradient3.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_3)) {
            updateSelectionGradientVisibility();
        }
        // Selection stop 4 is one of the two stops that the validator requires to be
        // non-transparent.
        simpleButtonSelectionGradient4 = menuConfig.getSimpleButtonSelectionGradient4();
        controls.simpleButtonSelectionGradient4Preview.setBackgroundColor(simpleButtonSelectionGradient4);
        setupColorEditor(controls.rightSimpleButtonSelectionGradient4Panel, controls.simpleButtonSelectionGradient4Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_4);
        controls.simpleButtonSelectionGradient4Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonSelectionGradient4 = controls.simpleButtonSelectionGradient4Preview.getBackgroundColor();
                updateSelectionGradientVisibility();
            }
        });
        if (!simpleButtonSelectionGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_4)) {
            updateSelectionGradientVisibility();
        }
        // The four hover stops follow the same scheme, with updateHoverGradientVisibility as the
        // shared check.
        simpleButtonHoverGradient1 = menuConfig.getSimpleButtonHoverGradient1();
        controls.simpleButtonHoverGradient1Preview.setBackgroundColor(simpleButtonHoverGradient1);
        setupColorEditor(controls.rightSimpleButtonHoverGradient1Panel, controls.simpleButtonHoverGradient1Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_1);
        controls.simpleButtonHoverGradient1Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonHoverGradient1 = controls.simpleButtonHoverGradient1Preview.getBackgroundColor();
                updateHoverGradientVisibility();
            }
        });
        if (!simpleButtonHoverGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_1)) {
            updateHoverGradientVisibility();
        }
        // Hover stop 2 is a middle stop: free in the validator and ignored for visibility.
        simpleButtonHoverGradient2 = menuConfig.getSimpleButtonHoverGradient2();
        controls.simpleButtonHoverGradient2Preview.setBackgroundColor(simpleButtonHoverGradient2);
        setupColorEditor(controls.rightSimpleButtonHoverGradient2Panel, controls.simpleButtonHoverGradient2Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_2);
        controls.simpleButtonHoverGradient2Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonHoverGradient2 = controls.simpleButtonHoverGradient2Preview.getBackgroundColor();
                updateHoverGradientVisibility();
            }
        });
        if (!simpleButtonHoverGradient2.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_2)) {
            updateHoverGradientVisibility();
        }
        // Hover stop 3 is likewise free in the validator and ignored for visibility.
        simpleButtonHoverGradient3 = menuConfig.getSimpleButtonHoverGradient3();
        controls.simpleButtonHoverGradient3Preview.setBackgroundColor(simpleButtonHoverGradient3);
        setupColorEditor(controls.rightSimpleButtonHoverGradient3Panel, controls.simpleButtonHoverGradient3Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_3);
        controls.simpleButtonHoverGradient3Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonHoverGradient3 = controls.simpleButtonHoverGradient3Preview.getBackgroundColor();
                updateHoverGradientVisibility();
            }
        });
        if (!simpleButtonHoverGradient3.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_3)) {
            updateHoverGradientVisibility();
        }
        // Hover stop 4, paired with stop 1, hides the hover fill colour row when it differs from
        // its default.
        simpleButtonHoverGradient4 = menuConfig.getSimpleButtonHoverGradient4();
        controls.simpleButtonHoverGradient4Preview.setBackgroundColor(simpleButtonHoverGradient4);
        setupColorEditor(controls.rightSimpleButtonHoverGradient4Panel, controls.simpleButtonHoverGradient4Preview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_4);
        controls.simpleButtonHoverGradient4Preview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonHoverGradient4 = controls.simpleButtonHoverGradient4Preview.getBackgroundColor();
                updateHoverGradientVisibility();
            }
        });
        if (!simpleButtonHoverGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_4)) {
            updateHoverGradientVisibility();
        }
        // Button border width comes from the spinner. The three border colours below are
        // record-only fields.
        controls.intspinnerButtonBorderWidth.setValue(menuConfig.getSimpleButtonBorderWidth());
        simpleButtonBorderColor = menuConfig.getSimpleButtonBorderColor();
        controls.buttonBorderColorPreview.setBackgroundColor(simpleButtonBorderColor);
        setupColorEditor(controls.rightButtonBorderColorPanel, controls.buttonBorderColorPreview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_BORDER_COLOR);
        controls.buttonBorderColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonBorderColor = controls.buttonBorderColorPreview.getBackgroundColor();
            }
        });
        // Selected-state border colour: record-only pattern.
        simpleButtonSelectionBorderColor = menuConfig.getSimpleButtonSelectionBorderColor();
        controls.buttonSelectionBorderColorPreview.setBackgroundColor(simpleButtonSelectionBorderColor);
        setupColorEditor(controls.rightButtonSelectionBorderColorPanel, controls.buttonSelectionBorderColorPreview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_BORDER_COLOR);
        controls.buttonSelectionBorderColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonSelectionBorderColor = controls.buttonSelectionBorderColorPreview.getBackgroundColor();
            }
        });
        // Hover border colour: record-only pattern.
        simpleButtonHoverBorderColor = menuConfig.getSimpleButtonHoverBorderColor();
        controls.buttonHoverBorderColorPreview.setBackgroundColor(simpleButtonHoverBorderColor);
        setupColorEditor(controls.rightButtonHoverBorderColorPanel, controls.buttonHoverBorderColorPreview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_BORDER_COLOR);
        controls.buttonHoverBorderColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonHoverBorderColor = controls.buttonHoverBorderColorPreview.getBackgroundColor();
            }
        });
        // Underscore, full-width and full-height flags load straight into their checkboxes.
        // saveSetting reads them back from there.
        controls.checkboxunderscore.setSelected4(menuConfig.isSimpleButtonUnderscoreEnabled());
        controls.checkboxSimpleButtonFullWidthMode.setSelected4(menuConfig.isSimpleButtonFullWidthEnabled());
        controls.checkboxSimpleButtonFullHeightMode.setSelected4(menuConfig.isSimpleButtonFullHeightEnabled());
        // Menu border width and colour. setBorderControlsVisible shows them only for the custom
        // style.
        controls.intspinnerBorderWidth.setValue(menuConfig.getBorderWidth());
        borderColor = menuConfig.getBorderColor();
        controls.borderColorPreview.setBackgroundColor(borderColor);
        setupColorEditor(controls.rightBorderColorPanel, controls.borderColorPreview, GuiMainMenu.DEFAULT_BORDER_COLOR);
        controls.borderColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                borderColor = controls.borderColorPreview.getBackgroundColor();
            }
        });
        // Button margin and the icons flag load directly into controls.
        controls.intspinnerButtonMargin.setValue(menuConfig.getButtonMargin());
        controls.checkboxSimpleButtonUserImages.setSelected4(menuConfig.isSimpleButtonUseImages());
        // Underscore colour: record-only pattern. Its row shows with the custom style, independent
        // of the underscore checkbox.
        simpleButtonUnderscoreColor = menuConfig.getSimpleButtonSelectionUnderscoreColor();
        controls.buttonUnderscoreColorPreview.setBackgroundColor(simpleButtonUnderscoreColor);
        setupColorEditor(controls.rightButtonUnderscoreColorPanel, controls.buttonUnderscoreColorPreview, GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR);
        controls.buttonUnderscoreColorPreview.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                simpleButtonUnderscoreColor = controls.buttonUnderscoreColorPreview.getBackgroundColor();
            }
        });
        // Bold-on-selection flag, read back from the checkbox on save.
        controls.checkboxBoldOnSelection.setSelected4(menuConfig.isSimpleButtonBoldOnSelection());
        // Replaces the content panel's validator on every showSetting call. It returns the first
        // failing rule among the normal, selection and hover button gradients and the background
        // gradient. A rule is skipped while the right panel of its first gradient row is hidden,
        // so gradients made irrelevant by a single colour, an image or a non-custom style never
        // block saving.
        controls.contentPanel.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                // The single | evaluates both operands, but the result equals ||. Example: stops
                // red, transparent, transparent, transparent with the row visible give false and
                // the first message. The same stops while a fill colour hides the rows give true.
                boolean gradientValid = isGradientValid(simpleButtonGradient1, simpleButtonGradient2, simpleButtonGradient3, simpleButtonGradient4) | !controls.rightSimpleButtonGradient1Panel.isVisible();
                if (!gradientValid) {
                    return new ValidationState(gradientValid, control, Translator.translate("!!Buttondarstellung - Farbverlauf: " +
                            "Die Farbverläufe 1 und 4 müssen gesetzt sein"));
                }
                // Selection rule: the same isGradientValid test, skipped while the selection
                // gradient rows are hidden.
                gradientValid = isGradientValid(simpleButtonSelectionGradient1, simpleButtonSelectionGradient2, simpleButtonSelectionGradient3, simpleButtonSelectionGradient4) |
                        !controls.rightSimpleButtonSelectionGradient1Panel.isVisible();
                if (!gradientValid) {
                    return new ValidationState(gradientValid, control, Translator.translate("!!Buttondarstellung - Farbverlauf bei Selektion: " +
                            "Die Farbverläufe 1 und 4 müssen gesetzt sein"));
                }
                // Hover rule: the same test on the hover stops, skipped while their rows are
                // hidden.
                gradientValid = isGradientValid(simpleButtonHoverGradient1, simpleButtonHoverGradient2, simpleButtonHoverGradient3, simpleButtonHoverGradient4) |
                        !controls.rightSimpleButtonHoverGradient1Panel.isVisible();
                if (!gradientValid) {
                    return new ValidationState(gradientValid, control, Translator.translate("!!Buttondarstellung - Farbverlauf bei Hover: " +
                            "Die Farbverläufe 1 und 4 müssen gesetzt sein"));
                }
                // The background rule compares with the defaults, not with transparency. XOR is
                // true when exactly one stop is at its default. The rule therefore fails for a
                // changed first stop with a default second stop, and passes when both are changed
                // or both are default.
                gradientValid = !(backgroundGradient1.equals(GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_1) ^ backgroundGradient2.equals(GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_2)) |
                        !controls.rightGradient1Panel.isVisible();
                if (!gradientValid) {
                    return new ValidationState(gradientValid, control, Translator.translate("!!Allgemeine Einstellungen - Farbverlauf: " +
                            "Die beiden Farbverläufe müssen gesetzt sein"));
                }
                // Reached only when all four rules passed or were skipped.
                return new ValidationState(true);
            }
        });
    }

    /**
     * Prüft, ob ein gewählter Farbverlauf gültig ist.
     * Gültig ist er, wenn alle vier Farben transparent sind oder die Farben 1 und 4 beide nicht transparent sind.
     */
    private boolean isGradientValid(Color gradient1, Color gradient2, Color gradient3, Color gradient4) {
        // Transparency is tested with equals against DesignColor.transparent, resolved for each
        // comparison. Color.equals compares the whole ARGB value, so only that exact colour counts
        // as transparent. Cases: all four transparent gives true; stop 1 red and stop 4 blue gives
        // true; stop 1 red with the rest transparent gives false; only stop 2 red gives false,
        // since the first branch needs all four equal.
        return (gradient1.equals(gradient2) && gradient2.equals(gradient3)
                && gradient3.equals(gradient4) && gradient4.equals(DesignColor.transparent.resolveColor())) ||
                (!gradient1.equals(DesignColor.transparent.resolveColor())
                && !gradient4.equals(DesignColor.transparent.resolveColor()));
    }

    /**
     * Blendet die Farbverläufe des Buttons aus, sobald eine Buttonfarbe gesetzt ist
     */
    private void updateButtonColorVisibility() {
        // The variable is true when a single colour is set, and then all four gradient rows, left
        // and right panels, are hidden. The default colour gives false and makes all eight panels
        // visible.
        boolean gradientElementsVisible = !simpleButtonColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_COLOR);
        controls.leftSimpleButtonGradient1Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonGradient1Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonGradient2Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonGradient2Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonGradient3Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonGradient3Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonGradient4Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonGradient4Panel.setVisible(!gradientElementsVisible);
    }

    /**
     * Blendet die Farbverläufe bei Selektion aus, sobald eine Farbe bei Selektion gesetzt ist
     */
    private void updateSelectionColorVisibility() {
        // Same rule for the selected state: a non-default selection colour hides the eight panels
        // of the four selection stops.
        boolean gradientElementsVisible = !simpleButtonSelectionColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_COLOR);
        controls.leftSimpleButtonSelectionGradient1Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonSelectionGradient1Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonSelectionGradient2Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonSelectionGradient2Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonSelectionGradient3Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonSelectionGradient3Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonSelectionGradient4Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonSelectionGradient4Panel.setVisible(!gradientElementsVisible);
    }

    /**
     * Blendet die Farbverläufe bei Hover aus, sobald eine Farbe bei Hover gesetzt ist
     */
    private void updateHoverColorVisibility() {
        // Same rule for hover: a non-default hover colour hides the eight hover gradient panels,
        // and the default shows them.
        boolean gradientElementsVisible = !simpleButtonHoverColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_COLOR);
        controls.leftSimpleButtonHoverGradient1Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonHoverGradient1Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonHoverGradient2Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonHoverGradient2Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonHoverGradient3Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonHoverGradient3Panel.setVisible(!gradientElementsVisible);
        controls.leftSimpleButtonHoverGradient4Panel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonHoverGradient4Panel.setVisible(!gradientElementsVisible);
    }

    /**
     * Hides the single hover colour row while hover stop 1 or stop 4 differs from its default;
     * stops 2 and 3 do not count. For example, with only stop 3 changed, the hover colour row
     * stays visible. This is the reverse direction of updateHoverColorVisibility.
     */
    private void updateHoverGradientVisibility() {
        // The | evaluates both comparisons; one changed stop of the two is enough to hide the
        // colour row.
        boolean gradientElementsVisible = !simpleButtonHoverGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_1)
                | !simpleButtonHoverGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_4);
        controls.leftSimpleButtonHoverColorPanel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonHoverColorPanel.setVisible(!gradientElementsVisible);
    }

    /**
     * Sichtbarkeit der Hintergrundfarben des Buttons
     */
    private void updateButtonGradientVisibility() {
        // Normal-state reverse rule: a changed stop 1 or 4 hides the single fill colour row, and
        // both at default show it.
        boolean gradientElementsVisible = !simpleButtonGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_1)
                | !simpleButtonGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_4);
        controls.leftSimpleButtonColorPanel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonColorPanel.setVisible(!gradientElementsVisible);
    }

    /**
     * Sichtbarkeit der Hintergrundfarben des Buttons bei Selektion
     */
    private void updateSelectionGradientVisibility() {
        // Selected-state reverse rule: the selection colour row hides while selection stop 1 or 4
        // is changed.
        boolean gradientElementsVisible = !simpleButtonSelectionGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_1)
                | !simpleButtonSelectionGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_4);
        controls.leftSimpleButtonSelectionColorPanel.setVisible(!gradientElementsVisible);
        controls.rightSimpleButtonSelectionColorPanel.setVisible(!gradientElementsVisible);
    }

    /**
     * Sichtbarkeit der Hintergrundfarbe und des Hintergrundbilds der gesamten GUI.
     */
    private void updateBackgroundGradientVisibility() {
        // If either background stop differs from its default, the plain colour row and, once it
        // exists, the image picker are hidden; both stops at default show them again. The null
        // check guards the picker before the first showSetting has created it.
        boolean gradientElementsVisible = !backgroundGradient1.equals(GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_1) | !backgroundGradient2.equals(GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_2);
        controls.leftColorPanel.setVisible(!gradientElementsVisible);
        controls.rightColorPanel.setVisible(!gradientElementsVisible);
        if (backgroundImageControl != null) {
            backgroundImageControl.setVisible(!gradientElementsVisible);
        }
    }

    private void updateBackgroundImageVisibility() {
        // Driven by the picker. An available image hides both gradient rows and the plain colour
        // row, and removing the image shows all three again. backgroundImageControl must already
        // exist, which holds because only the picker's listener and showSetting call this, after
        // creating it.
        boolean gradientElementsVisible = backgroundImageControl.isImageAvailable();
        controls.leftGradient1Panel.setVisible(!gradientElementsVisible);
        controls.rightGradient1Panel.setVisible(!gradientElementsVisible);
        controls.leftGradient2Panel.setVisible(!gradientElementsVisible);
        controls.rightGradient2Panel.setVisible(!gradientElementsVisible);
        controls.leftColorPanel.setVisible(!gradientElementsVisible);
        controls.rightColorPanel.setVisible(!gradientElementsVisible);
    }

    private void updateBackgroundColorVisibility() {
        // A plain background colour other than the default hides the image picker and both
        // gradient rows; the default shows them. With the two helpers above, this makes image,
        // colour and gradient exclude each other, and whichever helper ran last decides what is
        // visible.
        boolean gradientElementsVisible = !backgroundColor.equals(GuiMainMenu.DEFAULT_BACKGROUND_COLOR);
        if (backgroundImageControl != null) {
            backgroundImageControl.setVisible(!gradientElementsVisible);
        }
        controls.leftGradient1Panel.setVisible(!gradientElementsVisible);
        controls.rightGradient1Panel.setVisible(!gradientElementsVisible);
        controls.leftGradient2Panel.setVisible(!gradientElementsVisible);
        controls.rightGradient2Panel.setVisible(!gradientElementsVisible);
    }

    /**
     * Baut Textfeld, Farbdialog-, Fadenkreuz- und Zurücksetzen-Button für eine Farbvorschau in das Panel ein
     */
    private void setupColorEditor(GuiPanel parentPanel, GuiPanel previewPanel, Color defaultValue) {
        // parentPanel is the right half of a colour row, whose only generated child is the
        // preview. Clearing all children removes the editor widgets of an earlier call, so
        // repeated showSetting calls do not pile up text fields and buttons. The preview is put
        // back only if it was there before.
        boolean containsPanel = parentPanel.getChildren().contains(previewPanel);
        parentPanel.removeAllChildren();
        if (containsPanel) {
            parentPanel.addChild2(previewPanel);
        }

        // The text starts from the preview's current colour in CSS notation, which showSetting has
        // just set from the item.
        String initialColorString = FrameworkUtils.colorToCss(previewPanel.getBackgroundColor());
        previewPanel.setBackgroundColor(previewPanel.getBackgroundColor());
        // Width fixed at 100 by equal minimum and maximum, with height capped at 20. The field
        // sits in column 1, to the right of the preview in column 0.
        GuiTextField editField = new GuiTextField(initialColorString);
        editField.setMinimumWidth(100);
        editField.setMaximumWidth(100);
        editField.setMaximumHeight(20);
        editField.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w",
                "n", 0, 4, 0, 0));
        // Every key release passes the whole text to PanelUtils.applyColorInput, together with
        // this row's preview and default. The colour field changes only through the preview's
        // change listener registered in showSetting, never here.
        editField.addEventListener(new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                PanelUtils.applyColorInput(editField, previewPanel, defaultValue);
            }
        });
        // Added after the listener is attached, so the field reacts from the moment it is shown.
        parentPanel.addChild2(editField);
        // Palette button in column 2, capped at 20 by 20 like the other icon buttons of the row.
        GuiButton colorButton = new GuiButton("", DesignImage.DesignSettingsColorPalette.resolveIcon(), null);
        colorButton.setMaximumWidth(20);
        colorButton.setMaximumHeight(20);
        colorButton.setTooltip("!!Farbauswahl über Farbdialog");
        colorButton.setConstraints(new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                "c", "n", 0, 4, 0, 0));
        parentPanel.addChild2(colorButton);
        colorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The chooser starts at the preview's colour. null means it was cancelled and
                // nothing changes. A chosen colour goes through the text field and the same
                // applyColorInput path as typing, so text and preview stay consistent.
                Color color = ColorChooser.showDialog(Translator.translate("!!Farbauswahl"), previewPanel.getBackgroundColor());
                if (color != null) {
                    editField.setText(FrameworkUtils.colorToCss(color));
                    PanelUtils.applyColorInput(editField, previewPanel, defaultValue);
                }
            }
        });

        // Fadenkreuz-Button nur bei Swing-Ausgabe
        if (SwingOutputHandler.isSwingActive()) {
            // Crosshair button in column 3. The reset button keeps column 4 whether or not this
            // one exists.
            GuiButton crossHairButton = new GuiButton("", DesignImage.DesignSettingsColorCrossHair.resolveIcon(), null);
            crossHairButton.setMaximumWidth(20);
            crossHairButton.setMaximumHeight(20);
            crossHairButton.setTooltip("!!Farbauswahl über Fadenkreuz");
            crossHairButton.setConstraints(new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                    "e", "n", 0, 4, 0, 0));
            parentPanel.addChild2(crossHairButton);
            crossHairButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    try {
                        // The window two levels up is remembered before the pick so that close()
                        // can make it visible again. pickScreenColor receives the instruction
                        // text, in which a left click picks and a right click cancels, plus the
                        // preview and the text field.
                        savedWindow = controls.getOwnerWindow().getOwnerWindow();
                        FrameworkUtils.pickScreenColor("!!Bitte die neue Farbe mit einem Linksklick über das Fadenkreuz auswählen. Rechts klicken zum Abbruch ohne Farbauswahl.", previewPanel, editField);
                    } catch (Exception e) {
                        // Any exception, including one from the owner-window chain, is logged
                        // under CONFIG_GUI and shown as an error dialog with its message instead
                        // of leaving the handler.
                        Logger.log(LogCategory.CONFIG_GUI, LogType.ERROR, e);
                        MessageDialogs.showError(e.getMessage());
                    }
                }
            });
        }

        // Reset button in column 4. It writes the row's default as CSS text and applies it like
        // any other input, so the field is restored through the preview listener.
        GuiButton resetButton = new GuiButton("", DesignImage.DesignSettingsReset.resolveIcon(), null);
        resetButton.setMaximumWidth(20);
        resetButton.setMaximumHeight(20);
        resetButton.setTooltip("!!Farbe zurücksetzen");
        resetButton.setConstraints(new GridBagConstraintsData(4, 0, 1, 1, 0.0, 0.0,
                "c", "n", 0, 4, 0, 0));
        // Enabled only while the text field is non-empty. The onChangeEvent listener below keeps
        // that in step as the text changes, so clearing the field disables reset.
        resetButton.setEnabled(!editField.getText().isEmpty());
        parentPanel.addChild2(resetButton);
        resetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                editField.setText(FrameworkUtils.colorToCss(defaultValue));
                PanelUtils.applyColorInput(editField, previewPanel, defaultValue);
            }
        });
        editField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                resetButton.setEnabled(!editField.getText().isEmpty());
            }
        });
    }

    /**
     * Writes the panel's state into the given item. Colour values come from the fields that the
     * preview listeners keep in step; booleans and numbers are read directly from the controls.
     * showSetting must have run first, since the image picker is created there.
     */
    @Override
    public void saveSetting(ConfigItem config) {
        // This local shadows the field, so the values go to the item passed in, even if it is not
        // the one shown last.
        MainMenuStyleConfig menuConfig = (MainMenuStyleConfig)config;
        // applyChanges completes the picker's edit, and its return value becomes the stored image
        // name.
        menuConfig.setBackgroundImageName(backgroundImageControl.applyChanges());
        // The cast holds because initControlTexts fills the combo box with GuiMainMenuStyle values
        // only.
        menuConfig.setGuiMainMenuStyle((GuiMainMenuStyle)controls.styleComboBox.getSelectedValue());
        menuConfig.setGuiMainMenuHamburgerOnResize(controls.hamburgerOnResizeCheckBox.isSelected());
        menuConfig.setBackgroundColor(backgroundColor);
        menuConfig.setBackgroundGradient1(backgroundGradient1);
        menuConfig.setBackgroundGradient2(backgroundGradient2);
        menuConfig.setButtonTextColor(buttonTextColor);
        menuConfig.setButtonSelectionTextColor(buttonSelectionTextColor);
        menuConfig.setButtonHoverTextColor(buttonHoverTextColor);
        // Flag and value are both saved, so a height entered while the checkbox is cleared
        // survives for later use.
        menuConfig.setHeightEnable(fixedHeightControl.isChecked());
        menuConfig.setHeight(fixedHeightControl.getValue());
        menuConfig.setButtonTextSize(controls.buttonTextSizeSpinner.getValue());
        // Always overwritten with the edited design's name, matching the value showSetting fills
        // in for an empty design.
        menuConfig.setDesign(designInfo.getName());

        // All fifteen button fill and gradient colours are saved, including those whose rows are
        // hidden. A hidden gradient keeps whatever values its fields hold.
        menuConfig.setSimpleButtonColor(simpleButtonColor);
        menuConfig.setSimpleButtonSelectionColor(simpleButtonSelectionColor);
        menuConfig.setSimpleButtonHoverColor(simpleButtonHoverColor);
        menuConfig.setSimpleButtonGradient1(simpleButtonGradient1);
        menuConfig.setSimpleButtonGradient2(simpleButtonGradient2);
        menuConfig.setSimpleButtonGradient3(simpleButtonGradient3);
        menuConfig.setSimpleButtonGradient4(simpleButtonGradient4);
        menuConfig.setSimpleButtonSelectionGradient1(simpleButtonSelectionGradient1);
        menuConfig.setSimpleButtonSelectionGradient2(simpleButtonSelectionGradient2);
        menuConfig.setSimpleButtonSelectionGradient3(simpleButtonSelectionGradient3);
        menuConfig.setSimpleButtonSelectionGradient4(simpleButtonSelectionGradient4);
        menuConfig.setSimpleButtonHoverGradient1(simpleButtonHoverGradient1);
        menuConfig.setSimpleButtonHoverGradient2(simpleButtonHoverGradient2);
        menuConfig.setSimpleButtonHoverGradient3(simpleButtonHoverGradient3);
        menuConfig.setSimpleButtonHoverGradient4(simpleButtonHoverGradient4);
        // The flags are read from the checkboxes at save time, independent of whether their rows
        // are visible for the chosen style.
        menuConfig.setSimpleButtonUnderscoreEnabled(controls.checkboxunderscore.isSelected());
        menuConfig.setSimpleButtonFullWidthEnabled(controls.checkboxSimpleButtonFullWidthMode.isSelected());
        // Separator settings are saved even when the separator is switched off or its group is
        // hidden.
        menuConfig.setSeparatorEnabled(controls.checkboxSeparatorEnabled.isSelected());
        menuConfig.setSeparatorColor(separatorColor);
        menuConfig.setSeparatorWidth(controls.intspinnerSeparatorWidth.getValue());
        menuConfig.setSeparatorMargin(controls.intspinnerSeparatorMargin.getValue());
        // Menu border width and colour, shown only for the custom style, are saved regardless of
        // style.
        menuConfig.setBorderWidth(controls.intspinnerBorderWidth.getValue());
        menuConfig.setBorderColor(borderColor);
        menuConfig.setButtonMargin(controls.intspinnerButtonMargin.getValue());
        menuConfig.setSimpleButtonBorderWidth(controls.intspinnerButtonBorderWidth.getValue());
        menuConfig.setSimpleButtonBorderColor(simpleButtonBorderColor);
        menuConfig.setSimpleButtonSelectionBorderColor(simpleButtonSelectionBorderColor);
        menuConfig.setSimpleButtonHoverBorderColor(simpleButtonHoverBorderColor);
        // The full-height, icons, underscore colour and bold flags complete the item. Field and
        // control values now hold everything shown.
        menuConfig.setSimpleButtonFullHeightEnabled(controls.checkboxSimpleButtonFullHeightMode.isSelected());
        menuConfig.setSimpleButtonUseImages(controls.checkboxSimpleButtonUserImages.isSelected());
        menuConfig.setSimpleButtonSelectionUnderscoreColor(simpleButtonUnderscoreColor);
        menuConfig.setSimpleButtonBoldOnSelection(controls.checkboxBoldOnSelection.isSelected());
    }

    @Override
    protected String currentName() {
        // A fixed identifier for this panel type, the same for every item shown.
        return "mainMenu";
    }

    @Override
    public String defaultPath() {
        // Fixed default path, independent of the selected item.
        return "/mainMenu";
    }

    /**
     * Ignores every ConfigMessage. The panel's state changes only through its own controls and
     * showSetting.
     */
    @Override
    public void handleMessage(ConfigMessage message) {

    }

    @Override
    protected void close() {
        // Shows the window saved by the crosshair button again, but only while the dialog reports
        // isInitializing() and a pick was started. Otherwise closing does nothing here.
        if (isInitializing() && (savedWindow != null)) {
            savedWindow.setVisible(true);
        }
    }

    /**
     * Sichtbarkeit der Separator-Einstellungen abhängig von der Checkbox
     */
    private void updateSeparatorVisibility() {
        // The width, margin and colour rows follow the checkbox. The group title, its line and the
        // checkbox itself are left to setSeparatorControlsVisible, so the user can always switch
        // the separator back on.
        controls.intspinnerSeparatorWidth.setVisible(controls.checkboxSeparatorEnabled.isSelected());
        controls.separatorWidthLabel.setVisible(controls.checkboxSeparatorEnabled.isSelected());
        controls.leftSeparatorColorPanel.setVisible(controls.checkboxSeparatorEnabled.isSelected());
        controls.rightSeparatorColorPanel.setVisible(controls.checkboxSeparatorEnabled.isSelected());
        controls.intspinnerSeparatorMargin.setVisible(controls.checkboxSeparatorEnabled.isSelected());
        controls.separatorMarginLabel.setVisible(controls.checkboxSeparatorEnabled.isSelected());
    }

    private void setBorderControlsVisible(boolean visible) {
        // Label, spinner and both colour panels of the menu border, toggled together so label and
        // value never separate.
        controls.borderWidthLabel.setVisible(visible);
        controls.intspinnerBorderWidth.setVisible(visible);
        controls.leftBorderColorPanel.setVisible(visible);
        controls.rightBorderColorPanel.setVisible(visible);
    }

    private void onSeparatorToggled(ControlEvent controlEvent) {
        // Target of the separator checkbox listener; the event is not used.
        updateSeparatorVisibility();
    }

    /**
     * Zeigt oder verbirgt die Controls abhängig vom gewählten Menüstil
     */
    private void updateCustomStyleVisibility() {
        // True only for CUSTOM. equals is called on the selected value, so a value must be
        // selected before this runs.
        boolean isCustomMs = controls.styleComboBox.getSelectedValue().equals(GuiMainMenuStyle.CUSTOM);
        // Every button display row follows the custom flag, single colours and gradients alike.
        // The exclusion between them is not applied here; showSetting applies it afterwards.
        controls.buttonConfigTitleLabel.setVisible(isCustomMs);
        controls.buttonConfigSeparator.setVisible(isCustomMs);
        controls.buttonTextSizeLabel.setVisible(isCustomMs);
        controls.buttonTextSizeSpinner.setVisible(isCustomMs);
        controls.leftButtonTextColorPanel.setVisible(isCustomMs);
        controls.rightButtonTextColorPanel.setVisible(isCustomMs);
        controls.leftButtonSelectionTextColorPanel.setVisible(isCustomMs);
        controls.rightButtonSelectionTextColorPanel.setVisible(isCustomMs);
        controls.leftButtonHoverTextColorPanel.setVisible(isCustomMs);
        controls.rightButtonHoverTextColorPanel.setVisible(isCustomMs);
        controls.leftSimpleButtonColorPanel.setVisible(isCustomMs);
        controls.rightSimpleButtonColorPanel.setVisible(isCustomMs);
        controls.leftSimpleButtonSelectionColorPanel.setVisible(isCustomMs);
        controls.rightSimpleButtonSelectionColorPanel.setVisible(isCustomMs);
        controls.leftSimpleButtonHoverColorPanel.setVisible(isCustomMs);
        controls.rightSimpleButtonHoverColorPanel.setVisible(isCustomMs);
        controls.leftSimpleButtonGradient1Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonGradient1Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonGradient2Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonGradient2Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonGradient3Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonGradient3Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonGradient4Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonGradient4Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonSelectionGradient1Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonSelectionGradient1Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonSelectionGradient2Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonSelectionGradient2Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonSelectionGradient3Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonSelectionGradient3Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonSelectionGradient4Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonSelectionGradient4Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonHoverGradient1Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonHoverGradient1Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonHoverGradient2Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonHoverGradient2Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonHoverGradient3Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonHoverGradient3Panel.setVisible(isCustomMs);
        controls.leftSimpleButtonHoverGradient4Panel.setVisible(isCustomMs);
        controls.rightSimpleButtonHoverGradient4Panel.setVisible(isCustomMs);
        controls.underscoreLabel.setVisible(isCustomMs);
        controls.checkboxunderscore.setVisible(isCustomMs);
        controls.fullWidthModeLabel.setVisible(isCustomMs);
        controls.checkboxSimpleButtonFullWidthMode.setVisible(isCustomMs);
        controls.fullHeightModeLabel.setVisible(isCustomMs);
        controls.checkboxSimpleButtonFullHeightMode.setVisible(isCustomMs);
        controls.buttonMarginLabel.setVisible(isCustomMs);
        controls.intspinnerButtonMargin.setVisible(isCustomMs);
        controls.buttonBorderWidthLabel.setVisible(isCustomMs);
        controls.intspinnerButtonBorderWidth.setVisible(isCustomMs);
        controls.leftButtonBorderColorPanel.setVisible(isCustomMs);
        controls.rightButtonBorderColorPanel.setVisible(isCustomMs);
        controls.leftButtonSelectionBorderColorPanel.setVisible(isCustomMs);
        controls.rightButtonSelectionBorderColorPanel.setVisible(isCustomMs);
        controls.leftButtonHoverBorderColorPanel.setVisible(isCustomMs);
        controls.rightButtonHoverBorderColorPanel.setVisible(isCustomMs);
        controls.useImagesLabel.setVisible(isCustomMs);
        controls.checkboxSimpleButtonUserImages.setVisible(isCustomMs);
        controls.leftButtonUnderscoreColorPanel.setVisible(isCustomMs);
        controls.rightButtonUnderscoreColorPanel.setVisible(isCustomMs);
        controls.boldOnSelectionLabel.setVisible(isCustomMs);
        controls.checkboxBoldOnSelection.setVisible(isCustomMs);
        // The whole separator group follows the flag first. Then, for the custom style only, the
        // checkbox narrows it to title, line and checkbox when unticked.
        setSeparatorControlsVisible(isCustomMs);
        if (isCustomMs) {
            updateSeparatorVisibility();
        }
        // The hamburger rows (title, line, label and checkbox) hide only for the HAMBURGER style,
        // independent of CUSTOM. CUSTOM therefore shows them together with all button rows.
        boolean isNotHamburgerMs = !controls.styleComboBox.getSelectedValue().equals(GuiMainMenuStyle.HAMBURGER);
        controls.hamburgerOnResizeCheckBox.setVisible(isNotHamburgerMs);
        controls.hamburgerOnResizeLabel.setVisible(isNotHamburgerMs);
        controls.hamburgerMenuSeparator.setVisible(isNotHamburgerMs);
        controls.hamburgerMenuLabel.setVisible(isNotHamburgerMs);
        // The menu border rows belong to the custom style like the button rows.
        setBorderControlsVisible(isCustomMs);
    }

    /**
     * Zeigt oder verbirgt die Separator-Controls
     */
    private void setSeparatorControlsVisible(boolean visible) {
        // Toggles the whole separator group, including the rows that updateSeparatorVisibility
        // later narrows by the checkbox state.
        controls.separatorConfigTitleLabel.setVisible(visible);
        controls.separatorConfigSeparator.setVisible(visible);
        controls.separatorEnabledLabel.setVisible(visible);
        controls.checkboxSeparatorEnabled.setVisible(visible);
        controls.intspinnerSeparatorWidth.setVisible(visible);
        controls.separatorWidthLabel.setVisible(visible);
        controls.leftSeparatorColorPanel.setVisible(visible);
        controls.rightSeparatorColorPanel.setVisible(visible);
        controls.intspinnerSeparatorMargin.setVisible(visible);
        controls.separatorMarginLabel.setVisible(visible);
    }

    private void onStyleChanged(ControlEvent controlEvent) {
        // Target of the combo box listener. It recomputes the style visibility on each selection
        // change while events are active.
        updateCustomStyleVisibility();
    }

    @Override
    protected void createLayout(Translator translator) {
        // Called from the constructor with a null translator. Each call builds a new tree and
        // replaces the field, so validators and editor rows set on earlier controls would not
        // carry over.
        controls = new MainMenuControls(translator);
        // The same value is set on every control inside the tree, so the root and its children
        // agree.
        controls.setDesignResolution(96);
    }

    /**
     * Controls für das GuiMainMenu
     */
    private class MainMenuControls extends GuiPanel {

        /**
         * Only direct child of the root. It fills the root and scrolls contentPanel, which carries
         * every row.
         */
        private ScrollPane scrollPane;
        /**
         * Grid-bag panel holding all rows. Each row's gridy value, not the order of the blocks
         * below, sets its place, and the spaced values leave room between groups. It also receives
         * the height control, the image picker and the content validator from the outer class.
         */
        private GuiPanel contentPanel;
        /**
         * Title of the general section. It also carries the fixed-height confirmation validator.
         */
        private GuiLabel commonTitleLabel;
        private GuiSeparator commonSeparator;
        private GuiLabel styleLabel;
        /**
         * Holds GuiMainMenuStyle values typed as Object. initControlTexts fills it.
         */
        private GuiComboBox<Object> styleComboBox;
        private GuiLabel hamburgerOnResizeLabel;
        private CheckBox hamburgerOnResizeCheckBox;
        private GuiLabel backgroundTitleLabel;
        private GuiSeparator backgroundSeparator;
        /**
         * Each colour row is a pair: a left panel with the label in column 0, and a right panel
         * whose preview sits in its own column 0, joined by setupColorEditor's text field and
         * buttons. The visibility helpers always toggle both panels of a pair.
         */
        private GuiPanel leftGradient1Panel;
        private GuiLabel gradient1Label;
        private GuiPanel rightGradient1Panel;
        /**
         * Preview panels carry the edited colour as their background. The outer class reads
         * colours only from here.
         */
        private GuiPanel gradient1Preview;
        private GuiPanel leftGradient2Panel;
        private GuiLabel gradient2Label;
        private GuiPanel rightGradient2Panel;
        private GuiPanel gradient2Preview;
        private GuiPanel leftColorPanel;
        private GuiLabel colorLabel;
        private GuiPanel rightColorPanel;
        private GuiPanel colorPreview;
        private GuiLabel buttonConfigTitleLabel;
        private GuiSeparator buttonConfigSeparator;
        private GuiLabel buttonTextSizeLabel;
        /**
         * Spinner for the button text size, loaded and saved directly without a field copy.
         */
        private GuiIntSpinner buttonTextSizeSpinner;
        private GuiPanel leftButtonTextColorPanel;
        private GuiLabel buttonTextColorLabel;
        private GuiPanel rightButtonTextColorPanel;
        private GuiPanel buttonTextColorPreview;
        private GuiLabel separatorConfigTitleLabel;
        private GuiSeparator separatorConfigSeparator;
        private GuiLabel separatorEnabledLabel;
        private CheckBox checkboxSeparatorEnabled;
        private GuiLabel separatorWidthLabel;
        private GuiIntSpinner intspinnerSeparatorWidth;
        private GuiPanel leftSeparatorColorPanel;
        private GuiLabel separatorColorLabel;
        private GuiPanel rightSeparatorColorPanel;
        private GuiPanel separatorColorPreview;
        private GuiPanel leftSimpleButtonColorPanel;
        private GuiLabel simpleButtonColorLabel;
        private GuiPanel rightSimpleButtonColorPanel;
        private GuiPanel simpleButtonColorPreview;
        private GuiPanel leftSimpleButtonSelectionColorPanel;
        private GuiLabel simpleButtonSelectionColorLabel;
        private GuiPanel rightSimpleButtonSelectionColorPanel;
        private GuiPanel simpleButtonSelectionColorPreview;
        private GuiPanel leftSimpleButtonGradient1Panel;
        private GuiLabel simpleButtonGradient1Label;
        private GuiPanel rightSimpleButtonGradient1Panel;
        private GuiPanel simpleButtonGradient1Preview;
        private GuiPanel leftSimpleButtonGradient2Panel;
        private GuiLabel simpleButtonGradient2Label;
        private GuiPanel rightSimpleButtonGradient2Panel;
        private GuiPanel simpleButtonGradient2Preview;
        private GuiPanel leftSimpleButtonGradient3Panel;
        private GuiLabel simpleButtonGradient3Label;
        private GuiPanel rightSimpleButtonGradient3Panel;
        private GuiPanel simpleButtonGradient3Preview;
        private GuiPanel leftSimpleButtonGradient4Panel;
        private GuiLabel simpleButtonGradient4Label;
        private GuiPanel rightSimpleButtonGradient4Panel;
        private GuiPanel simpleButtonGradient4Preview;
        private GuiPanel leftSimpleButtonSelectionGradient1Panel;
        private GuiLabel simpleButtonSelectionGradient1Label;
        private GuiPanel rightSimpleButtonSelectionGradient1Panel;
        private GuiPanel simpleButtonSelectionGradient1Preview;
        private GuiPanel leftSimpleButtonSelectionGradient2Panel;
        private GuiLabel simpleButtonSelectionGradient2Label;
        private GuiPanel rightSimpleButtonSelectionGradient2Panel;
        private GuiPanel simpleButtonSelectionGradient2Preview;
        private GuiPanel leftSimpleButtonSelectionGradient3Panel;
        private GuiLabel simpleButtonSelectionGradient3Label;
        private GuiPanel rightSimpleButtonSelectionGradient3Panel;
        private GuiPanel simpleButtonSelectionGradient3Preview;
        private GuiPanel leftSimpleButtonSelectionGradient4Panel;
        private GuiLabel simpleButtonSelectionGradient4Label;
        private GuiPanel rightSimpleButtonSelectionGradient4Panel;
        private GuiPanel simpleButtonSelectionGradient4Preview;
        private GuiPanel leftSimpleButtonHoverColorPanel;
        private GuiLabel simpleButtonHoverColorLabel;
        private GuiPanel rightSimpleButtonHoverColorPanel;
        private GuiPanel simpleButtonHoverColorPreview;
        private GuiPanel leftSimpleButtonHoverGradient1Panel;
        private GuiLabel simpleButtonHoverGradient1Label;
        private GuiPanel rightSimpleButtonHoverGradient1Panel;
        private GuiPanel simpleButtonHoverGradient1Preview;
        private GuiPanel leftSimpleButtonHoverGradient2Panel;
        private GuiLabel simpleButtonHoverGradient2Label;
        private GuiPanel rightSimpleButtonHoverGradient2Panel;
        private GuiPanel simpleButtonHoverGradient2Preview;
        private GuiPanel leftSimpleButtonHoverGradient3Panel;
        private GuiLabel simpleButtonHoverGradient3Label;
        private GuiPanel rightSimpleButtonHoverGradient3Panel;
        private GuiPanel simpleButtonHoverGradient3Preview;
        private GuiPanel leftSimpleButtonHoverGradient4Panel;
        private GuiLabel simpleButtonHoverGradient4Label;
        private GuiPanel rightSimpleButtonHoverGradient4Panel;
        private GuiPanel simpleButtonHoverGradient4Preview;
        private GuiPanel leftButtonSelectionTextColorPanel;
        private GuiLabel buttonSelectionTextColorLabel;
        private GuiPanel rightButtonSelectionTextColorPanel;
        private GuiPanel buttonSelectionTextColorPreview;
        private GuiPanel leftButtonHoverTextColorPanel;
        private GuiLabel buttonHoverTextColorLabel;
        private GuiPanel rightButtonHoverTextColorPanel;
        private GuiPanel buttonHoverTextColorPreview;
        private GuiLabel underscoreLabel;
        private CheckBox checkboxunderscore;
        private GuiLabel fullWidthModeLabel;
        private CheckBox checkboxSimpleButtonFullWidthMode;
        private GuiLabel hamburgerMenuLabel;
        private GuiSeparator hamburgerMenuSeparator;
        private GuiLabel separatorMarginLabel;
        private GuiIntSpinner intspinnerSeparatorMargin;
        private GuiLabel borderWidthLabel;
        private GuiIntSpinner intspinnerBorderWidth;
        private GuiPanel leftBorderColorPanel;
        private GuiLabel borderColorLabel;
        private GuiPanel rightBorderColorPanel;
        private GuiPanel borderColorPreview;
        private GuiLabel buttonMarginLabel;
        private GuiIntSpinner intspinnerButtonMargin;
        private GuiLabel buttonBorderWidthLabel;
        private GuiIntSpinner intspinnerButtonBorderWidth;
        private GuiPanel leftButtonBorderColorPanel;
        private GuiLabel buttonBorderColorLabel;
        private GuiPanel leftButtonSelectionBorderColorPanel;
        private GuiLabel buttonSelectionBorderColorLabel;
        private GuiPanel leftButtonHoverBorderColorPanel;
        private GuiLabel buttonHoverBorderColorLabel;
        private GuiPanel rightButtonBorderColorPanel;
        private GuiPanel buttonBorderColorPreview;
        private GuiPanel rightButtonSelectionBorderColorPanel;
        private GuiPanel buttonSelectionBorderColorPreview;
        private GuiPanel rightButtonHoverBorderColorPanel;
        private GuiPanel buttonHoverBorderColorPreview;
        private GuiLabel fullHeightModeLabel;
        private CheckBox checkboxSimpleButtonFullHeightMode;
        private GuiLabel useImagesLabel;
        private CheckBox checkboxSimpleButtonUserImages;
        private GuiPanel leftButtonUnderscoreColorPanel;
        private GuiLabel buttonUnderscoreColorLabel;
        private GuiPanel rightButtonUnderscoreColorPanel;
        private GuiPanel buttonUnderscoreColorPreview;
        private GuiLabel boldOnSelectionLabel;
        private CheckBox checkboxBoldOnSelection;

        /**
         * Builds the complete tree in one pass. Every control gets the same resolution, translator
         * and scaling settings; only constraints, texts and sizes differ. The nested blocks mirror
         * the hierarchy: root, scroll pane, content panel, then one block per row element.
         */
        private MainMenuControls(Translator translator) {
            this.applyTranslator(translator);
            setScaleForResolution(true);
            setName("rootPanel");
            // The root uses a grid-bag layout with the scroll pane as its only cell.
            setLayout(new LayoutGridBag());
            {
                // Minimum sizes of 10 let the scroll pane shrink with the dialog while its content
                // keeps its own size.
                scrollPane = new ScrollPane();
                scrollPane.setName("scrollpane");
                scrollPane.setDesignResolution(96);
                scrollPane.applyTranslator(translator);
                scrollPane.setScaleForResolution(true);
                scrollPane.setMinimumWidth(10);
                scrollPane.setMinimumHeight(10);
                // Initial vertical scroll offset, set when the pane is created.
                scrollPane.setVerticalScrollPosition(166);
                {
                    // Every row below is added to this panel, with its position given by its
                    // constraints.
                    contentPanel = new GuiPanel();
                    contentPanel.setName("panel");
                    contentPanel.setDesignResolution(96);
                    contentPanel.applyTranslator(translator);
                    contentPanel.setScaleForResolution(true);
                    contentPanel.setMinimumWidth(10);
                    contentPanel.setMinimumHeight(10);
                    contentPanel.setName("panel");
                    {
                        // Non-centred grid-bag layout. The same setting is used for each left
                        // label panel.
                        LayoutGridBag layout = new LayoutGridBag();
                        layout.setCentered(false);
                        contentPanel.setLayout(layout);
                        {
                            // Row 0, spanning both columns. Font style index 1 is shared by all
                            // section titles.
                            commonTitleLabel = new GuiLabel();
                            commonTitleLabel.setName("labelCommonTitle");
                            commonTitleLabel.setDesignResolution(96);
                            commonTitleLabel.applyTranslator(translator);
                            commonTitleLabel.setScaleForResolution(true);
                            commonTitleLabel.setMinimumWidth(10);
                            commonTitleLabel.setMinimumHeight(10);
                            commonTitleLabel.setFontStyleByIndex(1);
                            commonTitleLabel.setText("!!Allgemeine Einstellungen");
                            GridBagConstraintsData constraints2 = new GridBagConstraintsData(0, 0, 2, 1,
                                    0.0, 0.0, "w", "n", 4, 0, 4, 0);
                            commonTitleLabel.setConstraints(constraints2);
                            contentPanel.addChild2(commonTitleLabel);
                        }
                        {
                            // Row 1, spanning both columns, with horizontal fill so the line runs
                            // across the section.
                            commonSeparator = new GuiSeparator();
                            commonSeparator.setName("separatorCommon");
                            commonSeparator.setDesignResolution(96);
                            commonSeparator.applyTranslator(translator);
                            commonSeparator.setScaleForResolution(true);
                            {
                                GridBagConstraintsData constraints3 = new GridBagConstraintsData(0, 1, 2, 1,
                                        0.0, 0.0, "w", "h", 0, 0, 4, 0);
                                commonSeparator.setConstraints(constraints3);
                            }
                            contentPanel.addChild2(commonSeparator);
                        }
                        {
                            // Row 100, right-aligned label in column 0, like every plain label of
                            // the form.
                            styleLabel = new GuiLabel();
                            styleLabel.setName("styleLabel");
                            styleLabel.setDesignResolution(96);
                            styleLabel.applyTranslator(translator);
                            styleLabel.setScaleForResolution(true);
                            styleLabel.setMinimumWidth(10);
                            styleLabel.setMinimumHeight(10);
                            styleLabel.setText("!!Menüstil:");
                            styleLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints4 = new GridBagConstraintsData(0, 100, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                styleLabel.setConstraints(constraints4);
                            }
                            contentPanel.addChild2(styleLabel);
                        }

                        {
                            // Fixed width of 200 through equal minimum and maximum. Its change
                            // listener calls onStyleChanged, which is why initControlTexts and
                            // showSetting switch events off while they fill or select it.
                            styleComboBox = new GuiComboBox<>();
                            styleComboBox.setName("styleCombobox");
                            styleComboBox.setDesignResolution(96);
                            styleComboBox.applyTranslator(translator);
                            styleComboBox.setScaleForResolution(true);
                            styleComboBox.setMinimumWidth(200);
                            styleComboBox.setMinimumHeight(10);
                            styleComboBox.setMaximumWidth(200);
                            styleComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                                @Override
                                public void handleEvent(ControlEvent controlEvent) {
                                    onStyleChanged(controlEvent);
                                }
                            });
                            {
                                GridBagConstraintsData constraints5 = new GridBagConstraintsData(1, 100, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                styleComboBox.setConstraints(constraints5);
                            }
                            contentPanel.addChild2(styleComboBox);
                        }
                        {
                            // Row 200, the label for the switch-on-when-needed checkbox. It hides
                            // together with the checkbox for the HAMBURGER style.
                            hamburgerOnResizeLabel = new GuiLabel();
                            hamburgerOnResizeLabel.setName("labelHamburgerOnResize");
                            hamburgerOnResizeLabel.setDesignResolution(96);
                            hamburgerOnResizeLabel.applyTranslator(translator);
                            hamburgerOnResizeLabel.setScaleForResolution(true);
                            hamburgerOnResizeLabel.setMinimumWidth(10);
                            hamburgerOnResizeLabel.setMinimumHeight(10);
                            hamburgerOnResizeLabel.setText("!!Bei Bedarf einschalten:");
                            hamburgerOnResizeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints6 = new GridBagConstraintsData(0, 200, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                hamburgerOnResizeLabel.setConstraints(constraints6);
                            }
                            contentPanel.addChild2(hamburgerOnResizeLabel);
                        }
                        {
                            // Row 200, column 1. Its state maps to hamburgerOnResize of the item.
                            hamburgerOnResizeCheckBox = new CheckBox();
                            hamburgerOnResizeCheckBox.setName("checkboxHamburgerOnResize");
                            hamburgerOnResizeCheckBox.setDesignResolution(96);
                            hamburgerOnResizeCheckBox.applyTranslator(translator);
                            hamburgerOnResizeCheckBox.setScaleForResolution(true);
                            hamburgerOnResizeCheckBox.setMinimumWidth(10);
                            hamburgerOnResizeCheckBox.setMinimumHeight(10);
                            {
                                GridBagConstraintsData constraints7 = new GridBagConstraintsData(1, 200, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                hamburgerOnResizeCheckBox.setConstraints(constraints7);
                            }
                            contentPanel.addChild2(hamburgerOnResizeCheckBox);
                        }
                        {
                            // Row 210 starts the overall background section.
                            backgroundTitleLabel = new GuiLabel();
                            backgroundTitleLabel.setName("labelBackgroundTitle");
                            backgroundTitleLabel.setDesignResolution(96);
                            backgroundTitleLabel.applyTranslator(translator);
                            backgroundTitleLabel.setScaleForResolution(true);
                            backgroundTitleLabel.setMinimumWidth(10);
                            backgroundTitleLabel.setMinimumHeight(10);
                            backgroundTitleLabel.setFontStyleByIndex(1);
                            backgroundTitleLabel.setText("!!Gesamthintergrund");
                            GridBagConstraintsData constraints8 = new GridBagConstraintsData(0, 210, 2, 1,
                                    0.0, 0.0, "w", "n", 4, 0, 4, 0);
                            backgroundTitleLabel.setConstraints(constraints8);
                            contentPanel.addChild2(backgroundTitleLabel);
                        }
                        {
                            // Row 220, the background section's line.
                            backgroundSeparator = new GuiSeparator();
                            backgroundSeparator.setName("separatorBackground");
                            backgroundSeparator.setDesignResolution(96);
                            backgroundSeparator.applyTranslator(translator);
                            backgroundSeparator.setScaleForResolution(true);
                            {
                                GridBagConstraintsData constraints9 = new GridBagConstraintsData(0, 220, 2, 1,
                                        0.0, 0.0, "w", "h", 0, 0, 4, 0);
                                backgroundSeparator.setConstraints(constraints9);
                            }
                            contentPanel.addChild2(backgroundSeparator);
                        }
                        {
                            // Row 500, first background stop. The image and colour helpers hide
                            // it, and its right twin decides whether the validator's background
                            // rule applies.
                            leftGradient1Panel = new GuiPanel();
                            leftGradient1Panel.setName("panelLeftBackgroundGradient1");
                            leftGradient1Panel.setDesignResolution(96);
                            leftGradient1Panel.applyTranslator(translator);
                            leftGradient1Panel.setScaleForResolution(true);
                            leftGradient1Panel.setMinimumWidth(10);
                            leftGradient1Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftGradient1Panel.setLayout(layout1);
                                {
                                    gradient1Label = new GuiLabel();
                                    gradient1Label.setName("labelGradient1");
                                    gradient1Label.setDesignResolution(96);
                                    gradient1Label.applyTranslator(translator);
                                    gradient1Label.setScaleForResolution(true);
                                    gradient1Label.setMinimumWidth(10);
                                    gradient1Label.setMinimumHeight(10);
                                    // initControlTexts replaces this text with a numbered one.
                                    gradient1Label.setText("!!Farbverlauf:");
                                    GridBagConstraintsData constraints11 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    gradient1Label.setConstraints(constraints11);
                                    leftGradient1Panel.addChild2(gradient1Label);
                                }
                                GridBagConstraintsData constraints12 = new GridBagConstraintsData(0, 500, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftGradient1Panel.setConstraints(constraints12);
                            }
                            contentPanel.addChild2(leftGradient1Panel);
                        }
                        {
                            // Right half of row 500. Its isVisible result switches the background
                            // rule of the validator on or off.
                            rightGradient1Panel = new GuiPanel();
                            rightGradient1Panel.setName("panelRightBackgroundGradient1");
                            rightGradient1Panel.setDesignResolution(96);
                            rightGradient1Panel.applyTranslator(translator);
                            rightGradient1Panel.setScaleForResolution(true);
                            rightGradient1Panel.setMinimumWidth(10);
                            rightGradient1Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightGradient1Panel.setLayout(layout1);
                                {
                                    // A fixed 40 by 40 preview with a one-pixel black border.
                                    // showSetting paints it, and its change event feeds
                                    // backgroundGradient1.
                                    gradient1Preview = new GuiPanel();
                                    gradient1Preview.setName("panelGradient1Preview");
                                    gradient1Preview.setDesignResolution(96);
                                    gradient1Preview.applyTranslator(translator);
                                    gradient1Preview.setScaleForResolution(true);
                                    gradient1Preview.setMinimumWidth(40);
                                    gradient1Preview.setMinimumHeight(40);
                                    gradient1Preview.setMaximumWidth(40);
                                    gradient1Preview.setMaximumHeight(40);
                                    gradient1Preview.setBorderWidth(1);
                                    gradient1Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        // Border layout inside the preview; no children are added
                                        // to it here.
                                        LayoutBorder layout2 = new LayoutBorder();
                                        gradient1Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints14 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    gradient1Preview.setConstraints(constraints14);
                                    rightGradient1Panel.addChild2(gradient1Preview);
                                }
                                GridBagConstraintsData constraints15 = new GridBagConstraintsData(1, 500, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightGradient1Panel.setConstraints(constraints15);
                            }
                            contentPanel.addChild2(rightGradient1Panel);
                        }
                        {
                            // Row 600, second background stop, hidden and shown together with row
                            // 500.
                            leftGradient2Panel = new GuiPanel();
                            leftGradient2Panel.setName("panelLeftBackgroundGradient2");
                            leftGradient2Panel.setDesignResolution(96);
                            leftGradient2Panel.applyTranslator(translator);
                            leftGradient2Panel.setScaleForResolution(true);
                            leftGradient2Panel.setMinimumWidth(10);
                            leftGradient2Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftGradient2Panel.setLayout(layout1);
                                {
                                    gradient2Label = new GuiLabel();
                                    gradient2Label.setName("labelGradient2");
                                    gradient2Label.setDesignResolution(96);
                                    gradient2Label.applyTranslator(translator);
                                    gradient2Label.setScaleForResolution(true);
                                    gradient2Label.setMinimumWidth(10);
                                    gradient2Label.setMinimumHeight(10);
                                    gradient2Label.setText("!!Farbverlauf:");
                                    GridBagConstraintsData constraints17 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    gradient2Label.setConstraints(constraints17);
                                    leftGradient2Panel.addChild2(gradient2Label);
                                }
                                GridBagConstraintsData constraints18 = new GridBagConstraintsData(0, 600, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftGradient2Panel.setConstraints(constraints18);
                            }
                            contentPanel.addChild2(leftGradient2Panel);
                        }
                        {
                            // Right half of row 600, hosting the second stop's editor widgets.
                            rightGradient2Panel = new GuiPanel();
                            rightGradient2Panel.setName("panelRightBackgroundGradient2");
                            rightGradient2Panel.setDesignResolution(96);
                            rightGradient2Panel.applyTranslator(translator);
                            rightGradient2Panel.setScaleForResolution(true);
                            rightGradient2Panel.setMinimumWidth(10);
                            rightGradient2Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightGradient2Panel.setLayout(layout1);
                                {
                                    // Preview of the second stop; its change event feeds
                                    // backgroundGradient2.
                                    gradient2Preview = new GuiPanel();
                                    gradient2Preview.setName("panelGradient2Preview");
                                    gradient2Preview.setDesignResolution(96);
                                    gradient2Preview.applyTranslator(translator);
                                    gradient2Preview.setScaleForResolution(true);
                                    gradient2Preview.setMinimumWidth(40);
                                    gradient2Preview.setMinimumHeight(40);
                                    gradient2Preview.setMaximumWidth(40);
                                    gradient2Preview.setMaximumHeight(40);
                                    gradient2Preview.setBorderWidth(1);
                                    gradient2Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        gradient2Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints20 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    gradient2Preview.setConstraints(constraints20);
                                    rightGradient2Panel.addChild2(gradient2Preview);
                                }
                                GridBagConstraintsData constraints21 = new GridBagConstraintsData(1, 600, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightGradient2Panel.setConstraints(constraints21);
                            }
                            contentPanel.addChild2(rightGradient2Panel);
                        }
                        {
                            // Row 620, plain background colour. Hidden by an image or a changed
                            // gradient stop.
                            leftColorPanel = new GuiPanel();
                            leftColorPanel.setName("panelLeftBackgroundColor");
                            leftColorPanel.setDesignResolution(96);
                            leftColorPanel.applyTranslator(translator);
                            leftColorPanel.setScaleForResolution(true);
                            leftColorPanel.setMinimumWidth(10);
                            leftColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftColorPanel.setLayout(layout1);
                                {
                                    colorLabel = new GuiLabel();
                                    colorLabel.setName("labelColor");
                                    colorLabel.setDesignResolution(96);
                                    colorLabel.applyTranslator(translator);
                                    colorLabel.setScaleForResolution(true);
                                    colorLabel.setMinimumWidth(10);
                                    colorLabel.setMinimumHeight(10);
                                    colorLabel.setText("!!Farbe:");
                                    GridBagConstraintsData constraints23 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    colorLabel.setConstraints(constraints23);
                                    leftColorPanel.addChild2(colorLabel);
                                }
                                GridBagConstraintsData constraints24 = new GridBagConstraintsData(0, 620, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftColorPanel.setConstraints(constraints24);
                            }
                            contentPanel.addChild2(leftColorPanel);
                        }
                        {
                            // Right half of row 620, toggled with the image picker by
                            // updateBackgroundGradientVisibility.
                            rightColorPanel = new GuiPanel();
                            rightColorPanel.setName("panelRightBackgroundColor");
                            rightColorPanel.setDesignResolution(96);
                            rightColorPanel.applyTranslator(translator);
                            rightColorPanel.setScaleForResolution(true);
                            rightColorPanel.setMinimumWidth(10);
                            rightColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightColorPanel.setLayout(layout1);
                                {
                                    // Preview of the plain background colour; its change event
                                    // feeds backgroundColor.
                                    colorPreview = new GuiPanel();
                                    colorPreview.setName("panelColorPreview");
                                    colorPreview.setDesignResolution(96);
                                    colorPreview.applyTranslator(translator);
                                    colorPreview.setScaleForResolution(true);
                                    colorPreview.setMinimumWidth(40);
                                    colorPreview.setMinimumHeight(40);
                                    colorPreview.setMaximumWidth(40);
                                    colorPreview.setMaximumHeight(40);
                                    colorPreview.setBorderWidth(1);
                                    colorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        colorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints26 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    colorPreview.setConstraints(constraints26);
                                    rightColorPanel.addChild2(colorPreview);
                                }
                                GridBagConstraintsData constraints27 = new GridBagConstraintsData(1, 620, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightColorPanel.setConstraints(constraints27);
                            }
                            contentPanel.addChild2(rightColorPanel);
                        }
                        {
                            // Row 630 starts the button section, shown only for the custom style.
                            buttonConfigTitleLabel = new GuiLabel();
                            buttonConfigTitleLabel.setName("labelButtonConfigTitle");
                            buttonConfigTitleLabel.setDesignResolution(96);
                            buttonConfigTitleLabel.applyTranslator(translator);
                            buttonConfigTitleLabel.setScaleForResolution(true);
                            buttonConfigTitleLabel.setMinimumWidth(10);
                            buttonConfigTitleLabel.setMinimumHeight(10);
                            buttonConfigTitleLabel.setFontStyleByIndex(1);
                            buttonConfigTitleLabel.setText("!!Buttondarstellung");
                            GridBagConstraintsData constraints28 = new GridBagConstraintsData(0, 630, 2, 1,
                                    0.0, 0.0, "w", "n", 4, 0, 4, 0);
                            buttonConfigTitleLabel.setConstraints(constraints28);
                            contentPanel.addChild2(buttonConfigTitleLabel);
                        }
                        {
                            // Row 631, the button section's line.
                            buttonConfigSeparator = new GuiSeparator();
                            buttonConfigSeparator.setName("separatorButtonConfig");
                            buttonConfigSeparator.setDesignResolution(96);
                            buttonConfigSeparator.applyTranslator(translator);
                            buttonConfigSeparator.setScaleForResolution(true);
                            {
                                GridBagConstraintsData constraints29 = new GridBagConstraintsData(0, 631, 2, 1,
                                        0.0, 0.0, "w", "h", 0, 0, 4, 0);
                                buttonConfigSeparator.setConstraints(constraints29);
                            }
                            contentPanel.addChild2(buttonConfigSeparator);
                        }
                        {
                            // Row 645, text size label.
                            buttonTextSizeLabel = new GuiLabel();
                            buttonTextSizeLabel.setName("labelButtonTextSize");
                            buttonTextSizeLabel.setDesignResolution(96);
                            buttonTextSizeLabel.applyTranslator(translator);
                            buttonTextSizeLabel.setScaleForResolution(true);
                            buttonTextSizeLabel.setMinimumWidth(10);
                            buttonTextSizeLabel.setMinimumHeight(10);
                            buttonTextSizeLabel.setText("!!Schrifthöhe:");
                            buttonTextSizeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints30 = new GridBagConstraintsData(0, 645, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                buttonTextSizeLabel.setConstraints(constraints30);
                            }
                            contentPanel.addChild2(buttonTextSizeLabel);
                        }
                        {
                            // Minimum 1 and start value 1. showSetting overwrites the value with
                            // the item's text size.
                            buttonTextSizeSpinner = new GuiIntSpinner();
                            buttonTextSizeSpinner.setName("intspinnerButtonTextSize");
                            buttonTextSizeSpinner.setDesignResolution(96);
                            buttonTextSizeSpinner.applyTranslator(translator);
                            buttonTextSizeSpinner.setScaleForResolution(true);
                            buttonTextSizeSpinner.setMinimumWidth(60);
                            buttonTextSizeSpinner.setMinimumHeight(10);
                            buttonTextSizeSpinner.setMaximumWidth(60);
                            buttonTextSizeSpinner.setMinValue(1);
                            buttonTextSizeSpinner.setValue(1);
                            {
                                GridBagConstraintsData constraints31 = new GridBagConstraintsData(1, 645, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                buttonTextSizeSpinner.setConstraints(constraints31);
                            }
                            contentPanel.addChild2(buttonTextSizeSpinner);
                        }
                        {
                            // Row 650, button text colour, first of the three text colour rows.
                            leftButtonTextColorPanel = new GuiPanel();
                            leftButtonTextColorPanel.setName("panelLeftButtonTextColor");
                            leftButtonTextColorPanel.setDesignResolution(96);
                            leftButtonTextColorPanel.applyTranslator(translator);
                            leftButtonTextColorPanel.setScaleForResolution(true);
                            leftButtonTextColorPanel.setMinimumWidth(10);
                            leftButtonTextColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftButtonTextColorPanel.setLayout(layout1);
                                {
                                    buttonTextColorLabel = new GuiLabel();
                                    buttonTextColorLabel.setName("labelButtonTextColor");
                                    buttonTextColorLabel.setDesignResolution(96);
                                    buttonTextColorLabel.applyTranslator(translator);
                                    buttonTextColorLabel.setScaleForResolution(true);
                                    buttonTextColorLabel.setMinimumWidth(10);
                                    buttonTextColorLabel.setMinimumHeight(10);
                                    buttonTextColorLabel.setText("!!Schriftfarbe:");
                                    GridBagConstraintsData constraints33 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    buttonTextColorLabel.setConstraints(constraints33);
                                    leftButtonTextColorPanel.addChild2(buttonTextColorLabel);
                                }
                                GridBagConstraintsData constraints34 = new GridBagConstraintsData(0, 650, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftButtonTextColorPanel.setConstraints(constraints34);
                            }
                            contentPanel.addChild2(leftButtonTextColorPanel);
                        }
                        {
                            // Right half of row 650.
                            rightButtonTextColorPanel = new GuiPanel();
                            rightButtonTextColorPanel.setName("panelRightButtonTextColor");
                            rightButtonTextColorPanel.setDesignResolution(96);
                            rightButtonTextColorPanel.applyTranslator(translator);
                            rightButtonTextColorPanel.setScaleForResolution(true);
                            rightButtonTextColorPanel.setMinimumWidth(10);
                            rightButtonTextColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightButtonTextColorPanel.setLayout(layout1);
                                {
                                    // Preview of the normal text colour.
                                    buttonTextColorPreview = new GuiPanel();
                                    buttonTextColorPreview.setName("panelButtonTextColorPreview");
                                    buttonTextColorPreview.setDesignResolution(96);
                                    buttonTextColorPreview.applyTranslator(translator);
                                    buttonTextColorPreview.setScaleForResolution(true);
                                    buttonTextColorPreview.setMinimumWidth(40);
                                    buttonTextColorPreview.setMinimumHeight(40);
                                    buttonTextColorPreview.setMaximumWidth(40);
                                    buttonTextColorPreview.setMaximumHeight(40);
                                    buttonTextColorPreview.setBorderWidth(1);
                                    buttonTextColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        buttonTextColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints36 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    buttonTextColorPreview.setConstraints(constraints36);
                                    rightButtonTextColorPanel.addChild2(buttonTextColorPreview);
                                }
                                GridBagConstraintsData constraints37 = new GridBagConstraintsData(1, 650, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightButtonTextColorPanel.setConstraints(constraints37);
                            }
                            contentPanel.addChild2(rightButtonTextColorPanel);
                        }
                        {
                            // Row 700 starts the separator group, placed after every button row.
                            separatorConfigTitleLabel = new GuiLabel();
                            separatorConfigTitleLabel.setName("labelSeparatorConfigTitle");
                            separatorConfigTitleLabel.setDesignResolution(96);
                            separatorConfigTitleLabel.applyTranslator(translator);
                            separatorConfigTitleLabel.setScaleForResolution(true);
                            separatorConfigTitleLabel.setMinimumWidth(10);
                            separatorConfigTitleLabel.setMinimumHeight(10);
                            separatorConfigTitleLabel.setFontStyleByIndex(1);
                            separatorConfigTitleLabel.setText("!!Buttonseparator");
                            GridBagConstraintsData constraints38 = new GridBagConstraintsData(0, 700, 2, 1,
                                    0.0, 0.0, "w", "n", 4, 0, 4, 0);
                            separatorConfigTitleLabel.setConstraints(constraints38);
                            contentPanel.addChild2(separatorConfigTitleLabel);
                        }
                        {
                            // Row 701, the separator group's line.
                            separatorConfigSeparator = new GuiSeparator();
                            separatorConfigSeparator.setName("separatorSeparatorConfig");
                            separatorConfigSeparator.setDesignResolution(96);
                            separatorConfigSeparator.applyTranslator(translator);
                            separatorConfigSeparator.setScaleForResolution(true);
                            {
                                GridBagConstraintsData constraints39 = new GridBagConstraintsData(0, 701, 2, 1,
                                        0.0, 0.0, "w", "h", 0, 0, 4, 0);
                                separatorConfigSeparator.setConstraints(constraints39);
                            }
                            contentPanel.addChild2(separatorConfigSeparator);
                        }
                        {
                            // Row 702, label of the separator switch.
                            separatorEnabledLabel = new GuiLabel();
                            separatorEnabledLabel.setName("labelSeparatorEnabled");
                            separatorEnabledLabel.setDesignResolution(96);
                            separatorEnabledLabel.applyTranslator(translator);
                            separatorEnabledLabel.setScaleForResolution(true);
                            separatorEnabledLabel.setMinimumWidth(10);
                            separatorEnabledLabel.setMinimumHeight(10);
                            separatorEnabledLabel.setText("!!Mit Separator:");
                            separatorEnabledLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints40 = new GridBagConstraintsData(0, 702, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                separatorEnabledLabel.setConstraints(constraints40);
                            }
                            contentPanel.addChild2(separatorEnabledLabel);
                        }
                        {
                            // Its listener calls onSeparatorToggled, so ticking or clearing it
                            // shows or hides width, margin and colour at once.
                            checkboxSeparatorEnabled = new CheckBox();
                            checkboxSeparatorEnabled.setName("checkboxSeparatorEnabled");
                            checkboxSeparatorEnabled.setDesignResolution(96);
                            checkboxSeparatorEnabled.applyTranslator(translator);
                            checkboxSeparatorEnabled.setScaleForResolution(true);
                            checkboxSeparatorEnabled.setMinimumWidth(10);
                            checkboxSeparatorEnabled.setMinimumHeight(10);
                            checkboxSeparatorEnabled.addEventListener(new BaseEventListener("onChangeEvent") {
                                @Override
                                public void handleEvent(ControlEvent controlEvent) {
                                    onSeparatorToggled(controlEvent);
                                }
                            });
                            {
                                GridBagConstraintsData constraints41 = new GridBagConstraintsData(1, 702, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                checkboxSeparatorEnabled.setConstraints(constraints41);
                            }
                            contentPanel.addChild2(checkboxSeparatorEnabled);
                        }
                        {
                            // Row 703, separator width label.
                            separatorWidthLabel = new GuiLabel();
                            separatorWidthLabel.setName("labelSeparatorWidth");
                            separatorWidthLabel.setDesignResolution(96);
                            separatorWidthLabel.applyTranslator(translator);
                            separatorWidthLabel.setScaleForResolution(true);
                            separatorWidthLabel.setMinimumWidth(10);
                            separatorWidthLabel.setMinimumHeight(10);
                            separatorWidthLabel.setText("!!Breite:");
                            separatorWidthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints42 = new GridBagConstraintsData(0, 703, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                separatorWidthLabel.setConstraints(constraints42);
                            }
                            contentPanel.addChild2(separatorWidthLabel);
                        }
                        {
                            // Minimum 1, start value 1 until showSetting loads the item.
                            intspinnerSeparatorWidth = new GuiIntSpinner();
                            intspinnerSeparatorWidth.setName("intspinnerSeparatorWidth");
                            intspinnerSeparatorWidth.setDesignResolution(96);
                            intspinnerSeparatorWidth.applyTranslator(translator);
                            intspinnerSeparatorWidth.setScaleForResolution(true);
                            intspinnerSeparatorWidth.setMinimumWidth(60);
                            intspinnerSeparatorWidth.setMinimumHeight(10);
                            intspinnerSeparatorWidth.setMaximumWidth(60);
                            intspinnerSeparatorWidth.setMinValue(1);
                            intspinnerSeparatorWidth.setValue(1);
                            {
                                GridBagConstraintsData constraints43 = new GridBagConstraintsData(1, 703, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                intspinnerSeparatorWidth.setConstraints(constraints43);
                            }
                            contentPanel.addChild2(intspinnerSeparatorWidth);
                        }
                        {
                            // Row 706, separator colour, last row of the group.
                            leftSeparatorColorPanel = new GuiPanel();
                            leftSeparatorColorPanel.setName("panelLeftSeparatorColor");
                            leftSeparatorColorPanel.setDesignResolution(96);
                            leftSeparatorColorPanel.applyTranslator(translator);
                            leftSeparatorColorPanel.setScaleForResolution(true);
                            leftSeparatorColorPanel.setMinimumWidth(10);
                            leftSeparatorColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSeparatorColorPanel.setLayout(layout1);
                                {
                                    separatorColorLabel = new GuiLabel();
                                    separatorColorLabel.setName("labelSeparatorColor");
                                    separatorColorLabel.setDesignResolution(96);
                                    separatorColorLabel.applyTranslator(translator);
                                    separatorColorLabel.setScaleForResolution(true);
                                    separatorColorLabel.setMinimumWidth(10);
                                    separatorColorLabel.setMinimumHeight(10);
                                    separatorColorLabel.setText("!!Farbe:");
                                    GridBagConstraintsData constraints45 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    separatorColorLabel.setConstraints(constraints45);
                                    leftSeparatorColorPanel.addChild2(separatorColorLabel);
                                }
                                GridBagConstraintsData constraints46 = new GridBagConstraintsData(0, 706, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSeparatorColorPanel.setConstraints(constraints46);
                            }
                            contentPanel.addChild2(leftSeparatorColorPanel);
                        }
                        {
                            // Right half of row 706.
                            rightSeparatorColorPanel = new GuiPanel();
                            rightSeparatorColorPanel.setName("panelRightSeparatorColor");
                            rightSeparatorColorPanel.setDesignResolution(96);
                            rightSeparatorColorPanel.applyTranslator(translator);
                            rightSeparatorColorPanel.setScaleForResolution(true);
                            rightSeparatorColorPanel.setMinimumWidth(10);
                            rightSeparatorColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSeparatorColorPanel.setLayout(layout1);
                                {
                                    // Preview of the separator colour.
                                    separatorColorPreview = new GuiPanel();
                                    separatorColorPreview.setName("panelSeparatorColorPreview");
                                    separatorColorPreview.setDesignResolution(96);
                                    separatorColorPreview.applyTranslator(translator);
                                    separatorColorPreview.setScaleForResolution(true);
                                    separatorColorPreview.setMinimumWidth(40);
                                    separatorColorPreview.setMinimumHeight(40);
                                    separatorColorPreview.setMaximumWidth(40);
                                    separatorColorPreview.setMaximumHeight(40);
                                    separatorColorPreview.setBorderWidth(1);
                                    separatorColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        separatorColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints48 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    separatorColorPreview.setConstraints(constraints48);
                                    rightSeparatorColorPanel.addChild2(separatorColorPreview);
                                }
                                GridBagConstraintsData constraints49 = new GridBagConstraintsData(1, 706, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSeparatorColorPanel.setConstraints(constraints49);
                            }
                            contentPanel.addChild2(rightSeparatorColorPanel);
                        }
                        {
                            // Row 653, single fill colour. It sits directly above the four normal
                            // gradient rows at 660 to 663.
                            leftSimpleButtonColorPanel = new GuiPanel();
                            leftSimpleButtonColorPanel.setName("panelLeftSimpleButtonColor");
                            leftSimpleButtonColorPanel.setDesignResolution(96);
                            leftSimpleButtonColorPanel.applyTranslator(translator);
                            leftSimpleButtonColorPanel.setScaleForResolution(true);
                            leftSimpleButtonColorPanel.setMinimumWidth(10);
                            leftSimpleButtonColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonColorPanel.setLayout(layout1);
                                {
                                    simpleButtonColorLabel = new GuiLabel();
                                    simpleButtonColorLabel.setName("labelSimpleButtonColor");
                                    simpleButtonColorLabel.setDesignResolution(96);
                                    simpleButtonColorLabel.applyTranslator(translator);
                                    simpleButtonColorLabel.setScaleForResolution(true);
                                    simpleButtonColorLabel.setMinimumWidth(10);
                                    simpleButtonColorLabel.setMinimumHeight(10);
                                    simpleButtonColorLabel.setText("!!Farbe:");
                                    GridBagConstraintsData constraints51 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonColorLabel.setConstraints(constraints51);
                                    leftSimpleButtonColorPanel.addChild2(simpleButtonColorLabel);
                                }
                                GridBagConstraintsData constraints52 = new GridBagConstraintsData(0, 653, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonColorPanel.setConstraints(constraints52);
                            }
                            contentPanel.addChild2(leftSimpleButtonColorPanel);
                        }
                        {
                            // Right half of row 653. updateButtonGradientVisibility toggles it.
                            rightSimpleButtonColorPanel = new GuiPanel();
                            rightSimpleButtonColorPanel.setName("panelRightSimpleButtonColor");
                            rightSimpleButtonColorPanel.setDesignResolution(96);
                            rightSimpleButtonColorPanel.applyTranslator(translator);
                            rightSimpleButtonColorPanel.setScaleForResolution(true);
                            rightSimpleButtonColorPanel.setMinimumWidth(10);
                            rightSimpleButtonColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonColorPanel.setLayout(layout1);
                                {
                                    // Preview of the normal fill colour.
                                    simpleButtonColorPreview = new GuiPanel();
                                    simpleButtonColorPreview.setName("panelSimpleButtonColorPreview");
                                    simpleButtonColorPreview.setDesignResolution(96);
                                    simpleButtonColorPreview.applyTranslator(translator);
                                    simpleButtonColorPreview.setScaleForResolution(true);
                                    simpleButtonColorPreview.setMinimumWidth(40);
                                    simpleButtonColorPreview.setMinimumHeight(40);
                                    simpleButtonColorPreview.setMaximumWidth(40);
                                    simpleButtonColorPreview.setMaximumHeight(40);
                                    simpleButtonColorPreview.setBorderWidth(1);
                                    simpleButtonColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints54 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonColorPreview.setConstraints(constraints54);
                                    rightSimpleButtonColorPanel.addChild2(simpleButtonColorPreview);
                                }
                                GridBagConstraintsData constraints55 = new GridBagConstraintsData(1, 653, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonColorPanel.setConstraints(constraints55);
                            }
                            contentPanel.addChild2(rightSimpleButtonColorPanel);
                        }
                        {
                            // Row 665, selected-state fill colour, above the selection stops at
                            // 666 to 669.
                            leftSimpleButtonSelectionColorPanel = new GuiPanel();
                            leftSimpleButtonSelectionColorPanel.setName("panelLeftSimpleButtonSelectionColor");
                            leftSimpleButtonSelectionColorPanel.setDesignResolution(96);
                            leftSimpleButtonSelectionColorPanel.applyTranslator(translator);
                            leftSimpleButtonSelectionColorPanel.setScaleForResolution(true);
                            leftSimpleButtonSelectionColorPanel.setMinimumWidth(10);
                            leftSimpleButtonSelectionColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonSelectionColorPanel.setLayout(layout1);
                                {
                                    simpleButtonSelectionColorLabel = new GuiLabel();
                                    simpleButtonSelectionColorLabel.setName("labelSimpleButtonSelectionColor");
                                    simpleButtonSelectionColorLabel.setDesignResolution(96);
                                    simpleButtonSelectionColorLabel.applyTranslator(translator);
                                    simpleButtonSelectionColorLabel.setScaleForResolution(true);
                                    simpleButtonSelectionColorLabel.setMinimumWidth(10);
                                    simpleButtonSelectionColorLabel.setMinimumHeight(10);
                                    simpleButtonSelectionColorLabel.setText("!!Farbe bei Selektion:");
                                    GridBagConstraintsData constraints57 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionColorLabel.setConstraints(constraints57);
                                    leftSimpleButtonSelectionColorPanel.addChild2(simpleButtonSelectionColorLabel);
                                }
                                GridBagConstraintsData constraints58 = new GridBagConstraintsData(0, 665, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonSelectionColorPanel.setConstraints(constraints58);
                            }
                            contentPanel.addChild2(leftSimpleButtonSelectionColorPanel);
                        }
                        {
                            // Right half of row 665.
                            rightSimpleButtonSelectionColorPanel = new GuiPanel();
                            rightSimpleButtonSelectionColorPanel.setName("panelRightSimpleButtonSelectionColor");
                            rightSimpleButtonSelectionColorPanel.setDesignResolution(96);
                            rightSimpleButtonSelectionColorPanel.applyTranslator(translator);
                            rightSimpleButtonSelectionColorPanel.setScaleForResolution(true);
                            rightSimpleButtonSelectionColorPanel.setMinimumWidth(10);
                            rightSimpleButtonSelectionColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonSelectionColorPanel.setLayout(layout1);
                                {
                                    // Preview of the selection fill colour.
                                    simpleButtonSelectionColorPreview = new GuiPanel();
                                    simpleButtonSelectionColorPreview.setName("panelSimpleButtonSelectionColorPreview");
                                    simpleButtonSelectionColorPreview.setDesignResolution(96);
                                    simpleButtonSelectionColorPreview.applyTranslator(translator);
                                    simpleButtonSelectionColorPreview.setScaleForResolution(true);
                                    simpleButtonSelectionColorPreview.setMinimumWidth(40);
                                    simpleButtonSelectionColorPreview.setMinimumHeight(40);
                                    simpleButtonSelectionColorPreview.setMaximumWidth(40);
                                    simpleButtonSelectionColorPreview.setMaximumHeight(40);
                                    simpleButtonSelectionColorPreview.setBorderWidth(1);
                                    simpleButtonSelectionColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonSelectionColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints60 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionColorPreview.setConstraints(constraints60);
                                    rightSimpleButtonSelectionColorPanel.addChild2(simpleButtonSelectionColorPreview);
                                }
                                GridBagConstraintsData constraints61 = new GridBagConstraintsData(1, 665, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonSelectionColorPanel.setConstraints(constraints61);
                            }
                            contentPanel.addChild2(rightSimpleButtonSelectionColorPanel);
                        }
                        {
                            // Row 660, normal-state stop 1.
                            leftSimpleButtonGradient1Panel = new GuiPanel();
                            leftSimpleButtonGradient1Panel.setName("panelLeftSimpleButtonGradient1");
                            leftSimpleButtonGradient1Panel.setDesignResolution(96);
                            leftSimpleButtonGradient1Panel.applyTranslator(translator);
                            leftSimpleButtonGradient1Panel.setScaleForResolution(true);
                            leftSimpleButtonGradient1Panel.setMinimumWidth(10);
                            leftSimpleButtonGradient1Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonGradient1Panel.setLayout(layout1);
                                {
                                    simpleButtonGradient1Label = new GuiLabel();
                                    simpleButtonGradient1Label.setName("labelSimpleButtonGradient1");
                                    simpleButtonGradient1Label.setDesignResolution(96);
                                    simpleButtonGradient1Label.applyTranslator(translator);
                                    simpleButtonGradient1Label.setScaleForResolution(true);
                                    simpleButtonGradient1Label.setMinimumWidth(10);
                                    simpleButtonGradient1Label.setMinimumHeight(10);
                                    simpleButtonGradient1Label.setText("!!Farbverlauf:");
                                    GridBagConstraintsData constraints63 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonGradient1Label.setConstraints(constraints63);
                                    leftSimpleButtonGradient1Panel.addChild2(simpleButtonGradient1Label);
                                }
                                GridBagConstraintsData constraints64 = new GridBagConstraintsData(0, 660, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonGradient1Panel.setConstraints(constraints64);
                            }
                            contentPanel.addChild2(leftSimpleButtonGradient1Panel);
                        }
                        {
                            // Right half of row 660. The validator's first rule applies only while
                            // this panel is visible.
                            rightSimpleButtonGradient1Panel = new GuiPanel();
                            rightSimpleButtonGradient1Panel.setName("panelRightSimpleButtonGradient1");
                            rightSimpleButtonGradient1Panel.setDesignResolution(96);
                            rightSimpleButtonGradient1Panel.applyTranslator(translator);
                            rightSimpleButtonGradient1Panel.setScaleForResolution(true);
                            rightSimpleButtonGradient1Panel.setMinimumWidth(10);
                            rightSimpleButtonGradient1Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonGradient1Panel.setLayout(layout1);
                                {
                                    // Preview of normal stop 1.
                                    simpleButtonGradient1Preview = new GuiPanel();
                                    simpleButtonGradient1Preview.setName("panelSimpleButtonGradient1Preview");
                                    simpleButtonGradient1Preview.setDesignResolution(96);
                                    simpleButtonGradient1Preview.applyTranslator(translator);
                                    simpleButtonGradient1Preview.setScaleForResolution(true);
                                    simpleButtonGradient1Preview.setMinimumWidth(40);
                                    simpleButtonGradient1Preview.setMinimumHeight(40);
                                    simpleButtonGradient1Preview.setMaximumWidth(40);
                                    simpleButtonGradient1Preview.setMaximumHeight(40);
                                    simpleButtonGradient1Preview.setBorderWidth(1);
                                    simpleButtonGradient1Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonGradient1Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints66 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonGradient1Preview.setConstraints(constraints66);
                                    rightSimpleButtonGradient1Panel.addChild2(simpleButtonGradient1Preview);
                                }
                                GridBagConstraintsData constraints67 = new GridBagConstraintsData(1, 660, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonGradient1Panel.setConstraints(constraints67);
                            }
                            contentPanel.addChild2(rightSimpleButtonGradient1Panel);
                        }
                        {
                            // Row 661, normal stop 2.
                            leftSimpleButtonGradient2Panel = new GuiPanel();
                            leftSimpleButtonGradient2Panel.setName("panelLeftSimpleButtonGradient2");
                            leftSimpleButtonGradient2Panel.setDesignResolution(96);
                            leftSimpleButtonGradient2Panel.applyTranslator(translator);
                            leftSimpleButtonGradient2Panel.setScaleForResolution(true);
                            leftSimpleButtonGradient2Panel.setMinimumWidth(10);
                            leftSimpleButtonGradient2Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonGradient2Panel.setLayout(layout1);
                                {
                                    simpleButtonGradient2Label = new GuiLabel();
                                    simpleButtonGradient2Label.setName("labelSimpleButtonGradient2");
                                    simpleButtonGradient2Label.setDesignResolution(96);
                                    simpleButtonGradient2Label.applyTranslator(translator);
                                    simpleButtonGradient2Label.setScaleForResolution(true);
                                    simpleButtonGradient2Label.setMinimumWidth(10);
                                    simpleButtonGradient2Label.setMinimumHeight(10);
                                    simpleButtonGradient2Label.setText("!!Farbverlauf:");
                                    GridBagConstraintsData constraints69 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonGradient2Label.setConstraints(constraints69);
                                    leftSimpleButtonGradient2Panel.addChild2(simpleButtonGradient2Label);
                                }
                                GridBagConstraintsData constraints70 = new GridBagConstraintsData(0, 661, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonGradient2Panel.setConstraints(constraints70);
                            }
                            contentPanel.addChild2(leftSimpleButtonGradient2Panel);
                        }
                        {
                            // Right half of row 661.
                            rightSimpleButtonGradient2Panel = new GuiPanel();
                            rightSimpleButtonGradient2Panel.setName("panelRightSimpleButtonGradient2");
                            rightSimpleButtonGradient2Panel.setDesignResolution(96);
                            rightSimpleButtonGradient2Panel.applyTranslator(translator);
                            rightSimpleButtonGradient2Panel.setScaleForResolution(true);
                            rightSimpleButtonGradient2Panel.setMinimumWidth(10);
                            rightSimpleButtonGradient2Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonGradient2Panel.setLayout(layout1);
                                {
                                    // Preview of normal stop 2.
                                    simpleButtonGradient2Preview = new GuiPanel();
                                    simpleButtonGradient2Preview.setName("panelSimpleButtonGradient2Preview");
                                    simpleButtonGradient2Preview.setDesignResolution(96);
                                    simpleButtonGradient2Preview.applyTranslator(translator);
                                    simpleButtonGradient2Preview.setScaleForResolution(true);
                                    simpleButtonGradient2Preview.setMinimumWidth(40);
                                    simpleButtonGradient2Preview.setMinimumHeight(40);
                                    simpleButtonGradient2Preview.setMaximumWidth(40);
                                    simpleButtonGradient2Preview.setMaximumHeight(40);
                                    simpleButtonGradient2Preview.setBorderWidth(1);
                                    simpleButtonGradient2Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonGradient2Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints72 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonGradient2Preview.setConstraints(constraints72);
                                    rightSimpleButtonGradient2Panel.addChild2(simpleButtonGradient2Preview);
                                }
                                GridBagConstraintsData constraints73 = new GridBagConstraintsData(1, 661, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonGradient2Panel.setConstraints(constraints73);
                            }
                            contentPanel.addChild2(rightSimpleButtonGradient2Panel);
                        }
                        {
                            // Row 662, normal stop 3.
                            leftSimpleButtonGradient3Panel = new GuiPanel();
                            leftSimpleButtonGradient3Panel.setName("panelLeftSimpleButtonGradient3");
                            leftSimpleButtonGradient3Panel.setDesignResolution(96);
                            leftSimpleButtonGradient3Panel.applyTranslator(translator);
                            leftSimpleButtonGradient3Panel.setScaleForResolution(true);
                            leftSimpleButtonGradient3Panel.setMinimumWidth(10);
                            leftSimpleButtonGradient3Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonGradient3Panel.setLayout(layout1);
                                {
                                    simpleButtonGradient3Label = new GuiLabel();
                                    simpleButtonGradient3Label.setName("labelSimpleButtonGradient3");
                                    simpleButtonGradient3Label.setDesignResolution(96);
                                    simpleButtonGradient3Label.applyTranslator(translator);
                                    simpleButtonGradient3Label.setScaleForResolution(true);
                                    simpleButtonGradient3Label.setMinimumWidth(10);
                                    simpleButtonGradient3Label.setMinimumHeight(10);
                                    simpleButtonGradient3Label.setText("!!Farbverlauf:");
                                    GridBagConstraintsData constraints75 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonGradient3Label.setConstraints(constraints75);
                                    leftSimpleButtonGradient3Panel.addChild2(simpleButtonGradient3Label);
                                }
                                GridBagConstraintsData constraints76 = new GridBagConstraintsData(0, 662, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonGradient3Panel.setConstraints(constraints76);
                            }
                            contentPanel.addChild2(leftSimpleButtonGradient3Panel);
                        }
                        {
                            // Right half of row 662.
                            rightSimpleButtonGradient3Panel = new GuiPanel();
                            rightSimpleButtonGradient3Panel.setName("panelRightSimpleButtonGradient3");
                            rightSimpleButtonGradient3Panel.setDesignResolution(96);
                            rightSimpleButtonGradient3Panel.applyTranslator(translator);
                            rightSimpleButtonGradient3Panel.setScaleForResolution(true);
                            rightSimpleButtonGradient3Panel.setMinimumWidth(10);
                            rightSimpleButtonGradient3Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonGradient3Panel.setLayout(layout1);
                                {
                                    // Preview of normal stop 3.
                                    simpleButtonGradient3Preview = new GuiPanel();
                                    simpleButtonGradient3Preview.setName("panelSimpleButtonGradient3Preview");
                                    simpleButtonGradient3Preview.setDesignResolution(96);
                                    simpleButtonGradient3Preview.applyTranslator(translator);
                                    simpleButtonGradient3Preview.setScaleForResolution(true);
                                    simpleButtonGradient3Preview.setMinimumWidth(40);
                                    simpleButtonGradient3Preview.setMinimumHeight(40);
                                    simpleButtonGradient3Preview.setMaximumWidth(40);
                                    simpleButtonGradient3Preview.setMaximumHeight(40);
                                    simpleButtonGradient3Preview.setBorderWidth(1);
                                    simpleButtonGradient3Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonGradient3Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints78 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonGradient3Preview.setConstraints(constraints78);
                                    rightSimpleButtonGradient3Panel.addChild2(simpleButtonGradient3Preview);
                                }
                                GridBagConstraintsData constraints79 = new GridBagConstraintsData(1, 662, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonGradient3Panel.setConstraints(constraints79);
                            }
                            contentPanel.addChild2(rightSimpleButtonGradient3Panel);
                        }
                        {
                            // Row 663, normal stop 4.
                            leftSimpleButtonGradient4Panel = new GuiPanel();
                            leftSimpleButtonGradient4Panel.setName("panelLeftSimpleButtonGradient4");
                            leftSimpleButtonGradient4Panel.setDesignResolution(96);
                            leftSimpleButtonGradient4Panel.applyTranslator(translator);
                            leftSimpleButtonGradient4Panel.setScaleForResolution(true);
                            leftSimpleButtonGradient4Panel.setMinimumWidth(10);
                            leftSimpleButtonGradient4Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonGradient4Panel.setLayout(layout1);
                                {
                                    simpleButtonGradient4Label = new GuiLabel();
                                    simpleButtonGradient4Label.setName("labelSimpleButtonGradient4");
                                    simpleButtonGradient4Label.setDesignResolution(96);
                                    simpleButtonGradient4Label.applyTranslator(translator);
                                    simpleButtonGradient4Label.setScaleForResolution(true);
                                    simpleButtonGradient4Label.setMinimumWidth(10);
                                    simpleButtonGradient4Label.setMinimumHeight(10);
                                    simpleButtonGradient4Label.setText("!!Farbverlauf:");
                                    GridBagConstraintsData constraints81 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonGradient4Label.setConstraints(constraints81);
                                    leftSimpleButtonGradient4Panel.addChild2(simpleButtonGradient4Label);
                                }
                                GridBagConstraintsData constraints82 = new GridBagConstraintsData(0, 663, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonGradient4Panel.setConstraints(constraints82);
                            }
                            contentPanel.addChild2(leftSimpleButtonGradient4Panel);
                        }
                        {
                            // Right half of row 663.
                            rightSimpleButtonGradient4Panel = new GuiPanel();
                            rightSimpleButtonGradient4Panel.setName("panelRightSimpleButtonGradient4");
                            rightSimpleButtonGradient4Panel.setDesignResolution(96);
                            rightSimpleButtonGradient4Panel.applyTranslator(translator);
                            rightSimpleButtonGradient4Panel.setScaleForResolution(true);
                            rightSimpleButtonGradient4Panel.setMinimumWidth(10);
                            rightSimpleButtonGradient4Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonGradient4Panel.setLayout(layout1);
                                {
                                    // Preview of normal stop 4.
                                    simpleButtonGradient4Preview = new GuiPanel();
                                    simpleButtonGradient4Preview.setName("panelSimpleButtonGradient4Preview");
                                    simpleButtonGradient4Preview.setDesignResolution(96);
                                    simpleButtonGradient4Preview.applyTranslator(translator);
                                    simpleButtonGradient4Preview.setScaleForResolution(true);
                                    simpleButtonGradient4Preview.setMinimumWidth(40);
                                    simpleButtonGradient4Preview.setMinimumHeight(40);
                                    simpleButtonGradient4Preview.setMaximumWidth(40);
                                    simpleButtonGradient4Preview.setMaximumHeight(40);
                                    simpleButtonGradient4Preview.setBorderWidth(1);
                                    simpleButtonGradient4Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonGradient4Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints84 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonGradient4Preview.setConstraints(constraints84);
                                    rightSimpleButtonGradient4Panel.addChild2(simpleButtonGradient4Preview);
                                }
                                GridBagConstraintsData constraints85 = new GridBagConstraintsData(1, 663, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonGradient4Panel.setConstraints(constraints85);
                            }
                            contentPanel.addChild2(rightSimpleButtonGradient4Panel);
                        }
                        {
                            // Row 666, selection stop 1.
                            leftSimpleButtonSelectionGradient1Panel = new GuiPanel();
                            leftSimpleButtonSelectionGradient1Panel.setName("panelLeftSimpleButtonSelectionGradient1");
                            leftSimpleButtonSelectionGradient1Panel.setDesignResolution(96);
                            leftSimpleButtonSelectionGradient1Panel.applyTranslator(translator);
                            leftSimpleButtonSelectionGradient1Panel.setScaleForResolution(true);
                            leftSimpleButtonSelectionGradient1Panel.setMinimumWidth(10);
                            leftSimpleButtonSelectionGradient1Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonSelectionGradient1Panel.setLayout(layout1);
                                {
                                    simpleButtonSelectionGradient1Label = new GuiLabel();
                                    simpleButtonSelectionGradient1Label.setName("labelSimpleButtonSelectionGradient1");
                                    simpleButtonSelectionGradient1Label.setDesignResolution(96);
                                    simpleButtonSelectionGradient1Label.applyTranslator(translator);
                                    simpleButtonSelectionGradient1Label.setScaleForResolution(true);
                                    simpleButtonSelectionGradient1Label.setMinimumWidth(10);
                                    simpleButtonSelectionGradient1Label.setMinimumHeight(10);
                                    simpleButtonSelectionGradient1Label.setText("!!Farbverlauf bei Selektion:");
                                    GridBagConstraintsData constraints87 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionGradient1Label.setConstraints(constraints87);
                                    leftSimpleButtonSelectionGradient1Panel.addChild2(simpleButtonSelectionGradient1Label);
                                }
                                GridBagConstraintsData constraints88 = new GridBagConstraintsData(0, 666, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonSelectionGradient1Panel.setConstraints(constraints88);
                            }
                            contentPanel.addChild2(leftSimpleButtonSelectionGradient1Panel);
                        }
                        {
                            // Right half of row 666. The validator's selection rule applies only
                            // while it is visible.
                            rightSimpleButtonSelectionGradient1Panel = new GuiPanel();
                            rightSimpleButtonSelectionGradient1Panel.setName("panelRightSimpleButtonSelectionGradient1");
                            rightSimpleButtonSelectionGradient1Panel.setDesignResolution(96);
                            rightSimpleButtonSelectionGradient1Panel.applyTranslator(translator);
                            rightSimpleButtonSelectionGradient1Panel.setScaleForResolution(true);
                            rightSimpleButtonSelectionGradient1Panel.setMinimumWidth(10);
                            rightSimpleButtonSelectionGradient1Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonSelectionGradient1Panel.setLayout(layout1);
                                {
                                    // Preview of selection stop 1.
                                    simpleButtonSelectionGradient1Preview = new GuiPanel();
                                    simpleButtonSelectionGradient1Preview.setName("panelSimpleButtonSelectionGradient1Preview");
                                    simpleButtonSelectionGradient1Preview.setDesignResolution(96);
                                    simpleButtonSelectionGradient1Preview.applyTranslator(translator);
                                    simpleButtonSelectionGradient1Preview.setScaleForResolution(true);
                                    simpleButtonSelectionGradient1Preview.setMinimumWidth(40);
                                    simpleButtonSelectionGradient1Preview.setMinimumHeight(40);
                                    simpleButtonSelectionGradient1Preview.setMaximumWidth(40);
                                    simpleButtonSelectionGradient1Preview.setMaximumHeight(40);
                                    simpleButtonSelectionGradient1Preview.setBorderWidth(1);
                                    simpleButtonSelectionGradient1Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonSelectionGradient1Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints90 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionGradient1Preview.setConstraints(constraints90);
                                    rightSimpleButtonSelectionGradient1Panel.addChild2(simpleButtonSelectionGradient1Preview);
                                }
                                GridBagConstraintsData constraints91 = new GridBagConstraintsData(1, 666, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonSelectionGradient1Panel.setConstraints(constraints91);
                            }
                            contentPanel.addChild2(rightSimpleButtonSelectionGradient1Panel);
                        }
                        {
                            // Row 667, selection stop 2.
                            leftSimpleButtonSelectionGradient2Panel = new GuiPanel();
                            leftSimpleButtonSelectionGradient2Panel.setName("panelLeftSimpleButtonSelectionGradient2");
                            leftSimpleButtonSelectionGradient2Panel.setDesignResolution(96);
                            leftSimpleButtonSelectionGradient2Panel.applyTranslator(translator);
                            leftSimpleButtonSelectionGradient2Panel.setScaleForResolution(true);
                            leftSimpleButtonSelectionGradient2Panel.setMinimumWidth(10);
                            leftSimpleButtonSelectionGradient2Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonSelectionGradient2Panel.setLayout(layout1);
                                {
                                    simpleButtonSelectionGradient2Label = new GuiLabel();
                                    simpleButtonSelectionGradient2Label.setName("labelSimpleButtonSelectionGradient2");
                                    simpleButtonSelectionGradient2Label.setDesignResolution(96);
                                    simpleButtonSelectionGradient2Label.applyTranslator(translator);
                                    simpleButtonSelectionGradient2Label.setScaleForResolution(true);
                                    simpleButtonSelectionGradient2Label.setMinimumWidth(10);
                                    simpleButtonSelectionGradient2Label.setMinimumHeight(10);
                                    simpleButtonSelectionGradient2Label.setText("!!Farbverlauf bei Selektion:");
                                    GridBagConstraintsData constraints93 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionGradient2Label.setConstraints(constraints93);
                                    leftSimpleButtonSelectionGradient2Panel.addChild2(simpleButtonSelectionGradient2Label);
                                }
                                GridBagConstraintsData constraints94 = new GridBagConstraintsData(0, 667, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonSelectionGradient2Panel.setConstraints(constraints94);
                            }
                            contentPanel.addChild2(leftSimpleButtonSelectionGradient2Panel);
                        }
                        {
                            // Right half of row 667.
                            rightSimpleButtonSelectionGradient2Panel = new GuiPanel();
                            rightSimpleButtonSelectionGradient2Panel.setName("panelRightSimpleButtonSelectionGradient2");
                            rightSimpleButtonSelectionGradient2Panel.setDesignResolution(96);
                            rightSimpleButtonSelectionGradient2Panel.applyTranslator(translator);
                            rightSimpleButtonSelectionGradient2Panel.setScaleForResolution(true);
                            rightSimpleButtonSelectionGradient2Panel.setMinimumWidth(10);
                            rightSimpleButtonSelectionGradient2Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonSelectionGradient2Panel.setLayout(layout1);
                                {
                                    // Preview of selection stop 2.
                                    simpleButtonSelectionGradient2Preview = new GuiPanel();
                                    simpleButtonSelectionGradient2Preview.setName("panelSimpleButtonSelectionGradient2Preview");
                                    simpleButtonSelectionGradient2Preview.setDesignResolution(96);
                                    simpleButtonSelectionGradient2Preview.applyTranslator(translator);
                                    simpleButtonSelectionGradient2Preview.setScaleForResolution(true);
                                    simpleButtonSelectionGradient2Preview.setMinimumWidth(40);
                                    simpleButtonSelectionGradient2Preview.setMinimumHeight(40);
                                    simpleButtonSelectionGradient2Preview.setMaximumWidth(40);
                                    simpleButtonSelectionGradient2Preview.setMaximumHeight(40);
                                    simpleButtonSelectionGradient2Preview.setBorderWidth(1);
                                    simpleButtonSelectionGradient2Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonSelectionGradient2Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints96 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionGradient2Preview.setConstraints(constraints96);
                                    rightSimpleButtonSelectionGradient2Panel.addChild2(simpleButtonSelectionGradient2Preview);
                                }
                                GridBagConstraintsData constraints97 = new GridBagConstraintsData(1, 667, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonSelectionGradient2Panel.setConstraints(constraints97);
                            }
                            contentPanel.addChild2(rightSimpleButtonSelectionGradient2Panel);
                        }
                        {
                            // Row 668, selection stop 3.
                            leftSimpleButtonSelectionGradient3Panel = new GuiPanel();
                            leftSimpleButtonSelectionGradient3Panel.setName("panelLeftSimpleButtonSelectionGradient3");
                            leftSimpleButtonSelectionGradient3Panel.setDesignResolution(96);
                            leftSimpleButtonSelectionGradient3Panel.applyTranslator(translator);
                            leftSimpleButtonSelectionGradient3Panel.setScaleForResolution(true);
                            leftSimpleButtonSelectionGradient3Panel.setMinimumWidth(10);
                            leftSimpleButtonSelectionGradient3Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonSelectionGradient3Panel.setLayout(layout1);
                                {
                                    simpleButtonSelectionGradient3Label = new GuiLabel();
                                    simpleButtonSelectionGradient3Label.setName("labelSimpleButtonSelectionGradient3");
                                    simpleButtonSelectionGradient3Label.setDesignResolution(96);
                                    simpleButtonSelectionGradient3Label.applyTranslator(translator);
                                    simpleButtonSelectionGradient3Label.setScaleForResolution(true);
                                    simpleButtonSelectionGradient3Label.setMinimumWidth(10);
                                    simpleButtonSelectionGradient3Label.setMinimumHeight(10);
                                    simpleButtonSelectionGradient3Label.setText("!!Farbverlauf bei Selektion:");
                                    GridBagConstraintsData constraints99 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionGradient3Label.setConstraints(constraints99);
                                    leftSimpleButtonSelectionGradient3Panel.addChild2(simpleButtonSelectionGradient3Label);
                                }
                                GridBagConstraintsData constraints100 = new GridBagConstraintsData(0, 668, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonSelectionGradient3Panel.setConstraints(constraints100);
                            }
                            contentPanel.addChild2(leftSimpleButtonSelectionGradient3Panel);
                        }
                        {
                            // Right half of row 668.
                            rightSimpleButtonSelectionGradient3Panel = new GuiPanel();
                            rightSimpleButtonSelectionGradient3Panel.setName("panelRightSimpleButtonSelectionGradient3");
                            rightSimpleButtonSelectionGradient3Panel.setDesignResolution(96);
                            rightSimpleButtonSelectionGradient3Panel.applyTranslator(translator);
                            rightSimpleButtonSelectionGradient3Panel.setScaleForResolution(true);
                            rightSimpleButtonSelectionGradient3Panel.setMinimumWidth(10);
                            rightSimpleButtonSelectionGradient3Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonSelectionGradient3Panel.setLayout(layout1);
                                {
                                    // Preview of selection stop 3.
                                    simpleButtonSelectionGradient3Preview = new GuiPanel();
                                    simpleButtonSelectionGradient3Preview.setName("panelSimpleButtonSelectionGradient3Preview");
                                    simpleButtonSelectionGradient3Preview.setDesignResolution(96);
                                    simpleButtonSelectionGradient3Preview.applyTranslator(translator);
                                    simpleButtonSelectionGradient3Preview.setScaleForResolution(true);
                                    simpleButtonSelectionGradient3Preview.setMinimumWidth(40);
                                    simpleButtonSelectionGradient3Preview.setMinimumHeight(40);
                                    simpleButtonSelectionGradient3Preview.setMaximumWidth(40);
                                    simpleButtonSelectionGradient3Preview.setMaximumHeight(40);
                                    simpleButtonSelectionGradient3Preview.setBorderWidth(1);
                                    simpleButtonSelectionGradient3Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonSelectionGradient3Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints102 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionGradient3Preview.setConstraints(constraints102);
                                    rightSimpleButtonSelectionGradient3Panel.addChild2(simpleButtonSelectionGradient3Preview);
                                }
                                GridBagConstraintsData constraints103 = new GridBagConstraintsData(1, 668, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonSelectionGradient3Panel.setConstraints(constraints103);
                            }
                            contentPanel.addChild2(rightSimpleButtonSelectionGradient3Panel);
                        }
                        {
                            // Row 669, selection stop 4.
                            leftSimpleButtonSelectionGradient4Panel = new GuiPanel();
                            leftSimpleButtonSelectionGradient4Panel.setName("panelLeftSimpleButtonSelectionGradient4");
                            leftSimpleButtonSelectionGradient4Panel.setDesignResolution(96);
                            leftSimpleButtonSelectionGradient4Panel.applyTranslator(translator);
                            leftSimpleButtonSelectionGradient4Panel.setScaleForResolution(true);
                            leftSimpleButtonSelectionGradient4Panel.setMinimumWidth(10);
                            leftSimpleButtonSelectionGradient4Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonSelectionGradient4Panel.setLayout(layout1);
                                {
                                    simpleButtonSelectionGradient4Label = new GuiLabel();
                                    simpleButtonSelectionGradient4Label.setName("labelSimpleButtonSelectionGradient4");
                                    simpleButtonSelectionGradient4Label.setDesignResolution(96);
                                    simpleButtonSelectionGradient4Label.applyTranslator(translator);
                                    simpleButtonSelectionGradient4Label.setScaleForResolution(true);
                                    simpleButtonSelectionGradient4Label.setMinimumWidth(10);
                                    simpleButtonSelectionGradient4Label.setMinimumHeight(10);
                                    simpleButtonSelectionGradient4Label.setText("!!Farbverlauf bei Selektion:");
                                    GridBagConstraintsData constraints105 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionGradient4Label.setConstraints(constraints105);
                                    leftSimpleButtonSelectionGradient4Panel.addChild2(simpleButtonSelectionGradient4Label);
                                }
                                GridBagConstraintsData constraints106 = new GridBagConstraintsData(0, 669, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonSelectionGradient4Panel.setConstraints(constraints106);
                            }
                            contentPanel.addChild2(leftSimpleButtonSelectionGradient4Panel);
                        }
                        {
                            // Right half of row 669.
                            rightSimpleButtonSelectionGradient4Panel = new GuiPanel();
                            rightSimpleButtonSelectionGradient4Panel.setName("panelRightSimpleButtonSelectionGradient4");
                            rightSimpleButtonSelectionGradient4Panel.setDesignResolution(96);
                            rightSimpleButtonSelectionGradient4Panel.applyTranslator(translator);
                            rightSimpleButtonSelectionGradient4Panel.setScaleForResolution(true);
                            rightSimpleButtonSelectionGradient4Panel.setMinimumWidth(10);
                            rightSimpleButtonSelectionGradient4Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonSelectionGradient4Panel.setLayout(layout1);
                                {
                                    // Preview of selection stop 4.
                                    simpleButtonSelectionGradient4Preview = new GuiPanel();
                                    simpleButtonSelectionGradient4Preview.setName("panelSimpleButtonSelectionGradient4Preview");
                                    simpleButtonSelectionGradient4Preview.setDesignResolution(96);
                                    simpleButtonSelectionGradient4Preview.applyTranslator(translator);
                                    simpleButtonSelectionGradient4Preview.setScaleForResolution(true);
                                    simpleButtonSelectionGradient4Preview.setMinimumWidth(40);
                                    simpleButtonSelectionGradient4Preview.setMinimumHeight(40);
                                    simpleButtonSelectionGradient4Preview.setMaximumWidth(40);
                                    simpleButtonSelectionGradient4Preview.setMaximumHeight(40);
                                    simpleButtonSelectionGradient4Preview.setBorderWidth(1);
                                    simpleButtonSelectionGradient4Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonSelectionGradient4Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints108 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonSelectionGradient4Preview.setConstraints(constraints108);
                                    rightSimpleButtonSelectionGradient4Panel.addChild2(simpleButtonSelectionGradient4Preview);
                                }
                                GridBagConstraintsData constraints109 = new GridBagConstraintsData(1, 669, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonSelectionGradient4Panel.setConstraints(constraints109);
                            }
                            contentPanel.addChild2(rightSimpleButtonSelectionGradient4Panel);
                        }
                        {
                            // Row 670, hover fill colour, above the hover stops at 671 to 674.
                            leftSimpleButtonHoverColorPanel = new GuiPanel();
                            leftSimpleButtonHoverColorPanel.setName("panelLeftSimpleButtonHoverColor");
                            leftSimpleButtonHoverColorPanel.setDesignResolution(96);
                            leftSimpleButtonHoverColorPanel.applyTranslator(translator);
                            leftSimpleButtonHoverColorPanel.setScaleForResolution(true);
                            leftSimpleButtonHoverColorPanel.setMinimumWidth(10);
                            leftSimpleButtonHoverColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonHoverColorPanel.setLayout(layout1);
                                {
                                    simpleButtonHoverColorLabel = new GuiLabel();
                                    simpleButtonHoverColorLabel.setName("labelSimpleButtonHoverColor");
                                    simpleButtonHoverColorLabel.setDesignResolution(96);
                                    simpleButtonHoverColorLabel.applyTranslator(translator);
                                    simpleButtonHoverColorLabel.setScaleForResolution(true);
                                    simpleButtonHoverColorLabel.setMinimumWidth(10);
                                    simpleButtonHoverColorLabel.setMinimumHeight(10);
                                    simpleButtonHoverColorLabel.setText("!!Farbe bei Hover:");
                                    GridBagConstraintsData constraints111 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonHoverColorLabel.setConstraints(constraints111);
                                    leftSimpleButtonHoverColorPanel.addChild2(simpleButtonHoverColorLabel);
                                }
                                GridBagConstraintsData constraints112 = new GridBagConstraintsData(0, 670, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonHoverColorPanel.setConstraints(constraints112);
                            }
                            contentPanel.addChild2(leftSimpleButtonHoverColorPanel);
                        }
                        {
                            // Right half of row 670. updateHoverGradientVisibility toggles it.
                            rightSimpleButtonHoverColorPanel = new GuiPanel();
                            rightSimpleButtonHoverColorPanel.setName("panelRightSimpleButtonHoverColor");
                            rightSimpleButtonHoverColorPanel.setDesignResolution(96);
                            rightSimpleButtonHoverColorPanel.applyTranslator(translator);
                            rightSimpleButtonHoverColorPanel.setScaleForResolution(true);
                            rightSimpleButtonHoverColorPanel.setMinimumWidth(10);
                            rightSimpleButtonHoverColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonHoverColorPanel.setLayout(layout1);
                                {
                                    // Preview of the hover fill colour.
                                    simpleButtonHoverColorPreview = new GuiPanel();
                                    simpleButtonHoverColorPreview.setName("panelSimpleButtonHoverColorPreview");
                                    simpleButtonHoverColorPreview.setDesignResolution(96);
                                    simpleButtonHoverColorPreview.applyTranslator(translator);
                                    simpleButtonHoverColorPreview.setScaleForResolution(true);
                                    simpleButtonHoverColorPreview.setMinimumWidth(40);
                                    simpleButtonHoverColorPreview.setMinimumHeight(40);
                                    simpleButtonHoverColorPreview.setMaximumWidth(40);
                                    simpleButtonHoverColorPreview.setMaximumHeight(40);
                                    simpleButtonHoverColorPreview.setBorderWidth(1);
                                    simpleButtonHoverColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonHoverColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints114 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonHoverColorPreview.setConstraints(constraints114);
                                    rightSimpleButtonHoverColorPanel.addChild2(simpleButtonHoverColorPreview);
                                }
                                GridBagConstraintsData constraints115 = new GridBagConstraintsData(1, 670, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonHoverColorPanel.setConstraints(constraints115);
                            }
                            contentPanel.addChild2(rightSimpleButtonHoverColorPanel);
                        }
                        {
                            // Row 671, hover stop 1.
                            leftSimpleButtonHoverGradient1Panel = new GuiPanel();
                            leftSimpleButtonHoverGradient1Panel.setName("panelLeftSimpleButtonHoverGradient1");
                            leftSimpleButtonHoverGradient1Panel.setDesignResolution(96);
                            leftSimpleButtonHoverGradient1Panel.applyTranslator(translator);
                            leftSimpleButtonHoverGradient1Panel.setScaleForResolution(true);
                            leftSimpleButtonHoverGradient1Panel.setMinimumWidth(10);
                            leftSimpleButtonHoverGradient1Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonHoverGradient1Panel.setLayout(layout1);
                                {
                                    simpleButtonHoverGradient1Label = new GuiLabel();
                                    simpleButtonHoverGradient1Label.setName("labelSimpleButtonHoverGradient1");
                                    simpleButtonHoverGradient1Label.setDesignResolution(96);
                                    simpleButtonHoverGradient1Label.applyTranslator(translator);
                                    simpleButtonHoverGradient1Label.setScaleForResolution(true);
                                    simpleButtonHoverGradient1Label.setMinimumWidth(10);
                                    simpleButtonHoverGradient1Label.setMinimumHeight(10);
                                    simpleButtonHoverGradient1Label.setText("!!Farbverlauf bei Hover:");
                                    GridBagConstraintsData constraints117 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonHoverGradient1Label.setConstraints(constraints117);
                                    leftSimpleButtonHoverGradient1Panel.addChild2(simpleButtonHoverGradient1Label);
                                }
                                GridBagConstraintsData constraints118 = new GridBagConstraintsData(0, 671, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonHoverGradient1Panel.setConstraints(constraints118);
                            }
                            contentPanel.addChild2(leftSimpleButtonHoverGradient1Panel);
                        }
                        {
                            // Right half of row 671. The validator's hover rule applies only while
                            // it is visible.
                            rightSimpleButtonHoverGradient1Panel = new GuiPanel();
                            rightSimpleButtonHoverGradient1Panel.setName("panelRightSimpleButtonHoverGradient1");
                            rightSimpleButtonHoverGradient1Panel.setDesignResolution(96);
                            rightSimpleButtonHoverGradient1Panel.applyTranslator(translator);
                            rightSimpleButtonHoverGradient1Panel.setScaleForResolution(true);
                            rightSimpleButtonHoverGradient1Panel.setMinimumWidth(10);
                            rightSimpleButtonHoverGradient1Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonHoverGradient1Panel.setLayout(layout1);
                                {
                                    // Preview of hover stop 1.
                                    simpleButtonHoverGradient1Preview = new GuiPanel();
                                    simpleButtonHoverGradient1Preview.setName("panelSimpleButtonHoverGradient1Preview");
                                    simpleButtonHoverGradient1Preview.setDesignResolution(96);
                                    simpleButtonHoverGradient1Preview.applyTranslator(translator);
                                    simpleButtonHoverGradient1Preview.setScaleForResolution(true);
                                    simpleButtonHoverGradient1Preview.setMinimumWidth(40);
                                    simpleButtonHoverGradient1Preview.setMinimumHeight(40);
                                    simpleButtonHoverGradient1Preview.setMaximumWidth(40);
                                    simpleButtonHoverGradient1Preview.setMaximumHeight(40);
                                    simpleButtonHoverGradient1Preview.setBorderWidth(1);
                                    simpleButtonHoverGradient1Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonHoverGradient1Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints120 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonHoverGradient1Preview.setConstraints(constraints120);
                                    rightSimpleButtonHoverGradient1Panel.addChild2(simpleButtonHoverGradient1Preview);
                                }
                                GridBagConstraintsData constraints121 = new GridBagConstraintsData(1, 671, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonHoverGradient1Panel.setConstraints(constraints121);
                            }
                            contentPanel.addChild2(rightSimpleButtonHoverGradient1Panel);
                        }
                        {
                            // Row 672, hover stop 2.
                            leftSimpleButtonHoverGradient2Panel = new GuiPanel();
                            leftSimpleButtonHoverGradient2Panel.setName("panelLeftSimpleButtonHoverGradient2");
                            leftSimpleButtonHoverGradient2Panel.setDesignResolution(96);
                            leftSimpleButtonHoverGradient2Panel.applyTranslator(translator);
                            leftSimpleButtonHoverGradient2Panel.setScaleForResolution(true);
                            leftSimpleButtonHoverGradient2Panel.setMinimumWidth(10);
                            leftSimpleButtonHoverGradient2Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonHoverGradient2Panel.setLayout(layout1);
                                {
                                    simpleButtonHoverGradient2Label = new GuiLabel();
                                    simpleButtonHoverGradient2Label.setName("labelSimpleButtonHoverGradient2");
                                    simpleButtonHoverGradient2Label.setDesignResolution(96);
                                    simpleButtonHoverGradient2Label.applyTranslator(translator);
                                    simpleButtonHoverGradient2Label.setScaleForResolution(true);
                                    simpleButtonHoverGradient2Label.setMinimumWidth(10);
                                    simpleButtonHoverGradient2Label.setMinimumHeight(10);
                                    simpleButtonHoverGradient2Label.setText("!!Farbverlauf bei Hover:");
                                    GridBagConstraintsData constraints123 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonHoverGradient2Label.setConstraints(constraints123);
                                    leftSimpleButtonHoverGradient2Panel.addChild2(simpleButtonHoverGradient2Label);
                                }
                                GridBagConstraintsData constraints124 = new GridBagConstraintsData(0, 672, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonHoverGradient2Panel.setConstraints(constraints124);
                            }
                            contentPanel.addChild2(leftSimpleButtonHoverGradient2Panel);
                        }
                        {
                            // Right half of row 672.
                            rightSimpleButtonHoverGradient2Panel = new GuiPanel();
                            rightSimpleButtonHoverGradient2Panel.setName("panelRightSimpleButtonHoverGradient2");
                            rightSimpleButtonHoverGradient2Panel.setDesignResolution(96);
                            rightSimpleButtonHoverGradient2Panel.applyTranslator(translator);
                            rightSimpleButtonHoverGradient2Panel.setScaleForResolution(true);
                            rightSimpleButtonHoverGradient2Panel.setMinimumWidth(10);
                            rightSimpleButtonHoverGradient2Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonHoverGradient2Panel.setLayout(layout1);
                                {
                                    // Preview of hover stop 2.
                                    simpleButtonHoverGradient2Preview = new GuiPanel();
                                    simpleButtonHoverGradient2Preview.setName("panelSimpleButtonHoverGradient2Preview");
                                    simpleButtonHoverGradient2Preview.setDesignResolution(96);
                                    simpleButtonHoverGradient2Preview.applyTranslator(translator);
                                    simpleButtonHoverGradient2Preview.setScaleForResolution(true);
                                    simpleButtonHoverGradient2Preview.setMinimumWidth(40);
                                    simpleButtonHoverGradient2Preview.setMinimumHeight(40);
                                    simpleButtonHoverGradient2Preview.setMaximumWidth(40);
                                    simpleButtonHoverGradient2Preview.setMaximumHeight(40);
                                    simpleButtonHoverGradient2Preview.setBorderWidth(1);
                                    simpleButtonHoverGradient2Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonHoverGradient2Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints126 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonHoverGradient2Preview.setConstraints(constraints126);
                                    rightSimpleButtonHoverGradient2Panel.addChild2(simpleButtonHoverGradient2Preview);
                                }
                                GridBagConstraintsData constraints127 = new GridBagConstraintsData(1, 672, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonHoverGradient2Panel.setConstraints(constraints127);
                            }
                            contentPanel.addChild2(rightSimpleButtonHoverGradient2Panel);
                        }
                        {
                            // Row 673, hover stop 3.
                            leftSimpleButtonHoverGradient3Panel = new GuiPanel();
                            leftSimpleButtonHoverGradient3Panel.setName("panelLeftSimpleButtonHoverGradient3");
                            leftSimpleButtonHoverGradient3Panel.setDesignResolution(96);
                            leftSimpleButtonHoverGradient3Panel.applyTranslator(translator);
                            leftSimpleButtonHoverGradient3Panel.setScaleForResolution(true);
                            leftSimpleButtonHoverGradient3Panel.setMinimumWidth(10);
                            leftSimpleButtonHoverGradient3Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonHoverGradient3Panel.setLayout(layout1);
                                {
                                    simpleButtonHoverGradient3Label = new GuiLabel();
                                    simpleButtonHoverGradient3Label.setName("labelSimpleButtonHoverGradient3");
                                    simpleButtonHoverGradient3Label.setDesignResolution(96);
                                    simpleButtonHoverGradient3Label.applyTranslator(translator);
                                    simpleButtonHoverGradient3Label.setScaleForResolution(true);
                                    simpleButtonHoverGradient3Label.setMinimumWidth(10);
                                    simpleButtonHoverGradient3Label.setMinimumHeight(10);
                                    simpleButtonHoverGradient3Label.setText("!!Farbverlauf bei Hover:");
                                    GridBagConstraintsData constraints129 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonHoverGradient3Label.setConstraints(constraints129);
                                    leftSimpleButtonHoverGradient3Panel.addChild2(simpleButtonHoverGradient3Label);
                                }
                                GridBagConstraintsData constraints130 = new GridBagConstraintsData(0, 673, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonHoverGradient3Panel.setConstraints(constraints130);
                            }
                            contentPanel.addChild2(leftSimpleButtonHoverGradient3Panel);
                        }
                        {
                            // Right half of row 673.
                            rightSimpleButtonHoverGradient3Panel = new GuiPanel();
                            rightSimpleButtonHoverGradient3Panel.setName("panelRightSimpleButtonHoverGradient3");
                            rightSimpleButtonHoverGradient3Panel.setDesignResolution(96);
                            rightSimpleButtonHoverGradient3Panel.applyTranslator(translator);
                            rightSimpleButtonHoverGradient3Panel.setScaleForResolution(true);
                            rightSimpleButtonHoverGradient3Panel.setMinimumWidth(10);
                            rightSimpleButtonHoverGradient3Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonHoverGradient3Panel.setLayout(layout1);
                                {
                                    // Preview of hover stop 3.
                                    simpleButtonHoverGradient3Preview = new GuiPanel();
                                    simpleButtonHoverGradient3Preview.setName("panelSimpleButtonHoverGradient3Preview");
                                    simpleButtonHoverGradient3Preview.setDesignResolution(96);
                                    simpleButtonHoverGradient3Preview.applyTranslator(translator);
                                    simpleButtonHoverGradient3Preview.setScaleForResolution(true);
                                    simpleButtonHoverGradient3Preview.setMinimumWidth(40);
                                    simpleButtonHoverGradient3Preview.setMinimumHeight(40);
                                    simpleButtonHoverGradient3Preview.setMaximumWidth(40);
                                    simpleButtonHoverGradient3Preview.setMaximumHeight(40);
                                    simpleButtonHoverGradient3Preview.setBorderWidth(1);
                                    simpleButtonHoverGradient3Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonHoverGradient3Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints132 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonHoverGradient3Preview.setConstraints(constraints132);
                                    rightSimpleButtonHoverGradient3Panel.addChild2(simpleButtonHoverGradient3Preview);
                                }
                                GridBagConstraintsData constraints133 = new GridBagConstraintsData(1, 673, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonHoverGradient3Panel.setConstraints(constraints133);
                            }
                            contentPanel.addChild2(rightSimpleButtonHoverGradient3Panel);
                        }
                        {
                            // Row 674, hover stop 4.
                            leftSimpleButtonHoverGradient4Panel = new GuiPanel();
                            leftSimpleButtonHoverGradient4Panel.setName("panelLeftSimpleButtonHoverGradient4");
                            leftSimpleButtonHoverGradient4Panel.setDesignResolution(96);
                            leftSimpleButtonHoverGradient4Panel.applyTranslator(translator);
                            leftSimpleButtonHoverGradient4Panel.setScaleForResolution(true);
                            leftSimpleButtonHoverGradient4Panel.setMinimumWidth(10);
                            leftSimpleButtonHoverGradient4Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftSimpleButtonHoverGradient4Panel.setLayout(layout1);
                                {
                                    simpleButtonHoverGradient4Label = new GuiLabel();
                                    simpleButtonHoverGradient4Label.setName("labelSimpleButtonHoverGradient4");
                                    simpleButtonHoverGradient4Label.setDesignResolution(96);
                                    simpleButtonHoverGradient4Label.applyTranslator(translator);
                                    simpleButtonHoverGradient4Label.setScaleForResolution(true);
                                    simpleButtonHoverGradient4Label.setMinimumWidth(10);
                                    simpleButtonHoverGradient4Label.setMinimumHeight(10);
                                    simpleButtonHoverGradient4Label.setText("!!Farbverlauf bei Hover:");
                                    GridBagConstraintsData constraints135 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    simpleButtonHoverGradient4Label.setConstraints(constraints135);
                                    leftSimpleButtonHoverGradient4Panel.addChild2(simpleButtonHoverGradient4Label);
                                }
                                GridBagConstraintsData constraints136 = new GridBagConstraintsData(0, 674, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftSimpleButtonHoverGradient4Panel.setConstraints(constraints136);
                            }
                            contentPanel.addChild2(leftSimpleButtonHoverGradient4Panel);
                        }
                        {
                            // Right half of row 674.
                            rightSimpleButtonHoverGradient4Panel = new GuiPanel();
                            rightSimpleButtonHoverGradient4Panel.setName("panelRightSimpleButtonHoverGradient4");
                            rightSimpleButtonHoverGradient4Panel.setDesignResolution(96);
                            rightSimpleButtonHoverGradient4Panel.applyTranslator(translator);
                            rightSimpleButtonHoverGradient4Panel.setScaleForResolution(true);
                            rightSimpleButtonHoverGradient4Panel.setMinimumWidth(10);
                            rightSimpleButtonHoverGradient4Panel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightSimpleButtonHoverGradient4Panel.setLayout(layout1);
                                {
                                    // Preview of hover stop 4.
                                    simpleButtonHoverGradient4Preview = new GuiPanel();
                                    simpleButtonHoverGradient4Preview.setName("panelSimpleButtonHoverGradient4Preview");
                                    simpleButtonHoverGradient4Preview.setDesignResolution(96);
                                    simpleButtonHoverGradient4Preview.applyTranslator(translator);
                                    simpleButtonHoverGradient4Preview.setScaleForResolution(true);
                                    simpleButtonHoverGradient4Preview.setMinimumWidth(40);
                                    simpleButtonHoverGradient4Preview.setMinimumHeight(40);
                                    simpleButtonHoverGradient4Preview.setMaximumWidth(40);
                                    simpleButtonHoverGradient4Preview.setMaximumHeight(40);
                                    simpleButtonHoverGradient4Preview.setBorderWidth(1);
                                    simpleButtonHoverGradient4Preview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        simpleButtonHoverGradient4Preview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints138 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    simpleButtonHoverGradient4Preview.setConstraints(constraints138);
                                    rightSimpleButtonHoverGradient4Panel.addChild2(simpleButtonHoverGradient4Preview);
                                }
                                GridBagConstraintsData constraints139 = new GridBagConstraintsData(1, 674, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightSimpleButtonHoverGradient4Panel.setConstraints(constraints139);
                            }
                            contentPanel.addChild2(rightSimpleButtonHoverGradient4Panel);
                        }
                        {
                            // Row 651, selected text colour, between the normal text colour and
                            // the hover text colour.
                            leftButtonSelectionTextColorPanel = new GuiPanel();
                            leftButtonSelectionTextColorPanel.setName("panelLeftButtonSelectionTextColor");
                            leftButtonSelectionTextColorPanel.setDesignResolution(96);
                            leftButtonSelectionTextColorPanel.applyTranslator(translator);
                            leftButtonSelectionTextColorPanel.setScaleForResolution(true);
                            leftButtonSelectionTextColorPanel.setMinimumWidth(10);
                            leftButtonSelectionTextColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftButtonSelectionTextColorPanel.setLayout(layout1);
                                {
                                    buttonSelectionTextColorLabel = new GuiLabel();
                                    buttonSelectionTextColorLabel.setName("labelButtonSelectionTextColor");
                                    buttonSelectionTextColorLabel.setDesignResolution(96);
                                    buttonSelectionTextColorLabel.applyTranslator(translator);
                                    buttonSelectionTextColorLabel.setScaleForResolution(true);
                                    buttonSelectionTextColorLabel.setMinimumWidth(10);
                                    buttonSelectionTextColorLabel.setMinimumHeight(10);
                                    buttonSelectionTextColorLabel.setText("!!Schriftfarbe bei Selektion:");
                                    GridBagConstraintsData constraints141 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    buttonSelectionTextColorLabel.setConstraints(constraints141);
                                    leftButtonSelectionTextColorPanel.addChild2(buttonSelectionTextColorLabel);
                                }
                                GridBagConstraintsData constraints142 = new GridBagConstraintsData(0, 651, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftButtonSelectionTextColorPanel.setConstraints(constraints142);
                            }
                            contentPanel.addChild2(leftButtonSelectionTextColorPanel);
                        }
                        {
                            // Right half of row 651.
                            rightButtonSelectionTextColorPanel = new GuiPanel();
                            rightButtonSelectionTextColorPanel.setName("panelRightButtonSelectionTextColor");
                            rightButtonSelectionTextColorPanel.setDesignResolution(96);
                            rightButtonSelectionTextColorPanel.applyTranslator(translator);
                            rightButtonSelectionTextColorPanel.setScaleForResolution(true);
                            rightButtonSelectionTextColorPanel.setMinimumWidth(10);
                            rightButtonSelectionTextColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightButtonSelectionTextColorPanel.setLayout(layout1);
                                {
                                    // Preview of the selected text colour.
                                    buttonSelectionTextColorPreview = new GuiPanel();
                                    buttonSelectionTextColorPreview.setName("panelButtonSelectionTextColorPreview");
                                    buttonSelectionTextColorPreview.setDesignResolution(96);
                                    buttonSelectionTextColorPreview.applyTranslator(translator);
                                    buttonSelectionTextColorPreview.setScaleForResolution(true);
                                    buttonSelectionTextColorPreview.setMinimumWidth(40);
                                    buttonSelectionTextColorPreview.setMinimumHeight(40);
                                    buttonSelectionTextColorPreview.setMaximumWidth(40);
                                    buttonSelectionTextColorPreview.setMaximumHeight(40);
                                    buttonSelectionTextColorPreview.setBorderWidth(1);
                                    buttonSelectionTextColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        buttonSelectionTextColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints144 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    buttonSelectionTextColorPreview.setConstraints(constraints144);
                                    rightButtonSelectionTextColorPanel.addChild2(buttonSelectionTextColorPreview);
                                }
                                GridBagConstraintsData constraints145 = new GridBagConstraintsData(1, 651, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightButtonSelectionTextColorPanel.setConstraints(constraints145);
                            }
                            contentPanel.addChild2(rightButtonSelectionTextColorPanel);
                        }
                        {
                            // Row 652, hover text colour.
                            leftButtonHoverTextColorPanel = new GuiPanel();
                            leftButtonHoverTextColorPanel.setName("panelLeftButtonHoverTextColor");
                            leftButtonHoverTextColorPanel.setDesignResolution(96);
                            leftButtonHoverTextColorPanel.applyTranslator(translator);
                            leftButtonHoverTextColorPanel.setScaleForResolution(true);
                            leftButtonHoverTextColorPanel.setMinimumWidth(10);
                            leftButtonHoverTextColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftButtonHoverTextColorPanel.setLayout(layout1);
                                {
                                    buttonHoverTextColorLabel = new GuiLabel();
                                    buttonHoverTextColorLabel.setName("labelButtonHoverTextColor");
                                    buttonHoverTextColorLabel.setDesignResolution(96);
                                    buttonHoverTextColorLabel.applyTranslator(translator);
                                    buttonHoverTextColorLabel.setScaleForResolution(true);
                                    buttonHoverTextColorLabel.setMinimumWidth(10);
                                    buttonHoverTextColorLabel.setMinimumHeight(10);
                                    buttonHoverTextColorLabel.setText("!!Schriftfarbe bei Hover:");
                                    GridBagConstraintsData constraints147 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    buttonHoverTextColorLabel.setConstraints(constraints147);
                                    leftButtonHoverTextColorPanel.addChild2(buttonHoverTextColorLabel);
                                }
                                GridBagConstraintsData constraints148 = new GridBagConstraintsData(0, 652, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftButtonHoverTextColorPanel.setConstraints(constraints148);
                            }
                            contentPanel.addChild2(leftButtonHoverTextColorPanel);
                        }
                        {
                            // Right half of row 652.
                            rightButtonHoverTextColorPanel = new GuiPanel();
                            rightButtonHoverTextColorPanel.setName("panelRightButtonHoverTextColor");
                            rightButtonHoverTextColorPanel.setDesignResolution(96);
                            rightButtonHoverTextColorPanel.applyTranslator(translator);
                            rightButtonHoverTextColorPanel.setScaleForResolution(true);
                            rightButtonHoverTextColorPanel.setMinimumWidth(10);
                            rightButtonHoverTextColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightButtonHoverTextColorPanel.setLayout(layout1);
                                {
                                    // Preview of the hover text colour.
                                    buttonHoverTextColorPreview = new GuiPanel();
                                    buttonHoverTextColorPreview.setName("panelButtonHoverTextColorPreview");
                                    buttonHoverTextColorPreview.setDesignResolution(96);
                                    buttonHoverTextColorPreview.applyTranslator(translator);
                                    buttonHoverTextColorPreview.setScaleForResolution(true);
                                    buttonHoverTextColorPreview.setMinimumWidth(40);
                                    buttonHoverTextColorPreview.setMinimumHeight(40);
                                    buttonHoverTextColorPreview.setMaximumWidth(40);
                                    buttonHoverTextColorPreview.setMaximumHeight(40);
                                    buttonHoverTextColorPreview.setBorderWidth(1);
                                    buttonHoverTextColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        buttonHoverTextColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints150 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    buttonHoverTextColorPreview.setConstraints(constraints150);
                                    rightButtonHoverTextColorPanel.addChild2(buttonHoverTextColorPreview);
                                }
                                GridBagConstraintsData constraints151 = new GridBagConstraintsData(1, 652, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightButtonHoverTextColorPanel.setConstraints(constraints151);
                            }
                            contentPanel.addChild2(rightButtonHoverTextColorPanel);
                        }
                        {
                            // Row 632, underscore-on-selection label, near the top of the button
                            // section.
                            underscoreLabel = new GuiLabel();
                            underscoreLabel.setName("labelUnderscore");
                            underscoreLabel.setDesignResolution(96);
                            underscoreLabel.applyTranslator(translator);
                            underscoreLabel.setScaleForResolution(true);
                            underscoreLabel.setMinimumWidth(10);
                            underscoreLabel.setMinimumHeight(10);
                            underscoreLabel.setText("!!Mit Unterstrich bei Selektion:");
                            underscoreLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints152 = new GridBagConstraintsData(0, 632, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                underscoreLabel.setConstraints(constraints152);
                            }
                            contentPanel.addChild2(underscoreLabel);
                        }
                        {
                            // Row 632, column 1. Its state maps to simpleButtonUnderscoreEnabled.
                            checkboxunderscore = new CheckBox();
                            checkboxunderscore.setName("checkboxunderscore");
                            checkboxunderscore.setDesignResolution(96);
                            checkboxunderscore.applyTranslator(translator);
                            checkboxunderscore.setScaleForResolution(true);
                            checkboxunderscore.setMinimumWidth(10);
                            checkboxunderscore.setMinimumHeight(10);
                            {
                                GridBagConstraintsData constraints153 = new GridBagConstraintsData(1, 632, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                checkboxunderscore.setConstraints(constraints153);
                            }
                            contentPanel.addChild2(checkboxunderscore);
                        }
                        {
                            // Row 635, use-full-width label.
                            fullWidthModeLabel = new GuiLabel();
                            fullWidthModeLabel.setName("labelSimpleButtonFullWidthMode");
                            fullWidthModeLabel.setDesignResolution(96);
                            fullWidthModeLabel.applyTranslator(translator);
                            fullWidthModeLabel.setScaleForResolution(true);
                            fullWidthModeLabel.setMinimumWidth(10);
                            fullWidthModeLabel.setMinimumHeight(10);
                            fullWidthModeLabel.setText("!!Max. verfügbare Breite nutzen:");
                            fullWidthModeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints154 = new GridBagConstraintsData(0, 635, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                fullWidthModeLabel.setConstraints(constraints154);
                            }
                            contentPanel.addChild2(fullWidthModeLabel);
                        }
                        {
                            // Row 635, column 1, saved as simpleButtonFullWidthEnabled.
                            checkboxSimpleButtonFullWidthMode = new CheckBox();
                            checkboxSimpleButtonFullWidthMode.setName("checkboxSimpleButtonFullWidthMode");
                            checkboxSimpleButtonFullWidthMode.setDesignResolution(96);
                            checkboxSimpleButtonFullWidthMode.applyTranslator(translator);
                            checkboxSimpleButtonFullWidthMode.setScaleForResolution(true);
                            checkboxSimpleButtonFullWidthMode.setMinimumWidth(10);
                            checkboxSimpleButtonFullWidthMode.setMinimumHeight(10);
                            {
                                GridBagConstraintsData constraints155 = new GridBagConstraintsData(1, 635, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                checkboxSimpleButtonFullWidthMode.setConstraints(constraints155);
                            }
                            contentPanel.addChild2(checkboxSimpleButtonFullWidthMode);
                        }
                        {
                            // Row 195. Created late but placed above row 200, so it titles the
                            // hamburger checkbox.
                            hamburgerMenuLabel = new GuiLabel();
                            hamburgerMenuLabel.setName("labelHamburgermenu");
                            hamburgerMenuLabel.setDesignResolution(96);
                            hamburgerMenuLabel.applyTranslator(translator);
                            hamburgerMenuLabel.setScaleForResolution(true);
                            hamburgerMenuLabel.setMinimumWidth(10);
                            hamburgerMenuLabel.setMinimumHeight(10);
                            hamburgerMenuLabel.setFontStyleByIndex(1);
                            hamburgerMenuLabel.setText("!!Hamburgermenü");
                            GridBagConstraintsData constraints156 = new GridBagConstraintsData(0, 195, 2, 1,
                                    0.0, 0.0, "w", "n", 4, 0, 4, 0);
                            hamburgerMenuLabel.setConstraints(constraints156);
                            contentPanel.addChild2(hamburgerMenuLabel);
                        }
                        {
                            // Row 196, the hamburger section's line.
                            hamburgerMenuSeparator = new GuiSeparator();
                            hamburgerMenuSeparator.setName("separatorHamburgermenu");
                            hamburgerMenuSeparator.setDesignResolution(96);
                            hamburgerMenuSeparator.applyTranslator(translator);
                            hamburgerMenuSeparator.setScaleForResolution(true);
                            {
                                GridBagConstraintsData constraints157 = new GridBagConstraintsData(0, 196, 2, 1,
                                        0.0, 0.0, "w", "h", 0, 0, 4, 0);
                                hamburgerMenuSeparator.setConstraints(constraints157);
                            }
                            contentPanel.addChild2(hamburgerMenuSeparator);
                        }
                        {
                            // Row 705, separator margin label.
                            separatorMarginLabel = new GuiLabel();
                            separatorMarginLabel.setName("labelSeparatorMargin");
                            separatorMarginLabel.setDesignResolution(96);
                            separatorMarginLabel.applyTranslator(translator);
                            separatorMarginLabel.setScaleForResolution(true);
                            separatorMarginLabel.setMinimumWidth(10);
                            separatorMarginLabel.setMinimumHeight(10);
                            separatorMarginLabel.setText("!!Rand:");
                            separatorMarginLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints158 = new GridBagConstraintsData(0, 705, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                separatorMarginLabel.setConstraints(constraints158);
                            }
                            contentPanel.addChild2(separatorMarginLabel);
                        }
                        {
                            // Start value 2 with no minimum set here; showSetting loads the item's
                            // margin.
                            intspinnerSeparatorMargin = new GuiIntSpinner();
                            intspinnerSeparatorMargin.setName("intspinnerSeparatorMargin");
                            intspinnerSeparatorMargin.setDesignResolution(96);
                            intspinnerSeparatorMargin.applyTranslator(translator);
                            intspinnerSeparatorMargin.setScaleForResolution(true);
                            intspinnerSeparatorMargin.setMinimumWidth(60);
                            intspinnerSeparatorMargin.setMinimumHeight(10);
                            intspinnerSeparatorMargin.setMaximumWidth(60);
                            intspinnerSeparatorMargin.setValue(2);
                            {
                                GridBagConstraintsData constraints159 = new GridBagConstraintsData(1, 705, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                intspinnerSeparatorMargin.setConstraints(constraints159);
                            }
                            contentPanel.addChild2(intspinnerSeparatorMargin);
                        }
                        {
                            // Row 627, menu border width. It sits above the button section title
                            // at 630.
                            borderWidthLabel = new GuiLabel();
                            borderWidthLabel.setName("labelBorderWidth");
                            borderWidthLabel.setDesignResolution(96);
                            borderWidthLabel.applyTranslator(translator);
                            borderWidthLabel.setScaleForResolution(true);
                            borderWidthLabel.setMinimumWidth(10);
                            borderWidthLabel.setMinimumHeight(10);
                            borderWidthLabel.setText("!!Rahmenbreite:");
                            borderWidthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints160 = new GridBagConstraintsData(0, 627, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                borderWidthLabel.setConstraints(constraints160);
                            }
                            contentPanel.addChild2(borderWidthLabel);
                        }
                        {
                            // Start value 1 until showSetting loads the item's border width.
                            intspinnerBorderWidth = new GuiIntSpinner();
                            intspinnerBorderWidth.setName("intspinnerBorderWidth");
                            intspinnerBorderWidth.setDesignResolution(96);
                            intspinnerBorderWidth.applyTranslator(translator);
                            intspinnerBorderWidth.setScaleForResolution(true);
                            intspinnerBorderWidth.setMinimumWidth(60);
                            intspinnerBorderWidth.setMinimumHeight(10);
                            intspinnerBorderWidth.setMaximumWidth(60);
                            intspinnerBorderWidth.setValue(1);
                            {
                                GridBagConstraintsData constraints161 = new GridBagConstraintsData(1, 627, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                intspinnerBorderWidth.setConstraints(constraints161);
                            }
                            contentPanel.addChild2(intspinnerBorderWidth);
                        }
                        {
                            // Row 628, menu border colour.
                            leftBorderColorPanel = new GuiPanel();
                            leftBorderColorPanel.setName("panelLeftBorderColor");
                            leftBorderColorPanel.setDesignResolution(96);
                            leftBorderColorPanel.applyTranslator(translator);
                            leftBorderColorPanel.setScaleForResolution(true);
                            leftBorderColorPanel.setMinimumWidth(10);
                            leftBorderColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftBorderColorPanel.setLayout(layout1);
                                {
                                    borderColorLabel = new GuiLabel();
                                    borderColorLabel.setName("labelBorderColor");
                                    borderColorLabel.setDesignResolution(96);
                                    borderColorLabel.applyTranslator(translator);
                                    borderColorLabel.setScaleForResolution(true);
                                    borderColorLabel.setMinimumWidth(10);
                                    borderColorLabel.setMinimumHeight(10);
                                    borderColorLabel.setText("!!Rahmenfarbe:");
                                    GridBagConstraintsData constraints163 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    borderColorLabel.setConstraints(constraints163);
                                    leftBorderColorPanel.addChild2(borderColorLabel);
                                }
                                GridBagConstraintsData constraints164 = new GridBagConstraintsData(0, 628, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftBorderColorPanel.setConstraints(constraints164);
                            }
                            contentPanel.addChild2(leftBorderColorPanel);
                        }
                        {
                            // Right half of row 628.
                            rightBorderColorPanel = new GuiPanel();
                            rightBorderColorPanel.setName("panelRightBorderColor");
                            rightBorderColorPanel.setDesignResolution(96);
                            rightBorderColorPanel.applyTranslator(translator);
                            rightBorderColorPanel.setScaleForResolution(true);
                            rightBorderColorPanel.setMinimumWidth(10);
                            rightBorderColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightBorderColorPanel.setLayout(layout1);
                                {
                                    // Preview of the menu border colour.
                                    borderColorPreview = new GuiPanel();
                                    borderColorPreview.setName("panelBorderColorPreview");
                                    borderColorPreview.setDesignResolution(96);
                                    borderColorPreview.applyTranslator(translator);
                                    borderColorPreview.setScaleForResolution(true);
                                    borderColorPreview.setMinimumWidth(40);
                                    borderColorPreview.setMinimumHeight(40);
                                    borderColorPreview.setMaximumWidth(40);
                                    borderColorPreview.setMaximumHeight(40);
                                    borderColorPreview.setBorderWidth(1);
                                    borderColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        borderColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints166 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    borderColorPreview.setConstraints(constraints166);
                                    rightBorderColorPanel.addChild2(borderColorPreview);
                                }
                                GridBagConstraintsData constraints167 = new GridBagConstraintsData(1, 628, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightBorderColorPanel.setConstraints(constraints167);
                            }
                            contentPanel.addChild2(rightBorderColorPanel);
                        }
                        {
                            // Row 678, button margin label.
                            buttonMarginLabel = new GuiLabel();
                            buttonMarginLabel.setName("labelButtonMargin");
                            buttonMarginLabel.setDesignResolution(96);
                            buttonMarginLabel.applyTranslator(translator);
                            buttonMarginLabel.setScaleForResolution(true);
                            buttonMarginLabel.setMinimumWidth(10);
                            buttonMarginLabel.setMinimumHeight(10);
                            buttonMarginLabel.setText("!!Abstand:");
                            buttonMarginLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints168 = new GridBagConstraintsData(0, 678, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                buttonMarginLabel.setConstraints(constraints168);
                            }
                            contentPanel.addChild2(buttonMarginLabel);
                        }
                        {
                            // Start value 4 until showSetting loads the item's margin.
                            intspinnerButtonMargin = new GuiIntSpinner();
                            intspinnerButtonMargin.setName("intspinnerButtonMargin");
                            intspinnerButtonMargin.setDesignResolution(96);
                            intspinnerButtonMargin.applyTranslator(translator);
                            intspinnerButtonMargin.setScaleForResolution(true);
                            intspinnerButtonMargin.setMinimumWidth(60);
                            intspinnerButtonMargin.setMinimumHeight(10);
                            intspinnerButtonMargin.setMaximumWidth(60);
                            intspinnerButtonMargin.setValue(4);
                            {
                                GridBagConstraintsData constraints169 = new GridBagConstraintsData(1, 678, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                intspinnerButtonMargin.setConstraints(constraints169);
                            }
                            contentPanel.addChild2(intspinnerButtonMargin);
                        }
                        {
                            // Row 679, button border width label.
                            buttonBorderWidthLabel = new GuiLabel();
                            buttonBorderWidthLabel.setName("labelButtonBorderWidth");
                            buttonBorderWidthLabel.setDesignResolution(96);
                            buttonBorderWidthLabel.applyTranslator(translator);
                            buttonBorderWidthLabel.setScaleForResolution(true);
                            buttonBorderWidthLabel.setMinimumWidth(10);
                            buttonBorderWidthLabel.setMinimumHeight(10);
                            buttonBorderWidthLabel.setText("!!Rahmenbreite:");
                            buttonBorderWidthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints170 = new GridBagConstraintsData(0, 679, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                buttonBorderWidthLabel.setConstraints(constraints170);
                            }
                            contentPanel.addChild2(buttonBorderWidthLabel);
                        }
                        {
                            // Start value 1, saved as simpleButtonBorderWidth.
                            intspinnerButtonBorderWidth = new GuiIntSpinner();
                            intspinnerButtonBorderWidth.setName("intspinnerButtonBorderWidth");
                            intspinnerButtonBorderWidth.setDesignResolution(96);
                            intspinnerButtonBorderWidth.applyTranslator(translator);
                            intspinnerButtonBorderWidth.setScaleForResolution(true);
                            intspinnerButtonBorderWidth.setMinimumWidth(60);
                            intspinnerButtonBorderWidth.setMinimumHeight(10);
                            intspinnerButtonBorderWidth.setMaximumWidth(60);
                            intspinnerButtonBorderWidth.setValue(1);
                            {
                                GridBagConstraintsData constraints171 = new GridBagConstraintsData(1, 679, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                intspinnerButtonBorderWidth.setConstraints(constraints171);
                            }
                            contentPanel.addChild2(intspinnerButtonBorderWidth);
                        }
                        {
                            // Row 680, normal button border colour.
                            leftButtonBorderColorPanel = new GuiPanel();
                            leftButtonBorderColorPanel.setName("panelLeftButtonBorderColor");
                            leftButtonBorderColorPanel.setDesignResolution(96);
                            leftButtonBorderColorPanel.applyTranslator(translator);
                            leftButtonBorderColorPanel.setScaleForResolution(true);
                            leftButtonBorderColorPanel.setMinimumWidth(10);
                            leftButtonBorderColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftButtonBorderColorPanel.setLayout(layout1);
                                {
                                    buttonBorderColorLabel = new GuiLabel();
                                    buttonBorderColorLabel.setName("labelButtonBorderColor");
                                    buttonBorderColorLabel.setDesignResolution(96);
                                    buttonBorderColorLabel.applyTranslator(translator);
                                    buttonBorderColorLabel.setScaleForResolution(true);
                                    buttonBorderColorLabel.setMinimumWidth(10);
                                    buttonBorderColorLabel.setMinimumHeight(10);
                                    buttonBorderColorLabel.setText("!!Rahmenfarbe:");
                                    GridBagConstraintsData constraints173 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    buttonBorderColorLabel.setConstraints(constraints173);
                                    leftButtonBorderColorPanel.addChild2(buttonBorderColorLabel);
                                }
                                GridBagConstraintsData constraints174 = new GridBagConstraintsData(0, 680, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftButtonBorderColorPanel.setConstraints(constraints174);
                            }
                            contentPanel.addChild2(leftButtonBorderColorPanel);
                        }
                        {
                            // Row 681, selected button border colour.
                            leftButtonSelectionBorderColorPanel = new GuiPanel();
                            leftButtonSelectionBorderColorPanel.setName("panelLeftButtonSelectionBorderColor");
                            leftButtonSelectionBorderColorPanel.setDesignResolution(96);
                            leftButtonSelectionBorderColorPanel.applyTranslator(translator);
                            leftButtonSelectionBorderColorPanel.setScaleForResolution(true);
                            leftButtonSelectionBorderColorPanel.setMinimumWidth(10);
                            leftButtonSelectionBorderColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftButtonSelectionBorderColorPanel.setLayout(layout1);
                                {
                                    buttonSelectionBorderColorLabel = new GuiLabel();
                                    buttonSelectionBorderColorLabel.setName("labelButtonSelectionBorderColor");
                                    buttonSelectionBorderColorLabel.setDesignResolution(96);
                                    buttonSelectionBorderColorLabel.applyTranslator(translator);
                                    buttonSelectionBorderColorLabel.setScaleForResolution(true);
                                    buttonSelectionBorderColorLabel.setMinimumWidth(10);
                                    buttonSelectionBorderColorLabel.setMinimumHeight(10);
                                    buttonSelectionBorderColorLabel.setText("!!Rahmenfarbe bei Selektion:");
                                    GridBagConstraintsData constraints176 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    buttonSelectionBorderColorLabel.setConstraints(constraints176);
                                    leftButtonSelectionBorderColorPanel.addChild2(buttonSelectionBorderColorLabel);
                                }
                                GridBagConstraintsData constraints177 = new GridBagConstraintsData(0, 681, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftButtonSelectionBorderColorPanel.setConstraints(constraints177);
                            }
                            contentPanel.addChild2(leftButtonSelectionBorderColorPanel);
                        }
                        {
                            // Row 682, hover button border colour.
                            leftButtonHoverBorderColorPanel = new GuiPanel();
                            leftButtonHoverBorderColorPanel.setName("panelLeftButtonHoverBorderColor");
                            leftButtonHoverBorderColorPanel.setDesignResolution(96);
                            leftButtonHoverBorderColorPanel.applyTranslator(translator);
                            leftButtonHoverBorderColorPanel.setScaleForResolution(true);
                            leftButtonHoverBorderColorPanel.setMinimumWidth(10);
                            leftButtonHoverBorderColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftButtonHoverBorderColorPanel.setLayout(layout1);
                                {
                                    buttonHoverBorderColorLabel = new GuiLabel();
                                    buttonHoverBorderColorLabel.setName("labelButtonHoverBorderColor");
                                    buttonHoverBorderColorLabel.setDesignResolution(96);
                                    buttonHoverBorderColorLabel.applyTranslator(translator);
                                    buttonHoverBorderColorLabel.setScaleForResolution(true);
                                    buttonHoverBorderColorLabel.setMinimumWidth(10);
                                    buttonHoverBorderColorLabel.setMinimumHeight(10);
                                    buttonHoverBorderColorLabel.setText("!!Rahmenfarbe bei Hover:");
                                    GridBagConstraintsData constraints179 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    buttonHoverBorderColorLabel.setConstraints(constraints179);
                                    leftButtonHoverBorderColorPanel.addChild2(buttonHoverBorderColorLabel);
                                }
                                GridBagConstraintsData constraints180 = new GridBagConstraintsData(0, 682, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftButtonHoverBorderColorPanel.setConstraints(constraints180);
                            }
                            contentPanel.addChild2(leftButtonHoverBorderColorPanel);
                        }
                        {
                            // Right half of row 680.
                            rightButtonBorderColorPanel = new GuiPanel();
                            rightButtonBorderColorPanel.setName("panelRightButtonBorderColor");
                            rightButtonBorderColorPanel.setDesignResolution(96);
                            rightButtonBorderColorPanel.applyTranslator(translator);
                            rightButtonBorderColorPanel.setScaleForResolution(true);
                            rightButtonBorderColorPanel.setMinimumWidth(10);
                            rightButtonBorderColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightButtonBorderColorPanel.setLayout(layout1);
                                {
                                    // Preview of the normal border colour.
                                    buttonBorderColorPreview = new GuiPanel();
                                    buttonBorderColorPreview.setName("panelButtonBorderColorPreview");
                                    buttonBorderColorPreview.setDesignResolution(96);
                                    buttonBorderColorPreview.applyTranslator(translator);
                                    buttonBorderColorPreview.setScaleForResolution(true);
                                    buttonBorderColorPreview.setMinimumWidth(40);
                                    buttonBorderColorPreview.setMinimumHeight(40);
                                    buttonBorderColorPreview.setMaximumWidth(40);
                                    buttonBorderColorPreview.setMaximumHeight(40);
                                    buttonBorderColorPreview.setBorderWidth(1);
                                    buttonBorderColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        buttonBorderColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints182 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    buttonBorderColorPreview.setConstraints(constraints182);
                                    rightButtonBorderColorPanel.addChild2(buttonBorderColorPreview);
                                }
                                GridBagConstraintsData constraints183 = new GridBagConstraintsData(1, 680, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightButtonBorderColorPanel.setConstraints(constraints183);
                            }
                            contentPanel.addChild2(rightButtonBorderColorPanel);
                        }
                        {
                            // Right half of row 681.
                            rightButtonSelectionBorderColorPanel = new GuiPanel();
                            rightButtonSelectionBorderColorPanel.setName("panelRightButtonSelectionBorderColor");
                            rightButtonSelectionBorderColorPanel.setDesignResolution(96);
                            rightButtonSelectionBorderColorPanel.applyTranslator(translator);
                            rightButtonSelectionBorderColorPanel.setScaleForResolution(true);
                            rightButtonSelectionBorderColorPanel.setMinimumWidth(10);
                            rightButtonSelectionBorderColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightButtonSelectionBorderColorPanel.setLayout(layout1);
                                {
                                    // Preview of the selected border colour.
                                    buttonSelectionBorderColorPreview = new GuiPanel();
                                    buttonSelectionBorderColorPreview.setName("panelButtonSelectionBorderColorPreview");
                                    buttonSelectionBorderColorPreview.setDesignResolution(96);
                                    buttonSelectionBorderColorPreview.applyTranslator(translator);
                                    buttonSelectionBorderColorPreview.setScaleForResolution(true);
                                    buttonSelectionBorderColorPreview.setMinimumWidth(40);
                                    buttonSelectionBorderColorPreview.setMinimumHeight(40);
                                    buttonSelectionBorderColorPreview.setMaximumWidth(40);
                                    buttonSelectionBorderColorPreview.setMaximumHeight(40);
                                    buttonSelectionBorderColorPreview.setBorderWidth(1);
                                    buttonSelectionBorderColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        buttonSelectionBorderColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints185 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    buttonSelectionBorderColorPreview.setConstraints(constraints185);
                                    rightButtonSelectionBorderColorPanel.addChild2(buttonSelectionBorderColorPreview);
                                }
                                GridBagConstraintsData constraints186 = new GridBagConstraintsData(1, 681, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightButtonSelectionBorderColorPanel.setConstraints(constraints186);
                            }
                            contentPanel.addChild2(rightButtonSelectionBorderColorPanel);
                        }
                        {
                            // Right half of row 682.
                            rightButtonHoverBorderColorPanel = new GuiPanel();
                            rightButtonHoverBorderColorPanel.setName("panelRightButtonHoverBorderColor");
                            rightButtonHoverBorderColorPanel.setDesignResolution(96);
                            rightButtonHoverBorderColorPanel.applyTranslator(translator);
                            rightButtonHoverBorderColorPanel.setScaleForResolution(true);
                            rightButtonHoverBorderColorPanel.setMinimumWidth(10);
                            rightButtonHoverBorderColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightButtonHoverBorderColorPanel.setLayout(layout1);
                                {
                                    // Preview of the hover border colour.
                                    buttonHoverBorderColorPreview = new GuiPanel();
                                    buttonHoverBorderColorPreview.setName("panelButtonHoverBorderColorPreview");
                                    buttonHoverBorderColorPreview.setDesignResolution(96);
                                    buttonHoverBorderColorPreview.applyTranslator(translator);
                                    buttonHoverBorderColorPreview.setScaleForResolution(true);
                                    buttonHoverBorderColorPreview.setMinimumWidth(40);
                                    buttonHoverBorderColorPreview.setMinimumHeight(40);
                                    buttonHoverBorderColorPreview.setMaximumWidth(40);
                                    buttonHoverBorderColorPreview.setMaximumHeight(40);
                                    buttonHoverBorderColorPreview.setBorderWidth(1);
                                    buttonHoverBorderColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        buttonHoverBorderColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints188 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    buttonHoverBorderColorPreview.setConstraints(constraints188);
                                    rightButtonHoverBorderColorPanel.addChild2(buttonHoverBorderColorPreview);
                                }
                                GridBagConstraintsData constraints189 = new GridBagConstraintsData(1, 682, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightButtonHoverBorderColorPanel.setConstraints(constraints189);
                            }
                            contentPanel.addChild2(rightButtonHoverBorderColorPanel);
                        }
                        {
                            // Row 640, use-full-height label.
                            fullHeightModeLabel = new GuiLabel();
                            fullHeightModeLabel.setName("labelSimpleButtonFullHeightMode");
                            fullHeightModeLabel.setDesignResolution(96);
                            fullHeightModeLabel.applyTranslator(translator);
                            fullHeightModeLabel.setScaleForResolution(true);
                            fullHeightModeLabel.setMinimumWidth(10);
                            fullHeightModeLabel.setMinimumHeight(10);
                            fullHeightModeLabel.setText("!!Max. verfügbare Höhe nutzen:");
                            fullHeightModeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints190 = new GridBagConstraintsData(0, 640, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                fullHeightModeLabel.setConstraints(constraints190);
                            }
                            contentPanel.addChild2(fullHeightModeLabel);
                        }
                        {
                            // Row 640, column 1, saved as simpleButtonFullHeightEnabled.
                            checkboxSimpleButtonFullHeightMode = new CheckBox();
                            checkboxSimpleButtonFullHeightMode.setName("checkboxSimpleButtonFullHeightMode");
                            checkboxSimpleButtonFullHeightMode.setDesignResolution(96);
                            checkboxSimpleButtonFullHeightMode.applyTranslator(translator);
                            checkboxSimpleButtonFullHeightMode.setScaleForResolution(true);
                            checkboxSimpleButtonFullHeightMode.setMinimumWidth(10);
                            checkboxSimpleButtonFullHeightMode.setMinimumHeight(10);
                            {
                                GridBagConstraintsData constraints191 = new GridBagConstraintsData(1, 640, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                checkboxSimpleButtonFullHeightMode.setConstraints(constraints191);
                            }
                            contentPanel.addChild2(checkboxSimpleButtonFullHeightMode);
                        }
                        {
                            // Row 642, show-icons label.
                            useImagesLabel = new GuiLabel();
                            useImagesLabel.setName("labelSimpleButtonUseImages");
                            useImagesLabel.setDesignResolution(96);
                            useImagesLabel.applyTranslator(translator);
                            useImagesLabel.setScaleForResolution(true);
                            useImagesLabel.setMinimumWidth(10);
                            useImagesLabel.setMinimumHeight(10);
                            useImagesLabel.setText("!!Icons anzeigen:");
                            useImagesLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints192 = new GridBagConstraintsData(0, 642, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                useImagesLabel.setConstraints(constraints192);
                            }
                            contentPanel.addChild2(useImagesLabel);
                        }
                        {
                            // Row 642, column 1, saved as simpleButtonUseImages.
                            checkboxSimpleButtonUserImages = new CheckBox();
                            checkboxSimpleButtonUserImages.setName("checkboxSimpleButtonUserImages");
                            checkboxSimpleButtonUserImages.setDesignResolution(96);
                            checkboxSimpleButtonUserImages.applyTranslator(translator);
                            checkboxSimpleButtonUserImages.setScaleForResolution(true);
                            checkboxSimpleButtonUserImages.setMinimumWidth(10);
                            checkboxSimpleButtonUserImages.setMinimumHeight(10);
                            {
                                GridBagConstraintsData constraints193 = new GridBagConstraintsData(1, 642, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                checkboxSimpleButtonUserImages.setConstraints(constraints193);
                            }
                            contentPanel.addChild2(checkboxSimpleButtonUserImages);
                        }
                        {
                            // Row 675, underscore colour, placed after the hover stops.
                            leftButtonUnderscoreColorPanel = new GuiPanel();
                            leftButtonUnderscoreColorPanel.setName("panelLeftButtonUnderscoreColor");
                            leftButtonUnderscoreColorPanel.setDesignResolution(96);
                            leftButtonUnderscoreColorPanel.applyTranslator(translator);
                            leftButtonUnderscoreColorPanel.setScaleForResolution(true);
                            leftButtonUnderscoreColorPanel.setMinimumWidth(10);
                            leftButtonUnderscoreColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                layout1.setCentered(false);
                                leftButtonUnderscoreColorPanel.setLayout(layout1);
                                {
                                    buttonUnderscoreColorLabel = new GuiLabel();
                                    buttonUnderscoreColorLabel.setName("labelButtonunderscoreColor");
                                    buttonUnderscoreColorLabel.setDesignResolution(96);
                                    buttonUnderscoreColorLabel.applyTranslator(translator);
                                    buttonUnderscoreColorLabel.setScaleForResolution(true);
                                    buttonUnderscoreColorLabel.setMinimumWidth(10);
                                    buttonUnderscoreColorLabel.setMinimumHeight(10);
                                    buttonUnderscoreColorLabel.setText("!!Farbe für Unterstrich bei Selektion:");
                                    GridBagConstraintsData constraints195 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    buttonUnderscoreColorLabel.setConstraints(constraints195);
                                    leftButtonUnderscoreColorPanel.addChild2(buttonUnderscoreColorLabel);
                                }
                                GridBagConstraintsData constraints196 = new GridBagConstraintsData(0, 675, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 0, 0, 4);
                                leftButtonUnderscoreColorPanel.setConstraints(constraints196);
                            }
                            contentPanel.addChild2(leftButtonUnderscoreColorPanel);
                        }
                        {
                            // Right half of row 675.
                            rightButtonUnderscoreColorPanel = new GuiPanel();
                            rightButtonUnderscoreColorPanel.setName("panelRightButtonUnderscoreColor");
                            rightButtonUnderscoreColorPanel.setDesignResolution(96);
                            rightButtonUnderscoreColorPanel.applyTranslator(translator);
                            rightButtonUnderscoreColorPanel.setScaleForResolution(true);
                            rightButtonUnderscoreColorPanel.setMinimumWidth(10);
                            rightButtonUnderscoreColorPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag layout1 = new LayoutGridBag();
                                rightButtonUnderscoreColorPanel.setLayout(layout1);
                                {
                                    // Preview of the underscore colour.
                                    buttonUnderscoreColorPreview = new GuiPanel();
                                    buttonUnderscoreColorPreview.setName("panelButtonUnderscoreColorPreview");
                                    buttonUnderscoreColorPreview.setDesignResolution(96);
                                    buttonUnderscoreColorPreview.applyTranslator(translator);
                                    buttonUnderscoreColorPreview.setScaleForResolution(true);
                                    buttonUnderscoreColorPreview.setMinimumWidth(40);
                                    buttonUnderscoreColorPreview.setMinimumHeight(40);
                                    buttonUnderscoreColorPreview.setMaximumWidth(40);
                                    buttonUnderscoreColorPreview.setMaximumHeight(40);
                                    buttonUnderscoreColorPreview.setBorderWidth(1);
                                    buttonUnderscoreColorPreview.setBorderColor(new NamedColor("clBlack"));
                                    {
                                        LayoutBorder layout2 = new LayoutBorder();
                                        buttonUnderscoreColorPreview.setLayout(layout2);
                                    }
                                    GridBagConstraintsData constraints198 = new GridBagConstraintsData(0, 0, 1, 1,
                                            0.0, 0.0, "w", "n", 0, 0, 0, 0);
                                    buttonUnderscoreColorPreview.setConstraints(constraints198);
                                    rightButtonUnderscoreColorPanel.addChild2(buttonUnderscoreColorPreview);
                                }
                                GridBagConstraintsData constraints199 = new GridBagConstraintsData(1, 675, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 0);
                                rightButtonUnderscoreColorPanel.setConstraints(constraints199);
                            }
                            contentPanel.addChild2(rightButtonUnderscoreColorPanel);
                        }
                        {
                            // Row 633, bold-on-selection label.
                            boldOnSelectionLabel = new GuiLabel();
                            boldOnSelectionLabel.setName("labelBoldOnSelection");
                            boldOnSelectionLabel.setDesignResolution(96);
                            boldOnSelectionLabel.applyTranslator(translator);
                            boldOnSelectionLabel.setScaleForResolution(true);
                            boldOnSelectionLabel.setMinimumWidth(10);
                            boldOnSelectionLabel.setMinimumHeight(10);
                            boldOnSelectionLabel.setText("!!Schrift fett bei Selektion:");
                            boldOnSelectionLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints200 = new GridBagConstraintsData(0, 633, 1, 1,
                                        0.0, 0.0, "e", "n", 4, 4, 4, 4);
                                boldOnSelectionLabel.setConstraints(constraints200);
                            }
                            contentPanel.addChild2(boldOnSelectionLabel);
                        }
                        {
                            // Row 633, column 1, saved as simpleButtonBoldOnSelection.
                            checkboxBoldOnSelection = new CheckBox();
                            checkboxBoldOnSelection.setName("checkboxBoldOnSelection");
                            checkboxBoldOnSelection.setDesignResolution(96);
                            checkboxBoldOnSelection.applyTranslator(translator);
                            checkboxBoldOnSelection.setScaleForResolution(true);
                            checkboxBoldOnSelection.setMinimumWidth(10);
                            checkboxBoldOnSelection.setMinimumHeight(10);
                            {
                                GridBagConstraintsData constraints201 = new GridBagConstraintsData(1, 633, 1, 1,
                                        0.0, 0.0, "w", "n", 4, 0, 4, 4);
                                checkboxBoldOnSelection.setConstraints(constraints201);
                            }
                            contentPanel.addChild2(checkboxBoldOnSelection);
                        }
                        {
                            // The content panel gets border constraints because its parent is the
                            // scroll pane, not a grid-bag panel.
                            BorderConstraints constraints = new BorderConstraints();
                            contentPanel.setConstraints(constraints);
                        }
                        // The content panel is attached after all its rows exist.
                        scrollPane.addChild2(contentPanel);
                        {
                            // Weights of 100 and fill "b" let the scroll pane take all space of
                            // the root's single cell.
                            GridBagConstraintsData constraints202 = new GridBagConstraintsData(0, 0, 1, 1,
                                    100.0, 100.0, "c", "b", 0, 0, 0, 0);
                            scrollPane.setConstraints(constraints202);
                        }
                        // Completes the tree. The outer class reaches every control through
                        // fields, not through this hierarchy.
                        this.addChild2(scrollPane);
                    }
                }
            }
        }
    }

}
