/*
 * Parses an &-separated string, with its leading # removed, into start parameters; e.g. "#a=1&b"
 * gives a=1 and a valueless b.
 */
package de.cyvelix.framework.modules.gui.misc.startparameter;

import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.HashMap;

public class StringStartParameters extends StartParameters {

    private String startString;

    public StringStartParameters(String startString) {
        // Keeps the unstripped input, with null turned into empty, so that duplicate can reparse
        // it.
        this.startString = (startString == null) ? "" : startString;
        startString = StringUtil.removeLeadingChar(startString, '#');
        StringSplitter sp = new StringSplitter(startString, "&", false, false);
        while (sp.hasMoreElements()) {
            addParameter(sp.nextToken());
        }
    }

    public StringStartParameters duplicate() {
        // The reparsed parameters are then replaced by copies of the current map and order, so
        // values set later on this instance carry over.
        StringStartParameters result = new StringStartParameters(startString);
        result.parameters = new HashMap<>(this.parameters);
        result.parameterOrder = new ArrayListEx<>(this.parameterOrder);
        return result;
    }

    @Override
    public StartParameters copy() {
        return duplicate();
    }

}
