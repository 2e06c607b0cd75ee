/*
 * Proxy section of the connection settings: a title, a combo box choosing one of three proxy
 * modes, and a ProxyServerPanel for host, port and login. Picking a mode in the combo, or calling
 * setProxyType, sets which parts of the server panel are visible. The other accessors only pass
 * values through to the embedded ProxyServerPanel.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms.responsive;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;

public class RProxySettingsPanel extends GuiPanel {

    /**
     * Built with port 8080 as the default that getPort falls back to.
     */
    private ProxyServerPanel serverFieldsPanel;
    private ResponsiveComboBox proxyTypeCombo;

    /**
     * Each constant holds a translation key; getText translates it on each call.
     */
    enum PROXY {
        NO_PROXY("!!Keine Proxy-Einstellungen verwenden"),
        AUTO_DETECT_PROXY("!!Proxy-Einstellungen des Systems verwenden"),
        MANUAL_PROXY("!!Manuelle Proxy-Konfiguration");

        private String textKey;

        PROXY(String textKey) {
            this.textKey = textKey;
        }

        String getText() {
            return Translator.translate(textKey);
        }
    }

    RProxySettingsPanel() {
        super();
        setLayout(new LayoutGridBag(false));

        GuiLabel editTitle = new GuiLabel("!!Proxy-Einstellungen");
        editTitle.setThemeKey(ThemeKey.dialogTitle);
        addWithGridSpec(editTitle, 0, 0, 2, 1, 1.0, 0.0, "nw", "h",
                AppContext.getInstance().getSpacing(), 0, 0, 0);

        // Items are added in enum order, so indices 0, 1 and 2 stand for NO_PROXY,
        // AUTO_DETECT_PROXY and MANUAL_PROXY; updateServerFieldsVisibility depends on that order.
        proxyTypeCombo = new ResponsiveComboBox<PROXY>();
        proxyTypeCombo.addItem(PROXY.NO_PROXY, PROXY.NO_PROXY.getText());
        proxyTypeCombo.addItem(PROXY.AUTO_DETECT_PROXY, PROXY.AUTO_DETECT_PROXY.getText());
        proxyTypeCombo.addItem(PROXY.MANUAL_PROXY, PROXY.MANUAL_PROXY.getText());
        addWithGridSpec(proxyTypeCombo, 0, 1, 2, 1, 1.0, 0.0, "nw", "h",
                AppContext.getInstance().getSpacing(), 0, 0, 0);

        // The constructor does not call updateServerFieldsVisibility, so the sub-panels keep their
        // initial visibility until the selection changes or setProxyType runs.
        serverFieldsPanel = new ProxyServerPanel("!!Server", "!!Port", "!!Benutzername", "!!Password", 8080);
        addWithGridSpec(serverFieldsPanel, 0, 2, 2, 1, 1.0, 0.0, "nw", "h",
                0, 0, 0, 0);

        // Each change of the selection recomputes which sub-panels are visible.
        proxyTypeCombo.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                updateServerFieldsVisibility();
            }
        });
    }

    /**
     * With the item order from the constructor, system proxy settings (index 1) show only the
     * login fields, manual configuration (index 2) shows server and login fields, and no proxy
     * (index 0) shows neither.
     */
    private void updateServerFieldsVisibility() {
        // Branches on the selected index: 1 shows only the login fields, 2 shows server and login
        // fields, and any other value hides both.
        switch (proxyTypeCombo.getSelectedIndex()) {
            case 1:
                serverFieldsPanel.setPanelVisibility(false, true);
                break;
            case 2:
                serverFieldsPanel.setPanelVisibility(true, true);
                break;
            default:
                serverFieldsPanel.setPanelVisibility(false, false);
                break;
        }
    }

    String getServer() {
        return serverFieldsPanel.getServer();
    }

    void setServer(String server) {
        serverFieldsPanel.setServer(server);
    }

    Integer getPort() {
        return serverFieldsPanel.getPort();
    }

    void setPort(Integer port) {
        serverFieldsPanel.setPort(port);
    }

    String getUsername() {
        return serverFieldsPanel.getUsername();
    }

    void setUsername(String username) {
        serverFieldsPanel.setUsername(username);
    }

    void setPassword(String password) {
        serverFieldsPanel.setPassword(password);
    }

    String getPassword() {
        return serverFieldsPanel.getPassword();
    }

    /**
     * Updates visibility directly after setting the selection, so it no longer depends on whether
     * the change listener fires.
     */
    void setProxyType(PROXY proxyType) {
        proxyTypeCombo.setSelectedUserObject(proxyType);
        updateServerFieldsVisibility();
    }

    /**
     * Returns the selected combo entry cast back to the enum, since all added items are PROXY
     * constants.
     */
    PROXY getProxyType() {
        return (PROXY)proxyTypeCombo.getSelectedUserObject();
    }
}
