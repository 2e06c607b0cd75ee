package de.cyvelix.apps.etk.base.order.model.header;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Order types read from config; each has a number stored in B_ART, a default marker and texts.
 */
public class OrderTypeList {

    /**
     * Eintrag in der Auflistung aller möglichen Bestellarten (gelesen aus der Config), z.B.
     * Nummer: 1 (wird als B_ART in der BEST_H gespeichert)
     * Checked: ist dieser Eintrag der default beim Blättern oder in der dropdown list?
     * Texte: Anzeigetext in verschiedenen Sprachen
     */
    public class OrderTypeEntry {

        public int number;
        public boolean checked;
        public EtkMultiSprache texts;
    }

    private List<OrderTypeEntry> orderTypes = new ArrayList<>();

    /**
     * Liefert den Anzeigetext für eine Nummer, z.B. 1 -> "Anfrage"
     */
    public static String getTypeText(EtkAppConfig ac, String number, String language) {
        OrderTypeList ot = new OrderTypeList();
        ot.load(ac);

        String retval = "";

        if (StringUtil.isDigitsOnly(number)) {
            int i = Integer.valueOf(number);
            for (OrderTypeEntry oe : ot.orderTypes) {
                if (oe.number == i) {
                    retval = oe.texts.getText(language);
                }
            }
        }
        return retval;
    }

    /**
     * Liefert die Nummer der OrderTypeEntry für einen entsprechenden Anzeigetext, z.Z.
     * sind 3 Bestellarten vordefiniert, jedoch kann hier jeder Kundentext gefunden werden
     * 
     * @return -1, falls nicht vorhanden
     */
    public static int findTypeNumber(EtkAppConfig ac, String text) {
        OrderTypeList ot = new OrderTypeList();
        ot.load(ac);

        for (int i = 0; i < ot.orderTypes.size(); i++) {
            OrderTypeEntry oe = ot.orderTypes.get(i);
            for (String textEntry : oe.texts.getTexte()) {
                if (textEntry.equals(text)) {
                    return oe.number;
                }
            }
        }
        return -1;
    }

    /**
     * Position/Index in orderTypes, welcher 'checked' ist.
     * 
     * @return -1, falls keiner markiert ist
     */
    public int getCheckedIndex() {
        for (int i = 0; i < orderTypes.size(); i++) {
            if (orderTypes.get(i).checked) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Nummer des Eintrags mit der Markierung 'checked' retournieren.
     * 
     * @return -1, falls keiner Markiert ist
     */
    public int getCheckedNumber() {
        // getCheckedIndex returns -1 when nothing is checked, and get(-1) throws, which maps to
        // -1.
        try {
            return orderTypes.get(getCheckedIndex()).number;
        } catch (IndexOutOfBoundsException ex) {
            return -1;
        }
    }

    public List<OrderTypeEntry> getOrderTypes() {
        return orderTypes;
    }

    /**
     * Liste der Bestellarten aus der Config lesen
     */
    public void load(EtkAppConfig ac) {
        orderTypes.clear();
        List<String> ert = ac.getChildKeys("DATABASE/Bestellung/BestellTypen");
        // Default types are built only when the config has no entries at all; the loop below then
        // adds nothing.
        if (ert.isEmpty()) {
            // Default-Liste nur erzeugen, wenn absolut nichts vorhanden ist!
            addDefaultType(0, "!!Bestellung", true, ac);
            addDefaultType(1, "!!Anfrage", false, ac);
            addDefaultType(2, "!!Angebot", false, ac);

            int i = ac.getInteger("DATABASE/Bestellung/BestellArt", -1);
            // The configured default replaces entry 0 as the checked entry; values outside the
            // list are ignored.
            if (i > -1 && i < orderTypes.size()) {
                // Einem anderen Wert muss 'checked' gegeben werden
                orderTypes.get(0).checked = false;
                orderTypes.get(i).checked = true;
            } else if (!ac.keyExists("DATABASE/Bestellung/BestellArt")) {
                ac.removeValue("DATABASE/Bestellung/BestellArt", "");
            }
        }

        for (int em = 0; em < ert.size(); em++) {
            String DBRelSet = "DATABASE/Bestellung/BestellTypen/" + ert.get(em);
            OrderTypeEntry oe = new OrderTypeEntry();
            // Missing Nr defaults to 0, which can duplicate another entry's number.
            oe.number = ac.getInteger(DBRelSet + "/Nr", 0);
            oe.checked = ac.getBoolean(DBRelSet + "/Checked", false);
            oe.texts = ac.getMultiLang(DBRelSet + "/Texte");
            orderTypes.add(oe);
        }

    }

    private void addDefaultType(int number, String mslKey, boolean isDefault, EtkAppConfig ac) {
        OrderTypeEntry oe = new OrderTypeEntry();
        oe.number = number;
        oe.checked = isDefault;
        oe.texts = ac.getTranslatedMultiText("DATABASE/Bestellung/BestellTypen/Pos" + number, mslKey);
        orderTypes.add(oe);
    }
}
