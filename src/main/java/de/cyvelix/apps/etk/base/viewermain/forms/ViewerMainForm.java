package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Hauptformular des Viewers: Kopfbereich mit Menü und Toolbar, Statuszeile und die Reiter, die die
 * {@link de.cyvelix.apps.etk.viewer.FormFactory} erzeugt.
 */
public class ViewerMainForm extends BaseForm {

    public ViewerMainForm(FormConnector connector, BaseForm parentForm) {
        super(connector, parentForm);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return null;
    }
}
