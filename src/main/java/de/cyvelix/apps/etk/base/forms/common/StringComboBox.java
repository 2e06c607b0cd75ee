/*
 * A GuiComboBox fixed to String items, adding no members.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.framework.modules.gui.controls.GuiComboBox;

public class StringComboBox extends GuiComboBox<String> {

}
