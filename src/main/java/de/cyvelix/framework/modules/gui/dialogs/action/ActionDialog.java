/*
 * Shows a set of labelled actions to the user and, for the ask methods, returns the label of the
 * chosen one. Each option becomes an ActionItem whose callback writes its own untranslated option
 * into a shared ValueHolder. display then picks a desktop MessageDialogs or a
 * GenericMessageDialog, depending on the layout. On desktop, showMessageDialog turns the items
 * into button texts, waits for the pressed text and runs the callback of each matching item, so
 * the holder is filled before askWithValue reads it. If no callback runs, the ask methods return
 * the holder's initial empty string.
 */
package de.cyvelix.framework.modules.gui.dialogs.action;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.generic.GenericMessageDialog;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class ActionDialog {

    /**
     * On desktop, the callbacks of the given items run with a null ActionContext and a null event,
     * so they must not rely on either.
     */
    public static void showDialog(String caption, String text, List<ActionItem> items) {
        display(caption, text, null, items, true);
    }

    public static String askOption(String caption, String text, ImageResource2 icon, String... options) {
        return askWithOptions(caption, text, false, icon, options, true);
    }

    public static String askChoice(String caption, String text, String... options) {
        return askWithOptions(caption, text, false, null, options, true);
    }

    public static String askChoiceFlagged(String caption, String text, boolean firstIsChecked, String... options) {
        return askWithOptions(caption, text, firstIsChecked, null, options, true);
    }

    /**
     * Passes an empty disabled array, so every option is built enabled.
     */
    private static String askWithOptions(String caption, String text, boolean firstIsDefaultAction, ImageResource2 icon, String[] options, boolean addCancel) {
        return askWithValue(caption, text, firstIsDefaultAction, icon, options, new String[]{}, addCancel);
    }

    public static String askWithDisabled(String caption, String text, String[] options, String[] disabled, boolean addCancel) {
        return askWithValue(caption, text, false, null, options, disabled, addCancel);
    }

    /**
     * Disabled entries are added before the enabled options, so they come first in the dialog.
     * Example: options {"A","B"} with disabled {"X"} gives X, A, B, where only X is not enabled;
     * choosing A returns "A", and a dialog left without a choice returns "".
     */
    private static String askWithValue(String caption, String text, boolean firstIsDefaultAction, ImageResource2 icon, String[] options, String[] disabled, boolean addCancel) {
        ValueHolder<String> value = new ValueHolder<>("");
        List<ActionItem> actionItems = buildActions(firstIsDefaultAction, disabled, value, false);
        actionItems.addAll(buildActions(firstIsDefaultAction, options, value, true));
        display(caption, text, icon, actionItems, addCancel);
        return value.getValue();
    }

    /**
     * Every built item returns the firstIsDefaultAction flag, not only the first one. Each
     * callback captures its own option, so the stored value is the raw option while the shown text
     * goes through Translator.
     */
    private static List<ActionItem> buildActions(boolean firstIsDefaultAction, String[] options, ValueHolder<String> value, boolean enabled) {
        List<ActionItem> actions = new ArrayList<>();
        for (String option : options) {
            actions.add(new ActionItem(option, new ActionItemCallback() {
                @Override
                public void execute(ActionContext button, ControlEvent evt) {
                    value.setValue(option);
                }

                @Override
                public String getText() {
                    return Translator.translate(option);
                }

                @Override
                public boolean isDefaultAction() {
                    return firstIsDefaultAction;
                }

                @Override
                public boolean isEnabled() {
                    return enabled;
                }
            }));
        }
        return actions;
    }

    private static void display(String caption, String text, ImageResource2 icon, List<ActionItem> items, boolean addCancel) {
        if (AppContext.getInstance().isDesktopLayout()) {
            showMessageDialog(caption, text, icon, items, addCancel);
        } else {
            new GenericMessageDialog(caption, text, items, addCancel).showModal();
        }
    }

    private static void showMessageDialog(String caption, String text, ImageResource2 icon, List<ActionItem> items, boolean addCancel) {
        List<String> options = new ArrayList<>();
        for (ActionItem item : items) {
            options.add(item.getText());
        }
        // The icon is only used on this desktop path; a null icon falls back to the confirmation
        // icon.
        ImageResource2 resource = icon != null ? icon : MessageDialogIcon.CONFIRMATION.getIcon();
        MessageDialogs messageDialog = new MessageDialogs(text, caption, null, resource, null, true, ArrayUtil.toStringArray(options));
        // No cancel entry is added to the buttons here; addCancel only decides whether the closing
        // listener stays.
        if (!addCancel) {
            messageDialog.removeClosingListener();
        }
        messageDialog.setDialogWidth(600);
        // Button indexes match item indexes because options was filled in the same order as items.
        List<Integer> disabledList = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            if (!items.get(index).isEnabled()) {
                disabledList.add(index);
            }
        }

        messageDialog.disableButtons(disabledList);

        String selection = messageDialog.showAndGetResultText();

        // The match is on translated text, so every item whose text equals the selection runs, and
        // the last such item in the list decides the stored value.
        for (ActionItem item : items) {
            if (selection.equals(item.getText())) {
                item.getCallback().execute((ActionContext)null, null);
            }
        }
    }
}
