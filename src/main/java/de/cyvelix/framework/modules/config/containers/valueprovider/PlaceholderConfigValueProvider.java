/*
 * Expands ${{NAME}} placeholders in the fixed string on each call, replacing each with the system
 * or environment value from StartParameters; a missing name is replaced by a visible not-found
 * marker and logged once per path and name.
 */
package de.cyvelix.framework.modules.config.containers.valueprovider;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link ConfigValueProvider} für {@link de.cyvelix.framework.modules.config.ConfigContainer}, um den Wert aus einem
 * String mit Platzhaltern für Env-/System-Properties herzuleiten.
 *
 * @see MappingFileConfigContainerValueProvider
 */
public class PlaceholderConfigValueProvider extends StringConfigValueProvider {

    private static final String PLACEHOLDER_START = "${{";
    private static final String PLACEHOLDER_END = "}}";
    /**
     * Static, so each path@variable pair is reported only once across all instances.
     */
    private static final Set<String> reportedMissingVariables = new HashSet<>();

    public PlaceholderConfigValueProvider(String value) {
        super(value);
    }

    @Override
    public String getStringWithPrefix(String name) {
        String value = super.getStringWithPrefix(name);
        // After each substitution the search restarts at the beginning of the rebuilt string, so a
        // substituted value that itself contains ${{ is expanded too. Example: jdbc:${{HOST}}:5432
        // with HOST=db1 becomes jdbc:db1:5432.
        int indexOfStart = value.indexOf(PLACEHOLDER_START);
        while (indexOfStart >= 0) {
            int indexOfEnd = value.indexOf(PLACEHOLDER_END, indexOfStart + PLACEHOLDER_START.length());
            // A start marker without a closing }} ends the loop and stays in the result as
            // written.
            if (indexOfEnd < 0) {
                break;
            }

            String envVarName = value.substring(indexOfStart + PLACEHOLDER_START.length(), indexOfEnd);
            String envVarValue = StartParameters.getSystemOrEnvValue(envVarName, null);
            if (envVarValue == null) {
                envVarValue = "{{!!environment variable not found: " + envVarName + "!!}}";
                if (reportedMissingVariables.add(name + "@" + envVarName)) {
                    Logger2.log(LogCategory.CONFIG, LogType.ERROR, "In the config value of the mapping file the environment variable was not found for path \"" + name + "\": " + envVarName);
                }
            }

            String remainingValue = value.substring(indexOfEnd + PLACEHOLDER_END.length());
            value = value.substring(0, indexOfStart) + envVarValue + remainingValue;
            indexOfStart = value.indexOf(PLACEHOLDER_START);
        }
        return value;
    }

}
