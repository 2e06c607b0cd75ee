/*
 * Defines a fixed set of tracking events as static constants, each built from a name, a title, a
 * slash-prefixed type and one of two groups, plus two nested enums for values that go with search
 * events. The constants are created during class initialization, and ensureLoaded exists so
 * callers can force that step. Seven events share the catalog group and five share the basket
 * group. VALUE_AREA turns a search object into an area value by checking its runtime class.
 */
package de.cyvelix.apps.etk.base.tracking;

import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.DocuSearch;
import de.cyvelix.apps.etk.base.search.model.EDocuSearch;
import de.cyvelix.apps.etk.base.search.model.EtkPartsSearch;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingGroup;

public class JavaviewerTrackingEvent extends TrackingEvent {

    /**
     * The seven CATALOG_ constants below use this group, and the five BASKET_ constants use
     * basketGroup.
     */
    static final TrackingGroup catalogGroup = new TrackingGroup("CATALOG", "!!Katalog");
    static final TrackingGroup basketGroup = new TrackingGroup("BASKET", "!!Warenkorb");

    /**
     * The constants are declared as TrackingEvent but built through the protected constructor, so
     * only code in this package or a subclass can create further events of this class.
     */
    public static final TrackingEvent CATALOG_FILTER_EVENT = new JavaviewerTrackingEvent("CATALOG_FILTER", "!!Filteränderung", "/catalogFilter", catalogGroup);
    public static final TrackingEvent CATALOG_NAVIGATE_EVENT = new JavaviewerTrackingEvent("CATALOG_NAVIGATE", "!!Navigation", "/catalogNavigate", catalogGroup);
    public static final TrackingEvent CATALOG_DETAILS_EVENT = new JavaviewerTrackingEvent("CATALOG_DETAILS", "!!Zusatzinformationen", "/catalogDetails", catalogGroup);
    public static final TrackingEvent CATALOG_SEARCH_EVENT = new JavaviewerTrackingEvent("CATALOG_SEARCH", "!!Suche", "/catalogSearch", catalogGroup);
    public static final TrackingEvent CATALOG_DRAW_EVENT = new JavaviewerTrackingEvent("CATALOG_DRAW", "!!Zeichnung", "/catalogDraw", catalogGroup);
    public static final TrackingEvent CATALOG_SUBST_EVENT = new JavaviewerTrackingEvent("CATALOG_SUBST", "!!Substitution", "/catalogSubst", catalogGroup);
    public static final TrackingEvent CATALOG_DOCU_EVENT = new JavaviewerTrackingEvent("CATALOG_DOCU", "!!Dokumentation", "/catalogDocu", catalogGroup);

    public static final TrackingEvent BASKET_OCI_EVENT = new JavaviewerTrackingEvent("BASKET_OCI", "!!OCI", "/basketOCI", basketGroup);
    public static final TrackingEvent BASKET_ENTRY_ADD_EVENT = new JavaviewerTrackingEvent("BASKET_ENTRY_ADD", "!!Warenkorbeintrag hinzufügen", "/basketEntryAdd", basketGroup);
    public static final TrackingEvent BASKET_ENTRY_REMOVE_EVENT = new JavaviewerTrackingEvent("BASKET_ENTRY_REMOVE", "!!Warenkorbeintrag löschen", "/basketEntryRemove", basketGroup);
    public static final TrackingEvent BASKET_ENTRY_UPDATE_EVENT = new JavaviewerTrackingEvent("BASKET_ENTRY_UPDATE", "!!Warenkorbeintrag aktualisieren", "/basketEntryUpdate", basketGroup);
    public static final TrackingEvent BASKET_SEND_EVENT = new JavaviewerTrackingEvent("BASKET_SEND", "!!Warenkorb absenden", "/basketSend", basketGroup);

    /**
     * The body is empty, but the first call still triggers class initialization, which constructs
     * every event constant above.
     */
    public static void ensureLoaded() {
    }

    public static enum VALUE_AREA {
        Parts,
        Docs,
        EDocs,
        Schema,
        Subst,
        Combined,
        Plugin;

        /**
         * The instanceof checks run in this order, so a subclass of one of the four search types
         * gets that type's area. Any other search, and null, yields Plugin. Schema and Combined
         * are never returned by this method.
         */
        public static VALUE_AREA fromSearch(AbstractSearch search) {
            if (search instanceof EtkPartsSearch) {
                return Parts;
            } else if (search instanceof DocuSearch) {
                return Docs;
            } else if (search instanceof EDocuSearch) {
                return EDocs;
            } else if (search instanceof SubstitutionSearch) {
                return Subst;
            }
            return Plugin;
        }
    }

    public static enum VALUE_SEARCHMODE {
        Normal,
        Quick
    }

    /**
     * All four values are passed unchanged to TrackingEvent.
     */
    protected JavaviewerTrackingEvent(String name, String title, String type, TrackingGroup group) {
        super(name, title, type, group);
    }
}
