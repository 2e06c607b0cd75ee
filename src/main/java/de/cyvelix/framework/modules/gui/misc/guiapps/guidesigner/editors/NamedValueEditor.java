/*
 * Adds two things to a value editor: binding to a named property of a control, and a separate
 * commit step.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public interface NamedValueEditor extends ValueEditor {

    public void bindName(AbstractGuiControl cont, String propertyName);

    void commit();
}
