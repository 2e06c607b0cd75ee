/*
 * Describes when an automatic import runs and which saved imports it covers, and moves that
 * description to and from the configuration store. read and write use the same subpaths under a
 * base key given by the caller, so a written schedule reads back with the same values. Keys that
 * are absent fall back to the same defaults the field initializers use, so a fresh instance and
 * one read from an empty config agree, apart from importItems. assignTo copies every field onto
 * another ImportSchedule.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.config;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.util.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ImportSchedule extends ConfigItem {

    public static final String XML_CONFIG_SUBPATH_ACTIVE = "/active";
    public static final String XML_CONFIG_SUBPATH_FREQUENCY = "/frequency";
    public static final String XML_CONFIG_SUBPATH_DAYINWEEK = "/dayInWeek";
    public static final String XML_CONFIG_SUBPATH_DAYINMONTH = "/dayInMonth";
    public static final String XML_CONFIG_SUBPATH_TIME = "/time";
    public static final String XML_CONFIG_SUBPATH_IMPORT_ITEMS = "/importItems";
    private boolean active = false;
    private Frequency frequency = Frequency.DAILY;
    private DateUtils.DayOfWeek dayInWeek = DateUtils.DayOfWeek.MONDAY;
    /**
     * Not range-checked here; any integer in the config is accepted.
     */
    private int dayInMonth = 1;
    /**
     * Kept as a plain string; nothing in this class checks its format.
     */
    private String time = "000000";
    /**
     * Stays null until read or setImportItems sets it, unlike the other fields; write passes it on
     * unchanged.
     */
    private List<String> importItems;

    @Override
    public void read(ConfigBase config, String baseKey) {
        this.active = config.getBoolean(baseKey + XML_CONFIG_SUBPATH_ACTIVE, false);
        this.frequency = config.getEnum(baseKey + XML_CONFIG_SUBPATH_FREQUENCY, Frequency.DAILY);
        this.dayInWeek = config.getEnum(baseKey + XML_CONFIG_SUBPATH_DAYINWEEK, DateUtils.DayOfWeek.MONDAY);
        this.dayInMonth = config.getInt(baseKey + XML_CONFIG_SUBPATH_DAYINMONTH, 1);
        this.time = config.getString(baseKey + XML_CONFIG_SUBPATH_TIME, "000000");
        // A missing key yields a new empty list rather than null.
        this.importItems = config.getStringList(baseKey + XML_CONFIG_SUBPATH_IMPORT_ITEMS, new ArrayList<>());
    }

    @Override
    public void write(ConfigBase config, String baseKey) {
        config.setBoolean(baseKey + XML_CONFIG_SUBPATH_ACTIVE, this.active);
        config.setEnum(baseKey + XML_CONFIG_SUBPATH_FREQUENCY, this.frequency);
        config.setEnum(baseKey + XML_CONFIG_SUBPATH_DAYINWEEK, this.dayInWeek);
        config.setInt(baseKey + XML_CONFIG_SUBPATH_DAYINMONTH, this.dayInMonth);
        config.setString(baseKey + XML_CONFIG_SUBPATH_TIME, this.time);
        config.setStringList(baseKey + XML_CONFIG_SUBPATH_IMPORT_ITEMS, this.importItems);
    }

    @Override
    public void assignTo(ConfigElement toConfig) {
        // The target must be an ImportSchedule, or the cast throws ClassCastException.
        ImportSchedule toTemplate = (ImportSchedule) toConfig;
        toTemplate.active = this.active;
        toTemplate.frequency = this.frequency;
        toTemplate.dayInWeek = this.dayInWeek;
        toTemplate.dayInMonth = this.dayInMonth;
        toTemplate.time = this.time;
        // Only the reference is copied, so both schedules then share one list and changes through
        // either show in the other.
        toTemplate.importItems = this.importItems;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Frequency getFrequency() {
        return frequency;
    }

    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    public DateUtils.DayOfWeek getDayInWeek() {
        return dayInWeek;
    }

    public void setDayInWeek(DateUtils.DayOfWeek dayInWeek) {
        this.dayInWeek = dayInWeek;
    }

    public int getDayInMonth() {
        return dayInMonth;
    }

    public void setDayInMonth(int dayInMonth) {
        this.dayInMonth = dayInMonth;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getImportItems() {
        return importItems;
    }

    public void setImportItems(List<String> importItems) {
        this.importItems = importItems;
    }
}
