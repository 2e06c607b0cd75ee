/*
 * Resolves ConfigOption values against a ConfigBase, adding a changeable base path in front of
 * every option key. getValue does all the dispatching: it switches on the option's type, reads the
 * stored value with the option's default as fallback, and converts it. The typed getters and
 * several aliases that behave the same only cast its result. List and element options are read
 * into the instances the option itself holds. writeAllVariants and storeAliasValue move a value
 * from an old key to a password key in the default variant and in every listed variant.
 */
package de.cyvelix.framework.modules.config.defaultconfig;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.ConfigKeys;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.ConfigElementOption;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.CustomOption;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.MultiConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.options.MultiConfigListOption;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.security.SecureString;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

public class ConfigReader {

    protected ConfigBase config;
    /**
     * Prefix for every key; setPath lets one reader be pointed at another section.
     */
    protected String path;

    public ConfigReader(ConfigBase config, String path) {
        this.config = config;
        this.path = path;
    }

    public ConfigBase getConfig() {
        return config;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Ignores the option's type and default and reads the raw string at path plus key, using the
     * caller's default.
     */
    public String getStringOrDefault(ConfigOption<?> option, String defaultValue) {
        return config.getString(path + option.getKey(), defaultValue);
    }

    public String getString(ConfigOption<?> option) {
        return (String)getValue(option);
    }

    public String getStringValue(ConfigOption<?> option) {
        return getString(option);
    }

    public Object getOptionValue(ConfigOption<?> option) {
        return getValue(option);
    }

    public Object readValue(ConfigOption<?> option) {
        return getValue(option);
    }

    public SecureString getCustom(ConfigOption<SecureString> option) {
        return (SecureString)getValue(option);
    }

    public EtkMultiSprache getMultiLang(ConfigOption<EtkMultiSprache> option) {
        return (EtkMultiSprache)getValue(option);
    }

    /**
     * Unboxing needs a non-null result, so a null option, for which getValue returns null, throws
     * NullPointerException here; the same holds for getInteger and getDouble.
     */
    public boolean getBoolean(ConfigOption<Boolean> option) {
        return (Boolean)getValue(option);
    }

    public int getInteger(ConfigOption<Integer> option) {
        return (Integer)getValue(option);
    }

    public double getDouble(ConfigOption<Double> option) {
        return (Double)getValue(option);
    }

    public Date getDate(ConfigOption<Date> option) {
        return (Date)getValue(option);
    }

    public File getFile(ConfigOption<DWFile> option) {
        return (File)getValue(option);
    }

    public DWFile getDWFile(ConfigOption<DWFile> option) {
        return DWFile.fromFile(getFile(option));
    }

    public String[] getStringArray(ConfigOption<String[]> option) {
        return (String[])getValue(option);
    }

    public <T extends ConfigItem> T getConfigItem(ConfigOption<T> option) {
        return (T)getValue(option);
    }

    public Object getValue(ConfigOption<?> option) {
        if (option == null) {
            return null;
        }
        switch (option.getOptionType()) {
            case MULTI_CONFIG:
                // The selected alias is read under this reader's path, but the list is read from
                // the option's own path; reading clears and refills the option's shared list, and
                // the alias match ignores case, returning null when nothing matches.
                String valueAsString = config.getString(path + option.getKey(), (String)option.getValue());
                MultiConfigOption<?> multiConfigOption = (MultiConfigOption<?>)option;
                MultiConfig<?> multiConfig = multiConfigOption.getConfigList();
                multiConfig.read(config, multiConfigOption.getPath());
                return multiConfig.getSetting(valueAsString);
            case VARIABLE_MULTI_CONFIG:
                valueAsString = config.getString(path + option.getKey(), (String)option.getValue());
                de.cyvelix.framework.modules.config.defaultconfig.options.MultiConfigOption<?> varMultiConfigOption = (de.cyvelix.framework.modules.config.defaultconfig.options.MultiConfigOption<?>)option;
                MultiConfig<?> varMultiConfig = varMultiConfigOption.getMultiConfig();
                // The list location comes from ConfigKeys.resolvePath with the option's config key
                // and this reader's path.
                varMultiConfig.read(config, ConfigKeys.resolvePath(varMultiConfigOption.getConfigKey(), path));
                return varMultiConfig.forAlias(valueAsString);
            case VARIABLE_MULTI_CONFIG_LIST:
                // Returns the whole list, not a single entry, read from the path
                // ConfigKeys.resolveListPath builds.
                valueAsString = ConfigKeys.resolveListPath(option.getKey(), path);
                MultiConfig<?> varMultiConfigs = ((MultiConfigListOption<?, ?>)option).getMultiConfig();
                varMultiConfigs.read(config, valueAsString);
                return varMultiConfigs;
            case ABSTRACT_CONFIG:
                ConfigElementOption<?> configElementOption = (ConfigElementOption<?>)option;
                ConfigElement configElement = configElementOption.getConfigElement();
                // Reads into the option's single element instance and returns it, so two reads
                // give the same object.
                configElement.read(config, path + option.getKey());
                return configElement;
            case MULTI_LANG:
                EtkMultiSprache multiSprache = config.getMultiLang(path + option.getKey());
                // A missing or empty multi-language value falls back to the option's default.
                if ((multiSprache != null) && !multiSprache.isEmpty()) {
                    return multiSprache;
                } else {
                    return option.getValue();
                }
            case STRING:
                if (option.isDeprecated()) {
                    return config.getDeprecatedString(path + option.getKey(), (String)option.getValue());
                } else {
                    return config.getString(path + option.getKey(), (String)option.getValue());
                }
            case STRING_AREA:
                return config.getString(path + option.getKey(), (String)option.getValue());
            case BOOLEAN:
                return config.getBoolean(path + option.getKey(), (Boolean)option.getValue());
            // Spinner integers are read exactly like plain integers.
            case INTEGER_SPINNER:
                return config.getInteger(path + option.getKey(), (Integer)option.getValue());
            case INTEGER:
                return config.getInteger(path + option.getKey(), (Integer)option.getValue());
            case DOUBLE:
                return config.getDouble(path + option.getKey(), (Double)option.getValue());
            case DATE:
                Date date = (Date)option.getValue();
                // The default Date is formatted as a compact date to serve as the fallback string;
                // a stored string that fails validation or parsing returns the original default
                // Date object.
                String dateAsString = config.getString(path + option.getKey(), DateUtils.compactDateOf(date));
                if (DateUtils.isValidCompactDate(dateAsString)) {
                    try {
                        return DateUtils.parseCompactSqlDate(dateAsString);
                    } catch (DateFormatException | ParseException e) {
                        return date;
                    }
                } else {
                    return date;
                }
            case TIME:
                Date timeD = (Date)option.getValue();
                String timeDString = config.getString(path + option.getKey(), DateUtils.compactTimeOf(timeD));
                // Same scheme as DATE, validated with isValidTime and parsed as a compact SQL
                // time.
                if (DateUtils.isValidTime(timeDString)) {
                    try {
                        return DateUtils.parseCompactSqlTime(timeDString);
                    } catch (DateFormatException | ParseException e) {
                        return timeD;
                    }
                } else {
                    return timeD;
                }
            case FILE:
                // The default's path is the fallback, so a FILE option needs a non-null File
                // default; the result is built through DWFile.fromPath.
                return DWFile.fromPath(config.getFilePath(path + option.getKey(), ((File)option.getValue()).getPath()));
            case STRING_LIST_SINGLE_SELECTION:
                return config.getString(path + option.getKey(), (String)option.getValue());
            case STRING_LIST_MULTIPLE_SELECTION:
                // A default of {"a","b"} becomes "a|b"; when nothing is stored, that string is
                // split back into a and b.
                String defaultValue = StringUtil.joinWith("|", (String[])option.getValue());
                String valuesAsString = config.getString(path + option.getKey(), defaultValue);
                return StringUtil.splitString(valuesAsString, "|");
            case PASSWORD:
                return config.getPassword(path + option.getKey(), (SecureString)option.getValue());
            case CUSTOM:
                CustomOption<?> customOption = (CustomOption<?>)option;
                // Custom options read themselves from the full path, which is path plus key.
                return customOption.readValue(config, path + customOption.key);
        }
        // MULTI_CONFIG_LIST is the only type without a case, and it reaches this null.
        return null;
    }

    public void writeAllVariants(String aliasKey, ConfigOption<?> newKey) {
        // The current temporary variant and its write value are saved because the loop changes
        // both; the finally block restores them and closes the update even if a write throws.
        synchronized (config) {
            String oldVariant = config.getTemporaryVariant();
            String oldVariantToWrite = config.getTemporaryVariantWriteValue();
            config.beginUpdate();
            try {
                // The empty variant is the default one, and it is migrated before each variant
                // returned by getVariants.
                config.setTemporaryVariant("");
                config.setTemporaryVariantWriteValue("");
                storeAliasValue(aliasKey, newKey);
                for (String variante : config.getVariants()) {
                    config.setTemporaryVariant(variante);
                    config.setTemporaryVariantWriteValue(variante);
                    storeAliasValue(aliasKey, newKey);
                }
            } finally {
                config.setTemporaryVariant(oldVariant);
                config.setTemporaryVariantWriteValue(oldVariantToWrite);
                config.endUpdate();
            }
        }
    }

    public void storeAliasValue(String aliasKey, ConfigOption<?> newKey) {
        // Nothing happens when the old key is absent, so running again after a migration changes
        // nothing.
        if (config.keyExists(path + aliasKey)) {
            String password = config.getString(path + aliasKey, "");
            // The old value is read as plain text and written as a password under the new option's
            // key before the old key is deleted.
            config.setPassword(path + newKey.getKey(), new SecureString(password));
            config.deleteKey(path + aliasKey);
        }
    }
}
