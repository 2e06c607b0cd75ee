/*
 * Input panel for a proxy server, stacked in two sub-panels: host and port in the upper one, user
 * name and password in the lower one. Each sub-panel puts its labels in grid row 0 and the
 * matching fields in row 1, with the left column fixed at a minimum of 264 and the right column
 * taking the extra width. The owner shows or hides each sub-panel with setPanelVisibility, and
 * reads or writes the values through the plain getters and setters.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms.responsive;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.util.StringUtil;

public class ProxyServerPanel extends GuiPanel {

    // Serverdaten (Host, Port)
    private GuiPanel serverPanel;
    /**
     * The field texts are returned exactly as typed, with no trimming or validation here.
     */
    private GuiTextField serverField;
    private GuiTextField portField;
    /**
     * Fallback value that getPort passes to StringUtil.toInteger.
     */
    private Integer defaultPort;

    // Anmeldedaten (Username, Password)
    private GuiPanel authPanel;
    private GuiTextField usernameField;
    private GuiTextField passwordField;

    /**
     * The four labels are shown as given, and defaultPort is stored for getPort.
     */
    ProxyServerPanel(String serverLabel, String portLabel, String usernameLabel, String passwordLabel, Integer defaultPort) {
        super();
        setLayout(new LayoutGridBag(false));

        // Serverdaten (Host, Port)
        serverPanel = new GuiPanel(new LayoutGridBag(false));
        GuiLabel serverFieldLabel = new GuiLabel(serverLabel);
        serverFieldLabel.setThemeKey(ThemeKey.editControlDescription);
        serverFieldLabel.setMinimumWidth(264);
        serverPanel.addWithGridSpec(serverFieldLabel, 0, 0, 1, 1, 0.0, 0.0, "nw",
                "n", AppContext.getInstance().getSpacing(), 0, 0, 0);
        serverField = new GuiTextField();
        serverField.setMinimumWidth(264);
        serverPanel.addWithGridSpec(serverField, 0, 1, 1, 1, 0.0, 0.0, "nw",
                "n", 0, 0, 0, 0);
        GuiLabel portFieldLabel = new GuiLabel(portLabel);
        portFieldLabel.setThemeKey(ThemeKey.editControlDescription);
        serverPanel.addWithGridSpec(portFieldLabel, 1, 0, 1, 1, 1.0, 0.0, "nw",
                "h", AppContext.getInstance().getSpacing(), AppContext.getInstance().getSpacing(), 0, 0);
        portField = new GuiTextField();
        // The number input type restricts what can be typed as the port; getPort still converts
        // the text itself.
        portField.setInputType(GuiTextField.InputType.NUMBER);
        serverPanel.addWithGridSpec(portField, 1, 1, 1, 1, 1.0, 0.0, "nw",
                "h", 0, AppContext.getInstance().getSpacing(), 0, 0);
        // Placed in row 0 of this panel with horizontal fill, so the server sub-panel spans the
        // full width.
        addWithGridSpec(serverPanel, 0, 0, 1, 1, 1.0, 0.0, "nw",
                "h", 0, 0, 0, 0);

        this.defaultPort = defaultPort;

        // Anmeldedaten (Username, Password)
        authPanel = new GuiPanel(new LayoutGridBag(false));
        GuiLabel usernameFieldLabel = new GuiLabel(usernameLabel);
        usernameFieldLabel.setThemeKey(ThemeKey.editControlDescription);
        usernameFieldLabel.setMinimumWidth(264);
        authPanel.addWithGridSpec(usernameFieldLabel, 0, 0, 1, 1, 0.0, 0.0, "nw",
                "n", AppContext.getInstance().getSpacing(), 0, 0, 0);
        usernameField = new GuiTextField();
        usernameField.setMinimumWidth(264);
        authPanel.addWithGridSpec(usernameField, 0, 1, 1, 1, 0.0, 0.0, "nw",
                "n", 0, 0, 0, 0);
        GuiLabel passwordFieldLabel = new GuiLabel(passwordLabel);
        passwordFieldLabel.setThemeKey(ThemeKey.editControlDescription);
        authPanel.addWithGridSpec(passwordFieldLabel, 1, 0, 1, 1, 1.0, 0.0, "nw",
                "h", AppContext.getInstance().getSpacing(), AppContext.getInstance().getSpacing(), 0, 0);
        passwordField = new GuiTextField();
        passwordField.setInputType(GuiTextField.InputType.PASSWORD);
        authPanel.addWithGridSpec(passwordField, 1, 1, 1, 1, 1.0, 0.0, "nw",
                "h", 0, AppContext.getInstance().getSpacing(), 0, 0);
        // Placed in row 1 with top spacing, so the login fields follow under the server fields.
        addWithGridSpec(authPanel, 0, 1, 1, 1, 1.0, 0.0, "nw",
                "h", AppContext.getInstance().getSpacing(), 0, 0, 0);
    }

    /**
     * The two flags act independently, so the login fields can be shown without the server fields.
     */
    void setPanelVisibility(boolean serverPanelVisible, boolean authPanelVisible) {
        serverPanel.setVisible(serverPanelVisible);
        authPanel.setVisible(authPanelVisible);
    }

    String getServer() {
        return serverField.getText();
    }

    void setServer(String server) {
        serverField.setText(server);
    }

    /**
     * The field text is converted by StringUtil.toInteger, which is also given defaultPort as its
     * fallback argument.
     */
    Integer getPort() {
        return StringUtil.toInteger(portField.getText(), defaultPort);
    }

    /**
     * A null port is written as an empty string, so the field stays blank instead of showing
     * "null".
     */
    void setPort(Integer port) {
        portField.setText(port != null ? Integer.toString(port) : "");
    }

    String getUsername() {
        return usernameField.getText();
    }

    void setUsername(String username) {
        usernameField.setText(username);
    }

    void setPassword(String password) {
        passwordField.setText(password);
    }

    /**
     * The password comes back as plain text from the field.
     */
    String getPassword() {
        return passwordField.getText();
    }
}
