package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarAlias;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The panel owns one SettingsForm, created in createLayout, which the load, save and event code
 * all read and write. The constructor therefore builds the layout before initDefaultItems attaches
 * items and a listener to it.
 */
public class UserInterfaceAndLocalizationSettingsPanel extends ConfigPanelBase {

    /**
     * Searches that can be switched off. The alias is the token persisted in the disableSearch
     * list and accepted through the disabledSearch start parameter. The text is a translation key
     * that becomes the combo box label. Loading and saving convert between these two values, so
     * changing an alias breaks stored settings that use the old one.
     */
    public enum DISABLE_SEARCH {
        MECHANIC_SEARCH("mechanicSearch", "!!Teilesuche"),
        DOCU_SEARCH("docuSearch", "!!Dokumentensuche"),
        EDOCU_SEARCH("edocuSearch", "!!Schaltplansuche"),
        SUBSTITUTION_SEARCH("substitutionSearch", "!!Substitution"),
        COMBI_SEARCH("combiSearch", "!!Kombinierte Suche"),
        CUSTOM_SEARCH("customSearch", "!!Benutzerdefinierte Suche");

        private String alias;
        private String text;

        DISABLE_SEARCH(String alias, String text) {
            this.alias = alias;
            this.text = text;
        }

        public String getAlias() {
            return alias;
        }

        public String getText() {
            return text;
        }

