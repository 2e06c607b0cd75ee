/*
 * Holds all terms-of-use entries of one configuration variant as a MultiConfig of ToSSettings, and
 * offers two static lookups over the current application's configuration. getAllToSNames reads the
 * standard configuration and every variant under a given path and collects the aliases in
 * first-seen order without duplicates. getToSKeyForAlias maps an alias back to the name of the
 * child node that holds it.
 */
package de.cyvelix.framework.modules.config.defaultconfig.tos;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hält alle Ausprägungen von Nutzungsbedingungen
 */
public class TermsOfUseConfigs extends MultiConfig<ToSSettings> {

    public TermsOfUseConfigs(String variantName) {
        super(variantName);
    }

    @Override
    public ToSSettings getEmptyConfig() {
        return new ToSSettings();
    }


    /**
     * Sammelt die Aliase der Nutzungsbedingungen aller Varianten (inkl. Standard) ohne Duplikate.
     */
    public static List<String> getAllToSNames(String elementsXPath) {

        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        List<String> variants = config.getVariantNames();
        // The empty name at index 0 makes the standard configuration be read first, so its aliases
        // lead the result.
        variants.add(0, ""); // standard hinzufügen, damit dieser auch mitgelesen wird

        // The set gives quick duplicate checks and the list keeps the order. Example: aliases a, b
        // in the standard configuration and b, c in a variant give [a, b, c].
        Set<String> tosDisplayNamesSet = new HashSet<>();
        List<String> tosDisplayNamesList = new ArrayList<>();
        for (String variant : variants) {
            TermsOfUseConfigs termsOfUseConfigs = new TermsOfUseConfigs(variant);
            termsOfUseConfigs.read(config, elementsXPath);
            for (ToSSettings tosSetting : termsOfUseConfigs.getSettingsList()) {
                if (!tosDisplayNamesSet.contains(tosSetting.getAlias())) {
                    tosDisplayNamesList.add(tosSetting.getAlias());
                    tosDisplayNamesSet.add(tosSetting.getAlias());
                }
            }
        }
        return tosDisplayNamesList;
    }


    /**
     * Liefert den Namen des Kindknotens (z.B. config2) unter dem angegebenen Pfad, dessen Alias dem übergebenen entspricht
     * und der in der aktuellen Variante nutzbar ist; sonst einen Leerstring.
     */
    public static String getToSKeyForAlias(String alias, String elementsXPath) {
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        for (String childName : config.getChildNames(elementsXPath)) {
            // Only children whose names start with config are considered.
            if (!StringUtil.startsWith("/" + childName, "/config", false)) {
                continue;
            }
            String pathToUse = elementsXPath + "/" + childName;
            boolean filterResult;
            // Without a read variant the node only has to exist; with one, it must be usable in
            // that variant.
            if (StringUtil.allEmpty(config.getReadVariant())) {
                filterResult = config.pathExists(pathToUse);
            } else {
                filterResult = config.isVariantUsable(pathToUse, config.getReadVariant());
            }
            // The first matching child in getChildNames order wins, and a node without an alias
            // reads as empty, so it matches only an empty alias.
            if (filterResult && config.getStringValue(pathToUse + "/alias", "").equals(alias)) {
                return childName;
            }
        }
        // An empty string, not null, signals that no child matched.
        return "";
    }
}
