/*
 * Edits footer settings inside a configuration selection dialog: the superclass, fed by a
 * FooterConfigProvider, supplies the list of footer configurations, and this panel shows and
 * stores the chosen one's text color, background color, bold, centered and close-button-in-dialogs
 * values. The constructor builds the FooterLayout once through createLayout, and both
 * createSettingsContent and showSetting refill its list panel through loadFooterElements, which
 * nests a MultiConfigEditor for the chosen footer's elements. showSetting copies a FooterConfig
 * into the controls and saveSetting writes the controls back into one. Each color row keeps a text
 * field, a preview swatch, a picker button and a reset button in step through
 * PanelUtils.applyColorInput and the field listeners.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.util.PanelUtils;
import de.cyvelix.framework.combimodules.config_gui.multiconfig.MultiConfigEditor;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterConfigProvider;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterElementsConfig;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.colorchooser.ColorChooser;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;

public class FooterPanel2 extends ConfigSelectionDialog {

    /**
     * Fallback colors handed to PanelUtils.applyColorInput for the two previews; they are read
     * from the design once, when the panel instance is created.
     */
    private Color defaultTextColor = DesignColor.foreground.getColor();
    private Color defaultBackgroundColor = DesignColor.generalBackground.getColor();
    /**
     * The FooterConfig most recently passed to showSetting; while it is null, loadFooterElements
     * clears the list panel and adds no element editor.
     */
    private FooterConfig footerConfig = null;
    /**
     * Built by createLayout in the constructor and reused for the panel's whole life;
     * createSettingsContent always returns this same instance.
     */
    protected FooterLayout layout;

    /**
     * @param configurationWindow der umgebende Dialog
     * @param configuration       welche Konfiguration soll editiert werden
     * @param myPath              der Pfad des Element in der Konfiguration
     */
    public FooterPanel2(ConfigurationWindow configurationWindow, ConfigBase configuration, String myPath) {
        // The layout does not exist until this super call returns, so nothing may touch the layout
        // field before the createLayout call that follows.
        super(configurationWindow, configuration, myPath, "!!Footer", false,
              new FooterConfigProvider(), "!!Konfigurationen:");
        // A null translator is passed on to the layout and to every control it creates.
        createLayout(null);
        changed = true;
        initialize();
    }

    private void initialize() {
    }

    @Override
    public GuiPanel createSettingsContent() {
        // The list panel is rebuilt before the layout is handed out, so the element editor matches
        // the footerConfig at that moment.
        loadFooterElements();
        return layout;
    }

    /**
     * Lade Datenstruktur der FooterConfig und zeige Daten des Config-Moduls im entsprechenden ConfigSelectionPanel an.
     */
    public void loadFooterElements() {
        // Clearing first means repeated calls replace the element editor instead of stacking a
        // second one below the first.
        layout.listPanel.removeAllChildren();
        // Template laden
        FooterConfigProvider tempProvider = new FooterConfigProvider();
        // A separate provider is read from the stored configuration so that the position of the
        // current footer among the saved entries can be looked up; the superclass's own provider
        // is not used for this.
        tempProvider.read(config, path);
        if (footerConfig != null) {
            // Maps the footer's alias to its position in the saved list; an alias not found there
            // gives -1.
            int index = tempProvider.getSettingsList().indexOf(tempProvider.getSetting(footerConfig.getAlias()));
            // A footer that is not saved yet gets the slot after the last saved one: with three
            // saved entries the index becomes 3, so with path "/footer" the elements path is
            // "/footer/config3/footerElements".
            if (index == -1) {
                index = tempProvider.getSettingsList().size();
            }
            // path des Config-Moduls erzeugen
            String pathToFooterConfig = path + "/config" + index + "/footerElements";
            // Datenstruktur des Config-Moduls laden
            FooterElementsConfig multiConfig = footerConfig.getFooterMultiConfigSettings();
            // Element settings are cached on the FooterConfig. They are read from the stored
            // configuration only the first time, and later calls reuse the same object, so element
            // edits made in the editor survive a reload of the list panel.
            if (multiConfig == null) {
                multiConfig = new FooterElementsConfig();
                multiConfig.read(config, pathToFooterConfig);
                footerConfig.setFooterMultiConfigSettings(multiConfig);
            }
            // MultiConfig-Element erzeugen
            FooterElementPanel cmsDialog = new FooterElementPanel(window, config, pathToFooterConfig, true, multiConfig);
            GuiPanel multiPanel = new MultiConfigEditor<FooterElementPanel>("!!Footer-Elemente", cmsDialog, multiConfig, false).getPanel();
            // These constraints apply inside the list panel's own grid, not inside the outer
            // FooterLayout grid.
            multiPanel.setConstraints(new GridBagConstraintsData(0, 4, 2, 1, 100.0, 0.0, "e", "h", 4, 0, 0, 0));
            layout.listPanel.addChild2(multiPanel);
        }
    }

    @Override
    public void showSetting(ConfigItem itemSettings) {
        // The cast assumes the provider only hands out FooterConfig items; any other ConfigItem
        // makes it throw ClassCastException.
        FooterConfig settings = (FooterConfig)itemSettings;
        // Must be stored before loadFooterElements runs, because that method reads this field to
        // locate and build the element editor.
        this.footerConfig = settings;
        loadFooterElements();
        layout.textColorField.setText(settings.getTextColorString());
        layout.backgroundColorField.setText(settings.getBackgroundColorString());
        // Setting the text alone does not refresh the swatches, so each preview is recomputed from
        // its field, with the design default passed as the fallback color.
        PanelUtils.applyColorInput(layout.textColorField, layout.textColorPreview, defaultTextColor);
        PanelUtils.applyColorInput(layout.backgroundColorField, layout.backgroundColorPreview, defaultBackgroundColor);
        // The reset buttons' enabled state is not set here; it follows only from the fields'
        // onChangeEvent listeners.
        layout.boldCheckbox.setSelected4(settings.isBold());
        layout.centerCheckbox.setSelected4(settings.isCentered());
        layout.closeButtonCheckbox.setSelected4(settings.isCloseButtonInDialogs());
    }

    @Override
    public void saveSetting(ConfigItem itemSettings) {
        // Only the scalar footer values are written here. The element list lives on the
        // FooterElementsConfig attached in loadFooterElements and is edited through the
        // MultiConfigEditor.
        FooterConfig settings = (FooterConfig)itemSettings;
        // The field text is stored exactly as typed or as produced by the picker; after a reset it
        // is the empty string.
        settings.setTextColorString(layout.textColorField.getText());
        settings.setBackgroundColorString(layout.backgroundColorField.getText());
        settings.setBold(layout.boldCheckbox.isSelected());
        settings.setCentered(layout.centerCheckbox.isSelected());
        settings.setCloseButtonInDialogs(layout.closeButtonCheckbox.isSelected());
    }

    @Override
    public String defaultPath() {
        return "/footer";
    }

    @Override
    protected String currentName() {
        return "footer";
    }

    /**
     * A reset button is only useful when its field holds a color, so an empty field disables it.
     */
    private void updateButtonState(GuiButton button, GuiTextField field) {
        button.setEnabled(!field.getText().isEmpty());
    }

    private void onTextColorChanged(ControlEvent event) {
        updateButtonState(layout.textColorResetButton, layout.textColorField);
    }

    private void onBackgroundColorChanged(ControlEvent event) {
        updateButtonState(layout.backgroundColorResetButton, layout.backgroundColorField);
    }

    private void pickColor(String baseTitle, GuiPanel colorPreview, GuiTextField colorTextfield, Color defaultColor) {
        // The inner call translates the base title, and the outer call translates the template and
        // puts that result in place of %1. The dialog opens on the swatch's current background
        // color.
        Color color = ColorChooser.showDialog(Translator.translate2("!!Farbauswahl für \"%1\"", Translator.translate2(baseTitle)), colorPreview.getBackgroundColor());
        // A null result means the dialog was dismissed without a choice, and the field and preview
        // are then left unchanged.
        if (color != null) {
            // The chosen color is stored in its CSS text form, the same format the user can type
            // into the field.
            colorTextfield.setText(FrameworkUtils.colorToCss(color));
            PanelUtils.applyColorInput(colorTextfield, colorPreview, defaultColor);
        }
    }

    private void onTextColorPick(ControlEvent event) {
        pickColor("!!Schriftfarbe", layout.textColorPreview, layout.textColorField, defaultTextColor);
    }

    private void onBackgroundColorPick(ControlEvent event) {
        pickColor("!!Hintergrundfarbe", layout.backgroundColorPreview, layout.backgroundColorField, defaultBackgroundColor);
    }

    private void onTextColorReset(ControlEvent event) {
        // An empty field stands for "no custom color", so the preview that follows falls back to
        // the design default.
        layout.textColorField.setText("");
        PanelUtils.applyColorInput(layout.textColorField, layout.textColorPreview, defaultTextColor);
    }

    private void onBackgroundColorReset(ControlEvent event) {
        layout.backgroundColorField.setText("");
        PanelUtils.applyColorInput(layout.backgroundColorField, layout.backgroundColorPreview, defaultBackgroundColor);
    }

    private void onTextColorKeyReleased(ControlEvent event) {
        // Runs on every key release, so the swatch follows the text while the user is still
        // typing.
        PanelUtils.applyColorInput(layout.textColorField, layout.textColorPreview, defaultTextColor);
    }

    private void onBackgroundColorKeyReleased(ControlEvent event) {
        PanelUtils.applyColorInput(layout.backgroundColorField, layout.backgroundColorPreview, defaultBackgroundColor);
    }

    @Override
    protected void createLayout(Translator translator) {
        // Any earlier layout instance is dropped; the fixed DPI of 96 matches the value set on
        // every child control.
        layout = new FooterLayout(translator);
        layout.setDpi(96);
    }

    /**
     * Controls of the footer settings page in one grid. The list panel sits in row 0 across six
     * columns; the text color row is row 10, the background row is row 15, and the bold, centered
     * and close-button rows are rows 16 to 18. Within a color row, columns 0 to 4 hold the label,
     * swatch, text field, picker and reset button, and each checkbox spans columns 1 to 4.
     */
    private class FooterLayout extends GuiPanel {

        private GuiPanel listPanel;
        private GuiLabel textColorLabel;
        private GuiPanel textColorPreview;
        private GuiTextField textColorField;
        private GuiButton textColorButton;
        private GuiLabel textColorButtonLabel;
        private GuiButton textColorResetButton;
        private GuiLabel textColorResetLabel;
        private GuiLabel backgroundColorLabel;
        private GuiPanel backgroundColorPreview;
        private GuiTextField backgroundColorField;
        private GuiButton backgroundColorButton;
        private GuiLabel backgroundColorButtonLabel;
        private GuiButton backgroundColorResetButton;
        private GuiLabel backgroundColorResetLabel;
        private GuiLabel boldLabel;
        private CheckBox boldCheckbox;
        private GuiLabel centerLabel;
        private CheckBox centerCheckbox;
        private GuiLabel closeButtonLabel;
        private CheckBox closeButtonCheckbox;

        /**
         * Every control is given the same translator, DPI 96 and resolution scaling as the outer
         * panel, so that all of them scale together.
         */
        private FooterLayout(Translator translator) {
            this.setTranslator(translator);
            this.setScaleForResolution(true);
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            layoutGridBag2.setCentered(false);
            this.setLayout(layoutGridBag2);

            // Panel für die Footer-Elemente
            this.listPanel = new GuiPanel();
            this.listPanel.setName("listpanel");
            this.listPanel.setDpi(96);
            this.listPanel.setTranslator(translator);
            this.listPanel.setScaleForResolution(true);
            this.listPanel.setMinimumWidth(10);
            this.listPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag6 = new LayoutGridBag();
            this.listPanel.setLayout(layoutGridBag6);
            // The list panel spans all six columns, takes the horizontal extra space (weight 100)
            // and is filled horizontally.
            GridBagConstraintsData gridBagConstraintsData7 = new GridBagConstraintsData(0, 0, 6, 1, 100.0, 0.0, "c", "h", 4, 4, 4, 4);
            this.listPanel.setConstraints(gridBagConstraintsData7);
            // Der Inhalt wird dynamisch durch loadFooterElements() hinzugefügt
            this.addChild2(this.listPanel);

            // Schriftfarbe
            this.textColorLabel = new GuiLabel();
            this.textColorLabel.setName("textColorLabel");
            this.textColorLabel.setDpi(96);
            this.textColorLabel.setTranslator(translator);
            this.textColorLabel.setScaleForResolution(true);
            this.textColorLabel.setMinimumWidth(10);
            this.textColorLabel.setMinimumHeight(10);
            this.textColorLabel.setText("!!Schriftfarbe:");
            this.textColorLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData12 = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 0);
            this.textColorLabel.setConstraints(gridBagConstraintsData12);
            this.addChild2(this.textColorLabel);

            this.textColorPreview = new GuiPanel();
            this.textColorPreview.setName("textColorPreviewPanel");
            this.textColorPreview.setDpi(96);
            this.textColorPreview.setTranslator(translator);
            this.textColorPreview.setScaleForResolution(true);
            this.textColorPreview.setMinimumWidth(20);
            this.textColorPreview.setMinimumHeight(20);
            // Equal minimum and maximum sizes fix the swatch at 20 by 20.
            this.textColorPreview.setMaximumWidth(20);
            this.textColorPreview.setMaximumHeight(20);
            this.textColorPreview.setBorderWidth(1);
            // The black border keeps the swatch visible when its color matches the page
            // background.
            this.textColorPreview.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder2 = new LayoutBorder();
            this.textColorPreview.setLayout(layoutBorder2);
            GridBagConstraintsData gridBagConstraintsData13 = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 0, 4);
            this.textColorPreview.setConstraints(gridBagConstraintsData13);
            this.addChild2(this.textColorPreview);

            this.textColorField = new GuiTextField();
            this.textColorField.setName("textColorTextfield");
            this.textColorField.setDpi(96);
            this.textColorField.setTranslator(translator);
            this.textColorField.setScaleForResolution(true);
            this.textColorField.setMinimumWidth(100);
            this.textColorField.setMinimumHeight(10);
            this.textColorField.setMaximumWidth(100);
            this.textColorField.setMaximumHeight(20);
            // Key releases drive the live preview, while onChangeEvent only updates the reset
            // button's enabled state; the two listeners are independent.
            this.textColorField.addEventListener(new BaseEventListener("keyReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextColorKeyReleased(event);
                }
            });
            this.textColorField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextColorChanged(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData32 = new GridBagConstraintsData(2, 10, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 0);
            this.textColorField.setConstraints(gridBagConstraintsData32);
            this.addChild2(this.textColorField);

            this.textColorButton = new GuiButton();
            this.textColorButton.setName("textColorButton");
            this.textColorButton.setDpi(96);
            this.textColorButton.setTranslator(translator);
            this.textColorButton.setScaleForResolution(true);
            this.textColorButton.setMinimumWidth(10);
            this.textColorButton.setMinimumHeight(10);
            this.textColorButton.setMaximumWidth(20);
            this.textColorButton.setMaximumHeight(20);
            this.textColorButtonLabel = new GuiLabel();
            this.textColorButtonLabel.setName("OJX75176");
            this.textColorButtonLabel.setDpi(96);
            this.textColorButtonLabel.setTranslator(translator);
            this.textColorButtonLabel.setScaleForResolution(true);
            this.textColorButtonLabel.setText("!!Farbauswahl über Farbdialog");
            // The tooltip label is attached to the button only; it is not added to the grid as a
            // child.
            this.textColorButton.setTooltipLabel(this.textColorButtonLabel);
            this.textColorButton.setTooltipEnabled(true);
            this.textColorButton.setIcon3(new ImageResource("imgDesignDesignSettingsColorPalette"));
            this.textColorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextColorPick(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData37 = new GridBagConstraintsData(3, 10, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 0, 4);
            this.textColorButton.setConstraints(gridBagConstraintsData37);
            this.addChild2(this.textColorButton);

            this.textColorResetButton = new GuiButton();
            this.textColorResetButton.setName("textColorResetButton");
            this.textColorResetButton.setDpi(96);
            this.textColorResetButton.setTranslator(translator);
            this.textColorResetButton.setScaleForResolution(true);
            this.textColorResetButton.setMinimumWidth(10);
            this.textColorResetButton.setMinimumHeight(10);
            this.textColorResetButton.setMaximumWidth(20);
            this.textColorResetButton.setMaximumHeight(20);
            this.textColorResetLabel = new GuiLabel();
            this.textColorResetLabel.setName("LCJ75177");
            this.textColorResetLabel.setDpi(96);
            this.textColorResetLabel.setTranslator(translator);
            this.textColorResetLabel.setScaleForResolution(true);
            this.textColorResetLabel.setText("!!Farbe zurücksetzen");
            this.textColorResetButton.setTooltipLabel(this.textColorResetLabel);
            this.textColorResetButton.setTooltipEnabled(true);
            this.textColorResetButton.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            this.textColorResetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextColorReset(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData42 = new GridBagConstraintsData(4, 10, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 0);
            this.textColorResetButton.setConstraints(gridBagConstraintsData42);
            this.addChild2(this.textColorResetButton);

            // Hintergrundfarbe
            this.backgroundColorLabel = new GuiLabel();
            this.backgroundColorLabel.setName("backgroundColorLabel");
            this.backgroundColorLabel.setDpi(96);
            this.backgroundColorLabel.setTranslator(translator);
            this.backgroundColorLabel.setScaleForResolution(true);
            this.backgroundColorLabel.setMinimumWidth(10);
            this.backgroundColorLabel.setMinimumHeight(10);
            this.backgroundColorLabel.setText("!!Hintergrundfarbe:");
            this.backgroundColorLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData47 = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 0);
            this.backgroundColorLabel.setConstraints(gridBagConstraintsData47);
            this.addChild2(this.backgroundColorLabel);

            this.backgroundColorPreview = new GuiPanel();
            this.backgroundColorPreview.setName("backgroundColorPreviewPanel");
            this.backgroundColorPreview.setDpi(96);
            this.backgroundColorPreview.setTranslator(translator);
            this.backgroundColorPreview.setScaleForResolution(true);
            this.backgroundColorPreview.setMinimumWidth(20);
            this.backgroundColorPreview.setMinimumHeight(20);
            this.backgroundColorPreview.setMaximumWidth(20);
            this.backgroundColorPreview.setMaximumHeight(20);
            this.backgroundColorPreview.setBorderWidth(1);
            this.backgroundColorPreview.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder3 = new LayoutBorder();
            this.backgroundColorPreview.setLayout(layoutBorder3);
            GridBagConstraintsData gridBagConstraintsData48 = new GridBagConstraintsData(1, 15, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 0, 4);
            this.backgroundColorPreview.setConstraints(gridBagConstraintsData48);
            this.addChild2(this.backgroundColorPreview);

            this.backgroundColorField = new GuiTextField();
            this.backgroundColorField.setName("backgroundColorTextfield");
            this.backgroundColorField.setDpi(96);
            this.backgroundColorField.setTranslator(translator);
            this.backgroundColorField.setScaleForResolution(true);
            this.backgroundColorField.setMinimumWidth(100);
            this.backgroundColorField.setMinimumHeight(10);
            this.backgroundColorField.setMaximumWidth(100);
            this.backgroundColorField.setMaximumHeight(20);
            this.backgroundColorField.addEventListener(new BaseEventListener("keyReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onBackgroundColorKeyReleased(event);
                }
            });
            this.backgroundColorField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onBackgroundColorChanged(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData57 = new GridBagConstraintsData(2, 15, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 0);
            this.backgroundColorField.setConstraints(gridBagConstraintsData57);
            this.addChild2(this.backgroundColorField);

            this.backgroundColorButton = new GuiButton();
            this.backgroundColorButton.setName("backgroundColorButton");
            this.backgroundColorButton.setDpi(96);
            this.backgroundColorButton.setTranslator(translator);
            this.backgroundColorButton.setScaleForResolution(true);
            this.backgroundColorButton.setMinimumWidth(10);
            this.backgroundColorButton.setMinimumHeight(10);
            this.backgroundColorButton.setMaximumWidth(20);
            this.backgroundColorButton.setMaximumHeight(20);
            this.backgroundColorButtonLabel = new GuiLabel();
            this.backgroundColorButtonLabel.setName("QTJ75177");
            this.backgroundColorButtonLabel.setDpi(96);
            this.backgroundColorButtonLabel.setTranslator(translator);
            this.backgroundColorButtonLabel.setScaleForResolution(true);
            this.backgroundColorButtonLabel.setText("!!Farbauswahl über Farbdialog");
            this.backgroundColorButton.setTooltipLabel(this.backgroundColorButtonLabel);
            this.backgroundColorButton.setTooltipEnabled(true);
            this.backgroundColorButton.setIcon3(new ImageResource("imgDesignDesignSettingsColorPalette"));
            this.backgroundColorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onBackgroundColorPick(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData62 = new GridBagConstraintsData(3, 15, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 0, 4);
            this.backgroundColorButton.setConstraints(gridBagConstraintsData62);
            this.addChild2(this.backgroundColorButton);

            this.backgroundColorResetButton = new GuiButton();
            this.backgroundColorResetButton.setName("backgroundColorResetButton");
            this.backgroundColorResetButton.setDpi(96);
            this.backgroundColorResetButton.setTranslator(translator);
            this.backgroundColorResetButton.setScaleForResolution(true);
            this.backgroundColorResetButton.setMinimumWidth(10);
            this.backgroundColorResetButton.setMinimumHeight(10);
            this.backgroundColorResetButton.setMaximumWidth(20);
            this.backgroundColorResetButton.setMaximumHeight(20);
            this.backgroundColorResetLabel = new GuiLabel();
            this.backgroundColorResetLabel.setName("RVG75178");
            this.backgroundColorResetLabel.setDpi(96);
            this.backgroundColorResetLabel.setTranslator(translator);
            this.backgroundColorResetLabel.setScaleForResolution(true);
            this.backgroundColorResetLabel.setText("!!Farbe zurücksetzen");
            this.backgroundColorResetButton.setTooltipLabel(this.backgroundColorResetLabel);
            this.backgroundColorResetButton.setTooltipEnabled(true);
            this.backgroundColorResetButton.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            this.backgroundColorResetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onBackgroundColorReset(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData67 = new GridBagConstraintsData(4, 15, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 0);
            this.backgroundColorResetButton.setConstraints(gridBagConstraintsData67);
            this.addChild2(this.backgroundColorResetButton);

            // Boldschrift
            this.boldLabel = new GuiLabel();
            this.boldLabel.setName("boldLabel");
            this.boldLabel.setDpi(96);
            this.boldLabel.setTranslator(translator);
            this.boldLabel.setScaleForResolution(true);
            this.boldLabel.setMinimumWidth(10);
            this.boldLabel.setMinimumHeight(10);
            this.boldLabel.setText("!!Schrift fettgedruckt:");
            this.boldLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData72 = new GridBagConstraintsData(0, 16, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 4, 0);
            this.boldLabel.setConstraints(gridBagConstraintsData72);
            this.addChild2(this.boldLabel);

            this.boldCheckbox = new CheckBox();
            this.boldCheckbox.setName("boldCheckbox");
            this.boldCheckbox.setDpi(96);
            this.boldCheckbox.setTranslator(translator);
            this.boldCheckbox.setScaleForResolution(true);
            this.boldCheckbox.setMinimumWidth(10);
            this.boldCheckbox.setMinimumHeight(10);
            // Spanning four columns and anchoring west keeps the checkbox left-aligned under the
            // color fields.
            GridBagConstraintsData gridBagConstraintsData73 = new GridBagConstraintsData(1, 16, 4, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 0);
            this.boldCheckbox.setConstraints(gridBagConstraintsData73);
            this.addChild2(this.boldCheckbox);

            // Zentrieren
            this.centerLabel = new GuiLabel();
            this.centerLabel.setName("centerLabel");
            this.centerLabel.setDpi(96);
            this.centerLabel.setTranslator(translator);
            this.centerLabel.setScaleForResolution(true);
            this.centerLabel.setMinimumWidth(10);
            this.centerLabel.setMinimumHeight(10);
            this.centerLabel.setText("!!Mittig:");
            this.centerLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData74 = new GridBagConstraintsData(0, 17, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 4, 0);
            this.centerLabel.setConstraints(gridBagConstraintsData74);
            this.addChild2(this.centerLabel);

            this.centerCheckbox = new CheckBox();
            this.centerCheckbox.setName("centerCheckbox");
            this.centerCheckbox.setDpi(96);
            this.centerCheckbox.setTranslator(translator);
            this.centerCheckbox.setScaleForResolution(true);
            this.centerCheckbox.setMinimumWidth(10);
            this.centerCheckbox.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraintsData75 = new GridBagConstraintsData(1, 17, 4, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 0);
            this.centerCheckbox.setConstraints(gridBagConstraintsData75);
            this.addChild2(this.centerCheckbox);

            // Schließen-Knopf in Dialogen
            this.closeButtonLabel = new GuiLabel();
            this.closeButtonLabel.setName("closeButtonInDialogsLabel");
            this.closeButtonLabel.setDpi(96);
            this.closeButtonLabel.setTranslator(translator);
            this.closeButtonLabel.setScaleForResolution(true);
            this.closeButtonLabel.setMinimumWidth(10);
            this.closeButtonLabel.setMinimumHeight(10);
            this.closeButtonLabel.setText("!!Schließen-Knopf in Dialogen:");
            this.closeButtonLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData76 = new GridBagConstraintsData(0, 18, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 4, 0);
            this.closeButtonLabel.setConstraints(gridBagConstraintsData76);
            this.addChild2(this.closeButtonLabel);

            this.closeButtonCheckbox = new CheckBox();
            this.closeButtonCheckbox.setName("closeButtonInDialogsCheckbox");
            this.closeButtonCheckbox.setDpi(96);
            this.closeButtonCheckbox.setTranslator(translator);
            this.closeButtonCheckbox.setScaleForResolution(true);
            this.closeButtonCheckbox.setMinimumWidth(10);
            this.closeButtonCheckbox.setMinimumHeight(10);
            GridBagConstraintsData gridBagConstraintsData77 = new GridBagConstraintsData(1, 18, 4, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 0);
            this.closeButtonCheckbox.setConstraints(gridBagConstraintsData77);
            this.addChild2(this.closeButtonCheckbox);
        }
    }
}
