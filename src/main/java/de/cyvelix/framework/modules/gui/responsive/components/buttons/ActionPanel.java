/*
 * Shows an ActionButton with the subtle theme and a clickable icon side by side in a grid bag,
 * both driven by the same ActionItem. Clicks on the panel and on the icon run the item's callback
 * directly; the inner button runs it through its own listener. onStateChanged syncs visibility,
 * enabled state and cursor, and swaps the icon between active and inactive images. The overridden
 * setters push every such change down to the icon and the button as well.
 */
package de.cyvelix.framework.modules.gui.responsive.components.buttons;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeObserver;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

import java.util.EnumSet;

public class ActionPanel extends GuiPanel implements StateChangeObserver {

    private ActionItem actionItem;
    private ActionButton button;
    private GuiImage icon;

    public ActionPanel(ActionItem actionItem) {
        setLayout(new LayoutGridBag());
        initButton(actionItem);
        initIcon(actionItem);
        // Uses the constructor parameter, so the panel listener runs the callback with a null
        // ActionContext, just like the button.
        addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                actionItem.getCallback().execute(null, event);
            }
        });
        registerOpenClosedListeners();
        setShowing(true);
    }

    private void initButton(ActionItem actionItem) {
        button = new ActionButton(actionItem);
        this.actionItem = actionItem;

        // Applied after the ActionButton constructor has already assigned standardButton.
        button.assignThemeStyles(ThemeKey.subtleButton);

        // Column 0, row 0; the icon follows in column 1 of the same row.
        addWithGridSpec(button, 0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
    }

    private void initIcon(ActionItem actionItem) {
        icon = new GuiImage(DesignImage.actionPanelIconActive.resolveIcon());
        // Only the icon takes the item's initial visibility here; the panel and the button are not
        // set hidden until a STATE_CHANGED arrives.
        icon.setVisible(actionItem.isVisible());
        icon.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                actionItem.getCallback().execute(null, event);
            }
        });
        addWithGridSpec(icon, 1, 0, 1, 1, 0.0, 0.0, "c", "n", AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getSmallPadding(), 0, AppContext.getInstance().getSmallPadding());
    }


    @Override
    public void onStateChanged(EnumSet<StateChange> stateChanges) {
        // Handles only STATE_CHANGED. Unlike ActionButton, it does no text refresh and no
        // ThemeManager registration. The icon becomes active when the item has an ImageSet and
        // inactive when getImages is null.
        if (stateChanges.contains(StateChange.STATE_CHANGED)) {
            boolean visible = actionItem.isVisible();
            setVisible(visible);
            if (visible) {
                boolean enabled = actionItem.isEnabled();
                setEnabled(enabled);
                if (enabled) {
                    setCursor2(DWCursor.Hand);
                } else {
                    setCursor2(DWCursor.Default);
                }
            }

            // Nur das Icon anpassen
            icon.setImage((actionItem.getImages() != null) ? DesignImage.actionPanelIconActive.resolveIcon() : DesignImage.actionPanelIconInactive.resolveIcon());
        }
    }

    /**
     * Each of these overrides calls super and then forwards the value to the icon and the button,
     * so the three parts never diverge through these setters.
     */
    @Override
    public void setCursor2(DWCursor cursor) {
        super.setCursor2(cursor);
        icon.setCursor2(cursor);
        button.setCursor2(cursor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        icon.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        icon.setVisible(visible);
        button.setVisible(visible);
    }
}
