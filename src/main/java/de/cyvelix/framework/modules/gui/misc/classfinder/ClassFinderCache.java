/*
 * Stores class-name lists in one static map shared by all instances. The map is keyed by a string
 * built from the absolute directory, the abstracts flag, prefix, postfix and the assignable type
 * names in the given order. get and put copy the lists, so neither side can change the other's
 * list.
 */
package de.cyvelix.framework.modules.gui.misc.classfinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassFinderCache {

    private static final Map<String, List<String>> cache = new HashMap<>();

    private String buildKey(File dir, String prefix, String postfix, boolean withAbstracts, Class... assingnables) {
        // Directory /app with true and empty prefix and postfix gives "/app_true__".
        String key = dir.getAbsolutePath() + "_" + withAbstracts + "_" + prefix + "_" + postfix;
        for (Class clazz : assingnables) {
            key = key + "_" + clazz.getName();
        }
        return key;
    }

    public List<String> get(File dir, String prefix, String postfix, boolean withAbstracts, Class... assingnables) {
        String key = buildKey(dir, prefix, postfix, withAbstracts, assingnables);
        List<String> result = cache.get(key);
        return ((result == null) ? null : new ArrayList<>(result));
    }

    public void put(List<String> entry, File dir, String prefix, String postfix, boolean withAbstracts, Class... assingnables) {
        String key = buildKey(dir, prefix, postfix, withAbstracts, assingnables);
        cache.put(key, new ArrayList<>(entry));
    }

}
