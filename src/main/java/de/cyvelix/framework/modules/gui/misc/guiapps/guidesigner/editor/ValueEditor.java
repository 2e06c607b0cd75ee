package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor;

public interface ValueEditor {
    /**
     * Key under which EditorRegistry stores the editor class.
     */
    String getTypeName(); // may be a class name, or some other identifier

    Class getValueClass();

    Object getValue();

    void setValue(Object object);
}
