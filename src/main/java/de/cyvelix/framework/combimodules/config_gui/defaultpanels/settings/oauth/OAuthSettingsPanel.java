/*
 * Edits OAuth settings (MSOAuthSettings) for one account in a modal dialog and can fetch or
 * refresh tokens. The constructor stores the settings and account name, builds a grid of labels,
 * inputs and two buttons, then loads the settings into the inputs. Both buttons write the shared
 * oauthClient field: the refresh button reuses it or creates one, while the code-flow button
 * always replaces it. When OK is pressed in the dialog from showDialog, the inputs are checked
 * against the browser's URLs, and only if they pass are the inputs and any tokens held by
 * oauthClient written back to the settings.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.settings.oauth;

import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MSOAuthSettings;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.mail.TokenManager;
import de.cyvelix.util.msoauth.MSOauthClient;
import de.cyvelix.util.security.SecureString;

import java.util.EnumSet;

public class OAuthSettingsPanel extends GuiPanel {

    /**
     * load reads this object and saveSettings writes to it directly, so a confirmed dialog changes
     * the caller's instance.
     */
    private final MSOAuthSettings settings;
    private GuiTextField tenantIdField;
    private GuiTextField clientIdField;
    private GuiTextField clientSecretField;
    private GuiTextField authorityField;
    private GuiTextField redirectUriField;
    /**
     * Null until a button is pressed; shared by both button handlers, saveSettings and
     * getOAuthClient.
     */
    private MSOauthClient oauthClient;
    private String accountName;
    private GuiComboBox<MSOAuthSettings.AuthorizationFlow> authFlowBox;

    public OAuthSettingsPanel(MSOAuthSettings settings, String accountName) {
        super(new LayoutGridBag(false));
        // Both fields are assigned before initComponents, because addButtons reads accountName to
        // decide whether the refresh button starts enabled and load reads settings.
        this.accountName = accountName;
        this.settings = settings;
        initComponents();
        load();
    }

    private void initComponents() {
        // createFields must run first, because the following steps place the controls it creates.
        // Labels and inputs take rows 0 to 5 and the buttons take rows 7 and 8, leaving row 6
        // empty.
        createFields();
        addLabels();
        addInputFields();
        addButtons();
    }

    private void load() {
        authFlowBox.setSelectedUserObject(settings.getAuthFlow());
        tenantIdField.setText(settings.getMsoAuthTenantId());
        clientIdField.setText(settings.getMsoAuthClientId());
        // The secret is unwrapped to plain text for the masked field; saveSettings wraps the
        // edited text in a new SecureString.
        clientSecretField.setText(settings.getMsoAuthClientSecret().getPlainText());
        authorityField.setText(settings.getMsoAuthB2CAuthority());
        redirectUriField.setText(settings.getRedirectUri());
    }

    private void saveSettings() {
        // The flow box is disabled in createFields, so this writes back the flow that load
        // selected.
        settings.setAuthFlow(authFlowBox.getSelectedUserObject());
        settings.setMsoAuthTenantId(tenantIdField.getText());
        settings.setMsoAuthClientId(clientIdField.getText());
        settings.setMsoAuthClientSecret(new SecureString(clientSecretField.getText()));
        settings.setMsoAuthB2CAuthority(authorityField.getText());
        settings.setRedirectUri(redirectUriField.getText());
        // Tokens are copied only when a client exists and holds tokens; otherwise the stored
        // access, refresh and ID tokens keep their previous values.
        if (oauthClient != null && oauthClient.getTokens() != null) {
            settings.setAccessToken(oauthClient.getTokens().getAccess_token());
            settings.setRefreshToken(oauthClient.getTokens().getRefresh_token());
            settings.setIdToken(oauthClient.getTokens().getId_token());
        }

    }

    private void addInputFields() {
        addInputField(authFlowBox, 0);
        addInputField(tenantIdField, 1);
        addInputField(clientIdField, 2);
        addInputField(clientSecretField, 3);
        addInputField(authorityField, 4);
        addInputField(redirectUriField, 5);

    }

    private void addLabels() {
        addLabel(new GuiLabel("!!Authorization Flow:"), 0);
        addLabel(new GuiLabel("!!Tenant-ID:"), 1);
        addLabel(new GuiLabel("!!Client-ID:"), 2);
        addLabel(new GuiLabel("!!Client Secret:"), 3);
        addLabel(new GuiLabel("!!Authority(Login URL):"), 4);
        addLabel(new GuiLabel("!!Redirect URI(Anwendungs URL + /token):"), 5);
    }

    private void addButtons() {
        GuiButton btnRefreshAccessToken = new GuiButton("!!Access-Token erneuern");
        // Enabled only if the TokenManager holds tokens for this account when the panel is built;
        // this is not checked again, even after the code-flow button obtains tokens.
        btnRefreshAccessToken.setEnabled(TokenManager.getInstance().getTokens(accountName) != null);
        btnRefreshAccessToken.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                String refreshToken;
                // The first press builds a client from the current field values and takes the
                // refresh token from the TokenManager; later presses reuse the client and its own
                // latest refresh token, falling back to the TokenManager while it holds no tokens.
                if (oauthClient == null) {
                    // The client captures the field values at the first press; later edits to the
                    // fields are not seen by this button unless the code-flow button replaces the
                    // client.
                    oauthClient = new MSOauthClient(authorityField.getText(), tenantIdField.getText(), clientIdField.getText(),
                                                    new SecureString(clientSecretField.getText()), redirectUriField.getText());
                    refreshToken = TokenManager.getInstance().getTokens(accountName).getRefreshToken();
                } else if (oauthClient.getTokens() != null) {
                    refreshToken = oauthClient.getTokens().getRefresh_token();
                } else {
                    refreshToken = TokenManager.getInstance().getTokens(accountName).getRefreshToken();
                }
                boolean tokenRefresh = oauthClient.refreshTokens(refreshToken);
                if (tokenRefresh) {
                    // On success the new tokens go to the TokenManager at once, whereas the
                    // settings object receives them only through saveSettings when OK is
                    // confirmed.
                    TokenManager.getInstance().updateTokens(accountName, oauthClient.getTokens().getAccess_token(),
                                                            oauthClient.getTokens().getRefresh_token(),
                                                            oauthClient.getTokens().getId_token());
                    MessageDialogs.showMessage("!!Token-Refresh erfolgreich");
                } else {
                    MessageDialogs.showMessage("!!Token-Refresh fehlgeschlagen");
                }
            }
        });
        addInputField(btnRefreshAccessToken, 7);

        GuiButton button = new GuiButton("!!Codeflow einrichten");
        button.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A marquee progress dialog shows no measurable progress while the action runs; no
                // parent is passed.
                ProgressDialog.showModal(null, "!!Warten auf Auf Authentifizierung",
                                         EnumSet.of(ProgressDialogOptions.MARQUEE),
                                         new ProgressAction() {
                                             @Override
                                             public void execute(ProgressDialog progressDialog) {
                                                 // Each press discards any earlier client, including
                                                 // one made by the refresh button, and builds a new
                                                 // one from the current field values.
                                                 oauthClient = new MSOauthClient(authorityField.getText(), tenantIdField.getText(), clientIdField.getText(),
                                                                                 new SecureString(clientSecretField.getText()), redirectUriField.getText()) {
                                                     @Override
                                                     public void notifyTokenListener(Session2 session) {
                                                         if (getTokens() != null) {
                                                             MessageDialogs.showMessage("!!Token erfolgreich abgerufen");
                                                         } else {
                                                             MessageDialogs.showError("!!Kein Response Token gefunden. Bitte prüfen Sie die Logdateien.");
                                                         }
                                                     }
                                                 };
                                                 oauthClient.startAuthorization();
                                             }
                                         });
            }
        });
        addInputField(button, 8);
    }

    private void addLabel(GuiLabel label, int rowNr) {
        // Labels go to column 0 with zero horizontal weight, while addInputField uses column 1
        // with weight 1, so extra width goes to the inputs and buttons.
        addWithGridSpec(label, 0, rowNr, 1, 1, 0, 0, "e", "h", 4, 4, 4, 4);
    }

    private void addInputField(AbstractGuiControl inputField, int rowNr) {
        addWithGridSpec(inputField, 1, rowNr, 1, 1, 1, 0, "w", "h", 4, 0, 4, 4);
    }

    private void createFields() {
        tenantIdField = new GuiTextField();
        clientIdField = new GuiTextField();
        clientSecretField = new GuiTextField();
        clientSecretField.setInputType(GuiTextField.InputType.PASSWORD);
        authorityField = new GuiTextField();
        authFlowBox = new GuiComboBox<>();
        authFlowBox.addValueItem(MSOAuthSettings.AuthorizationFlow.CODE_FLOW, MSOAuthSettings.AuthorizationFlow.CODE_FLOW.name());
        authFlowBox.addValueItem(MSOAuthSettings.AuthorizationFlow.CLIENT_CREDENTIALS, MSOAuthSettings.AuthorizationFlow.CLIENT_CREDENTIALS.name());
        // Disabled, so the flow is shown but cannot be changed here; each enum value is listed
        // with its own name as display text.
        authFlowBox.setEnabled(false);
        redirectUriField = new GuiTextField();
    }

    /**
     * An empty string means valid. Without a current BrowserInfo no check can run, so the input
     * passes. Only the first failure is reported, and it is translated; the authority is checked
     * before the redirect URI.
     */
    private String getValidationError() {
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        if (browserInfo == null) {
            return "";
        }

        String authorityError = validateAuthorityUrl(browserInfo);
        if (StringUtil.isNonEmpty(authorityError)) {
            return Translator.translate(authorityError);
        }

        String redirectError = validateRedirectUri(browserInfo);
        if (StringUtil.isNonEmpty(redirectError)) {
            return Translator.translate(redirectError);
        }

        return "";
    }

    /**
     * The authority must not point to this application itself, neither to its server URL nor to the configured public URL.
     */
    private String validateAuthorityUrl(BrowserInfo browserInfo) {
        String authorityUrl = authorityField.getText();
        String serverUrl = browserInfo.getServerUrl();
        String publicUrl = SystemSettings.getSystemSettingsForSession().getPublicUrl();
        // The public URL is checked only when it is set, because contains("") is true for every
        // string and would reject every authority. For example, if the server URL is S, an
        // authority made of S plus a login path contains S and is rejected.
        if (authorityUrl.contains(serverUrl) || (!publicUrl.isEmpty() && authorityUrl.contains(publicUrl))) {
            return "!!Die Authority/Login URL muss ein Externe URL sein.(Link zur Loginseite des Identity Providers wie z.B. https://login.microsoft.com)";
        }
        return "";
    }

    private String validateRedirectUri(BrowserInfo browserInfo) {
        // Trailing slashes are removed first. If A is the application URL, A + "/token/" becomes A
        // + "/token" and passes, while A + "/other" fails both endsWith tests.
        String redirectUri = StringUtil.removeTrailingStrings(redirectUriField.getText(), "/");
        if (!redirectUri.endsWith(browserInfo.getApplicationUrl()) && !redirectUri.endsWith(browserInfo.getApplicationUrl() + "/token")) {
            return "!!Die Redirect-URL muss mit '" + browserInfo.getApplicationUrl() + "/token' enden.";
        }
        return "";
    }

    public boolean showDialog() {
        GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(this, "!!OAuth einrichten", false) {

            @Override
            protected boolean confirmOk() {
                // The message comes from the first call, while the condition calls
                // getValidationError a second time; the settings are saved only when that second
                // result is empty.
                String message = getValidationError();
                if (getValidationError().isEmpty()) {
                    saveSettings();
                    return true;
                } else {
                    // Returning false turns down the OK press, and nothing is saved.
                    MessageDialogs.showError(message);
                    return false;
                }
            }

            @Override
            protected void onCancel() {

            }
        };

        wrapper.setSize(800, 600);
        // True only for ModalResult.OK; any other result gives false.
        return wrapper.showModal() == ModalResult.OK;
    }

    public MSOauthClient getOAuthClient() {
        // Null if neither button was pressed; otherwise the client from whichever button ran last,
        // whose getTokens may itself be null.
        return oauthClient;
    }

}
