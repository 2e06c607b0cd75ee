/*
 * Provides the configuration page that edits performance values. These cover search result count
 * and timeout, parts-list icon preload and mobile row count, assembly and database cache sizes and
 * lifetimes, icon cache size and table prefetch use, all stored under keys built from the
 * instance's path. The constructor builds the inner PerformancePanel through createLayout, then
 * assigns etkConfig, then shows the search controls only under J2EE. loadSettings copies stored
 * values, or defaults (some of which depend on J2EE), into the controls, and saveSettings writes
 * the same keys back inside one config transaction that is rolled back on any throwable.
 * setVariant reloads etkConfig for a variant and creates the prefetch configuration path when it
 * is missing. The two buttons open a PrefetchForm or fire a clear-all-caches event.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.util.CacheUtils;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.BaseSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;

/**
 * The instance state is the built panel plus etkConfig. The config and path fields used by
 * loadSettings and saveSettings come from ConfigPanelBase through the super constructor call.
 * Sub-panels for variants are new instances of this same class, made by createSubPanel.
 */
public class PerformanceSettings extends ConfigPanelBase {

    /**
     * Set from the constructor argument and replaced on every setVariant call by
     * BaseSettingsPanel.loadDwkConfig. It can be null: createRootNode and
     * onPrefetchSettingsClicked both branch on whether it is null, and PrefetchForm receives it as
     * given.
     */
    private EtkAppConfig etkConfig;

    /**
     * Fallback for a missing lifeTimeForCachedAssemblies key in loadSettings: 300 seconds under
     * J2EE, otherwise -1, which the spinner hint presents as unlimited. The J2EE value equals the
     * spinner's construction value of 300.
     */
    public static int getDefaultLifeTimeForCachedAssemblies() {
        if (AbstractApplication.isJ2EE()) {
            return 300;
        } else {
            return -1;
        }
    }

    /**
     * Fallback for a missing lifeTimeForDbCache key. Under J2EE it is 300 seconds; otherwise it is
     * -1, which the hint on that spinner presents as unlimited (0 would mean no cache). A desktop
     * run with no stored value therefore shows -1.
     */
    public static int getDefaultLifeTimeForDbCache() {
        if (AbstractApplication.isJ2EE()) {
            return 300;
        } else {
            return -1;
        }
    }

    /**
     * Fallback for a missing iconsCacheSize key: 1000 under J2EE and 100 otherwise. The spinner is
     * built with 100, so only a J2EE run without a stored key visibly changes the value when
     * loadSettings runs.
     */
    public static int getDefaultIconsCacheSize() {
        if (AbstractApplication.isJ2EE()) {
            return 1000;
        } else {
            return 100;
        }
    }

    /**
     * The path argument becomes the prefix of every settings key, for example a path of
     * "dwsettings/performanceSettings" reads and writes
     * "dwsettings/performanceSettings/timeoutSearch". The steps run in order: build panel, store
     * etkConfig, adjust visibility. setSearchControlsVisible dereferences panel, so it can only
     * run after createLayout.
     */
    public PerformanceSettings(ConfigurationWindow mainWindow, ConfigBase config, String path, EtkAppConfig etkConfig) {
        super(mainWindow, config, path, Translator.translate("!!Performance"), false);

        // The null translator is handed to PerformancePanel and from there to applyTranslator on
        // the panel and on each child control. This call assigns the panel field that every later
        // step in this class reads.
        createLayout((Translator)null);

        // Assigned after the panel is built, so code that runs inside createLayout sees
        // etkConfig still unset.
        this.etkConfig = etkConfig;

        // Outside J2EE the search heading, separator, labels and spinners are hidden. Their values
        // are still loaded and saved, because loadSettings and saveSettings do not check
        // visibility, so hidden values keep whatever is stored.
        setSearchControlsVisible(AbstractApplication.isJ2EE());
    }

    /**
     * Sichtbarkeit der weiteren Suchsteuerelemente (Anzahl der Suchergebnisse, Timeout) setzen
     */
    private void setSearchControlsVisible(boolean visible) {
        // Suche
        panel.searchLabel.setVisible(visible);
        panel.searchSeparator.setVisible(visible);
        panel.numberOfSearchResultsLabel.setVisible(visible);
        // The hint labels are not toggled here. They are never added to the grid with addChild2
        // and serve only as tooltip controls of their spinners.
        panel.numberOfSearchResultsSpinner.setVisible(visible);
        panel.timeoutSearchLabel.setVisible(visible);
        panel.timeoutSearchSpinner.setVisible(visible);
    }

    /**
     * Builds the root model with an empty string, a flag telling whether etkConfig is non-null,
     * and the page title, and keeps it in the inherited rootNode. The flag reflects etkConfig at
     * the moment of the call, so calls before and after setVariant can give different flags.
     */
    @Override
    public ConfigPanelModel createRootNode() {
        boolean hasEtkConfig = getEtkConfig() != null;
        rootNode = new ConfigPanelModel(this, "", hasEtkConfig, title);
        return rootNode;
    }

    /**
     * Fixed default location of this page's settings; the keys actually read and written are
     * formed from the instance's path field, not from this string.
     */
    @Override
    public String defaultPath() {
        return "dwsettings/performanceSettings";
    }

    /**
     * Returns the panel built by createLayout; before createLayout runs the field is still null.
     */
    @Override
    protected GuiPanel createContent() {
        return panel;
    }

    /**
     * Each setting is read as path + "/" + key with a fixed or computed fallback and then pushed
     * into its control. These keys must match the ones in saveSettings character for character, or
     * saved values would not come back. The row count for mobile devices uses the key
     * assyListRowCountMobile, although its control is named assyListRowCountSpinner.
     */
    @Override
    protected void loadSettings() {
        // Suche
        int num = config.getInt(path + "/numberOfSearchResults", -1);
        // With no stored key the spinner shows -1, which its tooltip presents as showing all
        // results.
        panel.numberOfSearchResultsSpinner.setValue(num);

        // A fallback of 0, which the tooltip presents as no timeout limit.
        int timeout = config.getInt(path + "/timeoutSearch", 0);
        panel.timeoutSearchSpinner.setValue(timeout);

        // Stückliste
        int assyListPreloadIconCount = config.getInt(path + "/assyListPreloadIconCount", 30);
        // A fallback of 30 replaces the construction value of 1; the spinner's minimum is 1.
        panel.assyListPreloadIconCountSpinner.setValue(assyListPreloadIconCount);

        int assyListRowCount = config.getInt(path + "/assyListRowCountMobile", 100);
        // A fallback of 100, while the spinner was built with 1. The spinner also accepts -1,
        // which its tooltip presents as showing all entries.
        panel.assyListRowCountSpinner.setValue(assyListRowCount);

        // Baugruppencache
        int numberOfCachedAssemblies = config.getInt(path + "/numberOfCachedAssemblies", 100);
        // A fallback of 100 equals the construction value; the tooltip presents 0 as no cache.
        panel.numberOfCachedAssembliesSpinner.setValue(numberOfCachedAssemblies);

        // Example: under J2EE with no stored key the spinner shows 300; in a non-J2EE run it shows
        // -1, meaning unlimited.
        int lifeTimeForCachedAssemblies = config.getInt(path + "/lifeTimeForCachedAssemblies", getDefaultLifeTimeForCachedAssemblies());
        panel.lifeTimeForCachedAssembliesSpinner.setValue(lifeTimeForCachedAssemblies);

        // DB-Cache
        int maxNumberOfEnumValues = config.getInt(path + "/maxNumberOfEnumValuesForPreCaching", 10000);
        // The stored key says EnumValues while the control says Enums; both refer to this one
        // setting. A fallback of 10000 matches the construction value, and 0 disables pre-caching
        // per the tooltip.
        panel.maxNumberOfEnumsForPreCachingSpinner.setValue(maxNumberOfEnumValues);

        // A missing key yields 300 under J2EE or -1 otherwise. A stored 0 is passed through
        // unchanged and, per the tooltip, means no cache.
        int lifeTimeForDbCache = config.getInt(path + "/lifeTimeForDbCache", getDefaultLifeTimeForDbCache());
        panel.lifeTimeForDbCacheSpinner.setValue(lifeTimeForDbCache);

        // Under J2EE a missing key yields 1000 rather than the spinner's built-in 100.
        int iconsCacheSize = config.getInt(path + "/iconsCacheSize", getDefaultIconsCacheSize());
        panel.iconsCacheSizeSpinner.setValue(iconsCacheSize);

        // Daten-Prefetch: hier wird nur das Benutzen des Prefetch gespeichert
        boolean useTablePrefetch = config.getBoolean(path + "/useTablePrefetch", false);
        // Defaults to false. The per-table choices behind the settings button are written by
        // PrefetchForm, not by this method.
        panel.tablePrefetchCheckbox.setSelected4(useTablePrefetch);
    }

