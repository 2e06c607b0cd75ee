/*
 * Receives inter-app messages and routes them by code. Code 100 carries a serialized cluster event
 * and goes back to the InterAppComUtil set through setInterAppCom. Code 200 carries broadcast
 * text, which is shown as a dialog in every server session. The static helpers build a status
 * report of the current registry or client role and send broadcasts, which go out as code 200. The
 * showStatus method opens that report for the held instance, so setInterAppCom must run before
 * both event routing and the status view can work.
 */
package de.cyvelix.framework.modules.interappcom;

import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.interappcom.transferobjects.InterAppComMessageDTO;

import java.util.Map;

public class InterAppComHandler implements MessageListener {
    /**
     * Stays null until setInterAppCom is called; while null, code 100 messages are dropped and the
     * status dialog reports the link as not configured.
     */
    private InterAppComUtil interAppCom;

    /**
     * Shows a status dialog for the given {@link InterAppComUtil} and optionally sends a broadcast message.
     */
    public static void showStatusDialog(InterAppComUtil interAppCom) {
        StringBuilder sb = new StringBuilder();
        boolean broadcastAvailable = buildStatusText(interAppCom, sb);
        String[] buttons;
        // The broadcast button is offered only when buildStatusText reports a registry server or a
        // registered client, and the dialog icon follows the same flag.
        if (broadcastAvailable) {
            buttons = new String[]{ "!!Broadcast versenden", "!!OK" };
        } else {
            buttons = new String[]{ "!!OK" };
        }
        String answer = MessageDialogs.showCustom(sb.toString(), "!!Status zur Kommunikation zwischen WebApps", broadcastAvailable ? MessageDialogIcon.INFORMATION.getIcon() : MessageDialogIcon.ERROR.getIcon(), buttons);
        // The returned answer is matched against the broadcast label. A null or empty input sends
        // nothing; otherwise the text is sent and also shown in this server's own sessions.
        if (answer.equals("!!Broadcast versenden")) {
            String message = InputDialog.promptText("!!Broadcast versenden", "!!Nachricht");
            if (message != null && !message.isEmpty()) {
                sendBroadcast(message, interAppCom);
                showBroadcastMessage(message);
            }
        }
    }

    /**
     * Appends status lines to sb and returns whether broadcasting is possible: always true as
     * registry server, the client's registration state as client, and false with neither. When
     * both roles exist, the registry's values are shown. When the result is false a not-configured
     * notice is appended; with a null interAppCom that notice is the only text.
     */
    public static boolean buildStatusText(InterAppComUtil interAppCom, StringBuilder sb) {
        boolean broadcastAvailable = false;
        if (interAppCom != null) {
            RegistryServer registryServer = interAppCom.getRegistryServer();
            InterAppComClient client = interAppCom.getClient();
            boolean isRegistryServer = registryServer != null;
            if (isRegistryServer || client != null) {
                String channelName = isRegistryServer ? registryServer.getChannelName() : client.getChannelName();
                String registryId = isRegistryServer ? registryServer.getRegistryId() : client.getClientId();
                String registryUrl = isRegistryServer ? registryServer.getChannelUrl() : client.getRegistryURL();
                sb.append(Translator.translate2("!!Kanal") + ": " + channelName);
                String br = "\n";
                sb.append(br);
                sb.append(Translator.translate2("!!Registrierungs-ID von diesem Client/Server") + ": " + registryId);
                sb.append(br);
                sb.append(Translator.translate2("!!Registrierungs-Server") + ": " + (isRegistryServer ? Translator.translate2("!!Ja") : Translator.translate2("!!Nein")));
                sb.append(br);
                sb.append(Translator.translate2("!!URL vom Registrierungs-Server") + ": " + registryUrl);
                if (!isRegistryServer) {
                    broadcastAvailable = client.isRegistered();
                    sb.append(br);
                    sb.append(Translator.translate2("!!URL von diesem Client") + ": " + client.getClientURL());
                    sb.append(br);
                    sb.append(br);
                    sb.append(Translator.translate2("!!Registrierung erfolgreich") + ": " + (client.isRegistered() ? Translator.translate2("!!Ja") : Translator.translate2("!!Nein")));
                } else {
                    broadcastAvailable = true;
                    sb.append(br);
                    sb.append(br);
                    sb.append(Translator.translate2("!!Registrierte Clients:"));
                    // Each registered client is printed as its map key followed by its value in
                    // parentheses, one per indented line.
                    Map<String, String> clients = registryServer.getRegisteredClients();
                    for (Map.Entry<String, String> client2 : clients.entrySet()) {
                        sb.append(br + "  - ");
                        sb.append(client2.getKey() + " (" + client2.getValue() + ")");
                    }
                }
            }
        }
        if (!broadcastAvailable) {
            sb.append(Translator.translate2("!!Kommunikation zwischen WebApps nicht konfiguriert!"));
        }
        return broadcastAvailable;
    }

    /**
     * Sends the text as code 200 with runInSession set, so the send runs on a separate thread and
     * the call does not wait for it; a null instance is ignored.
     */
    public static void sendBroadcast(String message, InterAppComUtil interAppCom) {
        if (interAppCom != null) {
            interAppCom.sendMessage(new InterAppComMessageDTO(200, message), true);
        }
    }

    /**
     * Runs the dialog on the thread of each server session through the current session, so every
     * open server UI sees it; non-server sessions are skipped.
     */
    private static void showBroadcastMessage(String message) {
        Session2 thisSession = Session2.getCurrent();
        for (Session2 session : SessionManager.getInstance().getSessionsById().values()) {
            if (session.isServerSession()) {
                thisSession.runInSessionThread(session, () -> {
                    MessageDialogs.show(message, "!!Broadcast-Nachricht", MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
                });
            }
        }
    }

    public void setInterAppCom(InterAppComUtil interAppCom) {
        this.interAppCom = interAppCom;
    }

    @Override
    public void handle(InterAppComMessageDTO message) {
        // Code 100 reaches receiveEvent only after setInterAppCom has been called; code 200 shows
        // the text; any other code is ignored.
        switch (message.getMessageCode()) {
            case 100:
                if (interAppCom != null) {
                    interAppCom.receiveEvent(message);
                }
                break;
            case 200:
                showBroadcastMessage(message.getMessage());
                break;
        }
    }

    public void showStatus() {
        showStatusDialog(interAppCom);
    }

}
