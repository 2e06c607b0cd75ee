/*
 * Checks that disposing a form whose connector is null also disposes a child form created with it
 * as parent. The helper builds anonymous BaseForms whose component is a new empty panel.
 */
package de.cyvelix.apps.etk.base.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

import org.junit.jupiter.api.Test;

/**
 * Ein Formular ohne Connector (erlaubt, siehe setConnector) wird samt seinen Kindformularen freigegeben.
 */
class BaseFormDisposeTest {

    private static BaseForm form(BaseForm parent) {
        return new BaseForm(null, parent) {
            @Override
            public AbstractGuiControl getComponent() {
                return new GuiPanel();
            }
        };
    }

    @Test
    void aFormWithoutConnectorDisposesItsChildren() {
        BaseForm parent = form(null);
        BaseForm child = form(parent);

        parent.dispose();

        // The child is never disposed directly, so only the parent's dispose can mark it.
        assertTrue(child.isDisposed());
    }
}
