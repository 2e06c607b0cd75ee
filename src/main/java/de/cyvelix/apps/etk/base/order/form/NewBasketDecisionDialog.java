package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stellt den Warenkorbentscheidungsdialog dar, welcher als Meldung bei "Bestellposition in den Warenkorb legen"
 * angezeigt wird. Er bietet dem Benutzer an, in den bestehenden Warenkorb zu legen oder einen neuen Warenkorb anzulegen.
 */

public class NewBasketDecisionDialog {

    /**
     * Funktion zum Anzeigen des Dialogs.
     * @param basketItemCount Anzahl der Bestellpositionen im aktuellen Warenkorb
     * @param currentOrderFormAccess Zugriff auf das aktuelle Bestellformular
     * @return Benutzerauswahl, die bestimmt, wie weiter mit der Bestellposition umgegangen werden soll
     */
    public static DecisionResult showDecisionDialog(int basketItemCount, OrderFormAccess currentOrderFormAccess) {
        String dialogMsg = Translator.translate("!!Es wurde ein bestehender Warenkorb gefunden. Möchten Sie die Bestellposition in den bestehenden Warenkorb legen oder einen neuen Warenkorb anlegen?");
        // Starts as CANCEL, so closing the dialog without choosing an action gives CANCEL.
        ValueHolder<DecisionResult> result = new ValueHolder<>(DecisionResult.CANCEL);
        List<ActionItem> actions = new ArrayList<>();
        actions.add(new ActionItem("!!Neuen Warenkorb anlegen", new ActionItemHandler() {
            @Override
            public void execute(ActionContext owner, ControlEvent event) {
                result.setValue(DecisionResult.NEW_ORDER_REQUIRED);
            }

            @Override
            public String getText() {
                // The button text differs from the action key passed to the ActionItem.
                return Translator.translate("!!Neuen Warenkorb anlegen");
            }
        }));
        actions.add(new ActionItem("!!Bestellpositionen in aktuellen Warenkorb einfügen", new ActionItemHandler() {
            @Override
            public void execute(ActionContext owner, ControlEvent event) {
                result.setValue(DecisionResult.USE_CURRENT_ORDER);
            }

            @Override
            public String getText() {
                return Translator.translate("!!In den bestehenden Warenkorb legen");
            }

            @Override
            public boolean isEnabled() {
                // Disabled for an empty basket, so only a new basket or cancel can be chosen then.
                return basketItemCount > 0;
            }
        }));

        // Expected to block until the dialog closes, since the result is read right after.
        ActionDialog.showDialog("!!Warenkorb", dialogMsg, actions);
        // currentOrderFormAccess is not used when picking the result.
        return result.getValue();
    }

    /**
     * Gibt das Ergebnis der Benutzerauswahl wieder.
     */
    public enum DecisionResult {
        /**
         * Der Benutzer wünscht, die Bestellposition in einen neuen Warenkorb zu legen.
         */
        NEW_ORDER_REQUIRED,

        /**
         * Der Benutzer will die Bestellposition in den aktuellen Warenkorb legen.
         */
        USE_CURRENT_ORDER,

        /**
         * Der Benutzer will den aktuellen Vorgang abbrechen und die aktuelle Bestellung verwerfen.
         */
        CANCEL
    }
}