        /**
         * Linear scan over the six constants. An unknown alias, or null, returns null, and
         * loadSettings relies on that to skip stale tokens. Because equals is case-sensitive,
         * "docuSearch" yields DOCU_SEARCH but "docusearch" yields null.
         */
        public static DISABLE_SEARCH fromAlias(String alias) {
            for (DISABLE_SEARCH item : DISABLE_SEARCH.values()) {
                if (item.getAlias().equals(alias)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Tree buttons that can be hidden, persisted by alias in the invisibleTreeButtons list.
     * loadSettings offers DOCU only while isDocuEnabled holds for the edited project and variant.
     */
    public enum INVISIBLE_TREEBUTTON {
        CATALOG("catalog", "!!Teilekatalog"),
        EDOCU("edocu", "!!Schaltpläne"),
        DOCU("docu", "!!Dokumentation");

        private String alias;
        private String text;

        INVISIBLE_TREEBUTTON(String alias, String text) {
            this.alias = alias;
            this.text = text;
        }

        public String getAlias() {
            return alias;
        }

        public String getText() {
            return text;
        }

        /**
         * Returns the constant whose alias equals the argument, or null for an unknown or null
         * alias. Callers drop null results instead of failing.
         */
        public static INVISIBLE_TREEBUTTON fromAlias(String alias) {
            for (INVISIBLE_TREEBUTTON item : INVISIBLE_TREEBUTTON.values()) {
                if (item.getAlias().equals(alias)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Additional information that can be disabled, persisted by alias under disableAdditionalInfo.
     * DOCULINKS is offered only while isDocuLangEnabled holds. EDOCULINKS is also selected
     * automatically when the edocu toolbar button is hidden. Both checkDocuAllowed paths test the
     * DOCULINKS alias.
     */
    public enum DISABLE_ADDITIONAL_INFO {
        DOCULINKS("doculinks", "!!Dokumentenlinks"),
        EDOCULINKS("edoculinks", "!!Verweis zum Schaltplan"),
        SUBSTITUTION("substitution", "!!Substitution"),
        USAGE("usage", "!!Verwendung");

        private String alias;
        private String text;

        DISABLE_ADDITIONAL_INFO(String alias, String text) {
            this.alias = alias;
            this.text = text;
        }

        public String getAlias() {
            return alias;
        }

        public String getText() {
            return text;
        }

        /**
         * Same lookup as the other enums: the first constant with an equal alias wins, and null
         * means the token is not known here.
         */
        public static DISABLE_ADDITIONAL_INFO fromAlias(String alias) {
            for (DISABLE_ADDITIONAL_INFO item : DISABLE_ADDITIONAL_INFO.values()) {
                if (item.getAlias().equals(alias)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * The three single choices of the favorites combo box. The alias is stored under
     * allowFavorites, and only ALLOW_FAVORITES enables the max-count spinner. The enum has no
     * fromAlias because the combo box resolves the stored value itself through setSelectedValue.
     */
    public enum CONFIG_FAVORITES {
        ALLOW_FAVORITES("allow", "!!Favoriten erlauben"),
        DONT_ALLOW_FAVORITES("dont_allow", "!!Favoriten nicht erlauben"),
        USE_DWK_CONFIG("use_dwk_config", "!!Einstellung aus DWK Projektdatei übernehmen");

        private String alias;
        private String text;

        CONFIG_FAVORITES(String alias, String text) {
            this.alias = alias;
            this.text = text;
        }

        public String getAlias() {
            return alias;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Toolbar commands offered for hiding, in this order. loadSettings still drops the docu button
     * when documentation is off, and drops any command whose alias a plugin has registered.
     */
    private ToolbarCommand[] toolbarCommands = new ToolbarCommand[]{
            ToolbarCommand.catalogButton,
            ToolbarCommand.docuButton,
            ToolbarCommand.edocuButton,
            ToolbarCommand.basketButton,
            ToolbarCommand.searchButton,
            ToolbarCommand.previousButton,
            ToolbarCommand.nextButton
    };
    /**
     * Maps each displayed label (the translated text with every "&" and "?" removed) back to its
     * command, so saveSettings can turn the checked labels into aliases. It is filled only in
     * loadSettings, and only while a session exists.
     */
    private Map<String, ToolbarCommand> toolbarCommandsByLabel = new HashMap<>();

    /**
     * Created by createLayout and read by every load, save and event method; none of them check it
     * for null.
     */
    protected SettingsForm settingsForm;

    /**
     * Union of two "|"-separated sources: the value at generalPath in the ViewerStarter config and
     * the start parameter sessionAttrName of the current session. Either source is skipped when
     * its instance or session is null, so the result may be empty but is never null. A set is used
     * so a token present in both sources counts once. For example, config "usage|doculinks" and
     * parameter "usage" give {usage, doculinks}. Tokens are not checked against any enum.
     */
    public static Set<String> readValueSet(String generalPath, String sessionAttrName) {
        Set<String> valueSet = new HashSet<>();
        ViewerStarter instance = ViewerStarter.getInstance();
        if (instance != null) {
            valueSet.addAll(StringUtil.tokenize(instance.getConfig().getString(generalPath, ""), "|", false, false));
        }
        Session2 _session = Session2.get();
        if (_session != null) {
            valueSet.addAll(StringUtil.tokenize(_session.getStartParameters().getParameter(sessionAttrName, ""), "|", false, false));
        }
        return valueSet;
    }

    /**
     * Adds every toolbar alias reported by EtkPluginApi to the configured set. Buttons taken over
     * by plugins therefore count as hidden even when no setting names them. The set is the fresh
     * one built by readValueSet, so adding to it changes no stored value.
     */
    public static Set<String> getInvisibleButtons() {
        Set<String> invisibleButtons = readValueSet("ippsettings/userInterfaceLocalization/invisibleButtons", "invisibleToolbarButton");
        invisibleButtons.addAll(EtkPluginApi.getToolbarAliases());
        return invisibleButtons;
    }

    /**
     * The start parameter wins over the config. The config value, false when missing, becomes the
     * default passed to getBooleanParameter. For example, config true and no parameter yields
     * true; config true and parameter false yields false. With neither ViewerStarter nor session
     * the result is false.
     */
    public static boolean isSettingsInMaterialThemeHidden() {
        boolean result = false;
        ViewerStarter instance = ViewerStarter.getInstance();
        if (instance != null) {
            result = instance.getConfig().getBoolean("ippsettings/userInterfaceLocalization/hideSettingsInMaterialTheme", false);
        }
        Session2 _session = Session2.get();
        if (_session != null) {
            result = _session.getStartParameters().getBooleanParameter("hideMatThemeSettingsMenu", result);
        }
        return result;
    }

    /**
     * Aliases disabled either in config or through the disabledSearch start parameter. Unknown
     * tokens pass through unchanged and simply match no constant later.
     */
    public static Set<String> getDisabledSearches() {
        return readValueSet("ippsettings/userInterfaceLocalization/disableSearch", "disabledSearch");
    }

    /**
     * Counts the options from getSearchOptions whose alias is not in the disabled set. Example:
     * with VIEWER/MitDoku false the options are mechanic, edocu, substitution, combi and custom
     * (5). A disabled set of {edocuSearch, docuSearch} removes only edocu, because docu is no
     * longer an option, so the result is 4. projectConfig only influences the options, while the
     * disabled set always comes from the running config and session.
     */
    public static int countEnabledSearches(ConfigBase projectConfig, String variant) {
        int enabledCounter = 0;
        EnumSet<DISABLE_SEARCH> searches = getSearchOptions(projectConfig, variant);
        Set<String> disabledSearches = getDisabledSearches();
        for (DISABLE_SEARCH search : searches) {
            if (!disabledSearches.contains(search.getAlias())) {
                enabledCounter++;
            }
        }
        return enabledCounter;
    }

    /**
     * Liefert je nach Verfügbarkeit der Stammdaten (alle außer Doku) bzw. mit Doku alle Suchen
     */
    private static EnumSet<DISABLE_SEARCH> getSearchOptions(ConfigBase projectConfig, String variant) {
        // Starts from all six constants; DOCU_SEARCH is the only one that is ever removed.
        EnumSet<DISABLE_SEARCH> searches = EnumSet.allOf(DISABLE_SEARCH.class);
        if (!isDocuEnabled(projectConfig, variant)) {
            searches.remove(DISABLE_SEARCH.DOCU_SEARCH);
        }
        return searches;
    }

    /**
     * Aliases from config key disableAdditionalInfo plus start parameter disabledAdditionalInfo,
     * merged as in readValueSet.
     */
    public static Set<String> getDisabledAdditionalInfos() {
        return readValueSet("ippsettings/userInterfaceLocalization/disableAdditionalInfo", "disabledAdditionalInfo");
    }

    /**
     * Aliases from config key invisibleBars plus the invisibleBars start parameter, merged as in
     * readValueSet.
     */
    public static Set<String> getInvisibleBars() {
        return readValueSet("ippsettings/userInterfaceLocalization/invisibleBars", "invisibleBars");
    }

    /**
     * The order matters. createLayout must run before initDefaultItems, which adds start-screen
     * items and a listener to controls of settingsForm and would hit a null form otherwise. The
     * panel title is translated once, at construction time.
     */
    public UserInterfaceAndLocalizationSettingsPanel(ConfigurationWindow configurationWindow, ConfigBase rootConfig, String variant) {
        super(configurationWindow, rootConfig, variant, Translator.translate("!!Oberfläche / Lokalisierung"), true);
        createLayout(null);
        initDefaultItems();
    }

    /**
     * Erzeugt ein Panel für die übergebene Konfiguration-Variante
     */
    public UserInterfaceAndLocalizationSettingsPanel createPanelForPath(String variant) {
        // Uses the same window and root config with a different variant, so each variant gets its
        // own form and its own label-to-command map.
        return new UserInterfaceAndLocalizationSettingsPanel(getWindow(), getConfig(), variant);
    }

    /**
     * Fills every control from config keys under path, using the defaults given here when a key is
     * missing. Plain text and boolean settings come first. The favorites block then runs with
     * events switched off. After that, each multi-select combo box gets its items and the stored
     * alias list converted to the labels that setSelectedTexts expects. Finally the version and
     * autocomplete checks adjust visibility and the indicator image.
     */
    @Override
    protected void loadSettings() {
        settingsForm.textfieldLocaleDefault.setText(config.getString(path + "/localeDefault", ""));
        settingsForm.textfieldPartLangDefault.setText(config.getString(path + "/partLangDefault", ""));
        settingsForm.textfieldDocuLangDefault.setText(config.getString(path + "/docuLangDefault", ""));
        settingsForm.textfieldCurrencyDefault.setText(config.getString(path + "/currencyDefault", ""));
        settingsForm.textfieldCurrencyCountryDefault.setText(config.getString(path + "/currencyCountryDefault", ""));
        // The default is the untranslated key that initDefaultItems also uses as the item value,
        // so a missing key selects that entry.
        settingsForm.comboboxJ2EEStartScreen.setSelectedValue(config.getString(path + "/j2eeStartScreen", "!!Für fehlende Parameter"));
        // The false defaults here replace the initial selections that SettingsForm gives some of
        // these checkboxes.
        settingsForm.checkboxNoLanguageSelection.setSelected4(config.getBoolean(path + "/noLanguageSelectionIfStartparameter", false));
        settingsForm.checkboxUseBrowserLanguage.setSelected4(config.getBoolean(path + "/useBrowserLanguage", false));
        settingsForm.checkboxNoLogoTop.setSelected4(config.getBoolean(path + "/noLogoTop", false));
        settingsForm.checkboxShowMenuBarMaterialTheme.setSelected4(config.getBoolean(path + "/menuBarInMaterialTheme", false));
        settingsForm.checkboxHideSettingsMenuInMaterialTheme.setSelected4(config.getBoolean(path + "/hideSettingsInMaterialTheme", false));
        // Defaults to 10 when unset; the spinner itself has a minimum of 1.
        settingsForm.intspinnerMaxNumberFavorites.setValue(config.getInteger(path + "/maxNumberFavorites", 10));

        // The item list is rebuilt on every load. Events are deactivated so that filling and
        // selecting do not trigger onFavoritesChanged, and the finally block reactivates them even
        // if a step throws.
        settingsForm.comboboxFavorites.clearItems();
        settingsForm.comboboxFavorites.deactivateEvents();
        try {
            for (UserInterfaceAndLocalizationSettingsPanel.CONFIG_FAVORITES conf_favorites : UserInterfaceAndLocalizationSettingsPanel.CONFIG_FAVORITES.values()) {
                settingsForm.comboboxFavorites.addValueItem(conf_favorites.getAlias(), conf_favorites.getText());
            }
            // A missing key means favorites are not allowed, because the default is the
            // DONT_ALLOW_FAVORITES alias.
            String allowFavorites = config.getString(path + "/allowFavorites", CONFIG_FAVORITES.DONT_ALLOW_FAVORITES.getAlias());
            settingsForm.comboboxFavorites.setSelectedValue(allowFavorites);
            // Called directly because the change event that normally runs it is switched off at
            // this point.
            updateFavoriteControls();
        } finally {
            settingsForm.comboboxFavorites.activateEvents();
        }

        // Without a session no button items are added and toolbarCommandsByLabel stays empty.
        // Stored aliases are still turned into labels below, but those labels have no matching
        // items.
        if (Session2.get() != null) {
            Set<String> disabledButtons = EtkPluginApi.getToolbarAliases();
            for (ToolbarCommand toolbarCommand : toolbarCommands) {
                // Verstecken, wenn die Aktion installiert wurde (Plugin)
                boolean buttonVisible = (!toolbarCommand.equals(ToolbarCommand.docuButton) ||
                        isDocuEnabled(getConfig(), getVariant())) &&
                        !disabledButtons.contains(toolbarCommand.getAlias());
                // For example, with VIEWER/MitDoku false the docu button is skipped, and any
                // command whose alias is in the plugin set is skipped as well.
                if (buttonVisible) {
                    // Each label drops every "&" and "?" from the translated text. The selected
                    // labels built below use the same transformation, so both sides compare equal.
                    String value = Translator.translate(toolbarCommand.getText()).replace("&", "").replace("?", "");
                    settingsForm.comboboxInvisibleButtons.addTextItem(value);
                    toolbarCommandsByLabel.put(value, toolbarCommand);
                }
            }
        }
        // Each stored alias is mapped to its label. An alias that ToolbarCommand does not know is
        // ignored, and one whose command was skipped above yields a label with no matching item.
        String[] invisibleButtons = StringUtil.splitString(config.getString(path + "/invisibleButtons", ""), "|");
        List<String> invisibleButtonsLabels = new ArrayList<>();
        for (String invisible : invisibleButtons) {
            ToolbarCommand command = ToolbarCommand.getByAlias(invisible);
            if (command != null) {
                invisibleButtonsLabels.add(Translator.translate(command.getText()).replace("&", "").replace("?", ""));
            }
        }
        settingsForm.comboboxInvisibleButtons.setSelectedTexts(invisibleButtonsLabels.toArray(new String[invisibleButtonsLabels.size()]));

        // Every toolbar alias is offered, with the alias as the item value and the translated text
        // as the label; saveSettings reads the values back, not the labels.
        for (ToolbarAlias toolbarAlias : ToolbarAlias.values()) {
            settingsForm.comboboxInvisibleBars.addValueItem(toolbarAlias.getAlias(), Translator.translate(toolbarAlias.getText()));
        }
        String[] invisibleBars = StringUtil.splitString(config.getString(path + "/invisibleBars", ""), "|");
        List<String> invisibleBarLabels = new ArrayList<>();
        for (String invisibleBar : invisibleBars) {
            // findByAlias returns null for tokens it does not know; those tokens are dropped from
            // the selection.
            ToolbarAlias curToolbarAlias = ToolbarAlias.findByAlias(invisibleBar);
            if (curToolbarAlias != null) {
                invisibleBarLabels.add(Translator.translate(curToolbarAlias.getText()));
            }
        }
        settingsForm.comboboxInvisibleBars.setSelectedTexts(invisibleBarLabels.toArray(new String[invisibleBarLabels.size()]));
        // Applied after the selection so the favorites controls reflect a stored hidden icon
        // toolbar at once, without waiting for a change event.
        updateInvisibleBarsState();

        // Tree-button items carry the alias as value and the translated text as label, matching
        // the labels selected below.
        for (INVISIBLE_TREEBUTTON button : INVISIBLE_TREEBUTTON.values()) {
            // Verstecken, wenn nicht die Stammdaten geladen sind (Dokuknopf)
            boolean buttonVisible = !button.equals(INVISIBLE_TREEBUTTON.DOCU) ||
                    isDocuEnabled(getConfig(), getVariant());
            if (buttonVisible) {
                settingsForm.comboboxInvisibleTreeButtons.addValueItem(button.getAlias(),
                        Translator.translate(button.getText()));
            }
        }
        // tokenize is used here while buttons and bars use splitString; either way, each token is
        // looked up through fromAlias and unknown ones are skipped.
        List<String> invisibleTreeButtonList = StringUtil.tokenize(config.getString(path + "/invisibleTreeButtons", ""), "|", false, false);
        List<String> invisibleTreeButtonLabels = new ArrayList<>();
        for (String invisible : invisibleTreeButtonList) {
            INVISIBLE_TREEBUTTON tmp = INVISIBLE_TREEBUTTON.fromAlias(invisible);
            if (tmp != null) {
                invisibleTreeButtonLabels.add(Translator.translate(tmp.getText()));
            }
        }
        settingsForm.comboboxInvisibleTreeButtons.setSelectedTexts(invisibleTreeButtonLabels.toArray(new String[invisibleTreeButtonLabels.size()]));


        // Items are offered only for entries that apply to the edited project; the doculinks entry
        // depends on the documentation language, not on documentation itself.
        for (DISABLE_ADDITIONAL_INFO disable : DISABLE_ADDITIONAL_INFO.values()) {
            // Diese Einstellung vor (keinen) Stammdaten verstecken, wenn die Dokusprache nicht konfiguriert ist:
            boolean entryVisible = !disable.equals(DISABLE_ADDITIONAL_INFO.DOCULINKS) ||
                    isDocuLangEnabled(getConfig(), getVariant());
            if (entryVisible) {
                settingsForm.comboboxDisableAdditionalInfos.addValueItem(disable.getAlias(), Translator.translate(disable.getText()));
            }
        }
        // Stored aliases become translated labels. A DOCULINKS alias stays selected by label even
        // when its item was not offered above.
        List<String> disableAdditionalInfoList = StringUtil.tokenize(config.getString(path + "/disableAdditionalInfo", ""), "|", false, false);
        List<String> disableAdditionalInfoLabels = new ArrayList<>();
        for (String disableAdditionalInfo : disableAdditionalInfoList) {
            DISABLE_ADDITIONAL_INFO tmp = DISABLE_ADDITIONAL_INFO.fromAlias(disableAdditionalInfo);
            if (tmp != null) {
                disableAdditionalInfoLabels.add(Translator.translate(tmp.getText()));
            }
        }
        settingsForm.comboboxDisableAdditionalInfos.setSelectedTexts(disableAdditionalInfoLabels.toArray(new String[disableAdditionalInfoLabels.size()]));

        // The items follow getSearchOptions, so the docu search is missing exactly when
        // isDocuEnabled is false for this config and variant.
        for (DISABLE_SEARCH disable : getSearchOptions(getConfig(), getVariant())) {
            settingsForm.comboboxDisableSearch.addValueItem(disable.getAlias(), Translator.translate(disable.getText()));
        }
        // Converts stored disableSearch aliases to labels in the same way as the additional infos,
        // using the same key that getDisabledSearches reads through readValueSet.
        List<String> disableSearchList = StringUtil.tokenize(config.getString(path + "/disableSearch", ""), "|", false, false);
        List<String> disableSearchLabels = new ArrayList<>();
        for (String disableSearch : disableSearchList) {
            DISABLE_SEARCH tmp = DISABLE_SEARCH.fromAlias(disableSearch);
            if (tmp != null) {
                disableSearchLabels.add(Translator.translate(tmp.getText()));
            }
        }
        settingsForm.comboboxDisableSearch.setSelectedTexts(disableSearchLabels.toArray(new String[disableSearchLabels.size()]));

        // Uses the same resolution as the visibility checks: the loaded project's config, else the
        // DWK file of this variant, else null. For project versions below 6.5 the favorites
        // heading, both labels, the combo box and the spinner are hidden. A null config leaves
        // them visible.
        ConfigBase projectConfig = getViewerConfig(getConfig(), getVariant());
        if (projectConfig != null && projectConfig.getVersion() < 6.5) {
            settingsForm.labelFavouriteSettings.setVisible(false);
            settingsForm.labelMaxNumberFavorites.setVisible(false);
            settingsForm.intspinnerMaxNumberFavorites.setVisible(false);
            settingsForm.comboboxFavorites.setVisible(false);
            settingsForm.labelAllowFavorites.setVisible(false);
        }

        // This is false when there is no project config, or when DATABASE/Suche/AutoCompletion is
        // missing or false. In that case the indicator switches from the true-point image set in
        // SettingsForm to the false-point image. Nothing here switches it back.
        boolean projectUseAutoComplete = ((projectConfig != null) && projectConfig.getBoolean("DATABASE/Suche/AutoCompletion", false));
        if (!projectUseAutoComplete) {
            settingsForm.imageAutoCompleteDWK.setImage(DesignImage.BoolFalsePoint.resolveIcon());
        }

        settingsForm.checkboxGlobalAutoComplete.setSelected4(config.getBoolean(path + "/globalAutoComplete", false));
    }

    /**
     * Change handler of comboboxFavorites, wired in SettingsForm; it ignores the event and
     * re-derives the state from the current selection.
     */
    private void onFavoritesChanged(ControlEvent controlEvent) {
        updateFavoriteControls();
    }

    /**
     * Enables the max-count spinner and its label only when the selected value is the
     * ALLOW_FAVORITES alias; for example, "use_dwk_config" disables both. With no selection
     * nothing changes. comboboxFavorites itself is left alone, because its enabled state belongs
     * to updateInvisibleBarsState.
     */
    private void updateFavoriteControls() {
        Object selValue = settingsForm.comboboxFavorites.getSelectedValue();
        if (selValue != null) {
            boolean isEnabled = (selValue.toString().equals(CONFIG_FAVORITES.ALLOW_FAVORITES.getAlias()));
            settingsForm.intspinnerMaxNumberFavorites.setEnabled(isEnabled);
            settingsForm.labelMaxNumberFavorites.setEnabled(isEnabled);
        }
    }

    /**
     * Change handler of comboboxInvisibleBars, wired in SettingsForm.
     */
    private void onToolbarBarsChanged(ControlEvent controlEvent) {
        updateInvisibleBarsState();
    }

    /**
     * Scans the checked bar values for the IconToolbar alias. If it is found, the favorites combo
     * box and spinner are disabled; otherwise both are re-enabled and then corrected by
     * updateFavoriteControls.
     */
    private void updateInvisibleBarsState() {
        boolean iconToolBarInvisible = false;
        List<Object> invisibleBars = settingsForm.comboboxInvisibleBars.getSelectedValues();
        if (invisibleBars != null) {
            for (Object invPanel : invisibleBars) {
                if (invPanel.toString().equals(ToolbarAlias.IconToolbar.getAlias())) {
                    iconToolBarInvisible = true;
                    break;
                }
            }
        } else {
            // A null selection list leaves every favorites control as it was.
            return;
        }
        // Icon-Toolbar ist versteckt -> das hat Auswirkungen auf diverse andere Einstellung (z.B. Favoriten)
        if (iconToolBarInvisible) {
            // With the icon toolbar hidden, favorites are switched off regardless of the
            // allowFavorites choice.
            setFavoritesEnabled(false);
        } else {
            // The order matters. setFavoritesEnabled(true) enables the spinner unconditionally,
            // and the following updateFavoriteControls disables it again unless favorites are
            // allowed.
            setFavoritesEnabled(true);
            updateFavoriteControls();// ggf. sauber konfigurieren, da vorher deaktiviert
        }
    }

    /**
     * Switches the combo box and spinner together. labelMaxNumberFavorites is not touched here;
     * updateFavoriteControls manages it.
     */
    private void setFavoritesEnabled(boolean isEnabled) {
        settingsForm.comboboxFavorites.setEnabled(isEnabled);
        settingsForm.intspinnerMaxNumberFavorites.setEnabled(isEnabled);
    }

    /**
     * Writes every control to its key under path within one config write transaction, so readers
     * never see a half-written set. Each list is stored as aliases joined with "|", the format
     * that loadSettings and readValueSet split again.
     */
    @Override
    protected void saveSettings() {
        config.startWriting();
        try {
            config.setString(path + "/localeDefault", settingsForm.textfieldLocaleDefault.getText());
            config.setString(path + "/partLangDefault", settingsForm.textfieldPartLangDefault.getText());
            config.setString(path + "/docuLangDefault", settingsForm.textfieldDocuLangDefault.getText());
            config.setString(path + "/currencyDefault", settingsForm.textfieldCurrencyDefault.getText());
            config.setString(path + "/currencyCountryDefault", settingsForm.textfieldCurrencyCountryDefault.getText());
            // Stores the untranslated value key, for example "!!Nie", not its translated label. If
            // the combo box has no selection, the toString call throws and the whole write is
            // rolled back.
            config.setString(path + "/j2eeStartScreen", settingsForm.comboboxJ2EEStartScreen.getSelectedValue().toString());
            config.setBoolean(path + "/noLanguageSelectionIfStartparameter", settingsForm.checkboxNoLanguageSelection.isSelected());
            config.setBoolean(path + "/useBrowserLanguage", settingsForm.checkboxUseBrowserLanguage.isSelected());
            config.setBoolean(path + "/noLogoTop", settingsForm.checkboxNoLogoTop.isSelected());
            config.setBoolean(path + "/menuBarInMaterialTheme", settingsForm.checkboxShowMenuBarMaterialTheme.isSelected());
            config.setBoolean(path + "/hideSettingsInMaterialTheme", settingsForm.checkboxHideSettingsMenuInMaterialTheme.isSelected());
            config.setInteger(path + "/maxNumberFavorites", settingsForm.intspinnerMaxNumberFavorites.getValue());
            // Stores the CONFIG_FAVORITES alias. As above, a missing selection throws and aborts
            // the save.
            config.setString(path + "/allowFavorites", settingsForm.comboboxFavorites.getSelectedValue().toString());
            config.setBoolean(path + "/globalAutoComplete", settingsForm.checkboxGlobalAutoComplete.isSelected());

            // The button combo holds text items only, so each checked label is turned back into an
            // alias through toolbarCommandsByLabel, which loadSettings filled with exactly these
            // labels.
            List<String> invisibleButtonList = new ArrayList<>();
            for (String invisible : settingsForm.comboboxInvisibleButtons.getSelectedTexts()) {
                invisibleButtonList.add(toolbarCommandsByLabel.get(invisible).getAlias());
            }
            // Checking two buttons, for example, stores their two aliases as "a|b" in the order
            // the combo box returns the checked labels.
            String invisibleButtons = StringUtil.join(invisibleButtonList, "|");
            config.setString(path + "/invisibleButtons", invisibleButtons);
            List<String> invisibleBarList = new ArrayList<>();
            // Item values are the aliases added in loadSettings, so no label lookup is needed for
            // bars, tree buttons, infos or searches.
            for (Object invisio : settingsForm.comboboxInvisibleBars.getSelectedValues()) {
                invisibleBarList.add(invisio.toString());
            }
            config.setString(path + "/invisibleBars", StringUtil.join(invisibleBarList, "|"));

            List<String> invisibleTreeButtonList = new ArrayList<>();
            for (Object invisio : settingsForm.comboboxInvisibleTreeButtons.getSelectedValues()) {
                invisibleTreeButtonList.add(invisio.toString());
            }
            config.setString(path + "/invisibleTreeButtons", StringUtil.join(invisibleTreeButtonList, "|"));

            List<String> disableAdditionalInfoList = new ArrayList<>();
            for (Object invisio : settingsForm.comboboxDisableAdditionalInfos.getSelectedValues()) {
                disableAdditionalInfoList.add(invisio.toString());
            }
            config.setString(path + "/disableAdditionalInfo", StringUtil.join(disableAdditionalInfoList, "|"));

            List<String> disableSearchList = new ArrayList<>();
            for (Object invisio : settingsForm.comboboxDisableSearch.getSelectedValues()) {
                disableSearchList.add(invisio.toString());
            }
            config.setString(path + "/disableSearch", StringUtil.join(disableSearchList, "|"));
            // Only reached when every write succeeded; the new values are committed together.
            config.commitWriting();
        } catch (Throwable e) {
            config.rollbackWriting();
            throw e;
        }
    }

    /**
     * The root node is built with this panel, an empty sub path and the translated title, and is
     * kept in rootNode before it is returned.
     */
    @Override
    public ConfigPanelModel createRootNode() {
        rootNode = new ConfigPanelModel(this, "", true, title);
        return rootNode;
    }

    /**
     * The form built in createLayout is the panel's whole content.
     */
    @Override
    protected GuiPanel createContent() {
        return settingsForm;
    }

    /**
     * This is the same prefix the static readers use, so settings saved under the default path are
     * the ones readValueSet and isSettingsInMaterialThemeHidden read back.
     */
    @Override
    public String defaultPath() {
        return "ippsettings/userInterfaceLocalization";
    }

    /**
     * Runs once, from the constructor, after the form exists. It adds the fixed start-screen
     * choices and the listener that derives disabled searches and infos from hidden toolbar
     * buttons.
     */
    private void initDefaultItems() {
        // The value of each item is the untranslated key and only the label is translated, so the
        // stored j2eeStartScreen does not depend on the UI language.
        settingsForm.comboboxJ2EEStartScreen.addValueItem("!!Immer", Translator.translate("!!Immer"));
        settingsForm.comboboxJ2EEStartScreen.addValueItem("!!Für fehlende Parameter", Translator.translate("!!Für fehlende Parameter"));
        settingsForm.comboboxJ2EEStartScreen.addValueItem("!!Nie", Translator.translate("!!Nie"));

        // When documentation-related toolbar buttons are checked as hidden, the matching searches
        // and additional infos are checked too. Hiding edocu adds the edocu links and edocu
        // search. Hiding docu adds the docu search. Hiding the catalog adds the mechanic and
        // custom searches. Matching is done on translated labels, because these combo boxes are
        // read through getSelectedTexts.
        settingsForm.comboboxInvisibleButtons.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Labels are rebuilt from the commands' texts so they can be searched in the
                // checked texts; indexOfString returns a negative index when a label is absent.
                String edocuName = Translator.translate(ToolbarCommand.edocuButton.getText()).replace("&", "");
                String docuName = Translator.translate(ToolbarCommand.docuButton.getText()).replace("&", "");
                String catalogName = Translator.translate(ToolbarCommand.catalogButton.getText()).replace("&", "");

                boolean invisibleEdocu = (ArrayUtil.indexOfString(settingsForm.comboboxInvisibleButtons.getSelectedTexts(), edocuName) >= 0);
                boolean invisibleDocu = (ArrayUtil.indexOfString(settingsForm.comboboxInvisibleButtons.getSelectedTexts(), docuName) >= 0);
                boolean invisibleCatalog = (ArrayUtil.indexOfString(settingsForm.comboboxInvisibleButtons.getSelectedTexts(), catalogName) >= 0);
                // The texts are copied into ArrayLists because views from Arrays.asList cannot
                // grow, and this handler only ever appends.
                List<String> disabledDoculinks = new ArrayList<>(Arrays.asList(settingsForm.comboboxDisableAdditionalInfos.getSelectedTexts()));
                List<String> disabledSearches = new ArrayList<>(Arrays.asList(settingsForm.comboboxDisableSearch.getSelectedTexts()));
                // For example, checking the edocu button adds the translated EDOCULINKS and
                // EDOCU_SEARCH texts unless they are already checked; the contains checks prevent
                // duplicates.
                if (invisibleEdocu) {
                    String doculinks = Translator.translate(DISABLE_ADDITIONAL_INFO.EDOCULINKS.getText());
                    if (!disabledDoculinks.contains(doculinks)) {
                        disabledDoculinks.add(doculinks);
                    }

                    String edocuSearch = Translator.translate(DISABLE_SEARCH.EDOCU_SEARCH.getText());
                    if (!disabledSearches.contains(edocuSearch)) {
                        disabledSearches.add(edocuSearch);
                    }
                }

                if (invisibleDocu) {
                    String docuSearch = Translator.translate(DISABLE_SEARCH.DOCU_SEARCH.getText());
                    if (!disabledSearches.contains(docuSearch)) {
                        disabledSearches.add(docuSearch);
                    }
                }

                // Hiding the catalog switches off two searches at once, mechanic and custom, while
                // the substitution and combined searches stay as they were.
                if (invisibleCatalog) {
                    String mechanicSearch = Translator.translate(DISABLE_SEARCH.MECHANIC_SEARCH.getText());
                    if (!disabledSearches.contains(mechanicSearch)) {
                        disabledSearches.add(mechanicSearch);
                    }
                    String customSearch = Translator.translate(DISABLE_SEARCH.CUSTOM_SEARCH.getText());
                    if (!disabledSearches.contains(customSearch)) {
                        disabledSearches.add(customSearch);
                    }
                }

                // The merged lists are written back. Earlier selections are kept and nothing is
                // removed here, so unchecking a button afterwards leaves the derived entries
                // checked.
                settingsForm.comboboxDisableAdditionalInfos.setSelectedTexts(disabledDoculinks.toArray(new String[disabledDoculinks.size()]));
                settingsForm.comboboxDisableSearch.setSelectedTexts(disabledSearches.toArray(new String[disabledSearches.size()]));
            }
        });
    }

    /**
     * With a null config, getViewerConfig considers only a loaded project; when none is loaded,
     * checkDocuAllowed returns true.
     */
    public static boolean isDocuAllowedByDefault() {
        return checkDocuAllowed(null, "");
    }

    /**
     * Whether the documentation language is delivered with the currently loaded project (see
     * {@link #isDocuLangEnabled(ConfigBase, String)}).
     */
    public static boolean isDocuLanguageEnabled() {
        // With a null config, only a loaded project counts, and without one the result is true.
        return isDocuLangEnabled(null, "");
    }

    /**
     * Rules are applied in order. With no resolvable config the answer is true. With both
     * documentation and its language off it is false. With docu search, doculinks and the docu
     * button all disabled it is false. With documentation off, its language on and doculinks
     * disabled it is also false. Anything else is true. Example: MitDoku false, WithDocuLang true
     * and "doculinks" in disabledAdditionalInfo gives false.
     */
    private static boolean checkDocuAllowed(ConfigBase projectConfig, String variant) {
        ConfigBase viewerConfig = getViewerConfig(projectConfig, variant);
        if (viewerConfig == null) {
            return true;
        }
        if (!isDocuEnabled(projectConfig, variant) && !isDocuLangEnabled(projectConfig, variant)) {
            return false;
        }
        // All three ways into the documentation are switched off. The sets come from the running
        // config, the session and the plugins, not from projectConfig.
        if (getDisabledSearches().contains(DISABLE_SEARCH.DOCU_SEARCH.getAlias())
                && getDisabledAdditionalInfos().contains(DISABLE_ADDITIONAL_INFO.DOCULINKS.getAlias())
                && getInvisibleButtons().contains(ToolbarCommand.docuButton.getAlias())) {
            return false;
        }
        // Without documentation, only the doc links could still lead there, so disabling them
        // leaves nothing.
        if (!isDocuEnabled(projectConfig, variant) && isDocuLangEnabled(projectConfig, variant)
                && getDisabledAdditionalInfos().contains(DISABLE_ADDITIONAL_INFO.DOCULINKS.getAlias())) {
            return false;
        }
        return true;
    }

    /**
     * Precodiert, ob die Dokumentation allgemein eingeschaltet ist, oder ob <i>keine</i> Stammdaten geladen sind.
     */
    private static boolean isDocuEnabled(ConfigBase projectConfig, String variant) {
        // Defaults to true both when no config can be resolved and when VIEWER/MitDoku is missing,
        // so documentation counts as on unless a project config says otherwise.
        ConfigBase viewerConfig = getViewerConfig(projectConfig, variant);
        if (viewerConfig == null) {
            return true;
        }
        return viewerConfig.getBoolean("VIEWER/MitDoku", true);
    }

    /**
     * Precodiert, ob die Dokumentensprache mitgeliefert ist.
     */
    private static boolean isDocuLangEnabled(ConfigBase projectConfig, String variant) {
        // Same defaults as isDocuEnabled, but reading VIEWER/WithDocuLang.
        ConfigBase viewerConfig = getViewerConfig(projectConfig, variant);
        if (viewerConfig == null) {
            return true;
        }
        return viewerConfig.getBoolean("VIEWER/WithDocuLang", true);
    }

    /**
     * Liefert die Projekt-Config des übergebenen Projekts (oder des aktuell geladenen).
     */
    private static ConfigBase getViewerConfig(ConfigBase projectConfig, String variant) {
        // A loaded project wins and projectConfig is then ignored. Without a project, a given
        // projectConfig leads to loading the DWK file that BaseSettingsPanel locates for it and
        // the variant. Without ViewerStarter, or with neither project nor config, the result is
        // null.
        ViewerStarter instance = ViewerStarter.getInstance();
        if (instance == null) {
            return null;
        }
        EtkProject curProject = instance.getProject();
        // Each call without a loaded project loads the DWK file anew; nothing here caches the
        // result.
        if ((curProject == null) && (projectConfig != null)) {
            // Projekt ist (noch) nicht geladen -> Daten aus der DWK-Datei.
            return EtkMiscHelper.loadConfig(BaseSettingsPanel.getDwkFile(projectConfig, variant), false);
        }
        // At this point either a project is loaded or projectConfig was null, so null means there
        // is nothing to inspect.
        return (curProject != null) ? curProject.getProjectConfig() : null;
    }

    /**
     * Builds the form with the given translator, which is null when called from the constructor,
     * and sets design resolution 96, the same value every child control receives.
     */
    @Override
    protected void createLayout(Translator translator) {
        settingsForm = new SettingsForm(translator);

        // Skalieren
        settingsForm.setDesignResolution(96);
    }

    /**
     * Holds the panel's controls and lays them out in one grid. Each control is set up the same
     * way: name, design resolution 96, translator, scaling, optional size limits and text, then
     * its grid constraints and addChild2. Label and control of one setting share the second
     * constraint value and differ in the first (0 for labels, 1 for controls). Headings and
     * separators have a third value of 2, which spans both columns. The enclosing panel fills,
     * enables and hides these fields directly.
     */
    private class SettingsForm extends GuiPanel {
        private GuiLabel labelGeneralSettings;
        private GuiLabel labelJ2EEStartScreen;
        private GuiComboBox<String> comboboxJ2EEStartScreen;
        private GuiLabel labelInvisibleButtons;
        private GuiComboBox<Object> comboboxInvisibleButtons;
        private GuiLabel labelInvisibleBars;
        private GuiComboBox<Object> comboboxInvisibleBars;
        private GuiLabel labelInvisibleTreeButtons;
        private GuiComboBox<Object> comboboxInvisibleTreeButtons;
        private GuiLabel labelDisableAdditionalInfos;
        private GuiComboBox<Object> comboboxDisableAdditionalInfos;
        private GuiLabel labelDisableSearch;
        private GuiComboBox<Object> comboboxDisableSearch;
        private GuiLabel labelNoLanguageSelection;
        private CheckBox checkboxNoLanguageSelection;
        private GuiSeparator legacyConfigurationSeparator;
        private GuiLabel labelAllowFavorites;
        private GuiComboBox<Object> comboboxFavorites;
        private GuiLabel labelMaxNumberFavorites;
        private GuiIntSpinner intspinnerMaxNumberFavorites;
        private GuiSeparator materialThemeConfigurationSeparator;
        private GuiLabel labelLocaleDefault;
        private GuiTextField textfieldLocaleDefault;
        private GuiLabel labelPartLangDefault;
        private GuiTextField textfieldPartLangDefault;
        private GuiLabel labelDocuLangDefault;
        private GuiTextField textfieldDocuLangDefault;
        private GuiLabel labelCurrencyDefault;
        private GuiTextField textfieldCurrencyDefault;
        private GuiLabel labelCurrencyCountryDefault;
        private GuiTextField textfieldCurrencyCountryDefault;
        private CheckBox checkboxNoLogoTop;
        private GuiLabel labelNoLogoTop;
        private GuiLabel labelOnlyLegacyTheme;
        private GuiLabel labelOnlyMaterialTheme;
        private GuiLabel labelShowMenuBarMaterialTheme;
        private CheckBox checkboxShowMenuBarMaterialTheme;
        private GuiLabel labelFavouriteSettings;
        private GuiLabel labelStandardsSettings;
        private GuiSeparator generalSeparator;
        private GuiSeparator favouritesSeparator;
        private GuiSeparator standardsSeparator;
        private GuiLabel labelHideSettingsMenuInMaterialTheme;
        private CheckBox checkboxHideSettingsMenuInMaterialTheme;
        private GuiLabel labelAutoCompleteSettings;
        private GuiSeparator autoCompleteSeparator;
        private GuiLabel labelStatusAutoCompleteDWK;
        private GuiLabel labelGlobalAutoComplete;
        private GuiImage imageAutoCompleteDWK;
        private CheckBox checkboxGlobalAutoComplete;
        private GuiLabel labelUseBrowserLanguage;
        private CheckBox checkboxUseBrowserLanguage;

        /**
         * The translator comes from createLayout and is applied to the form and to each child. The
         * grid layout is not centered, so the form keeps its column arrangement rather than being
         * centered as a whole.
         */
        private SettingsForm(Translator translator) {
            // GUI
            applyTranslator(translator); // This is important translation!
            setScaleForResolution(true);
            LayoutGridBag gridLayout = new LayoutGridBag();
            gridLayout.setCentered(false);
            setLayout(gridLayout);
            labelGeneralSettings = new GuiLabel();
            labelGeneralSettings.setName("labelGeneralSettings");
            labelGeneralSettings.setDesignResolution(96);
            labelGeneralSettings.applyTranslator(translator); // This is important translation!
            labelGeneralSettings.setScaleForResolution(true);
            labelGeneralSettings.setFontStyle(DWFontStyle.BOLD);
            labelGeneralSettings.setText("!!Allgemein");
            labelGeneralSettings.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // The heading shares the first value 0 with the other labels but spans 2, so it runs
            // across both columns above the general settings.
            GridBagConstraintsData constraints2 = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0,
                                                                             "w", "n", 8, 0, 0, 4);
            labelGeneralSettings.setGridConstraints(constraints2);
            addChild2(labelGeneralSettings);
            labelJ2EEStartScreen = new GuiLabel();
            labelJ2EEStartScreen.setName("labelJ2EEStartScreen");
            labelJ2EEStartScreen.setDesignResolution(96);
            labelJ2EEStartScreen.applyTranslator(translator); // This is important translation!
            labelJ2EEStartScreen.setScaleForResolution(true);
            labelJ2EEStartScreen.setText("!!Startbildschirm anzeigen:");
            labelJ2EEStartScreen.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints3 = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0,
                                                                             "e", "n", 8, 0, 0, 4);
            labelJ2EEStartScreen.setGridConstraints(constraints3);
            addChild2(labelJ2EEStartScreen);
            // Holds no items yet; initDefaultItems adds the three start-screen choices after the
            // form is built.
            comboboxJ2EEStartScreen = new GuiComboBox<String>();
            comboboxJ2EEStartScreen.setName("comboboxJ2EEStartScreen");
            comboboxJ2EEStartScreen.setDesignResolution(96);
            comboboxJ2EEStartScreen.applyTranslator(translator); // This is important translation!
            comboboxJ2EEStartScreen.setScaleForResolution(true);
            comboboxJ2EEStartScreen.setMinimumWidth(200);
            GridBagConstraintsData constraints4 = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0,
                                                                             "w", "n", 8, 0, 0, 0);
            comboboxJ2EEStartScreen.setGridConstraints(constraints4);
            addChild2(comboboxJ2EEStartScreen);
            labelInvisibleButtons = new GuiLabel();
            labelInvisibleButtons.setName("labelInvisibleButtons");
            labelInvisibleButtons.setDesignResolution(96);
            labelInvisibleButtons.applyTranslator(translator); // This is important translation!
            labelInvisibleButtons.setScaleForResolution(true);
            labelInvisibleButtons.setMinimumWidth(10);
            labelInvisibleButtons.setMinimumHeight(10);
            labelInvisibleButtons.setText("!!Buttons ausblenden:");
            labelInvisibleButtons.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints5 = new GridBagConstraintsData(0, 11, 1, 1, 0.0, 0.0,
                                                                             "e", "n", 4, 0, 0, 4);
            labelInvisibleButtons.setGridConstraints(constraints5);
            addChild2(labelInvisibleButtons);
            comboboxInvisibleButtons = new GuiComboBox<Object>();
            comboboxInvisibleButtons.setName("comboboxInvisibleButtons");
            comboboxInvisibleButtons.setDesignResolution(96);
            comboboxInvisibleButtons.applyTranslator(translator); // This is important translation!
            comboboxInvisibleButtons.setScaleForResolution(true);
            comboboxInvisibleButtons.setMinimumWidth(200);
            comboboxInvisibleButtons.setMinimumHeight(10);
            // CHECKBOX mode makes this a multi-select list; the panel reads it through
            // getSelectedTexts and sets it through setSelectedTexts.
            comboboxInvisibleButtons.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            GridBagConstraintsData constraints6 = new GridBagConstraintsData(1, 11, 1, 1, 0.0, 0.0,
                                                                             "w", "n", 4, 0, 0, 0);
            comboboxInvisibleButtons.setGridConstraints(constraints6);
            addChild2(comboboxInvisibleButtons);
            labelInvisibleBars = new GuiLabel();
            labelInvisibleBars.setName("labelInvisibleBars");
            labelInvisibleBars.setDesignResolution(96);
            labelInvisibleBars.applyTranslator(translator); // This is important translation!
            labelInvisibleBars.setScaleForResolution(true);
            labelInvisibleBars.setMinimumWidth(10);
            labelInvisibleBars.setMinimumHeight(10);
            labelInvisibleBars.setText("!!Leisten ausblenden:");
            labelInvisibleBars.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Second value 92 places this pair after the legacy-theme heading (90) and separator
            // (91), together with the tree buttons at 93.
            GridBagConstraintsData constraints7 = new GridBagConstraintsData(0, 92, 1, 1, 0.0, 0.0,
                                                                             "e", "n", 4, 0, 0, 4);
            labelInvisibleBars.setGridConstraints(constraints7);
            addChild2(labelInvisibleBars);
            comboboxInvisibleBars = new GuiComboBox<Object>();
            comboboxInvisibleBars.setName("comboboxInvisibleBars");
            comboboxInvisibleBars.setDesignResolution(96);
            comboboxInvisibleBars.applyTranslator(translator); // This is important translation!
            comboboxInvisibleBars.setScaleForResolution(true);
            comboboxInvisibleBars.setMinimumWidth(200);
            comboboxInvisibleBars.setMinimumHeight(10);
            comboboxInvisibleBars.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            // Each change to the hidden bars re-runs updateInvisibleBarsState through the panel's
            // onToolbarBarsChanged.
            comboboxInvisibleBars.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    UserInterfaceAndLocalizationSettingsPanel.this.onToolbarBarsChanged(event);
                }
            });
            GridBagConstraintsData constraints8 = new GridBagConstraintsData(1, 92, 1, 1, 0.0, 0.0,
                                                                             "w", "n", 4, 0, 0, 0);
            comboboxInvisibleBars.setGridConstraints(constraints8);
            addChild2(comboboxInvisibleBars);
            labelInvisibleTreeButtons = new GuiLabel();
            labelInvisibleTreeButtons.setName("labelInvisibleTreeButtons");
            labelInvisibleTreeButtons.setDesignResolution(96);
            labelInvisibleTreeButtons.applyTranslator(translator); // This is important translation!
            labelInvisibleTreeButtons.setScaleForResolution(true);
            labelInvisibleTreeButtons.setMinimumWidth(10);
            labelInvisibleTreeButtons.setMinimumHeight(10);
            labelInvisibleTreeButtons.setText("!!Bäume ausblendbar:");
            labelInvisibleTreeButtons.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints9 = new GridBagConstraintsData(0, 93, 1, 1, 0.0, 0.0,
                                                                             "e", "n", 4, 0, 0, 4);
            labelInvisibleTreeButtons.setGridConstraints(constraints9);
            addChild2(labelInvisibleTreeButtons);
            comboboxInvisibleTreeButtons = new GuiComboBox<Object>();
            comboboxInvisibleTreeButtons.setName("comboboxInvisibleTreeButtons");
            comboboxInvisibleTreeButtons.setDesignResolution(96);
            comboboxInvisibleTreeButtons.applyTranslator(translator); // This is important translation!
            comboboxInvisibleTreeButtons.setScaleForResolution(true);
            comboboxInvisibleTreeButtons.setMinimumWidth(200);
            comboboxInvisibleTreeButtons.setMinimumHeight(10);
            comboboxInvisibleTreeButtons.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            GridBagConstraintsData constraints10 = new GridBagConstraintsData(1, 93, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 0, 0, 0);
            comboboxInvisibleTreeButtons.setGridConstraints(constraints10);
            addChild2(comboboxInvisibleTreeButtons);
            labelDisableAdditionalInfos = new GuiLabel();
            labelDisableAdditionalInfos.setName("labelDisableAdditionalInfos");
            labelDisableAdditionalInfos.setDesignResolution(96);
            labelDisableAdditionalInfos.applyTranslator(translator); // This is important translation!
            labelDisableAdditionalInfos.setScaleForResolution(true);
            labelDisableAdditionalInfos.setMinimumWidth(10);
            labelDisableAdditionalInfos.setMinimumHeight(10);
            labelDisableAdditionalInfos.setText("!!Zusatzinformationen abschalten:");
            labelDisableAdditionalInfos.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // The additional infos (12) and searches (13) follow the hidden buttons (11), so the
            // combo boxes that the button listener updates sit directly below it.
            GridBagConstraintsData constraints11 = new GridBagConstraintsData(0, 12, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 0, 0, 4);
            labelDisableAdditionalInfos.setGridConstraints(constraints11);
            addChild2(labelDisableAdditionalInfos);
            comboboxDisableAdditionalInfos = new GuiComboBox<Object>();
            comboboxDisableAdditionalInfos.setName("comboboxDisableAdditionalInfos");
            comboboxDisableAdditionalInfos.setDesignResolution(96);
            comboboxDisableAdditionalInfos.applyTranslator(translator); // This is important translation!
            comboboxDisableAdditionalInfos.setScaleForResolution(true);
            comboboxDisableAdditionalInfos.setMinimumWidth(200);
            comboboxDisableAdditionalInfos.setMinimumHeight(10);
            comboboxDisableAdditionalInfos.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            GridBagConstraintsData constraints12 = new GridBagConstraintsData(1, 12, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 0, 0, 0);
            comboboxDisableAdditionalInfos.setGridConstraints(constraints12);
            addChild2(comboboxDisableAdditionalInfos);
            labelDisableSearch = new GuiLabel();
            labelDisableSearch.setName("labelDisableSearch");
            labelDisableSearch.setDesignResolution(96);
            labelDisableSearch.applyTranslator(translator); // This is important translation!
            labelDisableSearch.setScaleForResolution(true);
            labelDisableSearch.setMinimumWidth(10);
            labelDisableSearch.setMinimumHeight(10);
            labelDisableSearch.setText("!!Suche abschalten:");
            labelDisableSearch.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints13 = new GridBagConstraintsData(0, 13, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 0, 0, 4);
            labelDisableSearch.setGridConstraints(constraints13);
            addChild2(labelDisableSearch);
            comboboxDisableSearch = new GuiComboBox<Object>();
            comboboxDisableSearch.setName("comboboxDisableSearch");
            comboboxDisableSearch.setDesignResolution(96);
            comboboxDisableSearch.applyTranslator(translator); // This is important translation!
            comboboxDisableSearch.setScaleForResolution(true);
            comboboxDisableSearch.setMinimumWidth(200);
            comboboxDisableSearch.setMinimumHeight(10);
            comboboxDisableSearch.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            GridBagConstraintsData constraints14 = new GridBagConstraintsData(1, 13, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 0, 0, 0);
            comboboxDisableSearch.setGridConstraints(constraints14);
            addChild2(comboboxDisableSearch);
            labelNoLanguageSelection = new GuiLabel();
            labelNoLanguageSelection.setName("labelNoLanguageSelection");
            labelNoLanguageSelection.setDesignResolution(96);
            labelNoLanguageSelection.applyTranslator(translator); // This is important translation!
            labelNoLanguageSelection.setScaleForResolution(true);
            labelNoLanguageSelection.setMinimumWidth(10);
            labelNoLanguageSelection.setMinimumHeight(10);
            labelNoLanguageSelection.setText("!!Keine Sprachauswahl bei übergebener Sprache:");
            labelNoLanguageSelection.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints15 = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelNoLanguageSelection.setGridConstraints(constraints15);
            addChild2(labelNoLanguageSelection);
            checkboxNoLanguageSelection = new CheckBox();
            checkboxNoLanguageSelection.setName("checkboxNoLanguageSelection");
            checkboxNoLanguageSelection.setDesignResolution(96);
            checkboxNoLanguageSelection.applyTranslator(translator); // This is important translation!
            checkboxNoLanguageSelection.setScaleForResolution(true);
            checkboxNoLanguageSelection.setMinimumWidth(10);
            checkboxNoLanguageSelection.setMinimumHeight(10);
            // Starts checked, but loadSettings always replaces this with the stored value, which
            // defaults to false.
            checkboxNoLanguageSelection.setSelected4(true);
            GridBagConstraintsData constraints16 = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            checkboxNoLanguageSelection.setGridConstraints(constraints16);
            addChild2(checkboxNoLanguageSelection);
            // Second value 91 puts this separator between the legacy heading at 90 and the bars at
            // 92.
            legacyConfigurationSeparator = new GuiSeparator();
            legacyConfigurationSeparator.setName("legacyConfigurationSeparator");
            legacyConfigurationSeparator.setDesignResolution(96);
            legacyConfigurationSeparator.applyTranslator(translator); // This is important translation!
            legacyConfigurationSeparator.setScaleForResolution(true);
            legacyConfigurationSeparator.setMinimumHeight(2);
            GridBagConstraintsData constraints17 = new GridBagConstraintsData(0, 91, 2, 1, 0.0, 0.0,
                                                                              "c", "h", 5, 0, 0, 0);
            legacyConfigurationSeparator.setGridConstraints(constraints17);
            addChild2(legacyConfigurationSeparator);
            labelAllowFavorites = new GuiLabel();
            labelAllowFavorites.setName("labelAllowFavorites");
            labelAllowFavorites.setDesignResolution(96);
            labelAllowFavorites.applyTranslator(translator); // This is important translation!
            labelAllowFavorites.setScaleForResolution(true);
            labelAllowFavorites.setMinimumWidth(10);
            labelAllowFavorites.setMinimumHeight(10);
            labelAllowFavorites.setText("!!Favoriten für Benutzer erlauben:");
            labelAllowFavorites.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints18 = new GridBagConstraintsData(0, 32, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelAllowFavorites.setGridConstraints(constraints18);
            addChild2(labelAllowFavorites);
            // Unlike the other combo boxes this one has no CHECKBOX mode and holds one choice, the
            // CONFIG_FAVORITES alias.
            comboboxFavorites = new GuiComboBox<Object>();
            comboboxFavorites.setName("comboboxFavorites");
            comboboxFavorites.setDesignResolution(96);
            comboboxFavorites.applyTranslator(translator); // This is important translation!
            comboboxFavorites.setScaleForResolution(true);
            comboboxFavorites.setMinimumWidth(10);
            comboboxFavorites.setMinimumHeight(10);
            // Its change event runs onFavoritesChanged; loadSettings switches events off while it
            // refills this combo box.
            comboboxFavorites.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    UserInterfaceAndLocalizationSettingsPanel.this.onFavoritesChanged(event);
                }
            });
            GridBagConstraintsData constraints19 = new GridBagConstraintsData(1, 32, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            comboboxFavorites.setGridConstraints(constraints19);
            addChild2(comboboxFavorites);
            labelMaxNumberFavorites = new GuiLabel();
            labelMaxNumberFavorites.setName("labelMaxNumberFavorites");
            labelMaxNumberFavorites.setDesignResolution(96);
            labelMaxNumberFavorites.applyTranslator(translator); // This is important translation!
            labelMaxNumberFavorites.setScaleForResolution(true);
            labelMaxNumberFavorites.setMinimumWidth(10);
            labelMaxNumberFavorites.setMinimumHeight(10);
            labelMaxNumberFavorites.setText("!!Maximale Anzahl Favoriteneinträge:");
            labelMaxNumberFavorites.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints20 = new GridBagConstraintsData(0, 33, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelMaxNumberFavorites.setGridConstraints(constraints20);
            addChild2(labelMaxNumberFavorites);
            intspinnerMaxNumberFavorites = new GuiIntSpinner();
            intspinnerMaxNumberFavorites.setName("intspinnerMaxNumberFavorites");
            intspinnerMaxNumberFavorites.setDesignResolution(96);
            intspinnerMaxNumberFavorites.applyTranslator(translator); // This is important translation!
            intspinnerMaxNumberFavorites.setScaleForResolution(true);
            intspinnerMaxNumberFavorites.setMinimumWidth(10);
            intspinnerMaxNumberFavorites.setMinimumHeight(10);
            // The spinner accepts no value below 1; loadSettings uses 10 when nothing is stored.
            intspinnerMaxNumberFavorites.setMinValue(1);
            GridBagConstraintsData constraints21 = new GridBagConstraintsData(1, 33, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            intspinnerMaxNumberFavorites.setGridConstraints(constraints21);
            addChild2(intspinnerMaxNumberFavorites);
            // Second value 81 places this separator under the material-theme heading at 80 and
            // above its two settings at 82 and 83.
            materialThemeConfigurationSeparator = new GuiSeparator();
            materialThemeConfigurationSeparator.setName("materialThemeConfigurationSeparator");
            materialThemeConfigurationSeparator.setDesignResolution(96);
            materialThemeConfigurationSeparator.applyTranslator(translator); // This is important translation!
            materialThemeConfigurationSeparator.setScaleForResolution(true);
            materialThemeConfigurationSeparator.setMinimumHeight(2);
            GridBagConstraintsData constraints22 = new GridBagConstraintsData(0, 81, 2, 1, 0.0, 0.0,
                                                                              "c", "h", 4, 0, 0, 0);
            materialThemeConfigurationSeparator.setGridConstraints(constraints22);
            addChild2(materialThemeConfigurationSeparator);
            labelLocaleDefault = new GuiLabel();
            labelLocaleDefault.setName("labelLocaleDefault");
            labelLocaleDefault.setDesignResolution(96);
            labelLocaleDefault.applyTranslator(translator); // This is important translation!
            labelLocaleDefault.setScaleForResolution(true);
            labelLocaleDefault.setText("!!Standard Locale:");
            labelLocaleDefault.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints23 = new GridBagConstraintsData(0, 42, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 7, 0, 0, 4);
            labelLocaleDefault.setGridConstraints(constraints23);
            addChild2(labelLocaleDefault);
            // The text fields for the defaults share width limits of 200 to 400 and follow the
            // standards heading (40) and its separator (41).
            textfieldLocaleDefault = new GuiTextField();
            textfieldLocaleDefault.setName("textfieldLocaleDefault");
            textfieldLocaleDefault.setDesignResolution(96);
            textfieldLocaleDefault.applyTranslator(translator); // This is important translation!
            textfieldLocaleDefault.setScaleForResolution(true);
            textfieldLocaleDefault.setMinimumWidth(200);
            textfieldLocaleDefault.setMaximumWidth(400);
            GridBagConstraintsData constraints24 = new GridBagConstraintsData(1, 42, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 8, 0, 0, 0);
            textfieldLocaleDefault.setGridConstraints(constraints24);
            addChild2(textfieldLocaleDefault);
            labelPartLangDefault = new GuiLabel();
            labelPartLangDefault.setName("labelPartLangDefault");
            labelPartLangDefault.setDesignResolution(96);
            labelPartLangDefault.applyTranslator(translator); // This is important translation!
            labelPartLangDefault.setScaleForResolution(true);
            labelPartLangDefault.setText("!!Standard Teilesprache:");
            labelPartLangDefault.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints25 = new GridBagConstraintsData(0, 43, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 0, 0, 4);
            labelPartLangDefault.setGridConstraints(constraints25);
            addChild2(labelPartLangDefault);
            textfieldPartLangDefault = new GuiTextField();
            textfieldPartLangDefault.setName("textfieldPartLangDefault");
            textfieldPartLangDefault.setDesignResolution(96);
            textfieldPartLangDefault.applyTranslator(translator); // This is important translation!
            textfieldPartLangDefault.setScaleForResolution(true);
            textfieldPartLangDefault.setMinimumWidth(200);
            textfieldPartLangDefault.setMaximumWidth(400);
            GridBagConstraintsData constraints26 = new GridBagConstraintsData(1, 43, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 0, 0, 0);
            textfieldPartLangDefault.setGridConstraints(constraints26);
            addChild2(textfieldPartLangDefault);
            labelDocuLangDefault = new GuiLabel();
            labelDocuLangDefault.setName("labelDocuLangDefault");
            labelDocuLangDefault.setDesignResolution(96);
            labelDocuLangDefault.applyTranslator(translator); // This is important translation!
            labelDocuLangDefault.setScaleForResolution(true);
            labelDocuLangDefault.setText("!!Standard Dokumentensprache:");
            labelDocuLangDefault.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints27 = new GridBagConstraintsData(0, 44, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 0, 0, 4);
            labelDocuLangDefault.setGridConstraints(constraints27);
            addChild2(labelDocuLangDefault);
            textfieldDocuLangDefault = new GuiTextField();
            textfieldDocuLangDefault.setName("textfieldDocuLangDefault");
            textfieldDocuLangDefault.setDesignResolution(96);
            textfieldDocuLangDefault.applyTranslator(translator); // This is important translation!
            textfieldDocuLangDefault.setScaleForResolution(true);
            textfieldDocuLangDefault.setMinimumWidth(200);
            textfieldDocuLangDefault.setMaximumWidth(400);
            GridBagConstraintsData constraints28 = new GridBagConstraintsData(1, 44, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 0, 0, 0);
            textfieldDocuLangDefault.setGridConstraints(constraints28);
            addChild2(textfieldDocuLangDefault);
            labelCurrencyDefault = new GuiLabel();
            labelCurrencyDefault.setName("labelCurrencyDefault");
            labelCurrencyDefault.setDesignResolution(96);
            labelCurrencyDefault.applyTranslator(translator); // This is important translation!
            labelCurrencyDefault.setScaleForResolution(true);
            labelCurrencyDefault.setText("!!Standard Währungskürzel:");
            labelCurrencyDefault.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints29 = new GridBagConstraintsData(0, 45, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 0, 0, 4);
            labelCurrencyDefault.setGridConstraints(constraints29);
            addChild2(labelCurrencyDefault);
            textfieldCurrencyDefault = new GuiTextField();
            textfieldCurrencyDefault.setName("textfieldCurrencyDefault");
            textfieldCurrencyDefault.setDesignResolution(96);
            textfieldCurrencyDefault.applyTranslator(translator); // This is important translation!
            textfieldCurrencyDefault.setScaleForResolution(true);
            textfieldCurrencyDefault.setMinimumWidth(200);
            textfieldCurrencyDefault.setMaximumWidth(400);
            GridBagConstraintsData constraints30 = new GridBagConstraintsData(1, 45, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 0, 0, 0);
            textfieldCurrencyDefault.setGridConstraints(constraints30);
            addChild2(textfieldCurrencyDefault);
            labelCurrencyCountryDefault = new GuiLabel();
            labelCurrencyCountryDefault.setName("labelCurrencyCountryDefault");
            labelCurrencyCountryDefault.setDesignResolution(96);
            labelCurrencyCountryDefault.applyTranslator(translator); // This is important translation!
            labelCurrencyCountryDefault.setScaleForResolution(true);
            labelCurrencyCountryDefault.setText("!!Standard Länderkennung:");
            labelCurrencyCountryDefault.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints31 = new GridBagConstraintsData(0, 46, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 0, 0, 4);
            labelCurrencyCountryDefault.setGridConstraints(constraints31);
            addChild2(labelCurrencyCountryDefault);
            textfieldCurrencyCountryDefault = new GuiTextField();
            textfieldCurrencyCountryDefault.setName("textfieldCurrencyCountryDefault");
            textfieldCurrencyCountryDefault.setDesignResolution(96);
            textfieldCurrencyCountryDefault.applyTranslator(translator); // This is important translation!
            textfieldCurrencyCountryDefault.setScaleForResolution(true);
            textfieldCurrencyCountryDefault.setMinimumWidth(200);
            textfieldCurrencyCountryDefault.setMaximumWidth(400);
            GridBagConstraintsData constraints32 = new GridBagConstraintsData(1, 46, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 0, 0, 0);
            textfieldCurrencyCountryDefault.setGridConstraints(constraints32);
            addChild2(textfieldCurrencyCountryDefault);
            checkboxNoLogoTop = new CheckBox();
            checkboxNoLogoTop.setName("checkboxNoLogoTop");
            checkboxNoLogoTop.setDesignResolution(96);
            checkboxNoLogoTop.applyTranslator(translator); // This is important translation!
            checkboxNoLogoTop.setScaleForResolution(true);
            checkboxNoLogoTop.setMinimumWidth(10);
            checkboxNoLogoTop.setMinimumHeight(10);
            // Also starts checked and is likewise overwritten by loadSettings, whose default is
            // false.
            checkboxNoLogoTop.setSelected4(true);
            GridBagConstraintsData constraints33 = new GridBagConstraintsData(1, 21, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            checkboxNoLogoTop.setGridConstraints(constraints33);
            addChild2(checkboxNoLogoTop);
            labelNoLogoTop = new GuiLabel();
            labelNoLogoTop.setName("labelNoLogoTop");
            labelNoLogoTop.setDesignResolution(96);
            labelNoLogoTop.applyTranslator(translator); // This is important translation!
            labelNoLogoTop.setScaleForResolution(true);
            labelNoLogoTop.setMinimumWidth(10);
            labelNoLogoTop.setMinimumHeight(10);
            labelNoLogoTop.setText("!!Kein Logo oben:");
            labelNoLogoTop.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints34 = new GridBagConstraintsData(0, 21, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelNoLogoTop.setGridConstraints(constraints34);
            addChild2(labelNoLogoTop);
            // This heading uses second value 90, so the legacy-only block of bars and tree buttons
            // comes last in the form.
            labelOnlyLegacyTheme = new GuiLabel();
            labelOnlyLegacyTheme.setName("labelOnlyLegacyTheme");
            labelOnlyLegacyTheme.setDesignResolution(96);
            labelOnlyLegacyTheme.applyTranslator(translator); // This is important translation!
            labelOnlyLegacyTheme.setScaleForResolution(true);
            labelOnlyLegacyTheme.setFontStyle(DWFontStyle.BOLD);
            labelOnlyLegacyTheme.setText("!!Konfiguration speziell für Legacy Theme");
            labelOnlyLegacyTheme.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints35 = new GridBagConstraintsData(0, 90, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 12, 0, 0, 4);
            labelOnlyLegacyTheme.setGridConstraints(constraints35);
            addChild2(labelOnlyLegacyTheme);
            // The material-theme heading at 80 precedes its separator (81), the menu bar option
            // (82) and the settings-menu option (83).
            labelOnlyMaterialTheme = new GuiLabel();
            labelOnlyMaterialTheme.setName("labelOnlyMaterialTheme");
            labelOnlyMaterialTheme.setDesignResolution(96);
            labelOnlyMaterialTheme.applyTranslator(translator); // This is important translation!
            labelOnlyMaterialTheme.setScaleForResolution(true);
            labelOnlyMaterialTheme.setFontStyle(DWFontStyle.BOLD);
            labelOnlyMaterialTheme.setText("!!Konfiguration speziell für Material Theme");
            labelOnlyMaterialTheme.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints36 = new GridBagConstraintsData(0, 80, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 8, 0, 0, 4);
            labelOnlyMaterialTheme.setGridConstraints(constraints36);
            addChild2(labelOnlyMaterialTheme);
            labelShowMenuBarMaterialTheme = new GuiLabel();
            labelShowMenuBarMaterialTheme.setName("labelShowMenuBarMaterialTheme");
            labelShowMenuBarMaterialTheme.setDesignResolution(96);
            labelShowMenuBarMaterialTheme.applyTranslator(translator); // This is important translation!
            labelShowMenuBarMaterialTheme.setScaleForResolution(true);
            labelShowMenuBarMaterialTheme.setMinimumWidth(10);
            labelShowMenuBarMaterialTheme.setMinimumHeight(10);
            labelShowMenuBarMaterialTheme.setText("!!Menüleiste anzeigen:");
            labelShowMenuBarMaterialTheme.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints37 = new GridBagConstraintsData(0, 82, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelShowMenuBarMaterialTheme.setGridConstraints(constraints37);
            addChild2(labelShowMenuBarMaterialTheme);
            checkboxShowMenuBarMaterialTheme = new CheckBox();
            checkboxShowMenuBarMaterialTheme.setName("checkboxShowMenuBarMaterialTheme");
            checkboxShowMenuBarMaterialTheme.setDesignResolution(96);
            checkboxShowMenuBarMaterialTheme.applyTranslator(translator); // This is important translation!
            checkboxShowMenuBarMaterialTheme.setScaleForResolution(true);
            checkboxShowMenuBarMaterialTheme.setMinimumWidth(10);
            checkboxShowMenuBarMaterialTheme.setMinimumHeight(10);
            GridBagConstraintsData constraints38 = new GridBagConstraintsData(1, 82, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            checkboxShowMenuBarMaterialTheme.setGridConstraints(constraints38);
            addChild2(checkboxShowMenuBarMaterialTheme);
            // This heading, along with the favorites labels and controls, is hidden by
            // loadSettings for project versions below 6.5; favouritesSeparator stays visible.
            labelFavouriteSettings = new GuiLabel();
            labelFavouriteSettings.setName("labelFavouriteSettings");
            labelFavouriteSettings.setDesignResolution(96);
            labelFavouriteSettings.applyTranslator(translator); // This is important translation!
            labelFavouriteSettings.setScaleForResolution(true);
            labelFavouriteSettings.setFontStyle(DWFontStyle.BOLD);
            labelFavouriteSettings.setText("!!Favoriten");
            labelFavouriteSettings.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints39 = new GridBagConstraintsData(0, 30, 2, 1, 0.0, 0.0,
                                                                              "w", "n", 8, 0, 0, 4);
            labelFavouriteSettings.setGridConstraints(constraints39);
            addChild2(labelFavouriteSettings);
            labelStandardsSettings = new GuiLabel();
            labelStandardsSettings.setName("labelStandardsSettings");
            labelStandardsSettings.setDesignResolution(96);
            labelStandardsSettings.applyTranslator(translator); // This is important translation!
            labelStandardsSettings.setScaleForResolution(true);
            labelStandardsSettings.setFontStyle(DWFontStyle.BOLD);
            labelStandardsSettings.setText("!!Standards");
            labelStandardsSettings.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints40 = new GridBagConstraintsData(0, 40, 2, 1, 0.0, 0.0,
                                                                              "w", "n", 8, 0, 0, 4);
            labelStandardsSettings.setGridConstraints(constraints40);
            addChild2(labelStandardsSettings);
            // The separators at 1, 31, 37 and 41 each sit under the heading one value above them;
            // they span both columns with the "h" value.
            generalSeparator = new GuiSeparator();
            generalSeparator.setName("generalSeparator");
            generalSeparator.setDesignResolution(96);
            generalSeparator.applyTranslator(translator); // This is important translation!
            generalSeparator.setScaleForResolution(true);
            generalSeparator.setMinimumHeight(2);
            GridBagConstraintsData constraints41 = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0,
                                                                              "c", "h", 4, 0, 0, 0);
            generalSeparator.setGridConstraints(constraints41);
            addChild2(generalSeparator);
            favouritesSeparator = new GuiSeparator();
            favouritesSeparator.setName("favouritesSeparator");
            favouritesSeparator.setDesignResolution(96);
            favouritesSeparator.applyTranslator(translator); // This is important translation!
            favouritesSeparator.setScaleForResolution(true);
            favouritesSeparator.setMinimumHeight(2);
            GridBagConstraintsData constraints42 = new GridBagConstraintsData(0, 31, 2, 1, 0.0, 0.0,
                                                                              "c", "h", 4, 0, 0, 0);
            favouritesSeparator.setGridConstraints(constraints42);
            addChild2(favouritesSeparator);
            standardsSeparator = new GuiSeparator();
            standardsSeparator.setName("standardsSeparator");
            standardsSeparator.setDesignResolution(96);
            standardsSeparator.applyTranslator(translator); // This is important translation!
            standardsSeparator.setScaleForResolution(true);
            standardsSeparator.setMinimumHeight(2);
            GridBagConstraintsData constraints43 = new GridBagConstraintsData(0, 41, 2, 1, 0.0, 0.0,
                                                                              "c", "h", 4, 0, 0, 0);
            standardsSeparator.setGridConstraints(constraints43);
            addChild2(standardsSeparator);
            labelHideSettingsMenuInMaterialTheme = new GuiLabel();
            labelHideSettingsMenuInMaterialTheme.setName("labelHideSettingsMenuInMaterialTheme");
            labelHideSettingsMenuInMaterialTheme.setDesignResolution(96);
            labelHideSettingsMenuInMaterialTheme.applyTranslator(translator); // This is important translation!
            labelHideSettingsMenuInMaterialTheme.setScaleForResolution(true);
            labelHideSettingsMenuInMaterialTheme.setMinimumWidth(10);
            labelHideSettingsMenuInMaterialTheme.setMinimumHeight(10);
            labelHideSettingsMenuInMaterialTheme.setText("!!Einstellungen ausblenden:");
            labelHideSettingsMenuInMaterialTheme.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints44 = new GridBagConstraintsData(0, 83, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelHideSettingsMenuInMaterialTheme.setGridConstraints(constraints44);
            addChild2(labelHideSettingsMenuInMaterialTheme);
            checkboxHideSettingsMenuInMaterialTheme = new CheckBox();
            checkboxHideSettingsMenuInMaterialTheme.setName("checkboxHideSettingsMenuInMaterialTheme");
            checkboxHideSettingsMenuInMaterialTheme.setDesignResolution(96);
            checkboxHideSettingsMenuInMaterialTheme.applyTranslator(translator); // This is important translation!
            checkboxHideSettingsMenuInMaterialTheme.setScaleForResolution(true);
            checkboxHideSettingsMenuInMaterialTheme.setMinimumWidth(10);
            checkboxHideSettingsMenuInMaterialTheme.setMinimumHeight(10);
            GridBagConstraintsData constraints45 = new GridBagConstraintsData(1, 83, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            checkboxHideSettingsMenuInMaterialTheme.setGridConstraints(constraints45);
            addChild2(checkboxHideSettingsMenuInMaterialTheme);
            labelAutoCompleteSettings = new GuiLabel();
            labelAutoCompleteSettings.setName("labelAutoCompleteSettings");
            labelAutoCompleteSettings.setDesignResolution(96);
            labelAutoCompleteSettings.applyTranslator(translator); // This is important translation!
            labelAutoCompleteSettings.setScaleForResolution(true);
            labelAutoCompleteSettings.setFontStyle(DWFontStyle.BOLD);
            labelAutoCompleteSettings.setText("!!Autovervollständigung");
            labelAutoCompleteSettings.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints46 = new GridBagConstraintsData(0, 36, 2, 1, 0.0, 0.0,
                                                                              "w", "n", 8, 0, 0, 4);
            labelAutoCompleteSettings.setGridConstraints(constraints46);
            addChild2(labelAutoCompleteSettings);
            autoCompleteSeparator = new GuiSeparator();
            autoCompleteSeparator.setName("autoCompleteSeparator");
            autoCompleteSeparator.setDesignResolution(96);
            autoCompleteSeparator.applyTranslator(translator); // This is important translation!
            autoCompleteSeparator.setScaleForResolution(true);
            autoCompleteSeparator.setMinimumHeight(2);
            GridBagConstraintsData constraints47 = new GridBagConstraintsData(0, 37, 2, 1, 0.0, 0.0,
                                                                              "c", "h", 4, 0, 0, 0);
            autoCompleteSeparator.setGridConstraints(constraints47);
            addChild2(autoCompleteSeparator);
            // Paired with imageAutoCompleteDWK at the same second value 38, showing whether the
            // project enables search-input history.
            labelStatusAutoCompleteDWK = new GuiLabel();
            labelStatusAutoCompleteDWK.setName("labelStatusAutoCompleteDWK");
            labelStatusAutoCompleteDWK.setDesignResolution(96);
            labelStatusAutoCompleteDWK.applyTranslator(translator); // This is important translation!
            labelStatusAutoCompleteDWK.setScaleForResolution(true);
            labelStatusAutoCompleteDWK.setMinimumWidth(10);
            labelStatusAutoCompleteDWK.setMinimumHeight(10);
            labelStatusAutoCompleteDWK.setText("!!Sucheingaben-History in DWK aktiv:");
            labelStatusAutoCompleteDWK.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints48 = new GridBagConstraintsData(0, 38, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelStatusAutoCompleteDWK.setGridConstraints(constraints48);
            addChild2(labelStatusAutoCompleteDWK);
            labelGlobalAutoComplete = new GuiLabel();
            labelGlobalAutoComplete.setName("labelGlobalAutoComplete");
            labelGlobalAutoComplete.setDesignResolution(96);
            labelGlobalAutoComplete.applyTranslator(translator); // This is important translation!
            labelGlobalAutoComplete.setScaleForResolution(true);
            labelGlobalAutoComplete.setMinimumWidth(10);
            labelGlobalAutoComplete.setMinimumHeight(10);
            labelGlobalAutoComplete.setText("!!Globale Vorschlagsliste verwenden:");
            labelGlobalAutoComplete.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints49 = new GridBagConstraintsData(0, 39, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelGlobalAutoComplete.setGridConstraints(constraints49);
            addChild2(labelGlobalAutoComplete);
            // Starts with the true-point image; loadSettings replaces it with the false-point
            // image when the project does not enable autocompletion.
            imageAutoCompleteDWK = new GuiImage();
            imageAutoCompleteDWK.setName("imageAutoCompleteDWK");
            imageAutoCompleteDWK.setDesignResolution(96);
            imageAutoCompleteDWK.applyTranslator(translator); // This is important translation!
            imageAutoCompleteDWK.setScaleForResolution(true);
            imageAutoCompleteDWK.setMinimumWidth(10);
            imageAutoCompleteDWK.setMinimumHeight(10);
            imageAutoCompleteDWK.setMode(GuiImage.Mode.UNSCALED_CENTERED);
            imageAutoCompleteDWK.setImage(new ImageResource("imgDesignBoolTruePoint"));
            GridBagConstraintsData constraints50 = new GridBagConstraintsData(1, 38, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            imageAutoCompleteDWK.setGridConstraints(constraints50);
            addChild2(imageAutoCompleteDWK);
            // Bound to globalAutoComplete by loadSettings and saveSettings, independent of the DWK
            // indicator next to it.
            checkboxGlobalAutoComplete = new CheckBox();
            checkboxGlobalAutoComplete.setName("checkboxGlobalAutoComplete");
            checkboxGlobalAutoComplete.setDesignResolution(96);
            checkboxGlobalAutoComplete.applyTranslator(translator); // This is important translation!
            checkboxGlobalAutoComplete.setScaleForResolution(true);
            checkboxGlobalAutoComplete.setMinimumWidth(10);
            checkboxGlobalAutoComplete.setMinimumHeight(10);
            GridBagConstraintsData constraints51 = new GridBagConstraintsData(1, 39, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            checkboxGlobalAutoComplete.setGridConstraints(constraints51);
            addChild2(checkboxGlobalAutoComplete);
            // Second value 19 places the browser-language option just above the language-selection
            // option at 20 and the logo option at 21.
            labelUseBrowserLanguage = new GuiLabel();
            labelUseBrowserLanguage.setName("labelUseBrowserLanguage");
            labelUseBrowserLanguage.setDesignResolution(96);
            labelUseBrowserLanguage.applyTranslator(translator); // This is important translation!
            labelUseBrowserLanguage.setScaleForResolution(true);
            labelUseBrowserLanguage.setMinimumWidth(10);
            labelUseBrowserLanguage.setMinimumHeight(10);
            labelUseBrowserLanguage.setText("!!Spracheinstellung des Browsers verwenden:");
            labelUseBrowserLanguage.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraints52 = new GridBagConstraintsData(0, 19, 1, 1, 0.0, 0.0,
                                                                              "e", "n", 4, 4, 0, 4);
            labelUseBrowserLanguage.setGridConstraints(constraints52);
            addChild2(labelUseBrowserLanguage);
            checkboxUseBrowserLanguage = new CheckBox();
            checkboxUseBrowserLanguage.setName("checkboxUseBrowserLanguage");
            checkboxUseBrowserLanguage.setDesignResolution(96);
            checkboxUseBrowserLanguage.applyTranslator(translator); // This is important translation!
            checkboxUseBrowserLanguage.setScaleForResolution(true);
            checkboxUseBrowserLanguage.setMinimumWidth(10);
            checkboxUseBrowserLanguage.setMinimumHeight(10);
            // Explicitly unchecked; loadSettings sets it from useBrowserLanguage, which also
            // defaults to false.
            checkboxUseBrowserLanguage.setSelected4(false);
            GridBagConstraintsData constraints53 = new GridBagConstraintsData(1, 19, 1, 1, 0.0, 0.0,
                                                                              "w", "n", 4, 1, 0, 1);
            checkboxUseBrowserLanguage.setGridConstraints(constraints53);
            addChild2(checkboxUseBrowserLanguage);
        }

    }

    /**
     * Sub panels are plain new instances for the given variant, built by createPanelForPath with
     * the same window and config.
     */
    @Override
    public ConfigPanelBase createSubPanel(String variant) {
        return createPanelForPath(variant);
    }

}
