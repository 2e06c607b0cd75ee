/*
 * Dialog for editing one scheduled import entry: its active flag, frequency, weekday, day of
 * month, time, and which configured imports it runs. The constructor builds the control panel
 * through createLayout, then buildUi fills the combo boxes and adds a double-list selector below
 * the fields. showSetting copies an ImportSchedule into the controls and saveSetting copies them
 * back. Each time showSetting runs, the choosable imports are read fresh from config for every
 * registered import type. Changing the frequency shows or hides the weekday and day-of-month rows.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.gui;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.imports.config.AbstractImport;
import de.cyvelix.framework.combimodules.useradmin.imports.config.Frequency;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSchedule;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSettingsList;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportTypeRegistry;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.formattedfields.GuiTimeEditTextField;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.controls.table.SortValueProvider;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * showSetting and saveSetting cast the passed ConfigItem to ImportSchedule, so the settings list
 * given to the constructor must hold only that type.
 */
public class CronJobEditor extends ConfigSelectionDialog {

    /**
     * Holds import identifiers of the form settings suffix, slash, alias. These are the strings
     * built in collectImportItems and stored in the schedule.
     */
    private DoubleListSelection<String> importItemsList;
    /**
     * Row sort key for the selected-imports list. It is built in buildUi.
     */
    private SortValueProvider rowKeyProvider;
    /**
     * Created by createLayout. It must exist before buildUi, because buildUi fills and extends its
     * controls.
     */
    protected CronJobEditorPanel editorPanel;

    public CronJobEditor(ConfigurationWindow configWindow, ConfigBase config, MultiConfig settingsList) {
        super(configWindow, config, "userAdmin/settings/imports/cronjobs", "", false, settingsList, "");
        // Must run before buildUi, which dereferences editorPanel. No translator is passed.
        createLayout(null);
        buildUi();

    }

    private void buildUi() {
        fillComboBoxes();
        // Sort organisation entries before user entries
        rowKeyProvider = (table, row, col) -> {
            TableCell cell = table.getCell(row, col);
            if (cell.getValue() instanceof String) {
                String string = (String)cell.getValue();
                // Prefixing with a digit groups the entries. For example, "/user/x" gets the key
                // "1/user/x" and "/org/a" gets "0/org/a", so org rows sort first. Other strings
                // keep their own value, and non-string cells get an empty key.
                if (string.startsWith("/org")) {
                    return "0" + string;
                } else if (string.startsWith("/user")) {
                    return "1" + string;
                }
                return string;
            }
            return "";
        };
        // Both lists start empty; showSetting fills them later. Each entry is shown as its raw
        // identifier string.
        importItemsList = new DoubleListSelection<String>(new ArrayList<>(), new ArrayList<>(), "!!Importe", "!!Importe") {
            @Override
            protected void configureItem(String s, DoubleListSelection<String>.ListItem stringItemHolder) {
                stringItemHolder.addText(s);
            }
        };
        // Placed at grid row 25 and spanning two columns, so it sits below the field rows 0 to 12
        // that the panel constructor uses.
        editorPanel.addWithGridSpec(importItemsList.getPanel(), 0, 25, 2, 1, 1, 0, "nw", "h", 4, 4, 4, 4);
        // Attaches the row key provider to the first column of the selected-imports list.
        importItemsList.getSelectedList().setCellDecoration(0, rowKeyProvider);
    }

    @Override
    protected String currentName() {
        // Returns null rather than a name.
        return null;
    }

    @Override
    public GuiPanel createSettingsContent() {
        return editorPanel;
    }

    @Override
    public void showSetting(ConfigItem currentSetting) {
        // Throws ClassCastException if the item is not an ImportSchedule.
        ImportSchedule importSchedule = (ImportSchedule)currentSetting;
        editorPanel.activeCheckBox.setSelected4(importSchedule.isActive());
        editorPanel.frequencyBox.setSelectedValue(importSchedule.getFrequency());
        editorPanel.weekDayBox.setSelectedValue(importSchedule.getDayInWeek());
        editorPanel.dayOfMonthSpinner.setValue(importSchedule.getDayInMonth());
        editorPanel.timeField.setDateTime(importSchedule.getTime());
        // The available list is rebuilt from config on every call, so imports added or renamed
        // since the dialog was built are offered. The schedule's own list supplies the chosen
        // side.
        importItemsList.setItemsRefresh(collectImportItems(), importSchedule.getImportItems(), true);
    }

