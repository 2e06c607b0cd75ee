/*
 * Builds and runs the logging page of the configuration window. The page has general logging
 * options, one checkbox per log category visible in the current application mode (grouped into
 * application, plugin and system sections), and a threshold spinner. loadSettings copies values
 * from the config tree under path into the controls. saveSettings writes them back inside one
 * config transaction and then reinitializes the logger from the same path. The channelControls set
 * and the name-based labels from channelLabel let both methods find each category's checkbox. The
 * save-logs button starts a chain of dialogs: it picks log files next to the configured log file,
 * can filter their lines by channel into a temporary folder, can zip them, and offers the result
 * for saving.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.logging;

import de.cyvelix.framework.combimodules.config_gui.AbstractConfigForm;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.logger.LoggerConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.FieldValidator;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.utils.gui.LabelGrid;
import de.cyvelix.framework.utils.gui.TextRow;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.CloseCheckingReader;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.misc.CharsetCodec;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Configuration form for the logger section. The constructor builds every control, so all fields
 * are assigned before the base form can call loadSettings or saveSettings.
 */
public class LoggingSettingsPanel extends AbstractConfigForm {

    private GuiTextField appNameField;
    private CheckBox sessionLoggingBox;
    private CheckBox stdoutBox;
    private GuiFileChooserTextfield logFileChooser;
    /**
     * Date pattern the logger uses for its file names. updateControlStates enables it only while a
     * log file path is set.
     */
    private GuiTextField datePatternField;
    /**
     * Number of log files to keep. The lower bound 0 matches the tooltip that names 0 as no limit.
     * It is enabled only when both a log file and a non-empty date pattern are present.
     */
    private GuiIntSpinner logCountSpinner;
    private GuiButton saveLogsButton;
    /**
     * Built lazily by getFormatTable on the first tooltip build, then the same instance is reused
     * by every later tooltip panel.
     */
    private GuiPanel formatTable;
    /**
     * Value stored under sqlLongDurationThreshold; its label names the SQL_LONG_DURATION category.
     */
    private GuiIntSpinner thresholdSpinner;

    /**
     * Categories that received a checkbox in addChannelControls. It is a set, so a category listed
     * in several groups is stored once, and loadSettings walks it to tick the boxes.
     */
    private final Set<LogCategory> channelControls = new HashSet<>();

    /**
     * Passes the page title key and a flag to the base form, then builds all controls right away.
     * loadSettings dereferences every field, so this order must hold.
     */
    public LoggingSettingsPanel(ConfigurationWindow parentWindow, ConfigBase config, String path) {
        super(parentWindow, config, path, "!!Protokollierung", true);
        initControls();
    }

    /**
     * Creates a sibling page on the same window and config but rooted at another config path;
     * createSubPanel delegates here.
     */
    public LoggingSettingsPanel createPanel(String path) {
        return new LoggingSettingsPanel(getWindow(), getConfig(), path);
    }

    @Override
    public String defaultPath() {
        return "dwsettings/logger";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Root tree node for this page, with an empty name and the page title as its text.
        return new ConfigPanelModel(this, "", true, title);
    }

