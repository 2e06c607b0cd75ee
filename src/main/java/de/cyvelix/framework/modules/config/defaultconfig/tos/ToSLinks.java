package de.cyvelix.framework.modules.config.defaultconfig.tos;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Klasse für {@link MultiConfig}, welche {@link TosLinkConfig} beinhaltet.
 */
public class ToSLinks extends MultiConfig<TosLinkConfig> {

    @Override
    public TosLinkConfig getEmptyConfig() {
        return new TosLinkConfig();
    }

    /**
     * Liefert alle relevanten Daten für eine HashString-Generierung zurück.
     *
     * Das zurückgegebene Datenpaket ist in einem bestimmten Format.
     * Aufbau: caption|isFooter|footerAlias oder linkType Name|URL;
     * caption (String), isFooter (Boolean), footerAlias oder linkType Name (String), URL (String)
     *
     * Jeder Link und seine Eigenschaften werden mit mit einem trennendem Semikolon angehangen
     *
     * @return HashString mit allen relevanten Daten
     */
    public String getValuesForHashString() {
        StringBuilder result = new StringBuilder();
        // Links are joined by ";" in list order, so reordering changes the result; an empty list
        // gives "". Example: "A|true|f1|u;B|true|f2|v".
        for (TosLinkConfig link : getSettingsList()) {
            if (result.length() > 0) {
                result.append(";");
            }
            result.append(link.getValuesForHashString());
        }
        return result.toString();
    }
}
