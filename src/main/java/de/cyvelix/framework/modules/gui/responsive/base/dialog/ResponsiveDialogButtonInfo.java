package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one dialog button: its action, where it is placed and how it is styled.
 */
public class ResponsiveDialogButtonInfo {

    private ActionItem actionItem;
    private ActionItem extraActionItem;

    public enum Option {
        /**
         * Placement of a button in the dialog; the comments name the area each option maps to.
         */
        CLOSE_BUTTON,           // Buttons mit Symbole in der Titelleiste (z.B. x für Close-Button)
        SOUTH_BUTTON,           // Buttons die in der SouthBar rechtsbündig angezeigt werden (z.B. ok, cancel)
        SOUTH_BUTTON_LEFT,      // Buttons die in der SouthBar linksbündig angezeigt werden
        MEATBALLS_MENU,         // Button wird im Meatballs Menü angezeigt
        SOUTH_BUTTON_HIDE_MOBILE,   // Button gehört in die SouthBar. Auf Mobile / Touch wird der Button im Meatball Menu angezeigt
        SINGLE_BUTTON_SOUTH_FULL_WIDTH, // Button wird in der Southbar angezeigt und übernimmt die volle Breite
        SINGLE_BUTTON_WITH_TOGGLE_SWITCH // Button wird in der Southbar angezeigt und mit einem Toggle Switch versehen
    }

    private ButtonStyle style = ButtonStyle.STANDARD;
    private Option option;

    /**
     * Erzeugt eine Buttoninfo mit Kommando-Action.
     */
    public ResponsiveDialogButtonInfo(ActionItem actionItem, Option option) {
        this(actionItem, option, ButtonStyle.STANDARD);
    }

    /**
     * Erzeugt eine Buttoninfo mit Kommando-Action und explizitem Stil.
     */
    public ResponsiveDialogButtonInfo(ActionItem actionItem, Option option, ButtonStyle style) {
        // option is required and throws if null. A null style keeps STANDARD.
        this.actionItem = actionItem;
        this.option = option;
        if (option == null) {
            throw new IllegalArgumentException("Die Darstellungsoption für die Buttons darf nicht null sein.");
        }
        if (style != null) {
            this.style = style;
        }
    }

    /**
     * Hinterlegt ein weiteres ActionItem.
     * Gilt nur für SINGLE_BUTTON_WITH_TOGGLE_SWITCH.
     */
    public void setExtraActionItem(ActionItem extraActionItem) {
        // Only the toggle-switch option accepts a second action; any other option throws.
        if (!option.equals(Option.SINGLE_BUTTON_WITH_TOGGLE_SWITCH)) {
            throw new IllegalArgumentException("Zusätzliches ActionItem nur bei SINGLE_BUTTON_WITH_TOGGLE_SWITCH möglich");
        }
        this.extraActionItem = extraActionItem;
    }

    /**
     * @return das {@link ActionItem}, welches dem Button zugrunde liegt
     */
    public ActionItem getActionItem() {
        return actionItem;
    }

    /**
     * @return Gibt die Option an, an welcher Stelle der Button im Fenster angezeigt wird.
     */
    public Option getOption() {
        return option;
    }

    /**
     * @return Liefert den eingestellten Stil des Buttons in der Darstellung.
     */
    public ButtonStyle getStyle() {
        return style;
    }

    /**
     * Liefert ein zusätzlich hinterlegtes ActionItem.
     * Gilt nur für SINGLE_BUTTON_WITH_TOGGLE_SWITCH.
     */
    public ActionItem getExtraActionItem() {
        return extraActionItem;
    }

    /**
     * Erzeugt eine Liste mit einem hervorgehobenen Ok-Button, der die übergebene Aktion ausführt.
     */
    public static List<ResponsiveDialogButtonInfo> createOkButtonList(Runnable action) {
        List<ResponsiveDialogButtonInfo> list = new ArrayList<>();
        // The action runs on click, so it must be non-null by then. The label is resolved through
        // the translator.
        list.add(new ResponsiveDialogButtonInfo(new ActionItem("ok",
                new ActionItemCommand() {
                    @Override
                    public void execute(ResponsiveItem actionItem, ControlEvent event) {
                        action.run();
                    }

                    @Override
                    public String getText() {
                        return Translator.translate2("!!OK");
                    }
                }), Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return list;
    }

    public boolean isSingleButtonFullWidth() {
        // Both single-button options count here, and validateButtons then allows only one button
        // in the list.
        return option == Option.SINGLE_BUTTON_SOUTH_FULL_WIDTH || option == Option.SINGLE_BUTTON_WITH_TOGGLE_SWITCH;
    }
}
