/*
 * Carries a migration request through the configuration message mechanism. The purpose enum's name
 * becomes the message's second constructor argument, so receivers tell start from validation by
 * that name. The button, the control event listener and an optional parameter map travel along
 * unchanged for the receiver to read through the getters.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import java.util.HashMap;

/**
 * Nachricht für die Migration, z.B. zum Starten der Migration oder zum Prüfen, ob alles für die Migration gesetzt ist.
 */
public class UpgradePanelMessage extends ConfigMessage {

    public enum UpgradePanelMessagePurpose {
        START_MIGRATION,
        VALIDATE_FOR_MIGRATION;
    }

    private GuiButton button;

    private ControlEvent listener;

    private HashMap<String, Object> params;

    public UpgradePanelMessage(UpgradePanelMessagePurpose purpose, GuiButton button, ControlEvent listener) {
        // Delegates with a null parameter map, so getParams returns null for messages built with
        // this constructor.
        this(purpose, button, listener, null);
    }

    public UpgradePanelMessage(UpgradePanelMessagePurpose purpose, GuiButton button, ControlEvent listener,
                               HashMap<String, Object> params) {
        super("upgradePanelMessage", purpose.name(), "");
        this.button = button;
        this.listener = listener;
        this.params = params;
    }

    public GuiButton getButton() {
        return button;
    }

    public ControlEvent getListener() {
        return listener;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
