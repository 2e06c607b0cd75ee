/*
 * Offers each constant of an enum type as a combo box entry labelled by its toString, and reports
 * that enum class as the value type.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public class EnumEditor<T> extends GuiComboBox implements ValueEditor {
    private Class<? extends Enum> enumClass;

    /**
     * Despite the type parameter, the argument must be the Class object of an enum, since both
     * casts depend on it.
     */
    public EnumEditor(T classEnum) {
        enumClass = (Class<? extends Enum>)classEnum;
        for (Enum e : ((Class<? extends Enum>)classEnum).getEnumConstants()) {
            addValueItem((T)e, e.toString());
        }
    }

    @Override
    public String getTypeName() {
        return enumClass.getName();
    }

    @Override
    public Class getValueClass() {
        return enumClass;
    }

    @Override
    public Object getValue() {
        return getSelectedValue();
    }

    @Override
    public void setValue(Object object) {
        // Selection is made by the label of the matched constant. Objects that are not among the
        // constants leave the selection unchanged, and a null argument fails at equals.
        for (Object e : getValues()) {
            if (object.equals(e)) {
                setSelectedText(object.toString());
            }
        }

    }
}
