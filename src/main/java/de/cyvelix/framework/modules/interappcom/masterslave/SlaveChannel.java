/*
 * Connects a slave session to its master. The constructor makes sure a cached helper exists for
 * the connection and announces this session to the master, then hooks one listener into the
 * current session. That listener turns incoming inter-app events into calls on the three given
 * callbacks. sendButtonList sends button data to the master session, and dispose unhooks the
 * listener.
 */
package de.cyvelix.framework.modules.interappcom.masterslave;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.interappcom.ClusterEventInterface;
import de.cyvelix.framework.modules.interappcom.InterAppComUtil;
import de.cyvelix.framework.modules.interappcom.masterslave.events.IACButtonPressedEvent;
import de.cyvelix.framework.modules.interappcom.masterslave.events.IACCreateButtonsEvent;
import de.cyvelix.framework.modules.interappcom.masterslave.events.IACLanguageChangedEvent;
import de.cyvelix.framework.modules.interappcom.masterslave.events.IACRequestButtonsEvent;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveButtonListDTO;

/**
 * Bridge object for master slave communication.
 * Register event listeners in a session with this object.
 */
public class SlaveChannel {

    private MasterSlaveConnection context;
    /**
     * Kept so dispose can remove this exact listener; dispose works on the session that is current
     * when it is called, so it must run in the session that created the channel.
     */
    private BaseEventListener eventListener;

    public SlaveChannel(MasterSlaveConnection context,
                                  IACButtonPressedEvent.ButtonPressedListener buttonPressedListener,
                                  IACRequestButtonsEvent.UpdateButtonsListener updateButtonsListener,
                                  IACLanguageChangedEvent.LanguageChangedListener languageChangedListener) {
        this.context = context;
        // Called only for its side effect: with the flag true, the lookup sends a new-session
        // event to the master whenever a helper exists or can be created, and this happens before
        // the listener is registered.
        getMasterClient();
        registerListener(buttonPressedListener, updateButtonsListener, languageChangedListener);
    }

    private InterAppComUtil getSlaveClient() {
        // With the flag false, the new-session event is sent only if the helper had to be created
        // here; returns null when no helper is cached and the connection values are invalid.
        return MasterSlaveHelper.getHelper(context, false);
    }

    private InterAppComUtil getMasterClient() {
        return MasterSlaveHelper.getHelper(context, true);
    }

    private void registerListener(IACButtonPressedEvent.ButtonPressedListener buttonPressedListener,
                                  IACRequestButtonsEvent.UpdateButtonsListener updateButtonsListener,
                                  IACLanguageChangedEvent.LanguageChangedListener languageChangedListener) {
        // Add listener for inter-app communication events of this session
        Session2 mainSession = Session2.getCurrent();
        // Reacts only to events named interApplicationCommunicationEvent, whose payload is in the
        // iacEvent attribute.
        eventListener = new BaseEventListener("interApplicationCommunicationEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                Object attr = event.getAttribute("iacEvent");
                // A missing or foreign attribute fails this check, so the event is ignored;
                // cluster events of other types than the three below are ignored as well.
                if (attr instanceof ClusterEventInterface) {
                    ClusterEventInterface action = (ClusterEventInterface)attr;
                    if (action instanceof IACButtonPressedEvent) {
                        IACButtonPressedEvent eventData = (IACButtonPressedEvent)action;
                        buttonPressedListener.buttonPressed(eventData.getSlaveActionDTO());
                    } else if (action instanceof IACRequestButtonsEvent) {
                        updateButtonsListener.updateButtons();
                    } else if (action instanceof IACLanguageChangedEvent) {
                        IACLanguageChangedEvent eventData = (IACLanguageChangedEvent)action;
                        languageChangedListener.languageChanged(eventData.getLanguageDTO());
                    }
                }
            }
        };
        mainSession.addEventListener(eventListener);
    }

    /**
     * Send a slave button list generated in the slave app to the master app.
     *
     * @param slaveButtonListData
     */
    public void sendButtonList(SlaveButtonListDTO slaveButtonListData) {
        // Uses the plain lookup so no further new-session event is sent; nothing is sent when no
        // helper can be obtained.
        InterAppComUtil masterClient = getSlaveClient();
        if (masterClient != null) {
            masterClient.sendEvent(new IACCreateButtonsEvent(slaveButtonListData), null, context.getMasterSessionId(), false);
        }
    }

    /**
     * Removes the event listener from the current session.
     */
    public void dispose() {
        Session2 mainSession = Session2.getCurrent();
        if (mainSession != null) {
            mainSession.removeEventListener(eventListener);
        }
    }

}