    @Override
    public void saveSetting(ConfigItem currentSetting) {
        ImportSchedule importSchedule = (ImportSchedule)currentSetting;
        // Every field is written back whatever the frequency. A hidden weekday or day-of-month
        // control still saves its last value.
        importSchedule.setActive(editorPanel.activeCheckBox.isSelected());
        importSchedule.setFrequency(editorPanel.frequencyBox.getSelectedValue());
        importSchedule.setDayInWeek(editorPanel.weekDayBox.getSelectedValue());
        importSchedule.setDayInMonth(editorPanel.dayOfMonthSpinner.getValue());
        // The time is stored as the field's time string, while showSetting loads it through
        // setDateTime.
        importSchedule.setTime(editorPanel.timeField.getTimeString());
        // Copies the selection into a new ArrayList, so the schedule does not hold the control's
        // own list object.
        importSchedule.setImportItems(new ArrayList<>(importItemsList.getSelectedItems()));
    }

    /**
     * Weekly shows only the weekday row and monthly shows only the day-of-month row. Any other
     * frequency hides both. It is called by the change listener on frequencyBox.
     */
    private void onFrequencyChanged(ControlEvent ce) {
        editorPanel.weekDayBox.setVisible(editorPanel.frequencyBox.getSelectedValue() == Frequency.WEEKLY);
        editorPanel.weekDayLabel.setVisible(editorPanel.frequencyBox.getSelectedValue() == Frequency.WEEKLY);
        editorPanel.dayOfMonthSpinner.setVisible(editorPanel.frequencyBox.getSelectedValue() == Frequency.MONTHLY);
        editorPanel.dayOfMonthLabel.setVisible(editorPanel.frequencyBox.getSelectedValue() == Frequency.MONTHLY);
    }

    private void fillComboBoxes() {
        // The enum constants themselves are the item values, so getSelectedValue returns a
        // Frequency that the comparisons in onFrequencyChanged can test with ==.
        for (Frequency frequency : Frequency.values()) {
            editorPanel.frequencyBox.addValueItem(frequency, Translator.translate2(frequency.getCaption()));
        }
        // Same approach for weekdays: the DayOfWeek constant is the value and its translated
        // display name is the label.
        for (DateUtils.DayOfWeek weekDay : DateUtils.DayOfWeek.values()) {
            editorPanel.weekDayBox.addValueItem(weekDay, Translator.translate2(weekDay.getDisplayName()));
        }
    }

    private List<String> collectImportItems() {
        // A new registry is created on each call and only its entries are used.
        ImportTypeRegistry registry = new ImportTypeRegistry();
        List<AbstractImport> importerTypes = registry.getEntries();
        List<String> importItems = new ArrayList<>();
        for (AbstractImport importerType : importerTypes) {
            ImportSettingsList settings = new ImportSettingsList();
            // The type's settings suffix is appended directly to the imports base path to find
            // where that type's import list is stored.
            settings.read(config, "userAdmin/settings/imports" + importerType.getSettingsSuffix());
            for (ConfigItem importer : settings.getSettingsList()) {
                // The identifier is the suffix, a slash and the alias, so two imports with the
                // same alias under different types stay distinct.
                importItems.add(importerType.getSettingsSuffix() + "/" + importer.getAlias());
            }
        }
        return importItems;
    }

    @Override
    public String defaultPath() {
        // Matches the path passed to the superclass constructor.
        return "userAdmin/settings/imports/cronjobs";
    }

    @Override
    protected void createLayout(Translator m_trans) {
        this.editorPanel = new CronJobEditorPanel(m_trans);
        // All child controls of the panel also use a design resolution of 96.
        this.editorPanel.setDesignResolution(96);
    }

    /**
     * The outer dialog reads and writes these controls directly through their private fields.
     */
    private class CronJobEditorPanel extends GuiPanel {

