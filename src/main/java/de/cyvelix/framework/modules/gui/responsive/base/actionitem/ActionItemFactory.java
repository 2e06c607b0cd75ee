/*
 * Builds an item under a new alias whose command forwards every query to the source item's
 * command. It looks that command up again on each call, so a later setCommand on the source is
 * followed. The new item starts with an empty sub-item list.
 */
package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;

/**
 * Creates a new action item from an existing one under another alias.
 */
public class ActionItemFactory {

    public static ActionItem createItem(ActionItem item, String alias, final Runnable action) {
        ActionItemCommand command = new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem actionItem, ControlEvent event) {
                // A non-null Runnable replaces the source's execution; otherwise the event goes to
                // the source command, which must then be non-null, as for every getter below.
                if (action != null) {
                    action.run();
                } else {
                    item.getCommand().execute(actionItem, event);
                }
            }

            @Override
            public String getText() {
                return item.getCommand().getText();
            }

            @Override
            public ImageSet getImages() {
                return item.getCommand().getImages();
            }

            @Override
            public boolean isSelected() {
                return item.getCommand().isSelected();
            }

            @Override
            public boolean isEnabled() {
                return item.getCommand().isEnabled();
            }

            @Override
            public boolean isVisible() {
                return item.getCommand().isVisible();
            }

            @Override
            public boolean isToggle() {
                return item.getCommand().isToggle();
            }

            @Override
            public String getTooltip() {
                return item.getCommand().getTooltip();
            }

            @Override
            public boolean isAsync() {
                // Async follows the source too, so ActionItem.getListenerOptions treats both items
                // alike.
                return item.getCommand().isAsync();
            }
        };
        return new ActionItem(alias, command);
    }

}
