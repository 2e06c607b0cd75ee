/*
 * Base form that acts as its own ResponsiveDialog content: one border-layout panel serves as both
 * content control and component, and showDialog wraps this form in a new ResponsiveDialog and
 * shows it. Buttons, title, dimension and footer return null here and can be overridden by
 * subclasses, while cancelable defaults to true.
 */
package de.cyvelix.apps.etk.plugins.dialog;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;

import java.util.List;

public class ResponsiveDialogHost extends BaseForm implements ResponsiveDialogContent {


    /**
     * Subclasses fill this panel; getContentControl and getComponent both return this same
     * instance.
     */
    protected GuiPanel content = new GuiPanel(new LayoutBorder());


    public ResponsiveDialogHost(FormConnector con, BaseForm parent) {
        super(con, parent);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        return null;
    }

    @Override
    public GuiPanel getContentControl() {
        return content;
    }

    @Override
    public String getTitle() {
        return null;
    }


    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        return null;
    }

    public AbstractGuiControl getFooterControl() {
        return null;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return content;
    }

    public void showDialog() {
        // A new ResponsiveDialog is built on each call, so it reads the current buttons, title and
        // dimension every time.
        new ResponsiveDialog(this).show();
    }
}
