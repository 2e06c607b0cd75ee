package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.util.misc.observer.ObserverEvent;

/**
 * Basisklasse aller ETK Events
 */
public class EtkEvent extends ObserverEvent {

    /**
     * Optional free-text source, separate from the sender form. It is null unless set.
     */
    private String source;
    private BaseForm sender;
    private boolean updateState;

    public EtkEvent() {
        // The cast selects the BaseForm constructor. This gives an event with no sender and
        // updateState true.
        this((BaseForm)null);
    }

    public EtkEvent(BaseForm sender) {
        // updateState defaults to true unless a subclass passes false.
        this(sender, true);
    }

    public EtkEvent(BaseForm sender, boolean updateState) {
        this.sender = sender;
        this.updateState = updateState;
    }

    /**
     * Liefert die optional gesetzte Quelle des Events.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public BaseForm getSender() {
        return sender;
    }

    public void setSender(BaseForm sender) {
        this.sender = sender;
    }

    /**
     * Liefert, ob für dieses Event die Stückliste (neu) geladen werden muss.
     */
    public boolean isLoadingAssemblyNeeded() {
        return false;
    }

    /**
     * Liefert, ob dieses Event eine Änderung der Daten signalisiert.
     */
    public boolean isDataChanged() {
        return false;
    }

    public boolean isUpdateState() {
        return updateState;
    }
}