    /**
     * Writes ten values, nine integers from the spinners and one boolean from the checkbox, under
     * the same keys loadSettings reads. All writes sit between beginTransaction and
     * commitTransaction, and rollbackTransaction is called if any of them throws.
     */
    @Override
    protected void saveSettings() {
        // Opened before the try, so a failure while opening the transaction is not followed by a
        // rollback of a transaction that never began.
        config.beginTransaction();
        try {
            // Suche
            config.setInt(path + "/numberOfSearchResults", panel.numberOfSearchResultsSpinner.getValue());
            // Under non-J2EE the search spinners are hidden but still written, so whatever
            // loadSettings put into them is stored again unchanged.
            config.setInt(path + "/timeoutSearch", panel.timeoutSearchSpinner.getValue());

            // Stückliste
            config.setInt(path + "/assyListPreloadIconCount", panel.assyListPreloadIconCountSpinner.getValue());
            // Stored under the Mobile key that loadSettings reads; renaming either side breaks the
            // round trip.
            config.setInt(path + "/assyListRowCountMobile", panel.assyListRowCountSpinner.getValue());

            // Baugruppencache
            config.setInt(path + "/numberOfCachedAssemblies", panel.numberOfCachedAssembliesSpinner.getValue());
            // Values of -1 up to 999999 can arrive here, because that is the spinner's range.
            config.setInt(path + "/lifeTimeForCachedAssemblies", panel.lifeTimeForCachedAssembliesSpinner.getValue());

            // DB-Cache
            config.setInt(path + "/maxNumberOfEnumValuesForPreCaching", panel.maxNumberOfEnumsForPreCachingSpinner.getValue());
            config.setInt(path + "/lifeTimeForDbCache", panel.lifeTimeForDbCacheSpinner.getValue());
            // A value of -1 is written as is; the tooltip presents it as an unlimited icon cache.
            config.setInt(path + "/iconsCacheSize", panel.iconsCacheSizeSpinner.getValue());

            // Prefetch-Benutzung
            boolean useTablePrefetch = panel.tablePrefetchCheckbox.isSelected();
            // Stores only whether prefetch is used, not which tables are prefetched.
            config.setBoolean(path + "/useTablePrefetch", useTablePrefetch);
            // Commit is the last statement of the try, so a throw from any setter above skips it
            // and goes to the rollback.
            config.commitTransaction();
        } catch (Throwable e) {
            // Catches Throwable, errors included, so the transaction is rolled back before
            // anything propagates.
            config.rollbackTransaction();
            // Rethrows the same object. Java's precise rethrow lets this compile without a throws
            // clause, because the try block only throws unchecked types.
            throw e;
        }
    }


    /**
     * The new instance shares the window, config and current etkConfig, and takes the variant
     * string as its path. Its keys therefore become variant + "/" + key, for example
     * "v1/timeoutSearch" for a variant "v1".
     */
    @Override
    public ConfigPanelBase createSubPanel(String variant) {
        return new PerformanceSettings(getWindow(), getConfig(), variant, getEtkConfig());
    }

    /**
     * The base implementation runs first, then etkConfig is replaced with the config loaded for
     * this variant, then the prefetch path is created if needed. variant must not be null, since
     * isEmpty is called on it.
     */
    @Override
    public void setVariant(String variant) {
        super.setVariant(variant);
        // Dwk-Konfig laden
        etkConfig = BaseSettingsPanel.loadDwkConfig(config, variant);
        // Skipped for the empty variant. Otherwise config is asked whether
        // PrefetchForm.XML_CONFIG_PATH_BASE exists for the variant, and only a missing path leads
        // to the form below.
        if (!variant.isEmpty() && !config.pathExists(PrefetchForm.XML_CONFIG_PATH_BASE, variant)) {
            // Pfad in XML existiert noch nicht, Pfad anlegen
            PrefetchForm dialog = new PrefetchForm(config, "", getEtkConfig());
            // The form is constructed with an empty variant and the etkConfig just loaded
            // (possibly null), then switched to the target variant before anything is saved.
            dialog.setVariant(variant);
            // Saving the selection without showing the dialog is what writes the missing path, so
            // the next setVariant call for this variant skips this block.
            dialog.saveSelection();
        }
    }

    public EtkAppConfig getEtkConfig() {
        // Returns what the constructor or the latest setVariant stored, which can be null; both
        // callers in this class check for that.
        return etkConfig;
    }

    /**
     * Opens the prefetch dialog for the current variant. The same translated error, saying no
     * database connection is possible and that the dwk and licence file settings in the basic
     * settings should be checked, is shown for two separate reasons.
     */
    private void onPrefetchSettingsClicked(ControlEvent event) {
        // Without an etkConfig no form is built at all.
        if (getEtkConfig() == null) {
            MessageDialogs.showError(Translator.translate("!!Keine Verbindung zur Datenbank möglich. Bitte überprüfen Sie in den Grundeinstellungen die Konfiguration für dwk und Lizenzdatei."));
        } else {
            // Passes the current variant so the dialog edits that variant's prefetch selection,
            // the same path that setVariant may have created.
            PrefetchForm dialog = new PrefetchForm(config, getVariant(), getEtkConfig());
            // hasDatabase is checked before showDialog, so a form without a database is never
            // displayed.
            if (dialog.hasDatabase()) {
                dialog.showDialog();
            } else {
                // The second guard: an etkConfig exists but the form reports no database.
                MessageDialogs.showError(Translator.translate("!!Keine Verbindung zur Datenbank möglich. Bitte überprüfen Sie in den Grundeinstellungen die Konfiguration für dwk und Lizenzdatei."));
            }
        }
    }

