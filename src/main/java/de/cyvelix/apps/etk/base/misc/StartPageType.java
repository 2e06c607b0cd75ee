/*
 * Decides which view the application starts on and maps between the configured names and the
 * views. fromConfig gives the legacy boolean setting precedence, then a startSearch session
 * parameter, then the StartPage setting, and falls back to PARTS. fromString matches the names
 * case-insensitively, and fromForm derives the type from the class of an open form.
 */
package de.cyvelix.apps.etk.base.misc;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.docu.responsive.AbstractDocuForm;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuMainViewForm;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.order.form.AbstractOrderForm;
import de.cyvelix.apps.etk.base.search.forms.MultiSearchForm;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

public enum StartPageType {
    PARTS("Parts"),
    EDOCU("EDocu"),
    DOCU("Docu"),
    ORDER("Order"),
    SEARCH("Search");

    /**
     * Name matched case-insensitively against the StartPage configuration value by fromString.
     */
    private String text;

    StartPageType(String text) {
        this.text = text;
    }

    public static StartPageType fromConfig(EtkAppConfig appConfig) {
        // Alte Start-Seiten-Konfiguration (boolean) oder neue?
        if (appConfig.hasValue("VIEWER/StartMitSuche")) {
            if (appConfig.getBoolean("VIEWER/StartMitSuche", false)) {
                return SEARCH;
            } else {
                return PARTS;
            }
        } else {
            // Prüfen, ob von außen die Suche gestartet wurde
            Session2 session = Session2.get();
            // Without a session the start parameter check is skipped and the configuration
            // decides.
            if (session != null) {
                String startSearch = session.getStartParameters().getParameter("startSearch", "");
                // Any non-empty startSearch value forces SEARCH, regardless of StartPage.
                if (!StringUtil.allEmpty(new String[]{ startSearch })) {
                    return SEARCH;
                }
            }

            // An unset StartPage defaults to "Parts". An unknown value yields null and falls back
            // to PARTS, while for example "docu" yields DOCU.
            StartPageType startPageById = fromString(appConfig.getString("VIEWER/StartPage", PARTS.text));
            if (startPageById == null) {
                return PARTS;
            } else {
                return startPageById;
            }
        }
    }

    /**
     * Returns the first constant whose text matches, or null when none does.
     */
    public static StartPageType fromString(String toFind) {
        for (StartPageType startPageType : values()) {
            if (startPageType.text.equalsIgnoreCase(toFind)) {
                return startPageType;
            }
        }
        return null;
    }

    /**
     * The checks run in a fixed order and the first matching type wins. A form of any other class
     * yields null.
     */
    public static StartPageType fromForm(BaseForm form) {
        if (form instanceof AbstractMechanicForm) {
            return PARTS;
        }
        if (form instanceof AbstractDocuForm) {
            return DOCU;
        }
        if (form instanceof EDocuMainViewForm) {
            return EDOCU;
        }
        if (form instanceof AbstractOrderForm) {
            return ORDER;
        }
        if (form instanceof MultiSearchForm) {
            return SEARCH;
        }
        return null;
    }
}