    /**
     * The order of the add calls below is the order of the rows on the form, and each add returns
     * the control stored in the matching field.
     */
    public void initControls() {
        addSectionHeader("!!Einstellungen");
        appNameField = addTextField("!!Anwendungsname:", "");
        appNameField.setMaximumWidth(400);
        stdoutBox = addCheckBox("!!Standardausgabe:", false);
        logFileChooser = addFileChooser("!!Logdatei:", null, FileChooserPurpose.SAVE, 0);
        logFileChooser.setMaximumWidth(400);
        logFileChooser.setTooltip("!!Relativ zur Konfigurationsdatei oder absolut");
        // Nur Logdateien zur Auswahl anbieten
        List<String[]> fileFilterList = new ArrayList<>();
        // Each filter entry is a pair of the translated description and the file pattern, so the
        // chooser offers only log files.
        fileFilterList.add(new String[]{ Translator.translate(DWFileFilterEnum.LOGFILES.getDescription()), DWFileFilterEnum.LOGFILES.getPatternString() });
        logFileChooser.setFilterList(fileFilterList);
        datePatternField = addTextField("!!Datumspattern:", "");
        // The validator returns null for an acceptable pattern and an error text otherwise. A
        // pattern passes only if toValidFileName leaves it unchanged and DateUtils accepts it as a
        // date format. So a valid date format is still rejected when it holds a character the file
        // name check would alter.
        datePatternField.setValidator(new FieldValidator(Translator.translate("!!Datumspattern:")) {
            @Override
            public String checkValue(String text) {
                boolean isValidFileName = text.equals(DWFile.toValidFileName(text)); // Prüfen, ob es ein gültiges Format für den Dateinamen ist
                String value = Translator.translate(fieldName);
                // Prüfen, ob es ein gültiges Datum-Format ist
                return (isValidFileName && DateUtils.isValidDateFormat(text)) ? null : Translator.translate("Feld '%s' enthält keinen gültigen Wert", value);
            }
        });
        logCountSpinner = addSpinner("!!Anzahl der Logdateien:", 0, 1000, 7, 1);
        // The button opens showSaveLogsDialog. Its enabled state is later driven by
        // updateControlStates, so it is only usable while a log file is configured.
        saveLogsButton = addButton("!!Logdateien speichern...", this::showSaveLogsDialog);

        // Added after the logging file rows, so it appears below them on the form.
        sessionLoggingBox = addCheckBox("!!Kanäle pro Session auswählbar:", false);
        // Control-Events hinzufügen
        datePatternField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateControlStates();
            }
        });

        logFileChooser.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateControlStates();
            }
        });

        // First tooltip, built before any settings are loaded. updateControlStates replaces it
        // whenever the inputs change.
        datePatternField.setTooltipControl(createFormatHelp());
        // The 0 is inserted as a placeholder argument so the translated text states that zero
        // means no limit.
        logCountSpinner.setTooltip(Translator.translate("!!%1 für \"keine Begrenzung\"", String.valueOf(0)));

        // Application categories get a section only when at least one exists for the viewer
        // application. Each group passes an empty selection, so boxes start unchecked until
        // loadSettings ticks them.
        Collection<LogCategory> appCategories = LogCategory.getApplicationCategories(AppSettings.viewerAppName);
        if (!appCategories.isEmpty()) {
            addSectionHeader("!!Anwendungsspezifische Debug-Kanäle");
            addChannelControls(appCategories, new HashSet<>());
        }

        // Debug-Kanäle aller Plugins
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getPlugins()) {
            Collection<LogCategory> pluginCategories = LogCategory.getPluginCategories(plugin.getInternalPluginName());
            if (!pluginCategories.isEmpty()) {
                addSectionHeader(Translator.translate("!!Debug-Kanäle für %1:", Translator.translate(plugin.getOfficialPluginName())));
                addChannelControls(pluginCategories, new HashSet<>());
            }
        }

        // Systemkanäle
        addSectionHeader("!!System Debug-Kanäle");
        // System categories get their section unconditionally, even if filtering by the current
        // mode leaves no checkbox under the header.
        addChannelControls(LogCategory.getSystemCategories(), new HashSet<>());

        addSectionHeader("!!Einstellungen für System Debug-Kanäle");
        // Range 1 to 100000 with 200 as the spinner's initial value. loadSettings then replaces it
        // with the configured value or 20.
        thresholdSpinner = addSpinner(Translator.translate("!!Schwellwert für \"%1\" [ms]:", LogCategory.SQL_LONG_DURATION.getName()), 1, 100000, 200, 1);
    }


    @Override
    public void loadSettings() {
        // Names of the channels stored as active under path. They are mapped to categories further
        // down.
        List<String> activeChannelNames = LoggerConfig.getActiveChannelNames(config, path, false);


        appNameField.setText(config.getString(path + "/loggingname", ""));
        // Session logging defaults to on for a local application and off otherwise, when the
        // config holds no value.
        boolean defaultSessionLogging = AbstractApplication.isLocalApp();
        sessionLoggingBox.setSelected4(config.getBoolean(path + "/sessionlogging", defaultSessionLogging));
        stdoutBox.setSelected4(config.getBoolean(path + "/loggingstdout", true));
        // An empty stored path leaves the chooser as it was instead of clearing it, so no file
        // object is built from an empty string.
        String loggingFileName = config.getFilePath(path + "/loggingfile", "");
        DWFile loggingFile = loggingFileName.isEmpty() ? null : DWFile.fromPath(loggingFileName);
        if (loggingFile != null) {
            logFileChooser.setFile(loggingFile);
        }
        // Date pattern and file count are attributes of the loggingfile node, not child nodes.
        // They default to yyyyMMdd and 7.
        datePatternField.setText(config.getAttribute(path + "/loggingfile", "datepattern", "yyyyMMdd"));
        logCountSpinner.setValue(config.getIntAttribute(path + "/loggingfile", "count", 7));
        thresholdSpinner.setValue(config.getInteger(path + "/sqlLongDurationThreshold", 20));

        // Checkboxes setzen
        Set<LogCategory> active = new HashSet<>(activeChannelNames.size());
        for (String channelName : activeChannelNames) {
            LogCategory cat = LogCategory.getByName(channelName);
            if (cat != null) {
                active.add(cat);
            }
        }
        // Only categories with a checkbox are visited. The cast relies on channelLabel producing
        // the same key used when the box was created. Active channels hidden in the current mode
        // have no box and are not shown.
        for (LogCategory pc : channelControls) {
            CheckBox control = (CheckBox)getControl(channelLabel(pc));
            control.setSelected4(active.contains(pc));
        }

        // Brings enabled states and the format tooltip in line with the values just loaded.
        updateControlStates();
    }


    @Override
    public void saveSettings() {

        // Aktive Kanäle zusammenstellen
        Set<LogCategory> channels = filterChannels(LogCategory.getAllCategories());
        List<String> activeChannels = new ArrayList<>();
        for (LogCategory channelDef : channels) {
            String label = channelLabel(channelDef);
            CheckBox cb = (CheckBox)getControl(label);
            if ((cb != null) && cb.isSelected()) {
                activeChannels.add(channelDef.getName());
            }
        }


        // All eight writes go into one transaction. On any Throwable the transaction is rolled
        // back and the error rethrown, so reinit below runs only after a successful commit.
        config.startTransaction();
        try {
            config.setStringList(path + "/activechannels", activeChannels);
            config.setString(path + "/loggingname", appNameField.getText());
            config.setBoolean(path + "/sessionlogging", sessionLoggingBox.isSelected());
            config.setBoolean(path + "/loggingstdout", stdoutBox.isSelected());
            config.setFilePath(path + "/loggingfile", logFileChooser.getRelativePath());
            config.setAttribute(path + "/loggingfile", "datepattern", datePatternField.getTrimmedText());
            config.setIntAttribute(path + "/loggingfile", "count", logCountSpinner.getValue());
            config.setInteger(path + "/sqlLongDurationThreshold", thresholdSpinner.getValue());


            config.commitTransaction();
        } catch (Throwable t) {
            config.rollbackTransaction();
            throw t;
        }
        // Lets the logger pick up the committed values from the same path.
        LoggerConfig.reinit(config, path);
    }


    /**
     * Returns the label for the given log category.
     */
    private String channelLabel(LogCategory channelDefinition) {
        // The label text is also the lookup key passed to getControl in loadSettings and
        // saveSettings, so both depend on this exact format. For example, a category named SQL
        // gives the label and key "SQL:".
        return channelDefinition.getName() + ":";
    }


    /**
     * Filters the log categories according to the current UI mode.
     */
    private Set<LogCategory> filterChannels(Collection<LogCategory> categories) {
        // Orders categories by name. A TreeSet also treats equal names as the same element, so two
        // category objects with the same name would collapse into one entry.
        Comparator comparator = new Comparator() {
            public int compareChannels(LogCategory o1, LogCategory o2) {
                return o1.getName().compareTo(o2.getName());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareChannels((LogCategory)o1, (LogCategory)o2);
            }
        };
        Set<LogCategory> set = new TreeSet<>(comparator);
        for (LogCategory channelDefinition : categories) {
            // A category is kept if the app is local and it is visible in desktop mode, or the app
            // is online and it is visible in mobile mode. If neither mode flag applies, the result
            // is empty.
            if ((((AbstractApplication.isLocalApp()) && channelDefinition.isVisibleInDesktopMode())
                 || ((AbstractApplication.isOnline()) && channelDefinition.isVisibleInMobileMode()))) {
                set.add(channelDefinition);
            }
        }
        return set;
    }


    private void addChannelControls(final Collection<LogCategory> categories, final Set<LogCategory> selected) {
        // Iterates the name-sorted, mode-filtered set, so checkboxes within a section appear
        // alphabetically. The description is passed along with each box.
        for (LogCategory channelDefinition : filterChannels(categories)) {
            channelControls.add(channelDefinition);
            addCheckBoxWithIcon(channelLabel(channelDefinition), selected.contains(channelDefinition), channelDefinition.getDescription());
        }
    }


    /**
     * Adjusts the state of the enabled / disabled controls. Shall be called after
     * a change of an input.
     */
    private void updateControlStates() {
        // An empty relative path means no log file, which disables the pattern field, the count
        // spinner and the save button. For example, with file app.log and an empty pattern, the
        // pattern field is enabled but the count spinner is not.
        boolean fileEnabled = !StringUtil.allEmpty(logFileChooser.getRelativePath());
        datePatternField.setEnabled(fileEnabled);
        logCountSpinner.setEnabled(fileEnabled && !datePatternField.getText().isEmpty());
        // Rebuilt on every change because the example text shows the file name from the current
        // file and pattern.
        datePatternField.setTooltipControl(createFormatHelp());
        saveLogsButton.setEnabled(fileEnabled);

    }

    /**
     * Builds the tooltip panel: a header, the format table and the example text stacked in grid
     * rows 0 to 2. The minimum size is derived from the children's layout sizes.
     */
    private AbstractGuiControl createFormatHelp() {
        GuiPanel panel = new GuiPanel();
        panel.setDesignResolution(96);
        panel.setScaleForResolution(true);
        panel.applyTranslator(Translator.getInstance());
        panel.setBorderColor2(DesignColor.black);
        LayoutGridBag layoutGB = new LayoutGridBag();
        panel.setLayout(layoutGB);
        panel.setBackgroundColor(DesignColor.tooltipBackground.resolveColor());

        GuiLabel header = new GuiLabel(Translator.translate("!!Folgende Formtierungsanweisungen stehen zur Verfügung:"));
        header.applyTranslator(Translator.getInstance());

        // The same cached table instance is placed into every new tooltip panel this method
        // builds.
        GuiPanel table = getFormatTable();

        GuiLabel pattern = new GuiLabel(buildExampleText());
        pattern.applyTranslator(Translator.getInstance());

        GridBagConstraintsData headerConstraint = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0);
        GridBagConstraintsData tableConstraint = new GridBagConstraintsData(0, 1, 1, 1, 0, 0, "c", "n", 0, 0, 0, 0);
        GridBagConstraintsData patternConstraint = new GridBagConstraintsData(0, 2, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0);

        header.setConstraints(headerConstraint);
        table.setConstraints(tableConstraint);
        pattern.setConstraints(patternConstraint);

        // Heights add up because the three children are stacked, while the width is the widest
        // child. For example, heights 20, 120 and 30 give a minimum of 170 plus 4, and widths 200,
        // 310 and 250 give 310 plus 8.
        int calculatedMinHeight = header.getLayoutHeight() +
                                  table.getLayoutHeight() +
                                  pattern.getLayoutHeight();

        int calculatedMinWidth = Math.max(header.getLayoutWidth(), Math.max(table.getLayoutWidth(), pattern.getLayoutWidth()));
        // Mindestgröße mit kleinem Zuschlag
        panel.setMinimumHeight(calculatedMinHeight + 4);
        panel.setMinimumWidth(calculatedMinWidth + 8);

        panel.addChild2(header);
        panel.addChild2(table);
        panel.addChild2(pattern);

        return panel;
    }

    private String buildExampleText() {
        // The line with the fixed yyyyMMdd example is always present, formatted with the current
        // time.
        String pattern = Translator.translate("!!Beispiel: yyyyMMdd wird aufgelöst zu: %1",
                                              DateUtils.formatNow("yyyyMMdd")); // Standard-Anzeige
        // Formats the current time with the user's pattern. The second line is added only when a
        // file is set and this result is non-empty. The name is built from the base name, an
        // underscore, the formatted date and the extension as getExtension returns it.
        String calculatedDatePattern = DateUtils.formatNow(datePatternField.getText());
        // Nur dann Zeigen, wenn etwas eingegeben wurde.
        if (!StringUtil.allEmpty(logFileChooser.getRelativePath()) && !StringUtil.allEmpty(calculatedDatePattern)) {
            // Anzeige, wie der Dateiname sein wird.
            String calculatedFileName = logFileChooser.getSelectedFile().getFileName(false) + "_"
                                        + calculatedDatePattern
                                        + logFileChooser.getSelectedFile().getExtension();
            pattern += "\n" + Translator.translate("!!Aktueller Dateiname: %1", calculatedFileName);
        }
        return pattern;
    }

    private GuiPanel getFormatTable() {
        // Built once on first use; later calls return the same panel.
        if (formatTable == null) {
            initFormatTable();
        }
        return formatTable;
    }

    private void initFormatTable() {
        List<TextRow> textRows = new LinkedList<>();
        // Each row holds the pattern letters, their translated meaning and the current time
        // formatted with them. Since the table is cached, these sample values stay as they were
        // when it was first built.
        textRows.add(new TextRow("yyyy", Translator.translate("!!Jahr vierstellig"), DateUtils.formatNow("yyyy")));
        textRows.add(new TextRow("yy", Translator.translate("!!Jahr zweistellig"), DateUtils.formatNow("yy")));
        textRows.add(new TextRow("MM", Translator.translate("!!Monat im Jahr zweistellig"), DateUtils.formatNow("MM")));
        textRows.add(new TextRow("MMM", Translator.translate("!!Monat im Jahr kurz"), DateUtils.formatNow("MMM")));
        textRows.add(new TextRow("MMMM", Translator.translate("!!Monat im Jahr lang"), DateUtils.formatNow("MMMM")));
        textRows.add(new TextRow("w", Translator.translate("!!Kalenderwoche"), DateUtils.formatNow("w")));
        textRows.add(new TextRow("dd", Translator.translate("!!Tag im Monat zweistellig"), DateUtils.formatNow("dd")));
        formatTable = new LabelGrid(textRows);
    }

    /**
     * Zeigt den Dialog zum Speichern von Logdateien an.
     */
    private void showSaveLogsDialog() {
        // The directory offered for picking is the parent of the configured log file. Without a
        // configured file it stays null and only a message is shown.
        String selectedFileName = logFileChooser.getRelativePath();
        DWFile defaultDirectory = null;
        if (!StringUtil.allEmpty(selectedFileName)) {
            DWFile defaultFile = logFileChooser.getSelectedFile();
            if (defaultFile != null) {
                defaultDirectory = defaultFile.getParentDWFile();
            }
        }

        // The dialog chain only starts if that parent exists as a directory. Otherwise the else
        // branch at the end reports that no log files were found.
        if ((defaultDirectory != null) && defaultDirectory.isDirectory()) {
            // The picker starts in the log directory in server mode, with the directory also set
            // as its named root and the log file filter preselected. Creating new directories is
            // hidden.
            FileSelectionBox fileSelectionBox = new FileSelectionBox(FileChooserPurpose.OPEN, 0, defaultDirectory, true);
            fileSelectionBox.setApproveButtonText2("!!Auswählen");
            fileSelectionBox.setRootDirectory(Translator.translate("!!Logdateien"), defaultDirectory);
            fileSelectionBox.addFilter(DWFileFilterEnum.LOGFILES.getDescription(), DWFileFilterEnum.LOGFILES.getPatternString());
            fileSelectionBox.selectFilter(DWFileFilterEnum.LOGFILES.getDescription());
            fileSelectionBox.setServerMode(true);
            fileSelectionBox.setNewDirButtonVisible(false);
            fileSelectionBox.setVisible(true);
            // The selection is read after setVisible returns. A null or empty selection ends the
            // method without any message.
            List<DWFile> selectedLogs = fileSelectionBox.getSelectedFiles2();

            // Wenn es mehr als eine Logdatei ist bzw. wenn eine ausgewählt wurde, kann es gespeichert werden
            if (selectedLogs != null && !selectedLogs.isEmpty()) {
                // Options window laid out in grid rows: file count, total size, zip option,
                // content group and button panel.
                GuiWindow window = new GuiWindow("!!Logdateien speichern", 400, 300);
                window.setLayout(new LayoutGridBag(false));
                GuiLabel numberOfFilesLabel = new GuiLabel(Translator.translate("!!Anzahl der Logdateien:") + " " + selectedLogs.size());
                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 0,
                                                                                "w",
                                                                                "n",
                                                                                8, 8, 8, 8);
                numberOfFilesLabel.setConstraints(constraints);
                window.addChild2(numberOfFilesLabel);
                // The sizes are summed as a long, and the total is formatted for display.
                long sizeAllFiles = 0;
                for (DWFile fileToSave : selectedLogs) {
                    sizeAllFiles += fileToSave.getFileSize();
                }
                GuiLabel sizeOfFilesLabel = new GuiLabel(Translator.translate("!!Dateigröße:") + " " + CharsetCodec.formatFileSize(sizeAllFiles));
                GridBagConstraintsData constraints2 = new GridBagConstraintsData(0, 1, 1, 1, 0, 0,
                                                                                 "w",
                                                                                 "n",
                                                                                 0, 8, 8, 8);
                sizeOfFilesLabel.setConstraints(constraints2);
                window.addChild2(sizeOfFilesLabel);
                // Zip starts ticked when several files are selected and is enabled only for
                // exactly one file, so with several files the zip choice cannot be changed.
                CheckBox zipCheckbox = new CheckBox("!!Logdatei zippen",
                                                          selectedLogs.size() > 1
                );
                zipCheckbox.setEnabled(selectedLogs.size() == 1);
                GridBagConstraintsData zipConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0, 0,
                                                                                   "w",
                                                                                   "n",
                                                                                   0, 8, 8, 8);
                zipCheckbox.setConstraints(zipConstraints);
                window.addChild2(zipCheckbox);
                GuiPanel contentGroup = new GuiPanel("!!Inhalt der Logdateien");
                contentGroup.setLayout(new LayoutGridBag(false));
                GridBagConstraintsData contentGroupConstraints = new GridBagConstraintsData(0, 3, 1, 1, 1, 0,
                                                                                            "w",
                                                                                            "h",
                                                                                            0, 8, 8, 8);
                contentGroup.setConstraints(contentGroupConstraints);
                GuiRadioButton radioAllLogEntries = new GuiRadioButton("!!Vollständig");
                GridBagConstraintsData radioConstraints = new GridBagConstraintsData(0, 0, 1, 1, 1, 0,
                                                                                     "w",
                                                                                     "n",
                                                                                     8, 8, 8, 8);
                radioAllLogEntries.setConstraints(radioConstraints);
                contentGroup.addChild2(radioAllLogEntries);
                GuiRadioButton radioLogEntriesWithSelectedDebugChannels = new GuiRadioButton("!!Nur folgende Debug-Kanäle:");
                GridBagConstraintsData radioDebugjobConstraints = new GridBagConstraintsData(0, 1, 1, 1, 1, 0,
                                                                                             "w",
                                                                                             "n",
                                                                                             8, 8, 8, 8);
                radioLogEntriesWithSelectedDebugChannels.setConstraints(radioDebugjobConstraints);
                contentGroup.addChild2(radioLogEntriesWithSelectedDebugChannels);
                // Groups the two radios so that only one content mode can be selected at a time.
                ButtonGroup2 buttonGroup = new ButtonGroup2();
                buttonGroup.addChild2(radioAllLogEntries);
                buttonGroup.addChild2(radioLogEntriesWithSelectedDebugChannels);
                buttonGroup.add(radioAllLogEntries);
                // Checkbox-style combo listing the names of all categories visible in the current
                // mode, sorted by name via filterChannels.
                GuiComboBox<String> debugChannels = new GuiComboBox<>(GuiComboBoxMode.Mode.CHECKBOX);
                for (LogCategory channel : filterChannels(LogCategory.getAllCategories())) {
                    debugChannels.addTextItem(channel.getName());
                }
                GridBagConstraintsData debugChannelsConstraints = new GridBagConstraintsData(0, 2, 1, 1, 1, 0,
                                                                                             "w",
                                                                                             "n",
                                                                                             0, 24, 8, 8);
                debugChannels.setConstraints(debugChannelsConstraints);
                contentGroup.addChild2(debugChannels);
                // Beim Öffnen des Fensters deaktivieren
                window.addEventListener(new BaseEventListener("openedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        debugChannels.setEnabled(false);
                    }
                });
                // Starts ticked but disabled. It is enabled together with the channel combo when
                // the filter radio is selected.
                CheckBox logAllErrorsAndExceptionsCheckbox = new CheckBox("!!Alle Fehler-Meldungen und Exceptions", true);
                logAllErrorsAndExceptionsCheckbox.setEnabled(false);
                GridBagConstraintsData logAllErrorsAndExceptionsCheckboxConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0, 0,
                                                                                                                 "w",
                                                                                                                 "n",
                                                                                                                 0, 24, 8, 8);
                logAllErrorsAndExceptionsCheckbox.setConstraints(logAllErrorsAndExceptionsCheckboxConstraints);
                contentGroup.addChild2(logAllErrorsAndExceptionsCheckbox);
                // Each change of the filter radio syncs the combo and one of the two option
                // checkboxes with the radio's selected state. The second listener does the same
                // for the info checkbox.
                radioLogEntriesWithSelectedDebugChannels.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        debugChannels.setEnabled(radioLogEntriesWithSelectedDebugChannels.isSelected());
                        logAllErrorsAndExceptionsCheckbox.setEnabled(radioLogEntriesWithSelectedDebugChannels.isSelected());
                    }
                });
                // Starts ticked but disabled. It follows the filter radio through the listener
                // below.
                CheckBox logAllInfoMessagesCheckbox = new CheckBox("!!Alle Info-Meldungen", true);
                logAllInfoMessagesCheckbox.setEnabled(false);
                GridBagConstraintsData logAllInfoMessagesCheckboxConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0, 0,
                                                                                                          "w",
                                                                                                          "n",
                                                                                                          0, 24, 8, 8);
                logAllInfoMessagesCheckbox.setConstraints(logAllInfoMessagesCheckboxConstraints);
                contentGroup.addChild2(logAllInfoMessagesCheckbox);
                radioLogEntriesWithSelectedDebugChannels.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        debugChannels.setEnabled(radioLogEntriesWithSelectedDebugChannels.isSelected());
                        logAllInfoMessagesCheckbox.setEnabled(radioLogEntriesWithSelectedDebugChannels.isSelected());
                    }
                });
                window.addChild2(contentGroup);
                GuiButtonPanel buttonPanel = new GuiButtonPanel();
                buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.DIALOG);
                GridBagConstraintsData buttonPanelConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0, 0,
                                                                                           "w",
                                                                                           "h",
                                                                                           0, 0, 0, 0);
                buttonPanel.setConstraints(buttonPanelConstraints);
                window.addChild2(buttonPanel);
                // Sizes the window to its children before it is shown modally.
                window.pack();

                // Files are processed only when the dialog closes with OK; any other result
                // discards everything.
                ModalResult result = window.showModal();
                if (result == ModalResult.OK) {
                    List<DWFile> saveFiles = new ArrayList<>(); // Liste aller Logdateien, welche heruntergeladen werden sollen.
                    DWFile tempFolder = null;
                    // Filtering writes one new file per selected log into a fresh temporary
                    // folder. A file that fails shows its error and is left out, while the
                    // remaining files are still processed.
                    if (radioLogEntriesWithSelectedDebugChannels.isSelected()) { // Soll gefiltert werden?
                        List<DWFile> filterredFiles = new ArrayList<>(selectedLogs.size());
                        // temporären Ordner für die gefilterten Dateien erstellen
                        tempFolder = DWFile.createTempDirectory("conf");
                        for (DWFile logFile : selectedLogs) {
                            // Erstellt eine neue Datei welche die gefilterten Einträge beinhalten. Dateiname ist wie die ursprüngliche Datei + "_filtered"
                            try {
                                DWFile filteredFile = filterLogFile(logFile, tempFolder, debugChannels.getSelectedTexts(), logAllErrorsAndExceptionsCheckbox.isSelected(),
                                                                    logAllInfoMessagesCheckbox.isSelected());
                                filterredFiles.add(filteredFile);
                            } catch (IOException e) {
                                MessageDialogs.showError(e.getMessage());
                            }
                        }
                        saveFiles.addAll(filterredFiles);
                    } else {
                        saveFiles.addAll(selectedLogs);
                    }
                    // --- Datei zippen ---
                    DWFile defaultFile = null;
                    // Zipping packs the absolute paths of all collected files into a temporary
                    // file named after the configured log file. On an IOException the error is
                    // shown, defaultFile stays null and no save dialog follows.
                    if (zipCheckbox.isSelected()) { // Soll es Zipped werden?
                        try {
                            File tempFile = DWFile.createTempFile(DWFile.extractFileName(selectedFileName, false), ".log"); // temporäre Datei für das Zippen erzeugen
                            List<String> saveFilesPath = new ArrayList<>(saveFiles.size()); // Liste von Dateipfaden (String) um ZipUtils zu nutzen.
                            for (DWFile downloadFile : saveFiles) {
                                saveFilesPath.add(downloadFile.getAbsolutePath());
                            }
                            ZipUtils.compressFilesToZip(tempFile.getAbsolutePath(), saveFilesPath);
                            defaultFile = DWFile.fromFile(tempFile);
                        } catch (IOException e) {
                            MessageDialogs.showError(e.getMessage());
                        }
                    } else {
                        // Without zipping, only the first collected file is offered for saving.
                        defaultFile = saveFiles.get(0); // Man kann nur zwischen 1 oder vielen Dateien wählen. D.h. die Liste besitzt danach nur 1 Datei
                    }

                    if (defaultFile != null) { // Wenn eine Datei vorhanden ist, Speichern-Dialog öffnen
                        // The save dialog runs outside server mode, with a zip or log filter
                        // matching what is offered.
                        FileSelectionBox fileSelectionBox2 = new FileSelectionBox(FileChooserPurpose.SAVE, 0, null, false);
                        if(zipCheckbox.isSelected()) {
                            fileSelectionBox2.addFilter(DWFileFilterEnum.ZIP_FILES.getDescription(), DWFileFilterEnum.ZIP_FILES.getPatternString());
                            fileSelectionBox2.selectFilter(DWFileFilterEnum.ZIP_FILES.getDescription());
                        }else {
                            fileSelectionBox2.addFilter(DWFileFilterEnum.LOGFILES.getDescription(), DWFileFilterEnum.LOGFILES.getPatternString());
                            fileSelectionBox2.selectFilter(DWFileFilterEnum.LOGFILES.getDescription());
                        }
                        fileSelectionBox2.setServerMode(false);
                        try {
                            // Wenn mehr als 1 Datei zu downloaden ist, wird der Zip-Name aus dem Namen der konfigurierten Logdatei gebildet.
                            // Bei einer Datei wird der Name übernommen.
                            String defaultOutputFileName;
                            // A single zipped file is offered as its base name plus .zip, and a
                            // single unzipped file under its full name. Several files are offered
                            // as the base name of the configured log file plus .zip.
                            if (saveFiles.size() == 1) {
                                if (zipCheckbox.isSelected()) {
                                    defaultOutputFileName = saveFiles.get(0).getFileName(false) + ".zip";
                                } else {
                                    defaultOutputFileName = saveFiles.get(0).getFileName(true);
                                }
                            } else {
                                defaultOutputFileName = DWFile.extractFileName(selectedFileName, false) + ".zip";
                            }
                            fileSelectionBox2.save(new DownloadEntry(defaultFile, defaultOutputFileName));
                        } catch (IOException e) {
                            MessageDialogs.showError(e.getMessage());
                        }
                    }
                    // Temporären Ordner erst am Ende löschen
                    if (tempFolder != null) {
                        tempFolder.deleteRecursively();
                    }
                }

            }
        } else {
            // Zeige eine Fehlermeldung an, da keine Logdatei vorhanden ist.
            MessageDialogs.showMessage("!!Keine Logdateien gefunden.");
        }
    }


    /**
     * Copies the lines of one log file that match the filter options into name_filtered.log in
     * filterFolder and returns that file. The output starts with a UTF-8 byte order mark and a
     * block describing the filter settings.
     */
    private DWFile filterLogFile(DWFile fileToSave, DWFile filterFolder, String[] channels, boolean logAllErrorsAndExceptions, boolean logAllInfoMessages) throws IOException {
        CloseCheckingReader logFileReader = fileToSave.createLineReader(fileToSave.openReader(TextEncoding.UTF_8));
        // Named after the source file's name plus _filtered.log, so two sources with the same name
        // would target the same output file.
        DWFile filteredLogFile = filterFolder.getChild(fileToSave.getFileName(false) + "_filtered.log");
        filteredLogFile.writeBytes(TextEncoding.UTF_8.getBom());
        boolean firstChannel = true;
        StringBuilder debugChannels = new StringBuilder("DEBUG channels: ");
        // Joins the channel names with ", ". For example, SQL and GUI give "DEBUG channels: SQL,
        // GUI", and no channels leave just the prefix.
        for (String x : channels) {
            if (firstChannel) {
                debugChannels.append(x);
                firstChannel = false;
            } else {
                debugChannels.append(", " + x);
            }

        }

        // The settings lines are separated by \n, but the block ends with two platform line
        // separators before the copied entries.
        String settingsString = "Filter settings:\n" + debugChannels + "\nAll ERROR messages and exceptions: " + logAllErrorsAndExceptions
                                + "\nAll INFO messages: " + logAllInfoMessages
                                + SystemUtils.lineSeparator + SystemUtils.lineSeparator;
        filteredLogFile.appendBytes(settingsString.getBytes(Charset.forName(TextEncoding.UTF_8.getCharsetName())));
        String line;
        try {
            // Read line by line, and each kept line is appended to the output at once.
            while ((line = logFileReader.readLine()) != null) {
                boolean containsResult = false;

                // A line without the viewer application name between tabs belongs to another
                // application. Such a line is kept only when the error option is set, whatever its
                // type.
                if (!line.contains("\t" + AppSettings.viewerAppName + "\t")) {
                    // Einträge anderer Anwendungen nur bei gesetzter Fehler-Einstellung übernehmen
                    containsResult = logAllErrorsAndExceptions;
                } else {
                    // The types are checked in the order ERROR, INFO, DEBUG, so a line holding
                    // both ERROR and DEBUG followed by tabs is judged as ERROR. Lines of any other
                    // type are dropped.
                    if (line.contains(LogType.ERROR.name() + "\t")) {
                        // LogType ERROR abhängig von der Einstellung übernehmen
                        containsResult = logAllErrorsAndExceptions;
                    } else if (line.contains(LogType.INFO.name() + "\t")) {
                        // LogType INFO abhängig von der Einstellung übernehmen
                        containsResult = logAllInfoMessages;
                    } else if (line.contains(LogType.DEBUG.name() + "\t")) {
                        // A DEBUG line is kept if any selected channel name followed by a tab
                        // occurs in it. For example, a line "<app>\tDEBUG\tSQL\t..." is kept when
                        // SQL is selected, and is dropped when no channels are selected.
                        for (String channel : channels) {
                            if (line.contains(channel + "\t")) {
                                containsResult = true;
                                break;
                            }
                        }
                    }
                }

                if (containsResult) {
                    // Each kept line is written with the platform line separator and encoded as
                    // UTF-8.
                    filteredLogFile.appendBytes((line + SystemUtils.lineSeparator).getBytes(Charset.forName(TextEncoding.UTF_8.getCharsetName())));
                }
            }
        } finally {
            // The reader is closed in finally, so it is released even when reading or appending
            // throws.
            logFileReader.close();
        }

        return filteredLogFile;
    }


    @Override
    public ConfigPanelBase createSubPanel(String baseName) {
        // Sub-panels are pages of this same type on the same window and config, rooted at
        // baseName.
        return createPanel(baseName);
    }
}
