/*
 * Reads settings from a list of DesignerProperty annotations. Each value lookup walks the list in
 * order and takes the first annotation that gives a non-empty value; an empty value means "not
 * set". isDesignable looks only at the first annotation.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.List;

public class DesignerPropertyUtils {

    public static boolean isDesignable(List<DesignerProperty> annos) {
        // The list must not be empty; otherwise get(0) throws IndexOutOfBoundsException.
        return annos.get(0).visibleInDesign();
    }

    // Der erste nicht leere boolValue entscheidet
    public static boolean hasTrueValue(List<DesignerProperty> annos) {
        // For boolValues "", "false" and "true", the result is false, because "false" is the first
        // non-empty value.
        for (DesignerProperty datum : annos) {
            String value = datum.boolValue();
            if ("true".equals(value)) {
                return true;
            } else if (!value.isEmpty()) {
                return false;
            }
        }
        return false;
    }

    public static String getStringValue(List<DesignerProperty> annos) {
        for (DesignerProperty datum : annos) {
            String value = datum.stringValue();
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    public static Class getClassValue(List<DesignerProperty> annos) {
        for (DesignerProperty datum : annos) {
            String value = datum.classNameValue();
            if (!value.isEmpty()) {
                // An unresolvable class name is logged and the search continues. null is returned
                // when no annotation names a loadable class.
                try {
                    return Class.forName(value);
                } catch (ClassNotFoundException e) {
                    Logger2.log(LogCategory.GUI_DESIGNER, LogType.DEBUG, e);
                }
            }
        }
        return null;
    }


}
