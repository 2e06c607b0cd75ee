/*
 * Pairs a multi-language part list text with the field names it refers to, filled from another
 * instance or from a config subtree.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse, die einen Stücklistentext mit den zugehörigen Feldnamen enthält.
 */
public class PartlistText {

    private EtkMultiSprache text;
    private List<String> fieldNames;

    public PartlistText() {
        text = new EtkMultiSprache();
        fieldNames = new ArrayList<>();
    }

    public void copyFrom(PartlistText from) {
        text.assign(from.text);
        // Names are appended rather than replaced, so copying twice duplicates them.
        fieldNames.addAll(from.getFieldNames());
    }

    public EtkMultiSprache getText() {
        return text;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public void loadFrom(ConfigBase config, String root) {
        // Both members are replaced, so objects obtained earlier through the getters are detached
        // from this instance.
        this.text = config.getMultiLangText(root + "/Text");
        this.fieldNames = config.getStringList(root + "/Felder");
    }

}
