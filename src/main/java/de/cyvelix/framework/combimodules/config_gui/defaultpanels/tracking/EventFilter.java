package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import java.util.List;

/**
 * Splits one tracking event into sub events, which are used only in legacy mode.
 */
public interface EventFilter {

    /**
     * Filtert die übergebenen Daten und erzeugt daraus ein Sub-Event. Die Logik ob die Daten überhaupt zum Filter passen, kommt nicht hier
     * rein.
     * 
     * @param eventParameters
     * @return
     */
    public List<TrackingEvent> getSubEvents(TrackingEvent trackingEvent, Object... eventParameters);

    /**
     * Falls Anpassungen an den übergebenen Eventparametern nötig sind, können diese mit dieser Methode erzeugt werden. Die Logik geeignete
     * Events auszuwählen und Parameter anzupassen, kommt nicht hier rein.
     * 
     * @param eventParameters
     * @return
     */
    public Object[] getSubEventArgs(TrackingEvent parentEvent, TrackingEvent trackingEvent, Object... eventParameters);

    /**
     * Gibt zurück ob der Hauptevent ein Subevent woanders hinschicken kann oder nicht. Wird verwendet um Subevents zu finden, die zwar mehrfach
     * vorkommen können, jedoch nur einmal hochgezählt werden wenn eines gefunden worden ist.
     *
     * @return boolean
     */
    public boolean isAllowedSubEvent(TrackingEvent trackingEvent);

}
