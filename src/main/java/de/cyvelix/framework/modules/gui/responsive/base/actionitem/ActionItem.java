/*
 * Models one button-bar entry as a tree node: an alias, an optional command that supplies text,
 * tooltip, images and state, and a list of child items that point back here through their parent
 * link. The state getters delegate to the command and fall back to fixed values when none is set.
 * setSubItems wires the parent links, and copy uses it to rebuild the tree while keeping the same
 * commands. Several methods are alternative names that forward to one implementation.
 */
package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.EnumSet;

/**
 * Ein Item für die Buttonleiste. Es enthält Daten die gerendert werden sowie eine Logik wie das Item behandelt werden soll.
 */
public final class ActionItem {

    /**
     * Identifies the item in ActionItemList.indexOf(String) and is the fallback for
     * getDisplayText; it has no setter.
     */
    private String alias;
    private ActionItemCommand command;
    private ActionItemList subItems = new ActionItemList();
    /**
     * Set by the owning item's setSubItems; null for a root item and for a fresh copy.
     */
    private ActionItem parent;

    public ActionItem(String alias, ActionItemCommand command) {
        this.alias = alias;
        this.command = command;
    }

    public String getAlias() {
        return alias;
    }

    public String getText() {
        // Without a command the item reads as enabled, visible and unselected, with empty text and
        // tooltip and null images.
        if (command == null) {
            return "";
        }
        return command.getText();
    }

    public boolean isEnabled() {
        if (command == null) {
            return true;
        }
        return command.isEnabled();
    }

    public boolean isVisible() {
        if (command == null) {
            return true;
        }
        return command.isVisible();
    }

    public boolean isSelected() {
        if (command == null) {
            return false;
        }
        return command.isSelected();
    }

    /**
     * Wie {@link #isSelected()}.
     */
    public boolean isChosen() {
        return isSelected();
    }

    /**
     * Wie {@link #getText()}.
     */
    public String getLabel() {
        return getText();
    }

    public String getTooltip() {
        if (command == null) {
            return "";
        }
        return command.getTooltip();
    }

    public ImageSet getImages() {
        if (command == null) {
            return null;
        }
        return command.getImages();
    }

    public ActionItemCommand getCommand() {
        return command;
    }

    public void setCommand(ActionItemCommand command) {
        this.command = command;
    }

    /**
     * Liefert das Kommando als {@link ActionItemCallback}, über dessen Formen die Aktion ausgelöst werden kann; ein
     * anderes Kommando wird dazu umhüllt (siehe {@link ActionItemCallback#of}). Ohne Kommando null.
     */
    public ActionItemCallback getCallback() {
        return ActionItemCallback.of(command);
    }

    /**
     * Wie {@link #getCallback()}.
     */
    public ActionItemCallback getAction() {
        return getCallback();
    }

    /**
     * Wie {@link #getCallback()}.
     */
    public ActionItemCallback getActionHandler() {
        return getCallback();
    }

    /**
     * Wie {@link #setCommand}.
     */
    public void setCallback(ActionItemCommand command) {
        setCommand(command);
    }

    /**
     * Wie {@link #setCommand}.
     */
    public void setAction(ActionItemCommand command) {
        setCommand(command);
    }

    public ActionItemList getSubItems() {
        return subItems;
    }

    /**
     * Wie {@link #setSubItems}.
     */
    public void setChildren(ActionItemList children) {
        setSubItems(children);
    }

    public void setSubItems(ActionItemList subItems) {
        this.subItems = subItems;
        // The list must not be null because it is iterated here; each child is re-parented to this
        // item even if another item already lists it.
        for (ActionItem item : subItems) {
            item.setParent(this);
        }
    }

    public ActionItem copy() {
        // The command is shared, and copyShallow calls copy on each child again, so the whole
        // subtree is duplicated while every node keeps its original command.
        ActionItem copy = new ActionItem(alias, command);
        if (getSubItems() != null) {
            copy.setSubItems(getSubItems().copyShallow());
        }
        return copy;
    }

    /**
     * Wie {@link #copy()}.
     */
    public ActionItem cloneItem() {
        return copy();
    }

    public ActionItem getParent() {
        return parent;
    }

    public void setParent(ActionItem parent) {
        this.parent = parent;
    }

    public String getDisplayText() {
        // Returns "" unless AppSettings.qfTestEnabled is set; then tutorialEnabled makes the alias
        // win, else the text loses its mnemonic markers. Example: with no command, getText is "",
        // so the alias is returned.
        if (!AppSettings.qfTestEnabled) {
            return "";
        }

        if (AppSettings.tutorialEnabled) {
            return alias;
        }

        if (getText() == null || getText().isEmpty()) {
            return alias;
        }

        return FrameworkUtils.removeMnemonicMarkers(getText());
    }

    /**
     * Liefert die {@link EventListenerOptions}, welche für die Ausführung des Events notwendig sind.
     */
    public EnumSet<EventListenerOptions> getListenerOptions() {
        if (command != null && command.isAsync()) {
            return EventListenerOptions.NO_OPTIONS;
        }

        return EventListenerOptions.ASYNCHRONOUS;
    }
}