        private GuiLabel activeLabel;
        private CheckBox activeCheckBox;
        private GuiLabel intervalLabel;
        private GuiComboBox<Frequency> frequencyBox;
        private GuiLabel weekDayLabel;
        private GuiComboBox<DateUtils.DayOfWeek> weekDayBox;
        private GuiLabel dayOfMonthLabel;
        private GuiIntSpinner dayOfMonthSpinner;
        private GuiLabel timeLabel;
        private GuiTimeEditTextField timeField;
        private GuiLabel timeHintLabel;

        /**
         * Labels go in the first grid column, anchored east. Their controls go in the second
         * column, anchored west. The rows used are 0, 3, 6, 9 and 12.
         */
        private CronJobEditorPanel(Translator m_trans) {
            this.setTranslator(m_trans);
            this.setScaleForResolution(true);
            LayoutGridBag mainLayout = new LayoutGridBag();
            mainLayout.setCentered(false);
            this.setLayout(mainLayout);
            this.activeLabel = new GuiLabel();
            this.activeLabel.setName("labelActive");
            this.activeLabel.setDesignResolution(96);
            this.activeLabel.setTranslator(m_trans);
            this.activeLabel.setScaleForResolution(true);
            this.activeLabel.setMinimumWidth(10);
            this.activeLabel.setMinimumHeight(10);
            this.activeLabel.setText("!!Aktiv:");
            GridBagConstraintsData vActiveLabelGridBC = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 4);
            this.activeLabel.setConstraints(vActiveLabelGridBC);
            addChild(this.activeLabel);
            this.activeCheckBox = new CheckBox();
            this.activeCheckBox.setName("checkboxActive");
            this.activeCheckBox.setDesignResolution(96);
            this.activeCheckBox.setTranslator(m_trans);
            this.activeCheckBox.setScaleForResolution(true);
            this.activeCheckBox.setMinimumWidth(10);
            this.activeCheckBox.setMinimumHeight(10);
            // A newly shown editor starts with the active box ticked until showSetting overrides
            // it.
            this.activeCheckBox.setSelected4(true);
            // This is the only element given horizontal weight, so the second column takes the
            // extra width.
            GridBagConstraintsData vActiveCheckboxGridBC = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "w", "h", 4, 0, 4, 4);
            this.activeCheckBox.setConstraints(vActiveCheckboxGridBC);
            addChild(this.activeCheckBox);
            this.intervalLabel = new GuiLabel();
            this.intervalLabel.setName("labelInterval");
            this.intervalLabel.setDesignResolution(96);
            this.intervalLabel.setTranslator(m_trans);
            this.intervalLabel.setScaleForResolution(true);
            this.intervalLabel.setMinimumWidth(10);
            this.intervalLabel.setMinimumHeight(10);
            this.intervalLabel.setText("!!Intervall:");
            GridBagConstraintsData vIntervallLabelGridBC = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
            this.intervalLabel.setConstraints(vIntervallLabelGridBC);
            addChild(this.intervalLabel);
            this.frequencyBox = new GuiComboBox<>();
            this.frequencyBox.setName("comboboxInterval");
            this.frequencyBox.setDesignResolution(96);
            this.frequencyBox.setTranslator(m_trans);
            this.frequencyBox.setScaleForResolution(true);
            this.frequencyBox.setMinimumWidth(10);
            this.frequencyBox.setMinimumHeight(10);
            // Routes every change of the frequency selection to onFrequencyChanged, which updates
            // which rows are visible.
            this.frequencyBox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent ev) {
                    CronJobEditor.this.onFrequencyChanged(ev);
                }
            });
            GridBagConstraintsData vComboboxIntervallGridBC = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 4);
            this.frequencyBox.setConstraints(vComboboxIntervallGridBC);
            addChild(this.frequencyBox);
            this.weekDayLabel = new GuiLabel();
            this.weekDayLabel.setName("labelWeekDay");
            this.weekDayLabel.setDesignResolution(96);
            this.weekDayLabel.setTranslator(m_trans);
            this.weekDayLabel.setScaleForResolution(true);
            this.weekDayLabel.setMinimumWidth(10);
            this.weekDayLabel.setMinimumHeight(10);
            this.weekDayLabel.setText("!!Wochentag:");
            GridBagConstraintsData vLabelWochentagGridBC = new GridBagConstraintsData(0, 6, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
            this.weekDayLabel.setConstraints(vLabelWochentagGridBC);
            addChild(this.weekDayLabel);
            this.weekDayBox = new GuiComboBox<>();
            this.weekDayBox.setName("comboboxWeekDay");
            this.weekDayBox.setDesignResolution(96);
            this.weekDayBox.setTranslator(m_trans);
            this.weekDayBox.setScaleForResolution(true);
            this.weekDayBox.setMinimumWidth(10);
            this.weekDayBox.setMinimumHeight(10);
            GridBagConstraintsData vComboboxWochentagGridBC = new GridBagConstraintsData(1, 6, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 4);
            this.weekDayBox.setConstraints(vComboboxWochentagGridBC);
            addChild(this.weekDayBox);
            this.dayOfMonthLabel = new GuiLabel();
            this.dayOfMonthLabel.setName("labelDayOfMonth");
            this.dayOfMonthLabel.setDesignResolution(96);
            this.dayOfMonthLabel.setTranslator(m_trans);
            this.dayOfMonthLabel.setScaleForResolution(true);
            this.dayOfMonthLabel.setMinimumWidth(10);
            this.dayOfMonthLabel.setMinimumHeight(10);
            this.dayOfMonthLabel.setText("!!Monatstag:");
            GridBagConstraintsData vLabelMonatstagGridBC = new GridBagConstraintsData(0, 9, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
            this.dayOfMonthLabel.setConstraints(vLabelMonatstagGridBC);
            addChild(this.dayOfMonthLabel);
            this.dayOfMonthSpinner = new GuiIntSpinner();
            this.dayOfMonthSpinner.setName("intspinnerDayOfMonth");
            this.dayOfMonthSpinner.setDesignResolution(96);
            this.dayOfMonthSpinner.setTranslator(m_trans);
            this.dayOfMonthSpinner.setScaleForResolution(true);
            this.dayOfMonthSpinner.setMinimumWidth(10);
            this.dayOfMonthSpinner.setMinimumHeight(10);
            // Limits the day of month to 1 through 31, with 1 as the default.
            this.dayOfMonthSpinner.setMinimum(1);
            this.dayOfMonthSpinner.setMaximum(31);
            this.dayOfMonthSpinner.setValue(1);
            GridBagConstraintsData vIntspinnerDayOfMonthGridBC = new GridBagConstraintsData(1, 9, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 4);
            this.dayOfMonthSpinner.setConstraints(vIntspinnerDayOfMonthGridBC);
            addChild(this.dayOfMonthSpinner);
            this.timeLabel = new GuiLabel();
            this.timeLabel.setName("labelTimeOfDay");
            this.timeLabel.setDesignResolution(96);
            this.timeLabel.setTranslator(m_trans);
            this.timeLabel.setScaleForResolution(true);
            this.timeLabel.setMinimumWidth(10);
            this.timeLabel.setMinimumHeight(10);
            this.timeLabel.setText("!!Zeit:");
            GridBagConstraintsData vLabelTimeGridBC = new GridBagConstraintsData(0, 12, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
            this.timeLabel.setConstraints(vLabelTimeGridBC);
            addChild(this.timeLabel);
            this.timeField = new GuiTimeEditTextField();
            this.timeField.setName("timeedittextfieldTimeOfDay");
            this.timeField.setDesignResolution(96);
            this.timeField.setTranslator(m_trans);
            this.timeField.setScaleForResolution(true);
            this.timeField.setMinimumWidth(10);
            this.timeField.setMinimumHeight(10);
            this.timeField.setBackgroundColor(new NamedColor("clDesignTextFieldEnabledBackground"));
            // This label is not added to the grid. It only serves as the time field's tooltip,
            // showing the expected hour:minute format.
            this.timeHintLabel = new GuiLabel();
            this.timeHintLabel.setName("KFL84307");
            this.timeHintLabel.setDesignResolution(96);
            this.timeHintLabel.setTranslator(m_trans);
            this.timeHintLabel.setScaleForResolution(true);
            this.timeHintLabel.setText("Stunde:Minute");
            this.timeField.setTooltipLabel(this.timeHintLabel);
            GridBagConstraintsData vTimeeditGridBC = new GridBagConstraintsData(1, 12, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 4);
            this.timeField.setConstraints(vTimeeditGridBC);
            addChild(this.timeField);

        }


    }
}
