/*
 * Abstract GUI panel that edits one config item of type T; subclasses supply setValue and
 * loadValue, and the constructors only forward an optional layout to GuiPanel.
 */
package de.cyvelix.framework.combimodules.config_gui.multiconfig2;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.Layout;

public abstract class ItemEditor<T extends ConfigItem> extends GuiPanel {

    public ItemEditor() {
        super();
    }

    public ItemEditor(Layout layout) {
        super(layout);
    }

    public abstract void setValue(T item);

    public abstract void loadValue(T item);

}
