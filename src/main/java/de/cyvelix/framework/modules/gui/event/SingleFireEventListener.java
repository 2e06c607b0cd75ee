package de.cyvelix.framework.modules.gui.event;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.EnumSet;

/**
 * Spezielle Form eines EventListeners, der nur einmal feuert und sich dabei vom angegebenen Control abmeldet
 */
public abstract class SingleFireEventListener extends BaseEventListener {

    private AbstractGuiControl control;
    /**
     * volatile, so the unlocked check in handleEvent sees a fire done by another thread.
     */
    private volatile boolean fired;

    public SingleFireEventListener(String type) {
        // Without a control, firing does not deregister the listener.
        this(type, null);
    }

    public SingleFireEventListener(String type, AbstractGuiControl control) {
        super(type);
        this.control = control;
    }

    public SingleFireEventListener(String type, EnumSet<EventListenerOptions> options, AbstractGuiControl control) {
        super(type, options);
        this.control = control;
    }

    @Override
    public final void handleEvent(ControlEvent event) {
        // The fast unlocked check skips work once fired. The check inside the lock makes sure that
        // only one thread can set fired.
        if (!fired && shouldFire(event)) {
            synchronized (this) {
                if (fired) {
                    return;
                }
                fired = true;
                if (control != null) {
                    // The listener is removed while holding the lock, before onFired runs, so
                    // onFired runs outside the lock.
                    control.removeEventListener(this);
                }
            }
            onFired(event);
        }
    }

    /**
     * Liefert true, wenn dieser Event Listener für das Event feuern soll
     */
    public boolean shouldFire(ControlEvent event) {
        return true;
    }

    /**
     * Setzt den Listener zurück, sodass er erneut feuern kann
     */
    public void reset() {
        // This does not register the listener again; a listener that was removed from its control
        // stays removed.
        fired = false;
    }

    /**
     * Wird gefeuert, wenn dieser SingleFireEventListener getriggert wurde
     *
     * @param event das auslösende Event
     */
    public abstract void onFired(ControlEvent event);


}
