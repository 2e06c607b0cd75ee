/*
 * Manages the action buttons of the main form's toolbar. It creates buttons from action items,
 * adds them under unique aliases and records them in its own list. updateButtonVisibility uses
 * that list to show or hide buttons by alias, then walks all toolbar items to hide separators left
 * at the end or next to another separator. Click and mnemonic handling is attached separately
 * through bindButtonActions.
 */
package de.cyvelix.apps.etk.base.misc;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.toolbar.ArrowToolbarButton;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonIcons;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolbarButtonManager;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemEntry;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hilfsklasse für die ToolBar des {@link ViewerMainForm} - verwaltet alle Elemente der ToolBar mit Action Buttons
 */
public class HeaderInfo extends ToolbarButtonManager {

    /**
     * Holds only the buttons added through addButton; updateButtonVisibility shows or hides these
     * and no other buttons.
     */
    private List<ArrowToolbarButton> toolButtons = new ArrayList<ArrowToolbarButton>();
    private ViewerMainForm mainForm;

    public HeaderInfo(ViewerMainForm mainForm, GuiToolBar toolbar) {
        super(toolbar);
        this.mainForm = mainForm;
    }

    /**
     * Blendet alle ToolButtons aus, deren Alias in {@code hiddenAliases} oder in den global ausgeblendeten Aliasen
     * enthalten ist, und blendet anschließend überflüssige Separatoren aus.
     *
     * @param hiddenAliases Aliase der auszublendenden Buttons; darf {@code null} sein
     */
    public void updateButtonVisibility(Set<String> hiddenAliases) {
        Set<String> hiddenButtons = new HashSet<String>();
        if (hiddenAliases != null) {
            hiddenButtons.addAll(hiddenAliases);
        }
        // The globally hidden buttons are added in every case, so a null argument still hides
        // them.
        hiddenButtons.addAll(UserInterfaceAndLocalizationSettingsPanel.getInvisibleButtons());
        for (int i = 0; i < this.toolButtons.size(); i++) {
            ArrowToolbarButton button = this.toolButtons.get(i);
            boolean visible = true;
            if (hiddenButtons.contains(button.getAlias())) {
                visible = false;
            }
            button.setVisible(visible);
            // The label is a separate control and is hidden along with its button.
            if (button.getTextControl() != null) {
                button.getTextControl().setVisible(visible);
            }
        }

        // The trailing pass walks back from the last item to the second, skipping hidden items and
        // hiding each visible separator until it meets a visible non-separator. Example: [Print,
        // sep, Save (hidden), sep] hides both separators.
        List<AbstractToolComponent> items = getItems();
        // placed separators at the end should not be visible
        for (int i = items.size() - 1; i > 0; i--) {
            AbstractToolComponent comp = items.get(i);
            if (comp.isVisible() && comp instanceof ToolButton) {
                ToolButton button = (ToolButton)comp;
                if (button.getButtonType() == ToolButtonType.SEPARATOR) {
                    button.setVisible(false);
                } else {
                    break;
                }
            }
        }

        // separators should never be 2x next to another, set the second one to invisible
        boolean lastWasSeparator = false;
        // Hidden items are skipped, so two separators with only hidden buttons between them count
        // as neighbours; the first stays and the later one is hidden. This pass runs after the
        // trailing pass and so ignores separators already hidden there.
        for (int i = 0; i < items.size(); i++) {
            AbstractToolComponent comp = items.get(i);
            if (comp.isVisible() && comp instanceof ToolButton) {
                ToolButton button = (ToolButton)comp;
                if (button.getButtonType() == ToolButtonType.SEPARATOR) {
                    if (lastWasSeparator) {
                        button.setVisible(false);
                    }
                    lastWasSeparator = true;
                } else {
                    lastWasSeparator = false;
                }
            }
        }
    }

    /**
     * Forgets the recorded buttons only; the toolbar items are not removed here.
     */
    public void dispose() {
        this.toolButtons.clear();
    }

    /**
     * On an alias clash the alias gets "_" and the number of entries in itemsByAlias appended, so
     * a second "print" among 5 items becomes "print_5". The entry's display alias is updated to
     * match, while the button keeps the action item's original alias.
     */
    public ArrowToolbarButton addButton(String saveInsertBefore, ActionItemEntry actionItemEntry) {
        ActionItem actionItem = actionItemEntry.getActionItem();
        ArrowToolbarButton button = createToolButton(actionItem, mainForm.getConnector().getConfig());
        String alias = actionItem.getAlias();
        if (getItemByAlias(alias) != null) {
            // der Alias muss eindeutig sein
            alias += "_" + itemsByAlias.size();
            actionItemEntry.setDisplayAlias(alias);
        }
        // A non-empty saveInsertBefore places the button before that alias. Such a button is also
        // added to toolButtons.
        if (!StringUtil.allEmpty(new String[]{ saveInsertBefore })) {
            this.toolButtons.add(button);
            insertItemBefore(button, alias, saveInsertBefore);
        } else {
            this.toolButtons.add(button);
            addItem(button, alias);
        }
        return button;
    }

    /**
     * The minimum width comes from VIEWER/Optic/MinIconWidth and is 48 when unset, and the label
     * is always shown. No event handlers are attached here.
     */
    public static ArrowToolbarButton createToolButton(final ActionItem actionItem, EtkAppConfig config) {
        ArrowToolbarButton button = new ArrowToolbarButton(actionItem.getAlias(), actionItem.getText(), null, ToolButtonType.BUTTON, new ToolButtonIcons(actionItem.getImages()));
        button.setMinimumWidth(config.readInt("VIEWER/Optic/MinIconWidth", 48));
        button.setArrowVisible(Design.getCurrent().isUseCache());
        button.setTextVisible(true);
        // The mnemonic of the text starts the command like a click (bindButtonActions)
        button.setMnemonicEnabled(true);
        return button;
    }

    /**
     * Existing handlers for both events are removed first, so binding twice does not run the
     * command twice. Click and mnemonic both run the action item's command with two null
     * arguments.
     */
    public static void bindButtonActions(ArrowToolbarButton button, final ActionItem actionItem) {
        button.removeEventListeners("actionPerformedEvent");
        button.removeEventListeners("mnemonicEvent");
        button.addEventListener(new BaseEventListener("actionPerformedEvent", actionItem.getListenerOptions()) {
            @Override
            public void handleEvent(ControlEvent event) {
                actionItem.getCommand().execute(null, null);
            }
        });
        button.addEventListener(new BaseEventListener("mnemonicEvent", actionItem.getListenerOptions()) {
            @Override
            public void handleEvent(ControlEvent event) {
                actionItem.getCommand().execute(null, null);
            }
        });
    }

    /**
     * Returns null when the alias is unknown or the item is not an ArrowToolbarButton.
     */
    public Bounds getToolbarItemControl(String saveButtonAlias) {
        AbstractToolComponent tbsaveButton = getItemByAlias(saveButtonAlias);
        return (tbsaveButton instanceof ArrowToolbarButton) ? ((ArrowToolbarButton)tbsaveButton).getBounds2() : null;
    }
}
