/*
 * Builds a list of additional-data plugin instances from the classes in a static registry. It can
 * also look up an entry of such a list by type. loadPlugins creates one instance per registered
 * class and merges each into a fresh AdditionalDataTypeList, which findPlugin can then search.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;

import java.util.ArrayList;

/**
 * Erzeugt die registrierten Zusatzdaten-Plugins und sucht darin nach einem Typ
 */
public class AdditionalDataUtil {

    /**
     * Shared by all callers. loadPlugins reads it in insertion order and never changes it.
     */
    static private ArrayList<Class> pluginClasses = new ArrayList<>();

    public static AdditionalDataTypes.AdditionalDataTypeList loadPlugins() {
        int i;
        AdditionalDataTypes.AdditionalDataType plugin = null;
        Object ptr = null;
        Object ptr1 = null;
        AdditionalDataTypes.AdditionalDataTypeList result = new AdditionalDataTypes.AdditionalDataTypeList();
        for (i = 0; i <= pluginClasses.size() - 1; i++) {
            Class pluginClass = pluginClasses.get(i);
            try {
                plugin = (AdditionalDataTypes.AdditionalDataType)ReflectionUtils.createInstance(pluginClass, null, null);
            } catch (ReflectionException e) {
                Logger.getInstance().rethrowUnchecked(e);
            }
            result.addOrMerge(plugin);
            // Reset on each pass so that an instance created in one iteration is never handed to
            // addOrMerge again in a later one.
            plugin = null;
        }
        return result;
    }

    public static AdditionalDataTypes.AdditionalDataType findPlugin(AdditionalDataTypes.AdditionalDataTypeList plugins, Class plugintype) {
        int i;
        Object tmp = null;
        AdditionalDataTypes.AdditionalDataType result = null;
        // Returns the first entry in list order for which Checks.isInstance reports a match.
        // Returns null when nothing matches or the list is empty.
        for (i = 0; i <= plugins.getCount() - 1; i++) {
            if (Checks.isInstance(plugintype, plugins.get(i))) {
                result = plugins.get(i);
                break;
            }
        }
        return result;
    }
}