    /**
     * The clear-all-caches event is fired immediately on click, with no confirmation step, and the
     * information message is shown afterwards.
     */
    private void onClearAllCachesClicked(ControlEvent event) {
        // Clearing is delegated entirely to CacheUtils; this panel keeps no cache of its own.
        CacheUtils.fireClearAllCachesEvent();
        // The information dialog is given an empty ArrayList as its third argument.
        MessageDialogs.show(Translator.translate("!!Es wurden alle Caches geleert!"), MessageDialogIcon.INFORMATION, new ArrayList<>());
    }

    /**
     * externe Elemente dieses Panels
     */
    protected PerformancePanel panel;

    /**
     * Assigns panel, which createContent, loadSettings, saveSettings and setSearchControlsVisible
     * all dereference. The constructor calls it with a null translator before etkConfig is
     * assigned.
     */
    @Override
    protected void createLayout(Translator translator) {
        panel = new PerformanceSettings.PerformancePanel(translator);
        // 96 is the same design resolution that every child control receives in the
        // PerformancePanel constructor.
        panel.setDesignResolution(96);
    }

    /**
     * Declared as an inner, non-static class, so the anonymous button listeners can call the outer
     * onPrefetchSettingsClicked and onClearAllCachesClicked. The grid has two columns:
     * right-aligned labels in column 0 and controls in column 1. Bold headings sit in column 0,
     * and separators span both columns (third constraint argument 2). Section rows are grouped by
     * tens: search 0 to 3, parts list 10 to 13, assemblies 20 to 23, database 30 to 35, buttons
     * and footnote 39 to 41.
     */
    private class PerformancePanel extends GuiPanel {

        private GuiLabel searchLabel;
        private GuiPanel searchSeparator;
        private GuiLabel numberOfSearchResultsLabel;
        private GuiIntSpinner numberOfSearchResultsSpinner;
        /**
         * Each Hint label holds tooltip text explaining a special value such as -1 or 0; it is
         * attached to its spinner with setTooltipControl and is never placed in the grid.
         */
        private GuiLabel numberOfSearchResultsHint;

        private GuiLabel timeoutSearchLabel;
        private GuiIntSpinner timeoutSearchSpinner;
        private GuiLabel timeoutSearchHint;

        private GuiLabel labelPartsList;
        private GuiPanel separatorPartsList;

        private GuiLabel assyListPreloadIconCountLabel;
        private GuiIntSpinner assyListPreloadIconCountSpinner;

        private GuiLabel assyListRowCountLabel;
        private GuiIntSpinner assyListRowCountSpinner;
        private GuiLabel assyListRowCountHint;

        private GuiLabel labelAssembly;
        private GuiPanel separatorAssembly;

        private GuiLabel numberOfCachedAssembliesLabel;
        private GuiIntSpinner numberOfCachedAssembliesSpinner;
        private GuiLabel numberOfCachedAssembliesHint;

        private GuiLabel lifeTimeForCachedAssembliesLabel;
        private GuiIntSpinner lifeTimeForCachedAssembliesSpinner;
        private GuiLabel lifeTimeForCachedAssembliesHint;

        private GuiLabel labelDB;
        private GuiPanel separatorDB;

        private GuiLabel lifeTimeForDbCacheLabel;
        private GuiIntSpinner lifeTimeForDbCacheSpinner;
        private GuiLabel lifeTimeForDbCacheHint;

        private GuiLabel maxNumberOfEnumsForPreCachingLabel;
        private GuiIntSpinner maxNumberOfEnumsForPreCachingSpinner;
        private GuiLabel maxNumberOfEnumsForPreCachingHint;

        private GuiLabel iconsCacheSizeLabel;
        private GuiIntSpinner iconsCacheSizeSpinner;
        private GuiLabel iconsCacheSizeHint;

        private GuiLabel tablePrefetchLabel;
        /**
         * Nested container that puts the checkbox and the settings button side by side in column 1
         * of row 35.
         */
        private GuiPanel panelPrefetch;
        private CheckBox tablePrefetchCheckbox;
        private GuiButton buttonPrefetchSettings;
        private GuiButton buttonClearAllCaches;
        private GuiLabel clearAllCachesHint;
        /**
         * Footnote for the asterisk at the end of the mobile row-count label text.
         */
        private GuiLabel functionNotAvailableLabel;
        private GuiPanel separatorClearAllCaches;

        private PerformancePanel(Translator translator) {
            // The translator and scaling are applied to the panel itself before its layout is set;
            // each child below repeats the same three steps (design resolution 96, translator,
            // scaling).
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            layoutGridBag.setCentered(false);
            // On-screen position comes from the row and column in each child's constraints, not
            // from the order of addChild2 calls. For example the lifetime row 22 appears above the
            // maximum-size row 23 although it is added later.
            setLayout(layoutGridBag);

            // Label
            searchLabel = new GuiLabel();
            searchLabel.setName("labelSearch");
            searchLabel.setDesignResolution(96);
            searchLabel.applyTranslator(translator);
            searchLabel.setScaleForResolution(true);
            searchLabel.setMinimumWidth(10);
            searchLabel.setMinimumHeight(10);
            searchLabel.setFontStyle(DWFontStyle.BOLD);
            searchLabel.setText("!!Suche");
            // Column 0, row 0, one cell; heading of the search section whose separator and
            // controls fill rows 1 to 3.
            GridBagConstraintsData gridBagConstraintsData_1 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 4,
                                                                                         0, 0, 0);
            searchLabel.setConstraints(gridBagConstraintsData_1);
            this.addChild2(searchLabel);

            // Separator
            searchSeparator = new GuiPanel();
            searchSeparator.setName("separatorSearch");
            searchSeparator.setDesignResolution(96);
            searchSeparator.applyTranslator(translator);
            searchSeparator.setScaleForResolution(true);
            searchSeparator.setMinimumWidth(10);
            // A panel with a minimum height of 1 in clBtnShadow colour, used as a horizontal rule
            // under the heading.
            searchSeparator.setMinimumHeight(1);
            searchSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            searchSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder_2 = new LayoutBorder();
            searchSeparator.setLayout(layoutBorder_2);
            // Row 1, spanning both columns so the rule runs under labels and spinners alike.
            GridBagConstraintsData gridBagConstraintsData_2 = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            searchSeparator.setConstraints(gridBagConstraintsData_2);
            this.addChild2(searchSeparator);

            // Label
            numberOfSearchResultsLabel = new GuiLabel();
            numberOfSearchResultsLabel.setName("numberOfSearchResultsLabel");
            numberOfSearchResultsLabel.setDesignResolution(96);
            numberOfSearchResultsLabel.applyTranslator(translator);
            numberOfSearchResultsLabel.setScaleForResolution(true);
            numberOfSearchResultsLabel.setText("!!Anzahl der Suchergebnisse:");
            numberOfSearchResultsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 2, column 0, paired with the spinner in column 1 of the same row.
            GridBagConstraintsData gridBagConstraintsData_159 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "e", "n", 4,
                                                                                           0, 0, 4);
            numberOfSearchResultsLabel.setConstraints(gridBagConstraintsData_159);
            this.addChild2(numberOfSearchResultsLabel);

