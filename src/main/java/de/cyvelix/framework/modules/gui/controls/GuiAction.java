package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Eine Aktion, die an mehrere Controls (z.B. Menüeintrag und Toolbar-Button) gebunden werden kann.
 * Alle gebundenen Controls lösen denselben Event-Handler aus und werden gemeinsam aktiviert bzw.
 * deaktiviert.
 */
public class GuiAction {

    /**
     * Handler, der beim Auslösen eines gebundenen Controls aufgerufen wird; Unterklassen setzen ihn
     * oft erst in ihrem Konstruktor.
     */
    protected BaseEventListener eventHandler;

    private final List<AbstractGuiControl> boundControls = new ArrayList<>();
    private boolean enabled = true;

    /**
     * May be null; events are then ignored until a subclass or caller sets the handler.
     */
    public GuiAction(BaseEventListener eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Bindet die Aktion an ein Control: löst das Control ein Event des übergebenen Typs aus, wird der
     * Event-Handler der Aktion aufgerufen. Das Control übernimmt den enabled-Zustand der Aktion.
     *
     * @param control   das auslösende Control
     * @param eventType Typ des Events, z.B. "actionPerformedEvent"
     */
    public void bindComponent(AbstractGuiControl control, String eventType) {
        // Each call adds another listener and another list entry; a control already bound is not
        // checked.
        control.addEventListener(new BaseEventListener(eventType) {
            @Override
            public void handleEvent(ControlEvent event) {
                // The handler is read at event time, so one set after binding is used as well.
                if (enabled && (eventHandler != null)) {
                    eventHandler.handleEvent(event);
                }
            }
        });
        // Applied at bind time, so a control bound while the action is disabled starts disabled.
        control.setEnabled(enabled);
        // Controls are never removed, so setEnabled reaches every control bound so far.
        boundControls.add(control);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Aktiviert bzw. deaktiviert die Aktion und alle gebundenen Controls.
     */
    public void setEnabled(boolean enabled) {
        // Set before the loop. The listener also checks this flag, so a disabled action ignores
        // events even from a control re-enabled on its own.
        this.enabled = enabled;
        for (AbstractGuiControl control : boundControls) {
            control.setEnabled(enabled);
        }
    }
}
