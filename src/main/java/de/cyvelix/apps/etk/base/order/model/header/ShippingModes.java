/*
 * Holds one list of shipping modes per language, plus a flag that is read from the config together
 * with them. load discards all lists and fills one list for each viewer language from
 * DATABASE/Bestellung/Versandart/<language>; it reads BestellVersandMitEdit with false as the
 * default. For a language without a list, getShippingModes logs an error and returns a new empty
 * list, so callers do not receive null.
 */
package de.cyvelix.apps.etk.base.order.model.header;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Liste der Versandarten
 */
public class ShippingModes {

    // Map von Language auf Liste der zugehörigen Versandarten
    private Map<String, List<String>> shippingModesByLang = new HashMap<>();

    /**
     * Set by load from BestellVersandMitEdit, or false when that key is absent;
     * setShippingWithEdit can change it afterwards.
     */
    private boolean shippingWithEdit;

    /**
     * Liefert eine unveränderbare Liste der Versandarten
     */
    public List<String> getShippingModes(String language) {
        List<String> strings = shippingModesByLang.get(language);
        if (strings != null) {
            // A read-only view, so later changes to the list passed to setShippingModes still show
            // through.
            return Collections.unmodifiableList(strings);
        }
        Logger2.getInstance();
        Logger2.log(LogCategory.ORDER_CONFIG, LogType.ERROR, "No shipping modes for requested language " + language);
        return new ArrayList<String>();
    }

    public void setShippingModes(String language, List<String> ert) {
        // Stores the given list itself, not a copy; a second call for the same language replaces
        // the earlier list.
        this.shippingModesByLang.put(language, ert);
    }

    public boolean isShippingWithEdit() {
        return shippingWithEdit;
    }

    public void setShippingWithEdit(boolean shippingWithEdit) {
        this.shippingWithEdit = shippingWithEdit;
    }

    public void load(EtkAppConfig ac) {
        shippingModesByLang.clear();
        for (String lang : ac.getViewerLanguages()) {
            setShippingModes(lang, ac.getStringList("DATABASE/Bestellung/Versandart/" + lang));

        }
        setShippingWithEdit(ac.getBoolean("DATABASE/Bestellung/BestellVersandMitEdit", false));
    }
}
