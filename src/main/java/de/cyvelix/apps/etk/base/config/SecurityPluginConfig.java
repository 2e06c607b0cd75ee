package de.cyvelix.apps.etk.base.config;

import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hilfsklasse für Verarbeitung der Pluginkeys in der Config für die Sicherheitsabfrage im CD-Viewer
 */
public class SecurityPluginConfig {


    /**
     * Liefert die Anzahl der Plugins in der Security-Config
     *
     * @param etkConfig
     * @return
     */
    public static int getPluginCount(EtkAppConfig etkConfig) {
        int count = 0;
        try {
            // An unparsable Count counts as zero plugins.
            count = etkConfig.getIntAttribute("Security/Plugin", "Count", 0);
        } catch (NumberFormatException e) {
            count = 0;
        }
        return count;
    }


    /**
     * Liefert alle Plugin-Namen nacheinander in der Reihenfolge in denen sie in der Pluginliste stehen
     * zurück. Der Index des Namens entspricht Pluginindex+1 unter dem Keypfad Security/Plugin
     * @return
     */
    private static List<String> getPluginNames(EtkAppConfig etkConfig) {
        int count = getPluginCount(etkConfig);
        List<String> result = new ArrayList<String>();
        // Plugin entries are numbered from 1, from Plug1 to Plug<Count>.
        for (int i = 1; i <= count; i++) {
            String pluginKey = "Security/Plugin/Plug" + i;
            result.add(etkConfig.getStringOrDefault(pluginKey + "/PluginName", ""));
        }
        return result;
    }


    private static String getPluginKeyPath(int number) {
        return "Security/Plugin/Plug" + number;
    }


    /**
     * Sucht einen Pluginkey für das übergebene Plugin
     * wird createIfNotFound auf true gesetzt wird bei einem nicht angelegten Pluginname sowohl der Plugincount erhöht
     * als auch die Tags mit Werten belegt.
     * Der Pluginindex entspricht aber später nur der Reihenfolge der Plugins in der Config
     *
     * @param pluginName            der Name des Plugins, für das der Key zurückgegeben bzw. angelegt werden soll
     * @param createIfNotFound ob der Eintrag in der Config angelegt werden soll, wenn der Name nicht gefunden wurde
     * @return
     */
    public static String getOrCreatePluginKey(EtkAppConfig etkConfig, String pluginName, boolean createIfNotFound) {
        String result = "";
        int count = getPluginCount(etkConfig);

        List<String> list = getPluginNames(etkConfig);
        // On duplicate names the first entry wins.
        int index = list.indexOf(pluginName);
        if (index > -1) {
            return getPluginKeyPath(index + 1); //+1, da die Index in der Config mit 1 beginnen
        } else {
            // Without creation, the key of the next free number is still returned, even though
            // nothing exists under it yet.
            result = getPluginKeyPath(count + 1);           //der Pluginname muss erst noch angelegt werden
            if (createIfNotFound) {                         //Count erhöhen und Key mit Werten belegen
                // Count is raised before the name is written; the new entry is Plug<count+1>.
                etkConfig.setAttribute("Security/Plugin", "Count", Integer.toString(count + 1));
                String key = result;
                etkConfig.setStringValue(key + "/PluginName", pluginName);
            }
        }
        return result;
    }

    /**
     * liefert den Key zu Plugin zurück
     * @param pluginName
     * @return
     */
    public static String getPluginKey(EtkAppConfig etkConfig, String pluginName) {
        return getOrCreatePluginKey(etkConfig, pluginName, false);
    }

    /**
     * @return Liste der aktiven JavaViewerPlugins, deren Viewer-Prüfung fehlschlägt, inkl. der aktiven
     * CD Viewer Plugins
     */
    public static List<String> getActiveViewerPluginNames(EtkAppConfig etkConfig) {
        List<String> result = new ArrayList<String>();

        int count = getPluginCount(etkConfig);
        if (count == 0) { //kein Plugin eingetragen ->Raus
            return result;
        }
        // A plugin name listed several times is checked only at its first JavaViewerPlugin entry.
        Set<String> keys = new HashSet<String>();     //Liste der PluginNames, die bereits behandelt wurden und nicht nochmal behandelt werden müssen

        for (int i = 1; i <= count; i++)    //da 1 statt 0-basierte Liste
        {
            String pluginKey = "Security/Plugin/Plug" + i;
            String attributeValue = etkConfig.getAttribute(pluginKey + "/PluginName", "Active", "");
            boolean active = StringUtil.isTruthy(attributeValue);
            String pluginName = etkConfig.getStringOrDefault(pluginKey + "/PluginName", "");

            if (etkConfig.hasKey(pluginKey + "/JavaViewerPlugin")) //JavaViewerPlugin-Abschnitt ist vorhanden
            {
                if (!pluginName.isEmpty() && !keys.contains(pluginName)) //Plugin noch nicht behandelt und hat Namen
                {
                    keys.add(pluginName);
                    pluginKey += "/JavaViewerPlugin/";
                    boolean appModeSwing = etkConfig.getBoolean(pluginKey + "AppModeSwing", false);
                    boolean appModeOnline = etkConfig.getBoolean(pluginKey + "AppModeJ2EEOnline", false);
                    boolean appModeOffline = etkConfig.getBoolean(pluginKey + "AppModeJ2EEOffline", false);
                    AbstractApplication.ApplicationMode applicationMode = AbstractApplication.getApplicationMode();
                    // The viewer check runs only if the plugin is enabled for the current
                    // application mode.
                    if (((applicationMode == AbstractApplication.ApplicationMode.SWING) && appModeSwing) ||
                        ((applicationMode == AbstractApplication.ApplicationMode.J2EE_ONLINE) && appModeOnline) ||
                        ((applicationMode == AbstractApplication.ApplicationMode.J2EE_OFFLINE) && appModeOffline)) {
                        String pluginClassName = etkConfig.getStringOrDefault(pluginKey + "PluginClassName", "");
                        String newSystemKey = etkConfig.getStringOrDefault(pluginKey + "InternalPluginName", "");
                        String oldSystemKey = etkConfig.getStringOrDefault(pluginKey + "OfficialPluginName", "");
                        String pluginVersion = etkConfig.getStringOrDefault(pluginKey + "PluginVersion", "");
                        String classicPluginName = etkConfig.getStringOrDefault(pluginKey + "ClassicPluginName", "");
                        // The check runs for inactive plugins too, but only active ones that fail
                        // are listed, under their official name.
                        if (!EtkPluginApi.checkViewerAccess(pluginClassName, newSystemKey, pluginVersion, classicPluginName, active)) { //Prüfung fehlgeschlagen --> aufnehmen
                            if (active) {
                                result.add(oldSystemKey);               //nur aktive Plugins aufnehmen
                            }
                        }
                    }
                }
            } else {
                // Entries without a JavaViewerPlugin section are CD Viewer plugins; active ones
                // are listed with a translated suffix, and their names are not deduplicated.
                if (active) {
                    result.add(pluginName + " (" + Translator.translate("!!CD Viewer") + ")"); //CD Viewer Plugins aufnehmen
                }
            }
        }
        return result;
    }

}
