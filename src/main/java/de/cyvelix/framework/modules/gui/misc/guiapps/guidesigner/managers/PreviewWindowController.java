/*
 * Shows a preview of the component selected in the designer inside a separate window: the preview
 * button copies that component's child tree into the window's first child panel and shows the
 * window, and the close button hides it. Each control is copied with createCopy and its effective
 * constraints. Context menus and button groups are copied once per name and reused through a map,
 * so several copied controls can share one copy. ControlPropertyStore saves the original's
 * properties before copying and restores them afterwards.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.GuiRadioMenuItem;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlPropertyStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewWindowController {

    protected GuiDesigner designer;
    protected GuiWindow window;


    /**
     * Both buttons are wired once here. The window must already hold a GuiPanel as its first
     * child, which onPreview fills.
     */
    public PreviewWindowController(GuiDesigner designer, GuiWindow window, GuiButton button_preview, GuiButton button_close) {
        this.designer = designer;
        this.window = window;
        button_close.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent pEvent) {
                onClose(pEvent);
            }
        });
        button_preview.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent pEvent) {
                onPreview(pEvent);
            }
        });
    }

    private void onPreview(ControlEvent pEvent) {
        AbstractGuiControl original = designer.getFileManager().getSelectedComponent();
        // The panel is emptied on each preview so repeated previews don't pile up.
        GuiPanel panel = (GuiPanel)window.getChildren().get(0);
        panel.removeAllChildren();
        if (original.isType("window")) {
            // A window sets the preview size, never below 100 by 100 (a 60 by 300 window gives a
            // 100 by 300 preview), and the icon. The previewed control then becomes whatever
            // resolveControl returns. Other controls get a fixed 600 by 500 window.
            window.setWidth(Math.max(((GuiWindow)original).getWidth(), 100));
            window.setHeight(Math.max(((GuiWindow)original).getHeight(), 100));
            window.setIcon(((GuiWindow)original).getIcon());
            original = designer.getControlSelector().resolveControl(original);
        } else {
            window.setWidth(600);
            window.setHeight(500);
        }

        List<AbstractGuiControl> controlList = new ArrayList<AbstractGuiControl>();
        controlList.add(original);
        // Restored in finally, so the original's properties come back even if copying throws.
        ControlPropertyStore.saveOriginalsAll(controlList);
        try {
            window.setContextMenu(original.getContextMenu());
            panel.setLayout(original.getLayout().copy());
            // A fresh map for each preview, so menus and groups are shared only among the copies
            // made by this preview.
            Map<String, AbstractGuiControl> debugCacheMap = new HashMap<String, AbstractGuiControl>();
            for (AbstractGuiControl originalChild : original.getCompositeChildren()) {
                panel.addChild2(copyComponentTree(originalChild, debugCacheMap));
            }
        } finally {
            ControlPropertyStore.restoreOriginalsAll(controlList);
        }

        window.setVisible(true);
    }

    public void onClose(ControlEvent pEvent) {
        window.setVisible(false);
    }

    /**
     * Copies the control with createCopy(false), copies its effective constraints if it has any,
     * and links shared menus and groups. It recurses into children only when isComposite is false.
     */
    private AbstractGuiControl copyComponentTree(AbstractGuiControl srcControl, Map<String, AbstractGuiControl> debugCacheMap) {
        AbstractGuiControl result = srcControl.createCopy(false);
        if (srcControl.getEffectiveConstraints() != null) {
            result.setConstraints(srcControl.getEffectiveConstraints().copyConstraints());
        }
        linkGroups(result, srcControl, debugCacheMap);
        if (!srcControl.isComposite()) {
            for (AbstractGuiControl child : srcControl.getCompositeChildren()) {
                result.addChild2(copyComponentTree(child, debugCacheMap));
            }
        }
        return result;
    }

    /**
     * The first control that refers to a given name stores a copy under that name, and later
     * controls get that same copy. Example: three radio buttons in one group yield a single copied
     * group set on all three copies. The casts rely on the type strings matching the control
     * classes.
     */
    private void linkGroups(AbstractGuiControl result, AbstractGuiControl srcControl, Map<String, AbstractGuiControl> debugCacheMap) {
        // link contextMenu
        ContextMenu menu = srcControl.getContextMenu();
        if (menu != null) {
            String key = ControlMetadata.getNameOf(menu);
            if (!debugCacheMap.containsKey(key)) {
                ContextMenu copy = (ContextMenu)menu.copy();
                debugCacheMap.put(key, copy);
                menu = copy;
            } else {
                menu = (ContextMenu)debugCacheMap.get(key);
            }
            result.setContextMenu(menu);
        }

        ButtonGroup2 group;
        if (srcControl.isType("radiobutton")) {
            group = ((GuiRadioButton)srcControl).getButtonGroup();
            if (group != null) {
                String key = ControlMetadata.getNameOf(group);
                if (!debugCacheMap.containsKey(key)) {
                    ButtonGroup2 copy = (ButtonGroup2)group.copy();
                    debugCacheMap.put(key, copy);
                    group = copy;
                } else {
                    group = (ButtonGroup2)debugCacheMap.get(key);
                }
                ((GuiRadioButton)result).setButtonGroup(group);
            }
        }
        if (srcControl.isType("radiomenuitem")) {
            group = ((GuiRadioMenuItem)srcControl).getButtonGroup();
            if (group != null) {
                String key = ControlMetadata.getNameOf(group);
                if (!debugCacheMap.containsKey(key)) {
                    ButtonGroup2 copy = (ButtonGroup2)group.copy();
                    debugCacheMap.put(key, copy);
                    group = copy;
                } else {
                    group = (ButtonGroup2)debugCacheMap.get(key);
                }
                ((GuiRadioMenuItem)result).setButtonGroup(group);
            }
        }
    }

}