            // Zahlenfeld
            numberOfSearchResultsSpinner = new GuiIntSpinner();
            numberOfSearchResultsSpinner.setName("numberOfSearchResultsSpinner");
            numberOfSearchResultsSpinner.setDesignResolution(96);
            numberOfSearchResultsSpinner.applyTranslator(translator);
            numberOfSearchResultsSpinner.setScaleForResolution(true);
            numberOfSearchResultsSpinner.setMinimumWidth(100);
            // Created here but used only as the tooltip control a few steps below; it is never
            // added to the grid.
            numberOfSearchResultsHint = new GuiLabel();
            numberOfSearchResultsHint.setName("JRX42756");
            numberOfSearchResultsHint.setDesignResolution(96);
            numberOfSearchResultsHint.applyTranslator(translator);
            numberOfSearchResultsHint.setScaleForResolution(true);
            numberOfSearchResultsHint.setText("!!-1 für \"alle anzeigen\"");
            numberOfSearchResultsSpinner.setTooltipControl(numberOfSearchResultsHint);
            // The range -1 to 10000 includes the -1 "show all" case. The initial -1 also matches
            // the fallback in loadSettings.
            numberOfSearchResultsSpinner.setMinValue(-1);
            numberOfSearchResultsSpinner.setMaxValue(10000);
            numberOfSearchResultsSpinner.setValue(-1);
            GridBagConstraintsData gridBagConstraintsData_160 = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "w", "n", 4,
                                                                                           0, 0, 0);
            numberOfSearchResultsSpinner.setConstraints(gridBagConstraintsData_160);
            this.addChild2(numberOfSearchResultsSpinner);

            // Label
            timeoutSearchLabel = new GuiLabel();
            timeoutSearchLabel.setName("timeoutSearchLabel");
            timeoutSearchLabel.setDesignResolution(96);
            timeoutSearchLabel.applyTranslator(translator);
            timeoutSearchLabel.setScaleForResolution(true);
            // Labelled in seconds; the hint marks 0 as unlimited.
            timeoutSearchLabel.setText("!!Timeout in Sekunden:");
            timeoutSearchLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData_161 = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "e", "n", 4, 0,
                                                                                           0, 4);
            timeoutSearchLabel.setConstraints(gridBagConstraintsData_161);
            this.addChild2(timeoutSearchLabel);

            // Zahlenfeld
            timeoutSearchSpinner = new GuiIntSpinner();
            timeoutSearchSpinner.setName("timeoutSearchSpinner");
            timeoutSearchSpinner.setDesignResolution(96);
            timeoutSearchSpinner.applyTranslator(translator);
            timeoutSearchSpinner.setScaleForResolution(true);
            timeoutSearchSpinner.setMinimumWidth(100);
            timeoutSearchHint = new GuiLabel();
            timeoutSearchHint.setName("ONQ42758");
            timeoutSearchHint.setDesignResolution(96);
            timeoutSearchHint.applyTranslator(translator);
            timeoutSearchHint.setScaleForResolution(true);
            timeoutSearchHint.setText("!!0 für \"unendlich\"");
            timeoutSearchSpinner.setTooltipControl(timeoutSearchHint);
            // Only a maximum is set. The lower bound stays at GuiIntSpinner's own default, and 0
            // is the value the hint explains.
            timeoutSearchSpinner.setMaxValue(10000);
            timeoutSearchSpinner.setValue(0);
            GridBagConstraintsData gridBagConstraintsData_162 = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w", "n", 4, 0,
                                                                                           0, 0);
            timeoutSearchSpinner.setConstraints(gridBagConstraintsData_162);
            this.addChild2(timeoutSearchSpinner);

            // Label
            labelPartsList = new GuiLabel();
            labelPartsList.setName("labelPartsList");
            labelPartsList.setDesignResolution(96);
            labelPartsList.applyTranslator(translator);
            labelPartsList.setScaleForResolution(true);
            labelPartsList.setMinimumWidth(10);
            labelPartsList.setMinimumHeight(10);
            labelPartsList.setFontStyle(DWFontStyle.BOLD);
            labelPartsList.setText("!!Stückliste");
            // The parts-list section starts at row 10, leaving row numbers 4 to 9 unused.
            GridBagConstraintsData gridBagConstraintsData_shop_1155 = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "w", "n", 4,
                                                                                                 0, 0, 0);
            labelPartsList.setConstraints(gridBagConstraintsData_shop_1155);
            this.addChild2(labelPartsList);

            // Separator
            separatorPartsList = new GuiPanel();
            separatorPartsList.setName("separatorPartsList");
            separatorPartsList.setDesignResolution(96);
            separatorPartsList.applyTranslator(translator);
            separatorPartsList.setScaleForResolution(true);
            separatorPartsList.setMinimumWidth(10);
            separatorPartsList.setMinimumHeight(1);
            separatorPartsList.setBackgroundColor(new NamedColor("clBtnShadow"));
            separatorPartsList.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder_shop_8 = new LayoutBorder();
            separatorPartsList.setLayout(layoutBorder_shop_8);
            GridBagConstraintsData gridBagConstraintsData_shop_1156 = new GridBagConstraintsData(0, 11, 2, 1, 0.0, 0.0, "c", "h", 0,
                                                                                                 0, 0, 0);
            separatorPartsList.setConstraints(gridBagConstraintsData_shop_1156);
            this.addChild2(separatorPartsList);
            // Label
            assyListPreloadIconCountLabel = new GuiLabel();
            assyListPreloadIconCountLabel.setName("assyListPreloadIconCountLabel");
            assyListPreloadIconCountLabel.setDesignResolution(96);
            assyListPreloadIconCountLabel.applyTranslator(translator);
            assyListPreloadIconCountLabel.setScaleForResolution(true);
            // The text speaks of parts-list entries with preloaded icons; the stored key is
            // assyListPreloadIconCount.
            assyListPreloadIconCountLabel.setText("!!Anzahl Stücklisteneinträge mit vorgeladenen Icons:");
            assyListPreloadIconCountLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsDataassyListPreloadIconCountLabel = new GridBagConstraintsData(0, 12, 1, 1,
                                                                                                                    0.0, 0.0, "e",
                                                                                                                    "n", 4, 0, 0, 4);
            assyListPreloadIconCountLabel.setConstraints(gridBagConstraintsDataassyListPreloadIconCountLabel);
            this.addChild2(assyListPreloadIconCountLabel);

            // Zahlenfeld
            assyListPreloadIconCountSpinner = new GuiIntSpinner();
            assyListPreloadIconCountSpinner.setName("assyListPreloadIconCountSpinner");
            assyListPreloadIconCountSpinner.setDesignResolution(96);
            assyListPreloadIconCountSpinner.applyTranslator(translator);
            assyListPreloadIconCountSpinner.setScaleForResolution(true);
            assyListPreloadIconCountSpinner.setMinimumWidth(100);
            // With a minimum of 1, 0 cannot be entered here. The initial 1 is replaced by the
            // loadSettings fallback of 30 when nothing is stored.
            assyListPreloadIconCountSpinner.setMinValue(1);
            assyListPreloadIconCountSpinner.setMaxValue(9999999);
            assyListPreloadIconCountSpinner.setValue(1);
            GridBagConstraintsData gridBagConstraintsDataassyListPreloadIconCountSpinner = new GridBagConstraintsData(1, 12, 1, 1,
                                                                                                                      0.0, 0.0, "w",
                                                                                                                      "n", 4, 0, 0, 0);
            assyListPreloadIconCountSpinner.setConstraints(gridBagConstraintsDataassyListPreloadIconCountSpinner);
            this.addChild2(assyListPreloadIconCountSpinner);


            // Label
            assyListRowCountLabel = new GuiLabel();
            assyListRowCountLabel.setName("assyListRowCountLabel");
            assyListRowCountLabel.setDesignResolution(96);
            assyListRowCountLabel.applyTranslator(translator);
            assyListRowCountLabel.setScaleForResolution(true);
            // The trailing asterisk points to the footnote label in row 41.
            assyListRowCountLabel.setText("!!Anzahl Stücklisteneinträge bei mobilen Geräten: *");
            assyListRowCountLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsDataassyListRowCountLabel = new GridBagConstraintsData(0, 13, 1, 1, 0.0, 0.0,
                                                                                                            "e", "n", 4, 0, 0, 4);
            assyListRowCountLabel.setConstraints(gridBagConstraintsDataassyListRowCountLabel);
            this.addChild2(assyListRowCountLabel);

            // Zahlenfeld
            assyListRowCountSpinner = new GuiIntSpinner();
            assyListRowCountSpinner.setName("assyListRowCountSpinner");
            assyListRowCountSpinner.setDesignResolution(96);
            assyListRowCountSpinner.applyTranslator(translator);
            assyListRowCountSpinner.setScaleForResolution(true);
            assyListRowCountSpinner.setMinimumWidth(100);
            assyListRowCountHint = new GuiLabel();
            assyListRowCountHint.setName("QGH42762");
            assyListRowCountHint.setDesignResolution(96);
            assyListRowCountHint.applyTranslator(translator);
            assyListRowCountHint.setScaleForResolution(true);
            assyListRowCountHint.setText("!!-1 für \"alle anzeigen\"");
            assyListRowCountSpinner.setTooltipControl(assyListRowCountHint);
            // The range -1 to 9999999 includes -1 for showing all entries. The initial value of 1
            // below differs from the load fallback of 100 and only shows until loadSettings runs.
            assyListRowCountSpinner.setMinValue(-1);
            assyListRowCountSpinner.setMaxValue(9999999);
            assyListRowCountSpinner.setValue(1);
            GridBagConstraintsData gridBagConstraintsDataassyListRowCountSpinner = new GridBagConstraintsData(1, 13, 1, 1, 0.0, 0.0,
                                                                                                              "w", "n", 4, 0, 0, 0);
            assyListRowCountSpinner.setConstraints(gridBagConstraintsDataassyListRowCountSpinner);
            this.addChild2(assyListRowCountSpinner);

            // Label
            labelAssembly = new GuiLabel();
            labelAssembly.setName("labelAssembly");
            labelAssembly.setDesignResolution(96);
            labelAssembly.applyTranslator(translator);
            labelAssembly.setScaleForResolution(true);
            labelAssembly.setMinimumWidth(10);
            labelAssembly.setMinimumHeight(10);
            labelAssembly.setFontStyle(DWFontStyle.BOLD);
            labelAssembly.setText("!!Baugruppen-Cache");
            // The assembly cache section begins at row 20.
            GridBagConstraintsData gridBagConstraintsDataassyListAssemblyLabel = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0,
                                                                                                            "w", "n", 4, 0, 0, 0);
            labelAssembly.setConstraints(gridBagConstraintsDataassyListAssemblyLabel);
            this.addChild2(labelAssembly);

            // Separator
            separatorAssembly = new GuiPanel();
            separatorAssembly.setName("separatorAssembly");
            separatorAssembly.setDesignResolution(96);
            separatorAssembly.applyTranslator(translator);
            separatorAssembly.setScaleForResolution(true);
            separatorAssembly.setMinimumWidth(10);
            separatorAssembly.setMinimumHeight(1);
            separatorAssembly.setBackgroundColor(new NamedColor("clBtnShadow"));
            separatorAssembly.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorderDataassyListAssemblySeparator = new LayoutBorder();
            separatorAssembly.setLayout(layoutBorderDataassyListAssemblySeparator);
            GridBagConstraintsData gridBagConstraintsDataassyListAssemblySeparator = new GridBagConstraintsData(0, 21, 2, 1, 0.0,
                                                                                                                 0.0, "c", "h", 0,
                                                                                                                 0, 0, 0);
            separatorAssembly.setConstraints(gridBagConstraintsDataassyListAssemblySeparator);
            this.addChild2(separatorAssembly);

            // Label
            numberOfCachedAssembliesLabel = new GuiLabel();
            numberOfCachedAssembliesLabel.setName("numberOfCachedAssembliesLabel");
            numberOfCachedAssembliesLabel.setDesignResolution(96);
            numberOfCachedAssembliesLabel.applyTranslator(translator);
            numberOfCachedAssembliesLabel.setScaleForResolution(true);
            numberOfCachedAssembliesLabel.setText("!!Maximale Größe:");
            numberOfCachedAssembliesLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 23, below the lifetime row 22, even though these controls are added first.
            GridBagConstraintsData gridBagConstraintsDataassyListNumberOfCachedAssembliesLabel = new GridBagConstraintsData(0, 23, 1,
                                                                                                                             1, 0.0, 0.0,
                                                                                                                             "e", "n",
                                                                                                                             4, 0, 0,
                                                                                                                             4);
            numberOfCachedAssembliesLabel.setConstraints(gridBagConstraintsDataassyListNumberOfCachedAssembliesLabel);
            this.addChild2(numberOfCachedAssembliesLabel);

            // Zahlenfeld
            numberOfCachedAssembliesSpinner = new GuiIntSpinner();
            numberOfCachedAssembliesSpinner.setName("numberOfCachedAssembliesSpinner");
            numberOfCachedAssembliesSpinner.setDesignResolution(96);
            numberOfCachedAssembliesSpinner.applyTranslator(translator);
            numberOfCachedAssembliesSpinner.setScaleForResolution(true);
            numberOfCachedAssembliesSpinner.setMinimumWidth(100);
            numberOfCachedAssembliesHint = new GuiLabel();
            numberOfCachedAssembliesHint.setName("GFF42764");
            numberOfCachedAssembliesHint.setDesignResolution(96);
            numberOfCachedAssembliesHint.applyTranslator(translator);
            numberOfCachedAssembliesHint.setScaleForResolution(true);
            numberOfCachedAssembliesHint.setText("!!0 für \"kein Cache\"");
            numberOfCachedAssembliesSpinner.setTooltipControl(numberOfCachedAssembliesHint);
            // Only a maximum is set. The tooltip gives 0 the meaning "no cache", and the initial
            // 100 equals the loadSettings fallback.
            numberOfCachedAssembliesSpinner.setMaxValue(10000);
            numberOfCachedAssembliesSpinner.setValue(100);
            GridBagConstraintsData gridBagConstraintsDataassyListNumberOfCachedAssembliesSpinner = new GridBagConstraintsData(1, 23, 1,
                                                                                                                               1, 0.0, 0.0,
                                                                                                                               "w", "n", 4,
                                                                                                                               0, 0, 0);
            numberOfCachedAssembliesSpinner.setConstraints(gridBagConstraintsDataassyListNumberOfCachedAssembliesSpinner);
            this.addChild2(numberOfCachedAssembliesSpinner);

            // Label
            lifeTimeForCachedAssembliesLabel = new GuiLabel();
            lifeTimeForCachedAssembliesLabel.setName("lifeTimeForCachedAssembliesLabel");
            lifeTimeForCachedAssembliesLabel.setDesignResolution(96);
            lifeTimeForCachedAssembliesLabel.applyTranslator(translator);
            lifeTimeForCachedAssembliesLabel.setScaleForResolution(true);
            lifeTimeForCachedAssembliesLabel.setText("!!Lebensdauer in Sekunden:");
            lifeTimeForCachedAssembliesLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 22 places the lifetime above the maximum size in the assembly section.
            GridBagConstraintsData gridBagConstraintsDataassyListLifeTimeForCachedAssembliesLabel = new GridBagConstraintsData(0, 22,
                                                                                                                               1, 1,
                                                                                                                               0.0,
                                                                                                                               0.0,
                                                                                                                               "e",
                                                                                                                               "n", 4,
                                                                                                                               0, 0,
                                                                                                                               4);
            lifeTimeForCachedAssembliesLabel.setConstraints(gridBagConstraintsDataassyListLifeTimeForCachedAssembliesLabel);
            this.addChild2(lifeTimeForCachedAssembliesLabel);

            // Zahlenfeld
            lifeTimeForCachedAssembliesSpinner = new GuiIntSpinner();
            lifeTimeForCachedAssembliesSpinner.setName("lifeTimeForCachedAssembliesSpinner");
            lifeTimeForCachedAssembliesSpinner.setDesignResolution(96);
            lifeTimeForCachedAssembliesSpinner.applyTranslator(translator);
            lifeTimeForCachedAssembliesSpinner.setScaleForResolution(true);
            lifeTimeForCachedAssembliesSpinner.setMinimumWidth(100);
            lifeTimeForCachedAssembliesHint = new GuiLabel();
            lifeTimeForCachedAssembliesHint.setName("UXH42765");
            lifeTimeForCachedAssembliesHint.setDesignResolution(96);
            lifeTimeForCachedAssembliesHint.applyTranslator(translator);
            lifeTimeForCachedAssembliesHint.setScaleForResolution(true);
            lifeTimeForCachedAssembliesHint.setText("!!-1 für \"unendlich\"");
            lifeTimeForCachedAssembliesSpinner.setTooltipControl(lifeTimeForCachedAssembliesHint);
            // The range -1 to 999999 seconds; -1 is the hinted unlimited value and is also the
            // non-J2EE default.
            lifeTimeForCachedAssembliesSpinner.setMinValue(-1);
            lifeTimeForCachedAssembliesSpinner.setMaxValue(999999);
            // 300 equals the J2EE default from getDefaultLifeTimeForCachedAssemblies, so the value
            // only changes on load outside J2EE or when a value is stored.
            lifeTimeForCachedAssembliesSpinner.setValue(300);
            GridBagConstraintsData gridBagConstraintsDataassyListLifeTimeForCachedAssembliesSpinner = new GridBagConstraintsData(1,
                                                                                                                                 22, 1,
                                                                                                                                 1, 0.0,
                                                                                                                                 0.0,
                                                                                                                                 "w",
                                                                                                                                 "n", 4,
                                                                                                                                 0, 0,
                                                                                                                                 0);
            lifeTimeForCachedAssembliesSpinner.setConstraints(gridBagConstraintsDataassyListLifeTimeForCachedAssembliesSpinner);
            this.addChild2(lifeTimeForCachedAssembliesSpinner);


            // Label
            labelDB = new GuiLabel();
            labelDB.setName("labelDB");
            labelDB.setDesignResolution(96);
            labelDB.applyTranslator(translator);
            labelDB.setScaleForResolution(true);
            labelDB.setMinimumWidth(10);
            labelDB.setMinimumHeight(10);
            labelDB.setFontStyle(DWFontStyle.BOLD);
            labelDB.setText("!!Datenbank-Cache");
            // The database cache section begins at row 30 and runs through the prefetch row 35.
            GridBagConstraintsData gridBagConstraintsDataassyListDBLabel = new GridBagConstraintsData(0, 30, 1, 1, 0.0, 0.0, "w", "n",
                                                                                                        4, 0, 0, 0);
            labelDB.setConstraints(gridBagConstraintsDataassyListDBLabel);
            this.addChild2(labelDB);


            // Separator
            separatorDB = new GuiPanel();
            separatorDB.setName("separatorDB");
            separatorDB.setDesignResolution(96);
            separatorDB.applyTranslator(translator);
            separatorDB.setScaleForResolution(true);
            separatorDB.setMinimumWidth(10);
            separatorDB.setMinimumHeight(1);
            separatorDB.setBackgroundColor(new NamedColor("clBtnShadow"));
            separatorDB.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorderDataassyListDBSeparator = new LayoutBorder();
            separatorDB.setLayout(layoutBorderDataassyListDBSeparator);
            GridBagConstraintsData gridBagConstraintsDataassyListDBSeparator = new GridBagConstraintsData(0, 31, 2, 1, 0.0, 0.0, "c",
                                                                                                             "h", 0, 0, 0, 0);
            separatorDB.setConstraints(gridBagConstraintsDataassyListDBSeparator);
            this.addChild2(separatorDB);


            // Label
            lifeTimeForDbCacheLabel = new GuiLabel();
            lifeTimeForDbCacheLabel.setName("lifeTimeForDbCacheLabel");
            lifeTimeForDbCacheLabel.setDesignResolution(96);
            lifeTimeForDbCacheLabel.applyTranslator(translator);
            lifeTimeForDbCacheLabel.setScaleForResolution(true);
            lifeTimeForDbCacheLabel.setText("!!Lebensdauer in Sekunden:");
            lifeTimeForDbCacheLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 32, first entry of the database cache section, under its separator in row 31.
            GridBagConstraintsData gridBagConstraintsDataassyListLifeTimeForDbCacheLabel = new GridBagConstraintsData(0, 32, 1, 1,
                                                                                                                       0.0, 0.0, "e", "n", 4,
                                                                                                                       0, 0, 4);
            lifeTimeForDbCacheLabel.setConstraints(gridBagConstraintsDataassyListLifeTimeForDbCacheLabel);
            this.addChild2(lifeTimeForDbCacheLabel);


            // Zahlenfeld
            lifeTimeForDbCacheSpinner = new GuiIntSpinner();
            lifeTimeForDbCacheSpinner.setName("lifeTimeForDbCacheSpinner");
            lifeTimeForDbCacheSpinner.setDesignResolution(96);
            lifeTimeForDbCacheSpinner.applyTranslator(translator);
            lifeTimeForDbCacheSpinner.setScaleForResolution(true);
            lifeTimeForDbCacheSpinner.setMinimumWidth(100);
            lifeTimeForDbCacheHint = new GuiLabel();
            lifeTimeForDbCacheHint.setName("DSG42768");
            lifeTimeForDbCacheHint.setDesignResolution(96);
            lifeTimeForDbCacheHint.applyTranslator(translator);
            lifeTimeForDbCacheHint.setScaleForResolution(true);
            // The hint gives two special values: 0 for no cache and -1 for unlimited.
            lifeTimeForDbCacheHint.setText("!!0 für \"kein Cache\" und -1 für \"unendlich\"");
            lifeTimeForDbCacheSpinner.setTooltipControl(lifeTimeForDbCacheHint);
            // A minimum of -1 admits both special values; any positive count up to 999999 is a
            // lifetime in seconds.
            lifeTimeForDbCacheSpinner.setMinValue(-1);
            lifeTimeForDbCacheSpinner.setMaxValue(999999);
            lifeTimeForDbCacheSpinner.setValue(300);
            GridBagConstraintsData gridBagConstraintsDataassyListLifeTimeForDbCacheSpinner = new GridBagConstraintsData(1, 32, 1, 1,
                                                                                                                            0.0, 0.0, "w",
                                                                                                                            "n", 4, 0, 0,
                                                                                                                            0);
            lifeTimeForDbCacheSpinner.setConstraints(gridBagConstraintsDataassyListLifeTimeForDbCacheSpinner);
            this.addChild2(lifeTimeForDbCacheSpinner);


            // Label
            maxNumberOfEnumsForPreCachingLabel = new GuiLabel();
            maxNumberOfEnumsForPreCachingLabel.setName("maxNumberOfEnumsForPreCachingLabel");
            maxNumberOfEnumsForPreCachingLabel.setDesignResolution(96);
            maxNumberOfEnumsForPreCachingLabel.applyTranslator(translator);
            maxNumberOfEnumsForPreCachingLabel.setScaleForResolution(true);
            maxNumberOfEnumsForPreCachingLabel.setText("!!Maximale Anzahl Enumwerte für Pre-Caching:");
            maxNumberOfEnumsForPreCachingLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 33, between the database cache lifetime and the icon cache size.
            GridBagConstraintsData gridBagConstraintsDataassyListNumEnumsForPreCachingLabel = new GridBagConstraintsData(0, 33, 1, 1,
                                                                                                                             0.0, 0.0,
                                                                                                                             "e", "n", 4,
                                                                                                                             0, 0, 4);
            maxNumberOfEnumsForPreCachingLabel.setConstraints(gridBagConstraintsDataassyListNumEnumsForPreCachingLabel);
            this.addChild2(maxNumberOfEnumsForPreCachingLabel);


            // Zahlenfeld
            maxNumberOfEnumsForPreCachingSpinner = new GuiIntSpinner();
            maxNumberOfEnumsForPreCachingSpinner.setName("maxNumberOfEnumsForPreCachingSpinner");
            maxNumberOfEnumsForPreCachingSpinner.setDesignResolution(96);
            maxNumberOfEnumsForPreCachingSpinner.applyTranslator(translator);
            maxNumberOfEnumsForPreCachingSpinner.setScaleForResolution(true);
            maxNumberOfEnumsForPreCachingSpinner.setMinimumWidth(100);
            maxNumberOfEnumsForPreCachingHint = new GuiLabel();
            maxNumberOfEnumsForPreCachingHint.setName("AQY42770");
            maxNumberOfEnumsForPreCachingHint.setDesignResolution(96);
            maxNumberOfEnumsForPreCachingHint.applyTranslator(translator);
            maxNumberOfEnumsForPreCachingHint.setScaleForResolution(true);
            // The hint says 0 turns off pre-caching, so that only explicitly needed enums are
            // loaded into the cache.
            maxNumberOfEnumsForPreCachingHint.setText("!!0 für \"kein Pre-Caching\" (nur explizit benötigte Enums werden dann in den Cache geladen)");
            maxNumberOfEnumsForPreCachingSpinner.setTooltipControl(maxNumberOfEnumsForPreCachingHint);
            // Only a maximum is set; the initial 10000 matches the load fallback, well inside the
            // upper bound of 999999.
            maxNumberOfEnumsForPreCachingSpinner.setMaxValue(999999);
            maxNumberOfEnumsForPreCachingSpinner.setValue(10000);
            GridBagConstraintsData gridBagConstraintsDataassyListNumEnumsForPreCachingSpinner = new GridBagConstraintsData(1, 33, 1, 1,
                                                                                                                               0.0, 0.0,
                                                                                                                               "w", "n", 4,
                                                                                                                               0, 0, 0);
            maxNumberOfEnumsForPreCachingSpinner.setConstraints(gridBagConstraintsDataassyListNumEnumsForPreCachingSpinner);
            this.addChild2(maxNumberOfEnumsForPreCachingSpinner);


            // Label
            iconsCacheSizeLabel = new GuiLabel();
            iconsCacheSizeLabel.setName("iconsCacheSizeLabel");
            iconsCacheSizeLabel.setDesignResolution(96);
            iconsCacheSizeLabel.applyTranslator(translator);
            iconsCacheSizeLabel.setScaleForResolution(true);
            iconsCacheSizeLabel.setText("!!Maximale Anzahl Zusatzgrafiken:");
            iconsCacheSizeLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsDataassyListIconSizeLabel = new GridBagConstraintsData(0, 34, 1, 1, 0.0, 0.0, "e",
                                                                                                                           "n", 4, 0, 0, 4);
            iconsCacheSizeLabel.setConstraints(gridBagConstraintsDataassyListIconSizeLabel);
            this.addChild2(iconsCacheSizeLabel);


            // Zahlenfeld
            iconsCacheSizeSpinner = new GuiIntSpinner();
            iconsCacheSizeSpinner.setName("iconsCacheSizeSpinner");
            iconsCacheSizeSpinner.setDesignResolution(96);
            iconsCacheSizeSpinner.applyTranslator(translator);
            iconsCacheSizeSpinner.setScaleForResolution(true);
            iconsCacheSizeSpinner.setMinimumWidth(100);
            iconsCacheSizeHint = new GuiLabel();
            iconsCacheSizeHint.setName("KLD42771");
            iconsCacheSizeHint.setDesignResolution(96);
            iconsCacheSizeHint.applyTranslator(translator);
            iconsCacheSizeHint.setScaleForResolution(true);
            iconsCacheSizeHint.setText("!!-1 für \"unendlich\"");
            iconsCacheSizeSpinner.setTooltipControl(iconsCacheSizeHint);
            // The range -1 to 999999, with -1 hinted as unlimited. The initial 100 matches the
            // non-J2EE default; under J2EE loadSettings applies 1000 when no key is stored.
            iconsCacheSizeSpinner.setMinValue(-1);
            iconsCacheSizeSpinner.setMaxValue(999999);
            iconsCacheSizeSpinner.setValue(100);
            GridBagConstraintsData gridBagConstraintsDataassyListIconCacheSizeSpinner = new GridBagConstraintsData(1, 34, 1, 1, 0.0,
                                                                                                                             0.0, "w",
                                                                                                                             "n", 4, 0,
                                                                                                                             0, 0);
            iconsCacheSizeSpinner.setConstraints(gridBagConstraintsDataassyListIconCacheSizeSpinner);
            this.addChild2(iconsCacheSizeSpinner);

            tablePrefetchLabel = new GuiLabel();
            tablePrefetchLabel.setName("tablePrefetchLabel");
            tablePrefetchLabel.setDesignResolution(96);
            tablePrefetchLabel.applyTranslator(translator);
            tablePrefetchLabel.setScaleForResolution(true);
            tablePrefetchLabel.setMinimumWidth(10);
            tablePrefetchLabel.setMinimumHeight(10);
            tablePrefetchLabel.setText("!!Tabellen Prefetch benutzen:");
            tablePrefetchLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 35 holds the last database-related entry: the prefetch label, with the inner
            // panel beside it in column 1.
            GridBagConstraintsData gridBagConstraintsDataTablePrefetchLabel = new GridBagConstraintsData(0, 35, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            tablePrefetchLabel.setConstraints(gridBagConstraintsDataTablePrefetchLabel);
            this.addChild2(tablePrefetchLabel);


            panelPrefetch = new GuiPanel();
            panelPrefetch.setName("panelPrefetch");
            panelPrefetch.setDesignResolution(96);
            panelPrefetch.applyTranslator(translator);
            panelPrefetch.setScaleForResolution(true);
            panelPrefetch.setMinimumWidth(10);
            panelPrefetch.setMinimumHeight(10);
            // A grid bag layout of its own, so the checkbox and button get columns 0 and 1 inside
            // this nested panel.
            LayoutGridBag layoutGridBagPanelPrefetch = new LayoutGridBag();
            panelPrefetch.setLayout(layoutGridBagPanelPrefetch);

            tablePrefetchCheckbox = new CheckBox();
            tablePrefetchCheckbox.setName("tablePrefetchCheckbox");
            tablePrefetchCheckbox.setDesignResolution(96);
            tablePrefetchCheckbox.applyTranslator(translator);
            tablePrefetchCheckbox.setScaleForResolution(true);
            tablePrefetchCheckbox.setMinimumWidth(10);
            tablePrefetchCheckbox.setMinimumHeight(10);
            // Column 0 of the inner grid; its state is read by saveSettings through isSelected and
            // set by loadSettings through setSelected4.
            GridBagConstraintsData gridBagConstraintsDataTablePrefetchCb = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            tablePrefetchCheckbox.setConstraints(gridBagConstraintsDataTablePrefetchCb);
            panelPrefetch.addChild2(tablePrefetchCheckbox);

            buttonPrefetchSettings = new GuiButton();
            buttonPrefetchSettings.setName("buttonPrefetchSettings");
            buttonPrefetchSettings.setDesignResolution(96);
            buttonPrefetchSettings.applyTranslator(translator);
            buttonPrefetchSettings.setScaleForResolution(true);
            // Minimum and maximum width are both 30, and together with the maximum height of 21
            // they keep the icon button small beside the checkbox.
            buttonPrefetchSettings.setMinimumWidth(30);
            buttonPrefetchSettings.setMaximumWidth(30);
            buttonPrefetchSettings.setMaximumHeight(21);
            buttonPrefetchSettings.setMnemonicEnabled(true);
            buttonPrefetchSettings.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            // Listens for "actionPerformedEvent". The handler reads etkConfig at click time, after
            // the outer constructor has assigned it, not at the time the listener is built.
            buttonPrefetchSettings.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPrefetchSettingsClicked(event);
                }
            });
            // Column 1 of the inner grid, right of the checkbox.
            GridBagConstraintsData gridBagConstraintsDataButtonPrefetchSettings = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 0, 0);
            buttonPrefetchSettings.setConstraints(gridBagConstraintsDataButtonPrefetchSettings);
            panelPrefetch.addChild2(buttonPrefetchSettings);

            // The whole nested panel sits in column 1 of row 35, next to the prefetch label.
            GridBagConstraintsData gridBagConstraintsDataTablePrefetchPanel = new GridBagConstraintsData(1, 35, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            panelPrefetch.setConstraints(gridBagConstraintsDataTablePrefetchPanel);
            this.addChild2(panelPrefetch);

            buttonClearAllCaches = new GuiButton();
            buttonClearAllCaches.setName("buttonClearAllCaches");
            buttonClearAllCaches.setDesignResolution(96);
            buttonClearAllCaches.applyTranslator(translator);
            buttonClearAllCaches.setScaleForResolution(true);
            buttonClearAllCaches.setMinimumWidth(100);
            buttonClearAllCaches.setMinimumHeight(10);
            // Tooltip text for the button: it clears all existing caches of the application.
            clearAllCachesHint = new GuiLabel();
            clearAllCachesHint.setName("PUG42774");
            clearAllCachesHint.setDesignResolution(96);
            clearAllCachesHint.applyTranslator(translator);
            clearAllCachesHint.setScaleForResolution(true);
            clearAllCachesHint.setText("!!Löscht alle vorhanden Caches der Anwendung");
            buttonClearAllCaches.setTooltipControl(clearAllCachesHint);
            buttonClearAllCaches.setMnemonicEnabled(true);
            buttonClearAllCaches.setText("!!alle Caches leeren");
            // Same event name as the prefetch button; the handler fires the cache-clearing event
            // and then shows the information dialog.
            buttonClearAllCaches.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onClearAllCachesClicked(event);
                }
            });
            // Row 40, spanning both columns, below the separator in row 39 and above the footnote
            // in row 41.
            GridBagConstraintsData gridBagConstraintsDataButtonClearAllCaches = new GridBagConstraintsData(0, 40, 2, 1, 0.0, 0.0, "c", "n", 4, 0, 4, 0);
            buttonClearAllCaches.setConstraints(gridBagConstraintsDataButtonClearAllCaches);
            this.addChild2(buttonClearAllCaches);

            functionNotAvailableLabel = new GuiLabel();
            functionNotAvailableLabel.setName("functionNotAvailableLabel");
            functionNotAvailableLabel.setDesignResolution(96);
            functionNotAvailableLabel.applyTranslator(translator);
            functionNotAvailableLabel.setScaleForResolution(true);
            functionNotAvailableLabel.setText("!!* Im Material Theme nicht verfügbar.");
            // Row 41 at the bottom. It explains the asterisk on the mobile row-count label: that
            // setting is not available in the Material theme.
            GridBagConstraintsData gridBagConstraintsFunctionNotAvailableLabel = new GridBagConstraintsData(0, 41, 1, 1, 0.0, 0.0, "w", "n", 20, 10, 0, 4);
            functionNotAvailableLabel.setConstraints(gridBagConstraintsFunctionNotAvailableLabel);
            addChild2(functionNotAvailableLabel);

            // Separator
            separatorClearAllCaches = new GuiPanel();
            separatorClearAllCaches.setName("separatorClearAllCaches");
            separatorClearAllCaches.setDesignResolution(96);
            separatorClearAllCaches.applyTranslator(translator);
            separatorClearAllCaches.setScaleForResolution(true);
            separatorClearAllCaches.setMinimumWidth(10);
            separatorClearAllCaches.setMinimumHeight(1);
            separatorClearAllCaches.setBackgroundColor(new NamedColor("clBtnShadow"));
            separatorClearAllCaches.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorderClearAllCachesSeparator = new LayoutBorder();
            separatorClearAllCaches.setLayout(layoutBorderClearAllCachesSeparator);
            // Row 39, between the prefetch row 35 and the button row 40, although this separator
            // is the last child added.
            GridBagConstraintsData gridBagConstraintsDataclearAllCachesSeparator = new GridBagConstraintsData(0, 39, 2, 1, 0.0,
                                                                                                                 0.0, "c", "h", 4, 0, 4, 0);
            separatorClearAllCaches.setConstraints(gridBagConstraintsDataclearAllCachesSeparator);
            this.addChild2(separatorClearAllCaches);
        }
    }
}
