/*
 * Fallback editor for layouts that have no dedicated editor. It asks nothing of the user:
 * getValidationErrors always returns an empty list, and getBounds always returns fresh,
 * unconfigured FlowConstraints. At construction it also builds a ContentPanel with a border
 * layout, scaled at design resolution 96, using a null translator.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.FlowConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

public class DefaultLayoutEditor extends LayoutEditor {

    protected ContentPanel contentPanel;

    public DefaultLayoutEditor(Layout layout, AbstractGuiControl container) {
        super(layout, container);
        createContentPanel(null);
    }

    @Override
    public Constraints getBounds() {
        // A new FlowConstraints object on each call, so callers never share one instance.
        return new FlowConstraints();
    }

    @Override
    public List<String> getValidationErrors() {
        // An empty list lets NewComponentDialog's OK handler proceed without messages.
        List<String> result = new ArrayList<String>();
        return result;
    }

    private class ContentPanel extends GuiPanel {

        private ContentPanel(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
        }
    }

    protected void createContentPanel(Translator translator) {
        contentPanel  = new ContentPanel(translator);
        contentPanel.setDesignResolution(96);
    }
}
