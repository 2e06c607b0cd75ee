/*
 * Builds a two-tab settings panel for SAML single sign-on and copies values between its widgets
 * and a SamlSecurityConfig. The constructor passes a SamlConfigs instance and a few titles to
 * ConfigSelectionDialog, then calls createLayout, which builds the SamlSettingsLayout panel and
 * stores it in the layout field. createSettingsContent hands that panel out. showSetting and
 * saveSetting all go through that same field. showSetting pushes one config item's 41 values into
 * text fields, memo fields and check boxes, and saveSetting reads the same 41 widgets back into
 * the item, so the two methods must list the same fields. Inside the layout, grid-bag row and
 * column numbers decide where a widget appears, not the order of the addChild calls.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.security;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.security.SamlConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SamlSecurityConfig;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MemoEdit;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Konfig-Panel für die SAML Konfiguration.
 */

public class SamlSettingsPanel extends ConfigSelectionDialog {

    /**
     * Holds the one SamlSettingsLayout built by createLayout. showSetting, saveSetting and
     * createSettingsContent all dereference it without a null check, so it has to be assigned
     * before any of them runs. The constructor takes care of that by calling createLayout right
     * after super. Calling createLayout again replaces the panel, and any values typed into the
     * old widgets are not carried over.
     */
    protected SamlSettingsLayout layout;

    /**
     * The parent window, config and title go straight to ConfigSelectionDialog. The SAML-specific
     * parts are the fixed caption, the true flag, the SamlConfigs instance and the
     * "!!Konfigurationen:" label text. The panel is created only after super returns.
     */
    public SamlSettingsPanel(ConfigurationWindow parent, ConfigBase config, String title) {
        // The SamlConfigs object is created fresh for every panel and owned by the base dialog
        // from here on. This class keeps no reference to it and sees config items only as
        // ConfigItem arguments in showSetting and saveSetting.
        super(parent, config, title, "!!SAML Single Sign-On", true, new SamlConfigs(), "!!Konfigurationen:");
        // Passing null means every widget in the layout receives a null translator through
        // applyTranslator, because SamlSettingsLayout hands the same parentTranslator value to
        // each child it builds. This call must stay before initialize() and before any code that
        // reads the layout field.
        createLayout(null);
        // Runs after the layout exists. Its body is empty, so all widget configuration, including
        // default check box states, happens in the SamlSettingsLayout constructor.
        initialize();
    }

    /**
     * Has no statements. Any setup added here can rely on layout already being assigned, because
     * the constructor calls it after createLayout.
     */
    private void initialize() {
    }

    /**
     * Returns the whole tabbed panel, not one tab. Before createLayout has run, the field is still
     * null, so this would return null.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return layout;
    }

    /**
     * Returns a fixed key string to the base dialog. The key is the same for every instance and
     * every config item.
     */
    @Override
    protected String currentName() {
        return "isActiveSamlSSO";
    }

    /**
     * Supplies a constant path string to the base dialog. It does not depend on the config passed
     * to the constructor.
     */
    @Override
    public String defaultPath() {
        return "dwsettings/saml";
    }

    /**
     * Copies one config item into the widgets: booleans go through setSelected4 on check boxes,
     * and strings go through setText on text fields and memo fields. Widgets on both tabs are
     * filled, whichever tab is visible. saveSetting reads exactly the same 41 widgets back, so a
     * new SAML value needs a line in both methods and a widget in SamlSettingsLayout.
     */
    @Override
    public void showSetting(ConfigItem configItem) {
        // The cast throws ClassCastException for any ConfigItem that is not a SamlSecurityConfig.
        // A null item passes the cast and then fails with NullPointerException on the first getter
        // call below.
        SamlSecurityConfig samlConfig = (SamlSecurityConfig)configItem;
        // Strict and debug start out checked in the layout constructor. This call and the next one
        // replace that default with the item's stored value, so the initial check state is only
        // visible before the first showSetting.
        layout.checkbox_strict.setSelected4(samlConfig.getStrict());
        layout.checkbox_debug.setSelected4(samlConfig.getDebug());
        // The URL prefix field sits on the standard tab in row 12. Its hover hint is set up in the
        // layout constructor, and setText does not change it.
        layout.textfield_urlPrefixSP.setText(samlConfig.getUrlPrefixSP());
        // The getter and the widget have different names. getEntityIdUrlSP feeds the field
        // labelled as a relative entity ID URL, which sits on the advanced tab in row 15.
        // saveSetting writes it back through setEntityIdUrlSP.
        layout.textfield_entityIdServletPathSP.setText(samlConfig.getEntityIdUrlSP());
        // The ACS and SLS relative paths, rows 16 and 17 on the advanced tab, come from
        // getAcsUrlSP and getSlsUrlSP. The binding fields come from the matching Binding getters,
        // rows 22 and 23.
        layout.textfield_ACSServletPathSP.setText(samlConfig.getAcsUrlSP());
        layout.textfield_ACSBindingSP.setText(samlConfig.getAcsBindingSP());
        layout.textfield_SLSServletPathSP.setText(samlConfig.getSlsUrlSP());
        layout.textfield_SLSBindingSP.setText(samlConfig.getSlsBindingSP());
        layout.textfield_NameIdFormatSP.setText(samlConfig.getNameIdFormatSP());
        // The x509 and private-key memo fields are set up with setEditable(false). This is the
        // main way their content gets in, apart from the memo button.
        layout.memotextfield_x509CertSP.setText(samlConfig.getX509CertSP());
        // The private key goes into a memo field as plain text, like the certificates. Its text
        // box does not accept typing, so this call and the "..." button are how it gets content on
        // screen.
        layout.memotextfield_privateKeySP.setText(samlConfig.getPrivateKeySP());
        layout.textfield_CustomIssuerSP.setText(samlConfig.getCustomIssuerSP());
        // Additional login parameters and the custom issuer, rows 29 and 28 on the advanced tab,
        // are plain strings. Whatever the getter returns is shown unchanged.
        layout.textfield_AdditionalParams.setText(samlConfig.getAdditionalParametersForLogin());
        // The IdP entity ID, certificate, SSO URL and SLO URL fill the standard tab. The IdP
        // binding and SLO response fields that follow are on the advanced tab.
        layout.textfield_entityIdIdP.setText(samlConfig.getEntityIdUrlIdP());
        layout.memotextfield_x509CertIdP.setText(samlConfig.getX509certIdP());
        layout.textfield_ssoUrlIdP.setText(samlConfig.getSsoUrlIdP());
        layout.textfield_ssoBindingIdP.setText(samlConfig.getSsoBindingIdP());
        // The getter is spelled getSloUrlIdp with a lowercase p, and saveSetting uses setSloUrlIdp
        // to match. The widget name uses IdP.
        layout.textfield_sloUrlIdP.setText(samlConfig.getSloUrlIdp());
        layout.textfield_sloBindingIdP.setText(samlConfig.getSloBindingIdP());
        layout.textfield_sloResponseUrlIdP.setText(samlConfig.getSloResponseUrlIdP());
        // The nine security check boxes, from NameIdEncrypted through signMetaData, sit in rows 52
        // to 61 of the advanced tab. Row 59 is not used. Each box has no text of its own; its
        // caption is the GuiLabel placed in column 0 of the same row.
        layout.checkbox_NameIdEncrypted.setSelected4(samlConfig.getNameIdEncrypted());
        layout.checkbox_AuthnRequestsSigned.setSelected4(samlConfig.getAuthnRequestsSigned());
        layout.checkbox_LogoutRequestsSigned.setSelected4(samlConfig.getLogoutRequestsSigned());
        layout.checkbox_LogoutResponseSigned.setSelected4(samlConfig.getLogoutResponseSigned());
        layout.checkbox_wantMessagesSigned.setSelected4(samlConfig.getWantMessagesSigned());
        layout.checkbox_wantAssertionsSigned.setSelected4(samlConfig.getWantAssertionsSigned());
        layout.checkbox_wantAssertionsEncrypted.setSelected4(samlConfig.getWantAssertionsEncrypted());
        layout.checkbox_wantNameIdEncrypted.setSelected4(samlConfig.getWantNameIdEncrypted());
        layout.checkbox_signMetaData.setSelected4(samlConfig.getSignMetaData());
        // Requested authn context and its comparison are free text fields in rows 62 and 63.
        // Nothing here checks their content.
        layout.textfield_requestedAuthnContext.setText(samlConfig.getRequestedAuthnContext());
        layout.textfield_requestedAuthnContextComparison.setText(samlConfig.getRequestedAuthnContextComparison());
        // wantXmlValidation is a check box in row 64. It sits between the two authn context text
        // fields and the signature algorithm field.
        layout.checkbox_wantXmlValidation.setSelected4(samlConfig.getWantXmlValidation());
        layout.textfield_signatureAlgorithm.setText(samlConfig.getSignatureAlgorithm());
        // The organisation block (rows 72 to 75) and the contacts block (rows 82 to 85) are plain
        // strings. They are filled in the same top-to-bottom order as they appear on the advanced
        // tab.
        layout.textfield_organizationName.setText(samlConfig.getOrganizationName());
        layout.textfield_organizationDisplayName.setText(samlConfig.getOrganizationDisplayName());
        layout.textfield_organizationURL.setText(samlConfig.getOrganizationUrl());
        layout.textfield_organizationLang.setText(samlConfig.getOrganizationLang());
        layout.textfield_technicalGivenName.setText(samlConfig.getTechnicalGivenName());
        layout.textfield_technicalEmailAddress.setText(samlConfig.getTechnicalEmailAddress());
        layout.textfield_supportGivenName.setText(samlConfig.getSupportGivenName());
        layout.textfield_supportEmailAddress.setText(samlConfig.getSupportEmailAddress());
    }


    /**
     * Mirrors showSetting field for field and writes every widget's current value into the item,
     * whether or not the user changed it. Nothing is validated or trimmed, so an empty text field
     * is stored as whatever getText returns for empty input.
     */
    @Override
    public void saveSetting(ConfigItem configItem) {
        // Same cast rule as in showSetting: a different ConfigItem subtype throws
        // ClassCastException before any setter runs, so the item is left untouched in that case.
        SamlSecurityConfig samlConfig = (SamlSecurityConfig)configItem;
        // Check boxes are read with isSelected. They are written in showSetting with setSelected4,
        // so both method names must be kept in step if the CheckBox API changes.
        samlConfig.setStrict(layout.checkbox_strict.isSelected());
        samlConfig.setDebug(layout.checkbox_debug.isSelected());
        // Each text field's getText goes straight into the matching setter. The order of these
        // calls matters only if SamlSecurityConfig setters depend on one another, which nothing in
        // this class relies on.
        samlConfig.setUrlPrefixSP(layout.textfield_urlPrefixSP.getText());
        samlConfig.setEntityIdUrlSP(layout.textfield_entityIdServletPathSP.getText());
        samlConfig.setAcsUrlSP(layout.textfield_ACSServletPathSP.getText());
        samlConfig.setAcsBindingSP(layout.textfield_ACSBindingSP.getText());
        samlConfig.setSlsUrlSP(layout.textfield_SLSServletPathSP.getText());
        samlConfig.setSlsBindingSP(layout.textfield_SLSBindingSP.getText());
        samlConfig.setNameIdFormatSP(layout.textfield_NameIdFormatSP.getText());
        // The two SP memo fields and the IdP certificate memo are read with getText like ordinary
        // text fields. Their content is stored even though the user cannot type into them
        // directly.
        samlConfig.setX509CertSP(layout.memotextfield_x509CertSP.getText());
        samlConfig.setPrivateKeySP(layout.memotextfield_privateKeySP.getText());
        samlConfig.setCustomIssuerSP(layout.textfield_CustomIssuerSP.getText());
        samlConfig.setAdditionalParametersForLogin(layout.textfield_AdditionalParams.getText());
        samlConfig.setEntityIdUrlIdP(layout.textfield_entityIdIdP.getText());
        samlConfig.setX509certIdP(layout.memotextfield_x509CertIdP.getText());
        samlConfig.setSsoUrlIdP(layout.textfield_ssoUrlIdP.getText());
        samlConfig.setSsoBindingIdP(layout.textfield_ssoBindingIdP.getText());
        // Uses the lowercase-p setter, matching getSloUrlIdp in showSetting.
        samlConfig.setSloUrlIdp(layout.textfield_sloUrlIdP.getText());
        samlConfig.setSloBindingIdP(layout.textfield_sloBindingIdP.getText());
        samlConfig.setSloResponseUrlIdP(layout.textfield_sloResponseUrlIdP.getText());
        // The nine security flags are saved in the same order as they are shown, which makes it
        // easy to check that no check box is missing from either method.
        samlConfig.setNameIdEncrypted(layout.checkbox_NameIdEncrypted.isSelected());
        samlConfig.setAuthnRequestsSigned(layout.checkbox_AuthnRequestsSigned.isSelected());
        samlConfig.setLogoutRequestsSigned(layout.checkbox_LogoutRequestsSigned.isSelected());
        samlConfig.setLogoutResponseSigned(layout.checkbox_LogoutResponseSigned.isSelected());
        samlConfig.setWantMessagesSigned(layout.checkbox_wantMessagesSigned.isSelected());
        samlConfig.setWantAssertionsSigned(layout.checkbox_wantAssertionsSigned.isSelected());
        samlConfig.setWantAssertionsEncrypted(layout.checkbox_wantAssertionsEncrypted.isSelected());
        samlConfig.setWantNameIdEncrypted(layout.checkbox_wantNameIdEncrypted.isSelected());
        samlConfig.setSignMetaData(layout.checkbox_signMetaData.isSelected());
        samlConfig.setRequestedAuthnContext(layout.textfield_requestedAuthnContext.getText());
        samlConfig.setRequestedAuthnContextComparison(layout.textfield_requestedAuthnContextComparison.getText());
        samlConfig.setWantXmlValidation(layout.checkbox_wantXmlValidation.isSelected());
        samlConfig.setSignatureAlgorithm(layout.textfield_signatureAlgorithm.getText());
        // Organisation and contact strings close the list. They are the last widgets on the
        // advanced tab above the filler row.
        samlConfig.setOrganizationName(layout.textfield_organizationName.getText());
        samlConfig.setOrganizationDisplayName(layout.textfield_organizationDisplayName.getText());
        samlConfig.setOrganizationUrl(layout.textfield_organizationURL.getText());
        samlConfig.setOrganizationLang(layout.textfield_organizationLang.getText());
        samlConfig.setTechnicalGivenName(layout.textfield_technicalGivenName.getText());
        samlConfig.setTechnicalEmailAddress(layout.textfield_technicalEmailAddress.getText());
        samlConfig.setSupportGivenName(layout.textfield_supportGivenName.getText());
        samlConfig.setSupportEmailAddress(layout.textfield_supportEmailAddress.getText());
    }

    /**
     * Builds a new SamlSettingsLayout with the given translator and stores it. The constructor
     * calls it with null. If it is called again, the old panel and its widget values are dropped
     * without being saved.
     */
    @Override
    protected void createLayout(Translator parentTranslator) {
        // Building the layout adds every widget to both tabs at once. Nothing is created lazily
        // when a tab is opened.
        layout = new SamlSettingsLayout(parentTranslator);
        // The layout constructor sets a design resolution of 96 on each child but not on the
        // layout panel itself. This call completes that for the outer panel.
        layout.setDesignResolution(96);
    }

    // //////////////////////////////////////////////////////////////////////
    // Layout
    // //////////////////////////////////////////////////////////////////////

    private class SamlSettingsLayout extends GuiPanel {

        /**
         * Root child of the layout. It is added with default BorderConstraints at the end of the
         * constructor and holds the standard tab and the advanced tab, in that order.
         */
        private GuiTabbedPane tabbedPane;
        /**
         * First tab. It is built as tab entry, then a container panel with LayoutBorder, then a
         * ScrollPane, then a grid-bag panel holding the actual rows.
         */
        private GuiTabbedPaneEntry standardSettingsTab;
        private GuiPanel standardSettingsPanelContainer;
        /**
         * Wraps standardSettingsPanel so its rows can be scrolled when the tab is smaller than the
         * panel's content.
         */
        private ScrollPane standardSettingsScrollPane;
        /**
         * Grid-bag panel for the standard tab. It holds the SP URL prefix and the main IdP
         * settings in rows 10 to 26, plus a hidden filler at row 900.
         */
        private GuiPanel standardSettingsPanel;
        private GuiLabel label_SettingsSP; // !!Einstellungen für den Service Provider (SP)
        private GuiSeparator separator_SettingsSP;
        private GuiLabel label_urlPrefixSP; // URL-Prefix:
        private GuiTextField textfield_urlPrefixSP; // Das URL-Prefix, das auch im IdP für ACS, logout und metadata URL konfiguriert ist.
        /**
         * This label is never added to a panel. It exists only as the tooltip content of
         * textfield_urlPrefixSP.
         */
        private GuiLabel urlPrefixSPHint;
        private GuiLabel label_SettingsIdP; // !!Einstellungen für den Identity Provider (IdP)
        private GuiSeparator separator_SettingsIdP;
        private GuiLabel label_entityIdIdP;
        /**
         * Tooltip content for the entity ID label itself. label_entityIdIdPHint carries the same
         * text for the text field, so hovering over either one shows the hint.
         */
        private GuiLabel label_entityIdIdPtooltip;
        private GuiTextField textfield_entityIdIdP;
        private GuiLabel label_entityIdIdPHint;
        private GuiLabel label_x509certIdP; // x509 certificate:
        /**
         * Holds the IdP certificate as text. saveSetting stores it through setX509certIdP.
         */
        private MemoEdit memotextfield_x509CertIdP;
        private GuiLabel label_x509CertIdPtooltip;
        private GuiLabel label_x509CertIdPHint;
        private GuiLabel label_ssoUrlIdPLabel; // Single Sign On Service URL (SSO):
        private GuiTextField textfield_ssoUrlIdP; // Target URL IdP side at which the service provider sends the authentication request
        private GuiLabel label_ssoUrlIdPHint;
        private GuiLabel label_sloUrlIdP; // Single Logout Service URL (SLO):
        private GuiTextField textfield_sloUrlIdP; // Target URL IdP side at which the service provider sends the SLO request
        private GuiLabel labell_sloUrlIdPHint;
        /**
         * Hidden filler for the standard tab. Its cell at column and row 900 lies far below and to
         * the right of every real row.
         */
        private GuiLabel label_dummy;

        /**
         * Second tab. Its nesting is the same as the standard tab: entry, then a container with
         * LayoutBorder, then a ScrollPane, then a grid-bag panel.
         */
        private GuiTabbedPaneEntry advancedSettingsTab;
        private GuiPanel advancedSettingsPanelContainer;
        private ScrollPane advancedSettingsScrollPane;
        /**
         * Grid-bag panel for the advanced tab. Its rows run from 0 to 85, plus filler
         * label_dummy_1 at 900. Widgets are added out of row order, so check the gridy value, not
         * the code position, to see where a widget appears.
         */
        private GuiPanel advancedSettingsPanel;
        private GuiLabel label_SettingsCommon;
        private GuiSeparator separator_SettingsCommon;
        /**
         * Caption for checkbox_strict. They are linked only by both using row 2. Moving one
         * without the other puts the caption next to the wrong check box.
         */
        private GuiLabel label_strict; // Strict
        private GuiLabel label_debug; // debug
        private GuiLabel label_SettingsSPadvanced;
        private GuiSeparator separator_SettingsSPadvanced;
        private GuiLabel label_ACSBindingSP;
        private GuiTextField textfield_ACSBindingSP;
        private GuiLabel label_SLSBindingSP;
        private GuiTextField textfield_SLSBindingSP;
        private GuiLabel label_NameIdFormatSP;
        private GuiTextField textfield_NameIdFormatSP;
        private GuiLabel label_X509CertSP;
        /**
         * SP certificate memo in row 25 of the advanced tab. It is built the same way as the IdP
         * certificate memo: a "..." button, and a text box that does not accept typing.
         */
        private MemoEdit memotextfield_x509CertSP;
        private GuiLabel label_X509CertSPHint;
        private GuiLabel label_X509CertSPTooltip;
        private GuiLabel label_PrivateKeySP;
        /**
         * SP private key memo in row 26, read and written as plain text like the certificate
         * fields.
         */
        private MemoEdit memotextfield_privateKeySP;
        private GuiLabel label_privateKeySPHint;
        private GuiLabel label_privateKeySPTooltip;
        private GuiLabel label_SettingsIdP_advanced;
        private GuiSeparator separator_SettingsIdP_advanced;
        private GuiLabel label_sloBindingIdP;
        private GuiTextField textfield_sloBindingIdP;
        private GuiLabel label_ssoBindingIdP;
        private GuiTextField textfield_ssoBindingIdP;
        private GuiLabel label_sloResponseUrlIdP;
        private GuiTextField textfield_sloResponseUrlIdP;
        private GuiLabel label_SecuritySettings; // !!Sicherheitseinstellungen
        private GuiSeparator separator_SecuritySettings;
        private GuiLabel label_NameIdEncrypted;
        private GuiLabel label_AuthnRequestsSigned;
        private GuiLabel label_LogoutRequestsSigned;
        private GuiLabel label_LogoutResponseSigned;
        private GuiLabel label_wantMessagesSigned;
        private GuiLabel label_wantAssertionsSigned;
        private GuiLabel label_wantAssertionsEncrypted;
        private GuiLabel label_wantNameIdEncrypted;
        private GuiLabel label_signMetaData;
        private GuiLabel label_requestedAuthnContext;
        private GuiTextField textfield_requestedAuthnContext;
        private GuiLabel label_requestedAuthnContextComparison;
        private GuiTextField textfield_requestedAuthnContextComparison;
        private GuiLabel label_wantXmlValidation;
        private GuiLabel label_signatureAlgorithm;
        private GuiTextField textfield_signatureAlgorithm;
        /**
         * Bold heading for the organisation rows. It occupies row 70, and its separator occupies
         * row 71.
         */
        private GuiLabel label_CompressSettings; // !!Einstellungen der Organisation
        private GuiSeparator separator_CompressSettings;
        private GuiLabel label_organizationName;
        private GuiTextField textfield_organizationName;
        private GuiLabel label_organizationDisplayName;
        private GuiTextField textfield_organizationDisplayName;
        private GuiLabel label_organizationURL;
        private GuiTextField textfield_organizationURL;
        private GuiLabel label_organizationLang;
        private GuiTextField textfield_organizationLang;
        private GuiLabel label_contacts;
        private GuiSeparator separator_contacts;
        private GuiLabel label_technicalGivenName;
        private GuiTextField textfield_technicalGivenName;
        /**
         * Second filler label, for the advanced tab. Unlike label_dummy it is not hidden, but it
         * has no text.
         */
        private GuiLabel label_dummy_1;
        private GuiLabel label_technicalEmailAddress;
        private GuiTextField textfield_technicalEmailAddress;
        private GuiLabel label_supportGivenName;
        private GuiTextField textfield_supportGivenName;
        private GuiLabel label_supportEmailAddress;
        private GuiTextField textfield_supportEmailAddress;

        /**
         * These six fields are declared and built after the others, but their rows are 15 to 17
         * and 28. So on screen they sit inside the SP section of the advanced tab.
         */
        private GuiLabel label_entityIdServletPathSP;
        private GuiTextField textfield_entityIdServletPathSP;
        private GuiLabel label_ACSServletPathSP;
        private GuiTextField textfield_ACSServletPathSP;
        private GuiLabel label_SLSServletPathSP;
        private GuiTextField textfield_SLSServletPathSP;
        private GuiLabel label_CustomIssuerSP;
        private GuiTextField textfield_CustomIssuerSP;
        /**
         * Twelve check boxes, all on the advanced tab in column 1. Their captions are separate
         * GuiLabels in column 0 of the same row.
         */
        private CheckBox checkbox_strict;
        private CheckBox checkbox_debug;
        private CheckBox checkbox_NameIdEncrypted;
        private CheckBox checkbox_AuthnRequestsSigned;
        private CheckBox checkbox_LogoutRequestsSigned;
        private CheckBox checkbox_LogoutResponseSigned;
        private CheckBox checkbox_wantMessagesSigned;
        private CheckBox checkbox_wantAssertionsSigned;
        private CheckBox checkbox_wantAssertionsEncrypted;
        private CheckBox checkbox_wantNameIdEncrypted;
        private CheckBox checkbox_signMetaData;
        private CheckBox checkbox_wantXmlValidation;
        /**
         * Row 29 of the advanced tab, right under the custom issuer field in row 28 and above the
         * IdP heading in row 33.
         */
        private GuiLabel label_AdditionalParams;
        private GuiTextField textfield_AdditionalParams;


        /**
         * Builds every widget in one pass and wires the tree tabbedPane, then tab entries, then
         * containers, then scroll panes, then grid-bag panels. Each child gets the same four basic
         * calls: a name, a design resolution of 96, the parent translator, and resolution scaling
         * turned on. Most also get minimum sizes. Widgets that exist only as tooltip content are
         * built but never added with addChild.
         */
        private SamlSettingsLayout(Translator parentTranslator) {
            // parentTranslator is null when the panel is built through the outer constructor. The
            // same value is passed on to every child below.
            applyTranslator(parentTranslator);
            setScaleForResolution(true);
            setMinimumWidth(10);
            setMinimumHeight(10);
            // Sets the panel border to the named design color clBlack. The color is given by name
            // rather than by RGB values.
            setBorderColor(new NamedColor("clBlack"));
            // The outer panel uses a border layout with a single child, the tabbed pane. That
            // child is added last, with default BorderConstraints.
            LayoutBorder layoutBorder = new LayoutBorder();
            setLayout(layoutBorder);
            // The tab entries are added to this pane in code order: standard first, advanced
            // second. That order is the order the tabs appear in.
            tabbedPane = new GuiTabbedPane();
            tabbedPane.setName("tabbedpane");
            tabbedPane.setDesignResolution(96);
            tabbedPane.applyTranslator(parentTranslator);
            tabbedPane.setScaleForResolution(true);
            tabbedPane.setMinimumWidth(10);
            tabbedPane.setMinimumHeight(10);
            // The standard tab entry gets its title below. Its content becomes the container panel
            // at the end of the standard section.
            standardSettingsTab = new GuiTabbedPaneEntry();
            standardSettingsTab.setName("tabbedpaneentry_StandardSettings");
            standardSettingsTab.setDesignResolution(96);
            standardSettingsTab.applyTranslator(parentTranslator);
            standardSettingsTab.setScaleForResolution(true);
            standardSettingsTab.setMinimumWidth(10);
            standardSettingsTab.setMinimumHeight(10);
            // A title starting with !! follows the same pattern as the other translatable captions
            // in this file.
            standardSettingsTab.setTitle("!!Standardeinstellungen");
            // This container exists only to give the scroll pane a border layout to fill the tab
            // entry.
            standardSettingsPanelContainer = new GuiPanel();
            standardSettingsPanelContainer.setName("tabbedpaneentry_StandardSettings_content");
            standardSettingsPanelContainer.setDesignResolution(96);
            standardSettingsPanelContainer.applyTranslator(parentTranslator);
            standardSettingsPanelContainer.setScaleForResolution(true);
            LayoutBorder layoutStandardSettingsPanelContainer = new LayoutBorder();
            standardSettingsPanelContainer.setLayout(layoutStandardSettingsPanelContainer);
            // Without this scroll pane, rows taller than the tab would have no scrolling.
            standardSettingsScrollPane = new ScrollPane();
            standardSettingsScrollPane.setName("scrollpane_standardSettings");
            standardSettingsScrollPane.setDesignResolution(96);
            standardSettingsScrollPane.applyTranslator(parentTranslator);
            standardSettingsScrollPane.setScaleForResolution(true);
            standardSettingsScrollPane.setMinimumWidth(10);
            standardSettingsScrollPane.setMinimumHeight(10);
            // Rows of the standard tab are added below through addChild, each with its own
            // GridBagConstraintsData.
            standardSettingsPanel = new GuiPanel();
            standardSettingsPanel.setName("panel_standardSettings");
            standardSettingsPanel.setDesignResolution(96);
            standardSettingsPanel.applyTranslator(parentTranslator);
            standardSettingsPanel.setScaleForResolution(true);
            standardSettingsPanel.setMinimumWidth(10);
            standardSettingsPanel.setMinimumHeight(10);
            // Placement on this panel comes only from each child's constraints. Row numbers can
            // have gaps, and children can be added in any order.
            LayoutGridBag layoutStandardSettingsPanel = new LayoutGridBag();
            standardSettingsPanel.setLayout(layoutStandardSettingsPanel);
            label_SettingsSP = new GuiLabel();
            label_SettingsSP.setName("label_SettingsSP");
            label_SettingsSP.setDesignResolution(96);
            label_SettingsSP.applyTranslator(parentTranslator);
            label_SettingsSP.setScaleForResolution(true);
            label_SettingsSP.setMinimumWidth(10);
            label_SettingsSP.setMinimumHeight(10);
            // Section headings are bold labels spanning both columns, each followed by a separator
            // in the next row.
            label_SettingsSP.setFontStyle(DWFontStyle.BOLD);
            label_SettingsSP.setText("!!Einstellungen f\u00FCr den Service Provider (SP)");
            // Arguments follow GridBagConstraints order: column 0, row 10, span two columns and
            // one row, weightx 100 and weighty 0, anchor "c", fill "h", then insets top 4, left 4,
            // bottom 0, right 0.
            GridBagConstraintsData gbc_label_SettingsSP = new GridBagConstraintsData(0, 10, 2, 1, 100.0, 0.0, "c", "h", 4, 4, 0, 0);
            label_SettingsSP.setConstraints(gbc_label_SettingsSP);
            standardSettingsPanel.addChild(label_SettingsSP);
            separator_SettingsSP = new GuiSeparator();
            separator_SettingsSP.setName("separator_SettingsSP");
            separator_SettingsSP.setDesignResolution(96);
            separator_SettingsSP.applyTranslator(parentTranslator);
            separator_SettingsSP.setScaleForResolution(true);
            // The separator spans both columns and fills horizontally, with 4 on every side. Row
            // 11 puts it directly under the heading in row 10.
            GridBagConstraintsData gbc_separator_SettingsSP = new GridBagConstraintsData(0, 11, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
            separator_SettingsSP.setConstraints(gbc_separator_SettingsSP);
            standardSettingsPanel.addChild(separator_SettingsSP);
            label_urlPrefixSP = new GuiLabel();
            label_urlPrefixSP.setName("label_urlPrefixSP");
            label_urlPrefixSP.setDesignResolution(96);
            label_urlPrefixSP.applyTranslator(parentTranslator);
            label_urlPrefixSP.setScaleForResolution(true);
            label_urlPrefixSP.setMinimumWidth(10);
            label_urlPrefixSP.setMinimumHeight(10);
            label_urlPrefixSP.setText("URL-Prefix:");
            // Right-aligned text, together with anchor "e" in column 0, puts each caption's end
            // against the column boundary, next to its field.
            label_urlPrefixSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Caption constraints used throughout: column 0, anchor "e", no fill, insets 4, 4, 0,
            // 4. The right inset of 4 is the only gap between caption and field, because fields
            // use a left inset of 0.
            GridBagConstraintsData gbc_label_urlPrefixSP = new GridBagConstraintsData(0, 12, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_urlPrefixSP.setConstraints(gbc_label_urlPrefixSP);
            standardSettingsPanel.addChild(label_urlPrefixSP);
            textfield_urlPrefixSP = new GuiTextField();
            textfield_urlPrefixSP.setName("textfield_urlPrefixSP");
            textfield_urlPrefixSP.setDesignResolution(96);
            textfield_urlPrefixSP.applyTranslator(parentTranslator);
            textfield_urlPrefixSP.setScaleForResolution(true);
            // Setting both minimum and maximum to 400 fixes the field width. So every value field
            // in both tabs lines up at the same width.
            textfield_urlPrefixSP.setMinimumWidth(400);
            textfield_urlPrefixSP.setMinimumHeight(10);
            textfield_urlPrefixSP.setMaximumWidth(400);
            // A hint label that is only used as tooltip content. It is never given a grid position
            // or added to a panel.
            urlPrefixSPHint = new GuiLabel();
            urlPrefixSPHint.setName("BAE455804");
            urlPrefixSPHint.setDesignResolution(96);
            urlPrefixSPHint.applyTranslator(parentTranslator);
            urlPrefixSPHint.setScaleForResolution(true);
            urlPrefixSPHint.setText("!!Das URL-Prefix das auch im IdP f\u00FCr ACS, logout und metadata URL konfiguriert ist.");
            // Hovering over the text field shows urlPrefixSPHint. The caption label to its left
            // has no tooltip.
            textfield_urlPrefixSP.setTooltipControl(urlPrefixSPHint);
            // Field constraints used throughout: column 1, same row as the caption, anchor "w", no
            // fill, insets 4, 0, 0, 0.
            GridBagConstraintsData gbc_spurl = new GridBagConstraintsData(1, 12, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_urlPrefixSP.setConstraints(gbc_spurl);
            standardSettingsPanel.addChild(textfield_urlPrefixSP);
            label_SettingsIdP = new GuiLabel();
            label_SettingsIdP.setName("label_SettingsIdP");
            label_SettingsIdP.setDesignResolution(96);
            label_SettingsIdP.applyTranslator(parentTranslator);
            label_SettingsIdP.setScaleForResolution(true);
            label_SettingsIdP.setMinimumWidth(10);
            label_SettingsIdP.setMinimumHeight(10);
            label_SettingsIdP.setFontStyle(DWFontStyle.BOLD);
            label_SettingsIdP.setText("!!Einstellungen f\u00FCr den Identity Provider (IdP)");
            // Unlike the SP heading, this one has weightx 0, anchor "w" and no fill. Its row 20
            // leaves rows 13 to 19 unused between the two sections.
            GridBagConstraintsData gbc_label_SettingsIdP = new GridBagConstraintsData(0, 20, 2, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
            label_SettingsIdP.setConstraints(gbc_label_SettingsIdP);
            standardSettingsPanel.addChild(label_SettingsIdP);
            separator_SettingsIdP = new GuiSeparator();
            separator_SettingsIdP.setName("separator_SettingsIdP");
            separator_SettingsIdP.setDesignResolution(96);
            separator_SettingsIdP.applyTranslator(parentTranslator);
            separator_SettingsIdP.setScaleForResolution(true);
            GridBagConstraintsData gbc_separator_SettingsIdP = new GridBagConstraintsData(0, 21, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
            separator_SettingsIdP.setConstraints(gbc_separator_SettingsIdP);
            standardSettingsPanel.addChild(separator_SettingsIdP);
            label_entityIdIdP = new GuiLabel();
            label_entityIdIdP.setName("label_entityIdIdP");
            label_entityIdIdP.setDesignResolution(96);
            label_entityIdIdP.applyTranslator(parentTranslator);
            label_entityIdIdP.setScaleForResolution(true);
            label_entityIdIdP.setMinimumWidth(10);
            label_entityIdIdP.setMinimumHeight(10);
            // Tooltip content for the caption label, not the field. It is built before
            // label_entityIdIdP gets its text, and that order does not matter because nothing is
            // shown until the panel is displayed.
            label_entityIdIdPtooltip = new GuiLabel();
            label_entityIdIdPtooltip.setName("QSI455805");
            label_entityIdIdPtooltip.setDesignResolution(96);
            label_entityIdIdPtooltip.applyTranslator(parentTranslator);
            label_entityIdIdPtooltip.setScaleForResolution(true);
            label_entityIdIdPtooltip.setText("!!Bezeichner f\u00FCr das IdP Objekt. Muss eine URL sein.");
            // Only this caption in the standard tab gets its own tooltip. The other captions rely
            // on their fields' hints.
            label_entityIdIdP.setTooltipControl(label_entityIdIdPtooltip);
            label_entityIdIdP.setText("Entity ID URL (metadata):");
            label_entityIdIdP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_entityIdIdP = new GridBagConstraintsData(0, 22, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_entityIdIdP.setConstraints(gbc_label_entityIdIdP);
            standardSettingsPanel.addChild(label_entityIdIdP);
            textfield_entityIdIdP = new GuiTextField();
            textfield_entityIdIdP.setName("textfield_entityIdIdP");
            textfield_entityIdIdP.setDesignResolution(96);
            textfield_entityIdIdP.applyTranslator(parentTranslator);
            textfield_entityIdIdP.setScaleForResolution(true);
            textfield_entityIdIdP.setMinimumWidth(400);
            textfield_entityIdIdP.setMinimumHeight(10);
            textfield_entityIdIdP.setMaximumWidth(400);
            label_entityIdIdPHint = new GuiLabel();
            label_entityIdIdPHint.setName("XYW455805");
            label_entityIdIdPHint.setDesignResolution(96);
            label_entityIdIdPHint.applyTranslator(parentTranslator);
            label_entityIdIdPHint.setScaleForResolution(true);
            // Same text as label_entityIdIdPtooltip, held in a separate label object, one for the
            // caption and one for the field.
            label_entityIdIdPHint.setText("!!Bezeichner f\u00FCr das IdP Objekt. Muss eine URL sein.");
            textfield_entityIdIdP.setTooltipControl(label_entityIdIdPHint);
            GridBagConstraintsData gbc_entityidp = new GridBagConstraintsData(1, 22, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_entityIdIdP.setConstraints(gbc_entityidp);
            standardSettingsPanel.addChild(textfield_entityIdIdP);
            label_x509certIdP = new GuiLabel();
            label_x509certIdP.setName("label_x509certIdP");
            label_x509certIdP.setDesignResolution(96);
            label_x509certIdP.applyTranslator(parentTranslator);
            label_x509certIdP.setScaleForResolution(true);
            label_x509certIdP.setMinimumWidth(10);
            label_x509certIdP.setMinimumHeight(10);
            label_x509certIdP.setText("x509 certificate:");
            label_x509certIdP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_x509certIdP = new GridBagConstraintsData(0, 23, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_x509certIdP.setConstraints(gbc_label_x509certIdP);
            standardSettingsPanel.addChild(label_x509certIdP);
            // Row 23, column 1. It has the same fixed 400 width as the text fields, but it is a
            // MemoEdit, so it also carries a button.
            memotextfield_x509CertIdP = new MemoEdit();
            memotextfield_x509CertIdP.setName("memotextfield_x509CertIdP");
            memotextfield_x509CertIdP.setDesignResolution(96);
            memotextfield_x509CertIdP.applyTranslator(parentTranslator);
            memotextfield_x509CertIdP.setScaleForResolution(true);
            memotextfield_x509CertIdP.setMinimumWidth(400);
            memotextfield_x509CertIdP.setMinimumHeight(10);
            memotextfield_x509CertIdP.setMaximumWidth(400);
            label_x509CertIdPHint = new GuiLabel();
            label_x509CertIdPHint.setName("KXY455805");
            label_x509CertIdPHint.setDesignResolution(96);
            label_x509CertIdPHint.applyTranslator(parentTranslator);
            label_x509CertIdPHint.setScaleForResolution(true);
            label_x509CertIdPHint.setText("!!IdP x509 public certificate f\u00FCr die Validierung der IdP Authentifzierungsantwort");
            memotextfield_x509CertIdP.setTooltipControl(label_x509CertIdPHint);
            // The "..." button is the intended way to fill this field. Direct typing is turned off
            // by setEditable(false) further down.
            memotextfield_x509CertIdP.setButtonVisible(true);
            memotextfield_x509CertIdP.setButtonText("...");
            label_x509CertIdPtooltip = new GuiLabel();
            label_x509CertIdPtooltip.setName("EBL455805");
            label_x509CertIdPtooltip.setDesignResolution(96);
            label_x509CertIdPtooltip.applyTranslator(parentTranslator);
            label_x509CertIdPtooltip.setScaleForResolution(true);
            label_x509CertIdPtooltip.setText("!!IdP x509 public certificate f\u00FCr die Validierung der IdP Authentifzierungsantwort");
            // attachButtonTo covers only the "..." button. The field itself gets its
            // tooltip through setTooltipControl above.
            memotextfield_x509CertIdP.attachButtonTo(label_x509CertIdPtooltip);
            // saveSetting still reads this field's text and stores it, even though the user cannot
            // type into it.
            memotextfield_x509CertIdP.setEditable(false);
            GridBagConstraintsData gbc_memox509certIdP = new GridBagConstraintsData(1, 23, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            memotextfield_x509CertIdP.setConstraints(gbc_memox509certIdP);
            standardSettingsPanel.addChild(memotextfield_x509CertIdP);
            // The registered name is "label_ssoUrlIdP", which differs from the Java field name
            // label_ssoUrlIdPLabel. Any lookup by name must use the string.
            label_ssoUrlIdPLabel = new GuiLabel();
            label_ssoUrlIdPLabel.setName("label_ssoUrlIdP");
            label_ssoUrlIdPLabel.setDesignResolution(96);
            label_ssoUrlIdPLabel.applyTranslator(parentTranslator);
            label_ssoUrlIdPLabel.setScaleForResolution(true);
            label_ssoUrlIdPLabel.setMinimumWidth(10);
            label_ssoUrlIdPLabel.setMinimumHeight(10);
            label_ssoUrlIdPLabel.setText("Single Sign On Service URL (SSO):");
            label_ssoUrlIdPLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_ssoUrlIdP = new GridBagConstraintsData(0, 24, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_ssoUrlIdPLabel.setConstraints(gbc_label_ssoUrlIdP);
            standardSettingsPanel.addChild(label_ssoUrlIdPLabel);
            textfield_ssoUrlIdP = new GuiTextField();
            textfield_ssoUrlIdP.setName("textfield_ssoUrlIdP");
            textfield_ssoUrlIdP.setDesignResolution(96);
            textfield_ssoUrlIdP.applyTranslator(parentTranslator);
            textfield_ssoUrlIdP.setScaleForResolution(true);
            textfield_ssoUrlIdP.setMinimumWidth(400);
            textfield_ssoUrlIdP.setMinimumHeight(10);
            textfield_ssoUrlIdP.setMaximumWidth(400);
            label_ssoUrlIdPHint = new GuiLabel();
            label_ssoUrlIdPHint.setName("GDS455805");
            label_ssoUrlIdPHint.setDesignResolution(96);
            label_ssoUrlIdPHint.applyTranslator(parentTranslator);
            label_ssoUrlIdPHint.setScaleForResolution(true);
            label_ssoUrlIdPHint.setText("!!URL Ziel vom IdP an das der SP seine Authentifizierungsanfrage schickt.");
            textfield_ssoUrlIdP.setTooltipControl(label_ssoUrlIdPHint);
            GridBagConstraintsData gbc_ssoidp = new GridBagConstraintsData(1, 24, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_ssoUrlIdP.setConstraints(gbc_ssoidp);
            standardSettingsPanel.addChild(textfield_ssoUrlIdP);
            label_sloUrlIdP = new GuiLabel();
            label_sloUrlIdP.setName("label_sloUrlIdP");
            label_sloUrlIdP.setDesignResolution(96);
            label_sloUrlIdP.applyTranslator(parentTranslator);
            label_sloUrlIdP.setScaleForResolution(true);
            label_sloUrlIdP.setMinimumWidth(10);
            label_sloUrlIdP.setMinimumHeight(10);
            label_sloUrlIdP.setText("Single Logout Service URL (SLO):");
            label_sloUrlIdP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // The SLO URL uses row 26. Row 25 stays empty, so the SSO and SLO rows are spaced by
            // one unused index.
            GridBagConstraintsData gbc_label_sloUrlIdP = new GridBagConstraintsData(0, 26, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_sloUrlIdP.setConstraints(gbc_label_sloUrlIdP);
            standardSettingsPanel.addChild(label_sloUrlIdP);
            textfield_sloUrlIdP = new GuiTextField();
            textfield_sloUrlIdP.setName("textfield_sloUrlIdP");
            textfield_sloUrlIdP.setDesignResolution(96);
            textfield_sloUrlIdP.applyTranslator(parentTranslator);
            textfield_sloUrlIdP.setScaleForResolution(true);
            textfield_sloUrlIdP.setMinimumWidth(400);
            textfield_sloUrlIdP.setMinimumHeight(10);
            textfield_sloUrlIdP.setMaximumWidth(400);
            // The field name has a doubled l. It is kept as is because it is used again in
            // setTooltipControl below.
            labell_sloUrlIdPHint = new GuiLabel();
            labell_sloUrlIdPHint.setName("SMB455806");
            labell_sloUrlIdPHint.setDesignResolution(96);
            labell_sloUrlIdPHint.applyTranslator(parentTranslator);
            labell_sloUrlIdPHint.setScaleForResolution(true);
            labell_sloUrlIdPHint.setText("!!URL Ziel vom IdP an das der SP seine SLO-Anfrage schickt.");
            textfield_sloUrlIdP.setTooltipControl(labell_sloUrlIdPHint);
            GridBagConstraintsData gbc_sloidp = new GridBagConstraintsData(1, 26, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_sloUrlIdP.setConstraints(gbc_sloidp);
            standardSettingsPanel.addChild(textfield_sloUrlIdP);
            // Filler label for the standard panel. It carries no text and is not linked to any
            // config value.
            label_dummy = new GuiLabel();
            label_dummy.setName("label_dummy");
            label_dummy.setDesignResolution(96);
            label_dummy.applyTranslator(parentTranslator);
            label_dummy.setScaleForResolution(true);
            label_dummy.setMinimumWidth(10);
            label_dummy.setMinimumHeight(10);
            // Hidden, so nothing is drawn in its cell, but it is still added to the panel with its
            // constraints.
            label_dummy.setVisible(false);
            // Column and row 900 place it beyond every real row. weighty 100 is the only nonzero
            // weighty on this panel, so any spare vertical space goes to its row, not to the
            // setting rows.
            GridBagConstraintsData gbc_label_dummy = new GridBagConstraintsData(900, 900, 1, 1, 0.0, 100.0, "c", "n", 0, 0, 0, 0);
            label_dummy.setConstraints(gbc_label_dummy);
            standardSettingsPanel.addChild(label_dummy);
            // The grid-bag panel fills its scroll pane through default BorderConstraints.
            BorderConstraints borderConstraintsStandardsettings = new BorderConstraints();
            standardSettingsPanel.setConstraints(borderConstraintsStandardsettings);
            // The nesting order is panel into scroll pane, scroll pane into container, container
            // into tab entry, and tab entry into tabbedPane. The advanced tab repeats the same
            // chain below.
            standardSettingsScrollPane.addChild(standardSettingsPanel);
            BorderConstraints bc_scrollComponents = new BorderConstraints();
            standardSettingsScrollPane.setConstraints(bc_scrollComponents);
            standardSettingsPanelContainer.addChild(standardSettingsScrollPane);
            standardSettingsTab.addChild(standardSettingsPanelContainer);
            // Adding the standard tab first makes it the first tab in the pane.
            tabbedPane.addChild(standardSettingsTab);

            // Advanced
            advancedSettingsTab = new GuiTabbedPaneEntry();
            // Every child of this tab follows the same setup calls as the standard tab, with its
            // own "advanced" names.
            advancedSettingsTab.setName("tabbedpaneentry_AdvancedSettings");
            advancedSettingsTab.setDesignResolution(96);
            advancedSettingsTab.applyTranslator(parentTranslator);
            advancedSettingsTab.setScaleForResolution(true);
            advancedSettingsTab.setMinimumWidth(10);
            advancedSettingsTab.setMinimumHeight(10);
            // The caption shown on the second tab.
            advancedSettingsTab.setTitle("!!Erweiterte Einstellungen");
            advancedSettingsPanelContainer = new GuiPanel();
            advancedSettingsPanelContainer.setName("tabbedpaneentry_AdvancedSettings_content");
            advancedSettingsPanelContainer.setDesignResolution(96);
            advancedSettingsPanelContainer.applyTranslator(parentTranslator);
            advancedSettingsPanelContainer.setScaleForResolution(true);
            LayoutBorder layoutAdvancedSettingsPanelContainer = new LayoutBorder();
            advancedSettingsPanelContainer.setLayout(layoutAdvancedSettingsPanelContainer);
            // Scroll pane for the advanced tab. Its rows reach 85, so this tab is much longer than
            // the standard tab.
            advancedSettingsScrollPane = new ScrollPane();
            advancedSettingsScrollPane.setName("scrollpane_advancedSettings");
            advancedSettingsScrollPane.setDesignResolution(96);
            advancedSettingsScrollPane.applyTranslator(parentTranslator);
            advancedSettingsScrollPane.setScaleForResolution(true);
            advancedSettingsScrollPane.setMinimumWidth(10);
            advancedSettingsScrollPane.setMinimumHeight(10);
            advancedSettingsPanel = new GuiPanel();
            advancedSettingsPanel.setName("panel_advancedSettings");
            advancedSettingsPanel.setDesignResolution(96);
            advancedSettingsPanel.applyTranslator(parentTranslator);
            advancedSettingsPanel.setScaleForResolution(true);
            advancedSettingsPanel.setMinimumWidth(10);
            advancedSettingsPanel.setMinimumHeight(10);
            // The advanced panel has its own grid-bag layout. Its row numbers are independent of
            // the standard panel's, so both tabs can use rows 10, 11, 22 and 23 without
            // interfering.
            LayoutGridBag layoutAdvancedSettingsPanel = new LayoutGridBag();
            advancedSettingsPanel.setLayout(layoutAdvancedSettingsPanel);
            label_SettingsCommon = new GuiLabel();
            label_SettingsCommon.setName("label_SettingsCommon");
            label_SettingsCommon.setDesignResolution(96);
            label_SettingsCommon.applyTranslator(parentTranslator);
            label_SettingsCommon.setScaleForResolution(true);
            label_SettingsCommon.setMinimumWidth(10);
            label_SettingsCommon.setMinimumHeight(10);
            label_SettingsCommon.setFontStyle(DWFontStyle.BOLD);
            label_SettingsCommon.setText("!!Allgemeine Einstellungen");
            // The first heading of the advanced tab, at rows 0 and 1. Like the SP headings it has
            // weightx 100, anchor "c" and fill "h".
            GridBagConstraintsData gbc_label_SettingsCommon = new GridBagConstraintsData(0, 0, 2, 1, 100.0, 0.0, "c", "h", 4, 4, 0, 0);
            label_SettingsCommon.setConstraints(gbc_label_SettingsCommon);
            advancedSettingsPanel.addChild(label_SettingsCommon);
            separator_SettingsCommon = new GuiSeparator();
            separator_SettingsCommon.setName("separator_SettingsCommon");
            separator_SettingsCommon.setDesignResolution(96);
            separator_SettingsCommon.applyTranslator(parentTranslator);
            separator_SettingsCommon.setScaleForResolution(true);
            GridBagConstraintsData gbc_separator_SettingsCommon = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
            separator_SettingsCommon.setConstraints(gbc_separator_SettingsCommon);
            advancedSettingsPanel.addChild(separator_SettingsCommon);
            // The caption for the strict check box in row 2. The check box itself is created much
            // later in this constructor, with the same row.
            label_strict = new GuiLabel();
            label_strict.setName("label_strict");
            label_strict.setDesignResolution(96);
            label_strict.applyTranslator(parentTranslator);
            label_strict.setScaleForResolution(true);
            label_strict.setMinimumWidth(10);
            label_strict.setMinimumHeight(10);
            label_strict.setText("Strict:");
            label_strict.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_strict = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_strict.setConstraints(gbc_label_strict);
            advancedSettingsPanel.addChild(label_strict);
            // The caption for the debug check box in row 3. It pairs with checkbox_debug by row
            // number only.
            label_debug = new GuiLabel();
            label_debug.setName("label_debug");
            label_debug.setDesignResolution(96);
            label_debug.applyTranslator(parentTranslator);
            label_debug.setScaleForResolution(true);
            label_debug.setMinimumWidth(10);
            label_debug.setMinimumHeight(10);
            label_debug.setText("Debug:");
            label_debug.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_debug = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_debug.setConstraints(gbc_label_debug);
            advancedSettingsPanel.addChild(label_debug);
            // Same heading text as on the standard tab, rows 10 and 11 of this panel. The SP rows
            // under it begin at row 15.
            label_SettingsSPadvanced = new GuiLabel();
            label_SettingsSPadvanced.setName("label_SettingsSPadvanced");
            label_SettingsSPadvanced.setDesignResolution(96);
            label_SettingsSPadvanced.applyTranslator(parentTranslator);
            label_SettingsSPadvanced.setScaleForResolution(true);
            label_SettingsSPadvanced.setMinimumWidth(10);
            label_SettingsSPadvanced.setMinimumHeight(10);
            label_SettingsSPadvanced.setFontStyle(DWFontStyle.BOLD);
            label_SettingsSPadvanced.setText("!!Einstellungen f\u00FCr den Service Provider (SP)");
            GridBagConstraintsData gbc_label_SettingsSPadvanced = new GridBagConstraintsData(0, 10, 2, 1, 100.0, 0.0, "c", "h", 4, 4, 0, 0);
            label_SettingsSPadvanced.setConstraints(gbc_label_SettingsSPadvanced);
            advancedSettingsPanel.addChild(label_SettingsSPadvanced);
            separator_SettingsSPadvanced = new GuiSeparator();
            separator_SettingsSPadvanced.setName("separator_SettingsSPadvanced");
            separator_SettingsSPadvanced.setDesignResolution(96);
            separator_SettingsSPadvanced.applyTranslator(parentTranslator);
            separator_SettingsSPadvanced.setScaleForResolution(true);
            GridBagConstraintsData gbc_separator_SettingsSPadvanced = new GridBagConstraintsData(0, 11, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
            separator_SettingsSPadvanced.setConstraints(gbc_separator_SettingsSPadvanced);
            advancedSettingsPanel.addChild(separator_SettingsSPadvanced);

            // The ACS binding caption and field use row 22. The relative path rows 15 to 17, built
            // later in the code, appear above it.
            label_ACSBindingSP = new GuiLabel();
            label_ACSBindingSP.setName("label_ACSBindingSP");
            label_ACSBindingSP.setDesignResolution(96);
            label_ACSBindingSP.applyTranslator(parentTranslator);
            label_ACSBindingSP.setScaleForResolution(true);
            label_ACSBindingSP.setMinimumWidth(10);
            label_ACSBindingSP.setMinimumHeight(10);
            label_ACSBindingSP.setText("Assertion Consumer Service binding (ACS):");
            label_ACSBindingSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_ACSBindingSP = new GridBagConstraintsData(0, 22, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_ACSBindingSP.setConstraints(gbc_label_ACSBindingSP);
            advancedSettingsPanel.addChild(label_ACSBindingSP);
            textfield_ACSBindingSP = new GuiTextField();
            textfield_ACSBindingSP.setName("textfield_ACSBindingSP");
            textfield_ACSBindingSP.setDesignResolution(96);
            textfield_ACSBindingSP.applyTranslator(parentTranslator);
            textfield_ACSBindingSP.setScaleForResolution(true);
            textfield_ACSBindingSP.setMinimumWidth(400);
            textfield_ACSBindingSP.setMinimumHeight(10);
            textfield_ACSBindingSP.setMaximumWidth(400);
            GridBagConstraintsData gbc_acsspbinding = new GridBagConstraintsData(1, 22, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_ACSBindingSP.setConstraints(gbc_acsspbinding);
            advancedSettingsPanel.addChild(textfield_ACSBindingSP);
            // The SLS binding field in row 23 saves through setSlsBindingSP. The IdP side has its
            // own SLO binding field in row 37.
            label_SLSBindingSP = new GuiLabel();
            label_SLSBindingSP.setName("label_SLSBindingSP");
            label_SLSBindingSP.setDesignResolution(96);
            label_SLSBindingSP.applyTranslator(parentTranslator);
            label_SLSBindingSP.setScaleForResolution(true);
            label_SLSBindingSP.setMinimumWidth(10);
            label_SLSBindingSP.setMinimumHeight(10);
            label_SLSBindingSP.setText("Single Logout Service binding (SLO):");
            label_SLSBindingSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_SLSBindingSP = new GridBagConstraintsData(0, 23, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_SLSBindingSP.setConstraints(gbc_label_SLSBindingSP);
            advancedSettingsPanel.addChild(label_SLSBindingSP);
            textfield_SLSBindingSP = new GuiTextField();
            textfield_SLSBindingSP.setName("textfield_SLSBindingSP");
            textfield_SLSBindingSP.setDesignResolution(96);
            textfield_SLSBindingSP.applyTranslator(parentTranslator);
            textfield_SLSBindingSP.setScaleForResolution(true);
            textfield_SLSBindingSP.setMinimumWidth(400);
            textfield_SLSBindingSP.setMinimumHeight(10);
            textfield_SLSBindingSP.setMaximumWidth(400);
            GridBagConstraintsData gbc_slsspbinding = new GridBagConstraintsData(1, 23, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_SLSBindingSP.setConstraints(gbc_slsspbinding);
            advancedSettingsPanel.addChild(textfield_SLSBindingSP);

            // Row 24. This field's value is saved through setNameIdFormatSP.
            label_NameIdFormatSP = new GuiLabel();
            label_NameIdFormatSP.setName("label_NameIdFormatSP");
            label_NameIdFormatSP.setDesignResolution(96);
            label_NameIdFormatSP.applyTranslator(parentTranslator);
            label_NameIdFormatSP.setScaleForResolution(true);
            label_NameIdFormatSP.setMinimumWidth(10);
            label_NameIdFormatSP.setMinimumHeight(10);
            label_NameIdFormatSP.setText("Name ID format:");
            label_NameIdFormatSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_NameIdFormatSP = new GridBagConstraintsData(0, 24, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_NameIdFormatSP.setConstraints(gbc_label_NameIdFormatSP);
            advancedSettingsPanel.addChild(label_NameIdFormatSP);
            textfield_NameIdFormatSP = new GuiTextField();
            textfield_NameIdFormatSP.setName("textfield_NameIdFormatSP");
            textfield_NameIdFormatSP.setDesignResolution(96);
            textfield_NameIdFormatSP.applyTranslator(parentTranslator);
            textfield_NameIdFormatSP.setScaleForResolution(true);
            textfield_NameIdFormatSP.setMinimumWidth(400);
            textfield_NameIdFormatSP.setMinimumHeight(10);
            textfield_NameIdFormatSP.setMaximumWidth(400);
            GridBagConstraintsData gbc_nameIdFormatSP = new GridBagConstraintsData(1, 24, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_NameIdFormatSP.setConstraints(gbc_nameIdFormatSP);
            advancedSettingsPanel.addChild(textfield_NameIdFormatSP);

            // Row 25. It holds the SP's own certificate, as opposed to the IdP certificate on the
            // standard tab.
            label_X509CertSP = new GuiLabel();
            label_X509CertSP.setName("label_X509CertSP");
            label_X509CertSP.setDesignResolution(96);
            label_X509CertSP.applyTranslator(parentTranslator);
            label_X509CertSP.setScaleForResolution(true);
            label_X509CertSP.setMinimumWidth(10);
            label_X509CertSP.setMinimumHeight(10);
            label_X509CertSP.setText("x509 certificate:");
            label_X509CertSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_X509CertSP = new GridBagConstraintsData(0, 25, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_X509CertSP.setConstraints(gbc_label_X509CertSP);
            advancedSettingsPanel.addChild(label_X509CertSP);
            memotextfield_x509CertSP = new MemoEdit();
            memotextfield_x509CertSP.setName("memotextfield_x509CertSP");
            memotextfield_x509CertSP.setDesignResolution(96);
            memotextfield_x509CertSP.applyTranslator(parentTranslator);
            memotextfield_x509CertSP.setScaleForResolution(true);
            memotextfield_x509CertSP.setMinimumWidth(400);
            memotextfield_x509CertSP.setMinimumHeight(10);
            memotextfield_x509CertSP.setMaximumWidth(400);
            label_X509CertSPHint = new GuiLabel();
            label_X509CertSPHint.setName("FLA455809");
            label_X509CertSPHint.setDesignResolution(96);
            label_X509CertSPHint.applyTranslator(parentTranslator);
            label_X509CertSPHint.setScaleForResolution(true);
            label_X509CertSPHint.setText("!!IdP x509 public certificate f\u00FCr die Validierung der IdP Authentifzierungsantwort");
            memotextfield_x509CertSP.setTooltipControl(label_X509CertSPHint);
            // Same button setup as the IdP certificate memo: a visible "..." button, its tooltip
            // label attached with attachButtonTo, and typing turned off.
            memotextfield_x509CertSP.setButtonVisible(true);
            memotextfield_x509CertSP.setButtonText("...");
            label_X509CertSPTooltip = new GuiLabel();
            label_X509CertSPTooltip.setName("ANF455809");
            label_X509CertSPTooltip.setDesignResolution(96);
            label_X509CertSPTooltip.applyTranslator(parentTranslator);
            label_X509CertSPTooltip.setScaleForResolution(true);
            label_X509CertSPTooltip.setText("!!IdP x509 public certificate f\u00FCr die Validierung der IdP Authentifzierungsantwort");
            memotextfield_x509CertSP.attachButtonTo(label_X509CertSPTooltip);
            // Content reaches this field through showSetting or the button. saveSetting stores
            // whatever text it holds at that moment.
            memotextfield_x509CertSP.setEditable(false);
            GridBagConstraintsData gbc_memox509certSP = new GridBagConstraintsData(1, 25, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            memotextfield_x509CertSP.setConstraints(gbc_memox509certSP);
            advancedSettingsPanel.addChild(memotextfield_x509CertSP);

            // Row 26, directly under the SP certificate.
            label_PrivateKeySP = new GuiLabel();
            label_PrivateKeySP.setName("label_PrivateKeySP");
            label_PrivateKeySP.setDesignResolution(96);
            label_PrivateKeySP.applyTranslator(parentTranslator);
            label_PrivateKeySP.setScaleForResolution(true);
            label_PrivateKeySP.setMinimumWidth(10);
            label_PrivateKeySP.setMinimumHeight(10);
            label_PrivateKeySP.setText("Private key:");
            label_PrivateKeySP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_PrivateKeySP = new GridBagConstraintsData(0, 26, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_PrivateKeySP.setConstraints(gbc_label_PrivateKeySP);
            advancedSettingsPanel.addChild(label_PrivateKeySP);
            // Built the same way as the other two memo fields: fixed 400 width, a "..." button, a
            // tooltip label for the field and one for the button.
            memotextfield_privateKeySP = new MemoEdit();
            memotextfield_privateKeySP.setName("memotextfield_privateKeySP");
            memotextfield_privateKeySP.setDesignResolution(96);
            memotextfield_privateKeySP.applyTranslator(parentTranslator);
            memotextfield_privateKeySP.setScaleForResolution(true);
            memotextfield_privateKeySP.setMinimumWidth(400);
            memotextfield_privateKeySP.setMinimumHeight(10);
            memotextfield_privateKeySP.setMaximumWidth(400);
            label_privateKeySPHint = new GuiLabel();
            label_privateKeySPHint.setName("MUY455809");
            label_privateKeySPHint.setDesignResolution(96);
            label_privateKeySPHint.applyTranslator(parentTranslator);
            label_privateKeySPHint.setScaleForResolution(true);
            label_privateKeySPHint.setText("!!IdP x509 public certificate f\u00FCr die Validierung der IdP Authentifzierungsantwort");
            memotextfield_privateKeySP.setTooltipControl(label_privateKeySPHint);
            memotextfield_privateKeySP.setButtonVisible(true);
            memotextfield_privateKeySP.setButtonText("...");
            label_privateKeySPTooltip = new GuiLabel();
            label_privateKeySPTooltip.setName("HXW455809");
            label_privateKeySPTooltip.setDesignResolution(96);
            label_privateKeySPTooltip.applyTranslator(parentTranslator);
            label_privateKeySPTooltip.setScaleForResolution(true);
            label_privateKeySPTooltip.setText("!!IdP x509 public certificate f\u00FCr die Validierung der IdP Authentifzierungsantwort");
            memotextfield_privateKeySP.attachButtonTo(label_privateKeySPTooltip);
            // Typing is turned off here too. saveSetting passes its text to setPrivateKeySP
            // unchanged.
            memotextfield_privateKeySP.setEditable(false);
            GridBagConstraintsData gbc_memofield_privateKeySP = new GridBagConstraintsData(1, 26, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            memotextfield_privateKeySP.setConstraints(gbc_memofield_privateKeySP);
            advancedSettingsPanel.addChild(memotextfield_privateKeySP);

            // The IdP heading on the advanced tab, rows 33 and 34. It has the same style as the
            // standard tab's IdP heading: anchor "w" and no fill.
            label_SettingsIdP_advanced = new GuiLabel();
            label_SettingsIdP_advanced.setName("label_SettingsIdP_advanced");
            label_SettingsIdP_advanced.setDesignResolution(96);
            label_SettingsIdP_advanced.applyTranslator(parentTranslator);
            label_SettingsIdP_advanced.setScaleForResolution(true);
            label_SettingsIdP_advanced.setMinimumWidth(10);
            label_SettingsIdP_advanced.setMinimumHeight(10);
            label_SettingsIdP_advanced.setFontStyle(DWFontStyle.BOLD);
            label_SettingsIdP_advanced.setText("!!Einstellungen f\u00FCr den Identity Provider (IdP)");
            GridBagConstraintsData gbc_label_SettingsIdP_advanced = new GridBagConstraintsData(0, 33, 2, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
            label_SettingsIdP_advanced.setConstraints(gbc_label_SettingsIdP_advanced);
            advancedSettingsPanel.addChild(label_SettingsIdP_advanced);
            separator_SettingsIdP_advanced = new GuiSeparator();
            separator_SettingsIdP_advanced.setName("separator_SettingsIdP_advanced");
            separator_SettingsIdP_advanced.setDesignResolution(96);
            separator_SettingsIdP_advanced.applyTranslator(parentTranslator);
            separator_SettingsIdP_advanced.setScaleForResolution(true);
            GridBagConstraintsData gbc_separator_SettingsIdP_advanced = new GridBagConstraintsData(0, 34, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
            separator_SettingsIdP_advanced.setConstraints(gbc_separator_SettingsIdP_advanced);
            advancedSettingsPanel.addChild(separator_SettingsIdP_advanced);

            // Built before the SSO binding field, but placed at row 37, so on screen it appears
            // below SSO binding in row 35. Row 36 is unused.
            label_sloBindingIdP = new GuiLabel();
            label_sloBindingIdP.setName("label_sloBindingIdP");
            label_sloBindingIdP.setDesignResolution(96);
            label_sloBindingIdP.applyTranslator(parentTranslator);
            label_sloBindingIdP.setScaleForResolution(true);
            label_sloBindingIdP.setMinimumWidth(10);
            label_sloBindingIdP.setMinimumHeight(10);
            label_sloBindingIdP.setText("Single Logout Service binding (SLO):");
            label_sloBindingIdP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_sloBindingIdP = new GridBagConstraintsData(0, 37, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_sloBindingIdP.setConstraints(gbc_label_sloBindingIdP);
            advancedSettingsPanel.addChild(label_sloBindingIdP);
            textfield_sloBindingIdP = new GuiTextField();
            textfield_sloBindingIdP.setName("textfield_sloBindingIdP");
            textfield_sloBindingIdP.setDesignResolution(96);
            textfield_sloBindingIdP.applyTranslator(parentTranslator);
            textfield_sloBindingIdP.setScaleForResolution(true);
            textfield_sloBindingIdP.setMinimumWidth(400);
            textfield_sloBindingIdP.setMinimumHeight(10);
            textfield_sloBindingIdP.setMaximumWidth(400);
            GridBagConstraintsData gbc_sloBindingIdP = new GridBagConstraintsData(1, 37, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_sloBindingIdP.setConstraints(gbc_sloBindingIdP);
            advancedSettingsPanel.addChild(textfield_sloBindingIdP);

            // Row 35 puts this first under the IdP heading, whatever its position in the code.
            label_ssoBindingIdP = new GuiLabel();
            label_ssoBindingIdP.setName("label_ssoBindingIdP");
            label_ssoBindingIdP.setDesignResolution(96);
            label_ssoBindingIdP.applyTranslator(parentTranslator);
            label_ssoBindingIdP.setScaleForResolution(true);
            label_ssoBindingIdP.setMinimumWidth(10);
            label_ssoBindingIdP.setMinimumHeight(10);
            label_ssoBindingIdP.setText("Single Sign On Service binding (SSO):");
            label_ssoBindingIdP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_ssoBindingIdP = new GridBagConstraintsData(0, 35, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_ssoBindingIdP.setConstraints(gbc_label_ssoBindingIdP);
            advancedSettingsPanel.addChild(label_ssoBindingIdP);
            textfield_ssoBindingIdP = new GuiTextField();
            textfield_ssoBindingIdP.setName("textfield_ssoBindingIdP");
            textfield_ssoBindingIdP.setDesignResolution(96);
            textfield_ssoBindingIdP.applyTranslator(parentTranslator);
            textfield_ssoBindingIdP.setScaleForResolution(true);
            textfield_ssoBindingIdP.setMinimumWidth(400);
            textfield_ssoBindingIdP.setMinimumHeight(10);
            textfield_ssoBindingIdP.setMaximumWidth(400);
            GridBagConstraintsData gbc_ssoBindingIdP = new GridBagConstraintsData(1, 35, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_ssoBindingIdP.setConstraints(gbc_ssoBindingIdP);
            advancedSettingsPanel.addChild(textfield_ssoBindingIdP);
            // Row 38, last in the IdP block. The next used row is 50.
            label_sloResponseUrlIdP = new GuiLabel();
            label_sloResponseUrlIdP.setName("label_sloResponseUrlIdP");
            label_sloResponseUrlIdP.setDesignResolution(96);
            label_sloResponseUrlIdP.applyTranslator(parentTranslator);
            label_sloResponseUrlIdP.setScaleForResolution(true);
            label_sloResponseUrlIdP.setMinimumWidth(10);
            label_sloResponseUrlIdP.setMinimumHeight(10);
            label_sloResponseUrlIdP.setText("Single Logout Service response URL (SLO):");
            label_sloResponseUrlIdP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_sloResponseUrlIdP = new GridBagConstraintsData(0, 38, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_sloResponseUrlIdP.setConstraints(gbc_label_sloResponseUrlIdP);
            advancedSettingsPanel.addChild(label_sloResponseUrlIdP);
            textfield_sloResponseUrlIdP = new GuiTextField();
            textfield_sloResponseUrlIdP.setName("textfield_sloResponseUrlIdP");
            textfield_sloResponseUrlIdP.setDesignResolution(96);
            textfield_sloResponseUrlIdP.applyTranslator(parentTranslator);
            textfield_sloResponseUrlIdP.setScaleForResolution(true);
            textfield_sloResponseUrlIdP.setMinimumWidth(400);
            textfield_sloResponseUrlIdP.setMinimumHeight(10);
            textfield_sloResponseUrlIdP.setMaximumWidth(400);
            GridBagConstraintsData gbc_textfield_sloResponseUrlIdP = new GridBagConstraintsData(1, 38, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_sloResponseUrlIdP.setConstraints(gbc_textfield_sloResponseUrlIdP);
            advancedSettingsPanel.addChild(textfield_sloResponseUrlIdP);

            // Heading for the security check boxes and fields, rows 50 and 51. It combines weightx
            // 100 with anchor "w" and no fill.
            label_SecuritySettings = new GuiLabel();
            label_SecuritySettings.setName("label_SecuritySettings");
            label_SecuritySettings.setDesignResolution(96);
            label_SecuritySettings.applyTranslator(parentTranslator);
            label_SecuritySettings.setScaleForResolution(true);
            label_SecuritySettings.setMinimumWidth(10);
            label_SecuritySettings.setMinimumHeight(10);
            label_SecuritySettings.setFontStyle(DWFontStyle.BOLD);
            label_SecuritySettings.setText("!!Sicherheitseinstellungen");
            GridBagConstraintsData gbc_label_SecuritySettings = new GridBagConstraintsData(0, 50, 2, 1, 100.0, 0.0, "w", "n", 4, 4, 0, 0);
            label_SecuritySettings.setConstraints(gbc_label_SecuritySettings);
            advancedSettingsPanel.addChild(label_SecuritySettings);
            separator_SecuritySettings = new GuiSeparator();
            separator_SecuritySettings.setName("separator_SecuritySettings");
            separator_SecuritySettings.setDesignResolution(96);
            separator_SecuritySettings.applyTranslator(parentTranslator);
            separator_SecuritySettings.setScaleForResolution(true);
            GridBagConstraintsData gbc_separator_SecuritySettings = new GridBagConstraintsData(0, 51, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
            separator_SecuritySettings.setConstraints(gbc_separator_SecuritySettings);
            advancedSettingsPanel.addChild(separator_SecuritySettings);
            // Rows 52 to 58 hold seven captions in a row. Their check boxes are created later with
            // the same row numbers in column 1.
            label_NameIdEncrypted = new GuiLabel();
            label_NameIdEncrypted.setName("label_NameIdEncrypted");
            label_NameIdEncrypted.setDesignResolution(96);
            label_NameIdEncrypted.applyTranslator(parentTranslator);
            label_NameIdEncrypted.setScaleForResolution(true);
            label_NameIdEncrypted.setMinimumWidth(10);
            label_NameIdEncrypted.setMinimumHeight(10);
            label_NameIdEncrypted.setText("Name ID encrypted:");
            label_NameIdEncrypted.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_NameIdEncrypted = new GridBagConstraintsData(0, 52, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_NameIdEncrypted.setConstraints(gbc_label_NameIdEncrypted);
            advancedSettingsPanel.addChild(label_NameIdEncrypted);
            label_AuthnRequestsSigned = new GuiLabel();
            label_AuthnRequestsSigned.setName("label_AuthnRequestsSigned");
            label_AuthnRequestsSigned.setDesignResolution(96);
            label_AuthnRequestsSigned.applyTranslator(parentTranslator);
            label_AuthnRequestsSigned.setScaleForResolution(true);
            label_AuthnRequestsSigned.setMinimumWidth(10);
            label_AuthnRequestsSigned.setMinimumHeight(10);
            label_AuthnRequestsSigned.setText("Authn requests signed:");
            label_AuthnRequestsSigned.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_AuthnRequestsSigned = new GridBagConstraintsData(0, 53, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_AuthnRequestsSigned.setConstraints(gbc_label_AuthnRequestsSigned);
            advancedSettingsPanel.addChild(label_AuthnRequestsSigned);
            label_LogoutRequestsSigned = new GuiLabel();
            label_LogoutRequestsSigned.setName("label_LogoutRequestsSigned");
            label_LogoutRequestsSigned.setDesignResolution(96);
            label_LogoutRequestsSigned.applyTranslator(parentTranslator);
            label_LogoutRequestsSigned.setScaleForResolution(true);
            label_LogoutRequestsSigned.setMinimumWidth(10);
            label_LogoutRequestsSigned.setMinimumHeight(10);
            label_LogoutRequestsSigned.setText("Logout requests signed:");
            label_LogoutRequestsSigned.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_LogoutRequestsSigned = new GridBagConstraintsData(0, 54, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_LogoutRequestsSigned.setConstraints(gbc_label_LogoutRequestsSigned);
            advancedSettingsPanel.addChild(label_LogoutRequestsSigned);
            label_LogoutResponseSigned = new GuiLabel();
            label_LogoutResponseSigned.setName("label_LogoutResponseSigned");
            label_LogoutResponseSigned.setDesignResolution(96);
            label_LogoutResponseSigned.applyTranslator(parentTranslator);
            label_LogoutResponseSigned.setScaleForResolution(true);
            label_LogoutResponseSigned.setMinimumWidth(10);
            label_LogoutResponseSigned.setMinimumHeight(10);
            label_LogoutResponseSigned.setText("Logout response signed:");
            label_LogoutResponseSigned.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_LogoutResponseSigned = new GridBagConstraintsData(0, 55, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_LogoutResponseSigned.setConstraints(gbc_label_LogoutResponseSigned);
            advancedSettingsPanel.addChild(label_LogoutResponseSigned);
            label_wantMessagesSigned = new GuiLabel();
            label_wantMessagesSigned.setName("label_wantMessagesSigned");
            label_wantMessagesSigned.setDesignResolution(96);
            label_wantMessagesSigned.applyTranslator(parentTranslator);
            label_wantMessagesSigned.setScaleForResolution(true);
            label_wantMessagesSigned.setMinimumWidth(10);
            label_wantMessagesSigned.setMinimumHeight(10);
            label_wantMessagesSigned.setText("Want messages signed:");
            label_wantMessagesSigned.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_wantMessagesSigned = new GridBagConstraintsData(0, 56, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_wantMessagesSigned.setConstraints(gbc_label_wantMessagesSigned);
            advancedSettingsPanel.addChild(label_wantMessagesSigned);
            label_wantAssertionsSigned = new GuiLabel();
            label_wantAssertionsSigned.setName("label_wantAssertionsSigned");
            label_wantAssertionsSigned.setDesignResolution(96);
            label_wantAssertionsSigned.applyTranslator(parentTranslator);
            label_wantAssertionsSigned.setScaleForResolution(true);
            label_wantAssertionsSigned.setMinimumWidth(10);
            label_wantAssertionsSigned.setMinimumHeight(10);
            label_wantAssertionsSigned.setText("Want assertions signed:");
            label_wantAssertionsSigned.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_wantAssertionsSigned = new GridBagConstraintsData(0, 57, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_wantAssertionsSigned.setConstraints(gbc_label_wantAssertionsSigned);
            advancedSettingsPanel.addChild(label_wantAssertionsSigned);
            label_wantAssertionsEncrypted = new GuiLabel();
            label_wantAssertionsEncrypted.setName("label_wantAssertionsEncrypted");
            label_wantAssertionsEncrypted.setDesignResolution(96);
            label_wantAssertionsEncrypted.applyTranslator(parentTranslator);
            label_wantAssertionsEncrypted.setScaleForResolution(true);
            label_wantAssertionsEncrypted.setMinimumWidth(10);
            label_wantAssertionsEncrypted.setMinimumHeight(10);
            label_wantAssertionsEncrypted.setText("Want assertions encrypted:");
            label_wantAssertionsEncrypted.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_wantAssertionsEncrypted = new GridBagConstraintsData(0, 58, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_wantAssertionsEncrypted.setConstraints(gbc_label_wantAssertionsEncrypted);
            advancedSettingsPanel.addChild(label_wantAssertionsEncrypted);
            // Row 60. Row 59 is skipped, leaving an empty row index between the two encryption
            // captions.
            label_wantNameIdEncrypted = new GuiLabel();
            label_wantNameIdEncrypted.setName("label_wantNameIdEncrypted");
            label_wantNameIdEncrypted.setDesignResolution(96);
            label_wantNameIdEncrypted.applyTranslator(parentTranslator);
            label_wantNameIdEncrypted.setScaleForResolution(true);
            label_wantNameIdEncrypted.setMinimumWidth(10);
            label_wantNameIdEncrypted.setMinimumHeight(10);
            label_wantNameIdEncrypted.setText("Want name ID encrypted:");
            label_wantNameIdEncrypted.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_wantNameIdEncrypted = new GridBagConstraintsData(0, 60, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_wantNameIdEncrypted.setConstraints(gbc_label_wantNameIdEncrypted);
            advancedSettingsPanel.addChild(label_wantNameIdEncrypted);
            label_signMetaData = new GuiLabel();
            label_signMetaData.setName("label_signMetaData");
            label_signMetaData.setDesignResolution(96);
            label_signMetaData.applyTranslator(parentTranslator);
            label_signMetaData.setScaleForResolution(true);
            label_signMetaData.setMinimumWidth(10);
            label_signMetaData.setMinimumHeight(10);
            label_signMetaData.setText("Sign metadata:");
            label_signMetaData.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_signMetaData = new GridBagConstraintsData(0, 61, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_signMetaData.setConstraints(gbc_label_signMetaData);
            advancedSettingsPanel.addChild(label_signMetaData);
            // Row 62. Text fields are mixed in with the check box rows in this section.
            label_requestedAuthnContext = new GuiLabel();
            label_requestedAuthnContext.setName("label_requestedAuthnContext");
            label_requestedAuthnContext.setDesignResolution(96);
            label_requestedAuthnContext.applyTranslator(parentTranslator);
            label_requestedAuthnContext.setScaleForResolution(true);
            label_requestedAuthnContext.setMinimumWidth(10);
            label_requestedAuthnContext.setMinimumHeight(10);
            label_requestedAuthnContext.setText("Requested authn context:");
            label_requestedAuthnContext.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_requestedAuthnContext = new GridBagConstraintsData(0, 62, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_requestedAuthnContext.setConstraints(gbc_label_requestedAuthnContext);
            advancedSettingsPanel.addChild(label_requestedAuthnContext);
            textfield_requestedAuthnContext = new GuiTextField();
            textfield_requestedAuthnContext.setName("textfield_requestedAuthnContext");
            textfield_requestedAuthnContext.setDesignResolution(96);
            textfield_requestedAuthnContext.applyTranslator(parentTranslator);
            textfield_requestedAuthnContext.setScaleForResolution(true);
            textfield_requestedAuthnContext.setMinimumWidth(400);
            textfield_requestedAuthnContext.setMinimumHeight(10);
            textfield_requestedAuthnContext.setMaximumWidth(400);
            GridBagConstraintsData gbc_textfield_requestedAuthnContext = new GridBagConstraintsData(1, 62, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_requestedAuthnContext.setConstraints(gbc_textfield_requestedAuthnContext);
            advancedSettingsPanel.addChild(textfield_requestedAuthnContext);
            // Row 63. Its value is saved through setRequestedAuthnContextComparison.
            label_requestedAuthnContextComparison = new GuiLabel();
            label_requestedAuthnContextComparison.setName("label_requestedAuthnContextComparison");
            label_requestedAuthnContextComparison.setDesignResolution(96);
            label_requestedAuthnContextComparison.applyTranslator(parentTranslator);
            label_requestedAuthnContextComparison.setScaleForResolution(true);
            label_requestedAuthnContextComparison.setMinimumWidth(10);
            label_requestedAuthnContextComparison.setMinimumHeight(10);
            label_requestedAuthnContextComparison.setText("Requested authn context comparison:");
            label_requestedAuthnContextComparison.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_requestedAuthnContextComparison = new GridBagConstraintsData(0, 63, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_requestedAuthnContextComparison.setConstraints(gbc_label_requestedAuthnContextComparison);
            advancedSettingsPanel.addChild(label_requestedAuthnContextComparison);
            textfield_requestedAuthnContextComparison = new GuiTextField();
            textfield_requestedAuthnContextComparison.setName("textfield_requestedAuthnContextComparison");
            textfield_requestedAuthnContextComparison.setDesignResolution(96);
            textfield_requestedAuthnContextComparison.applyTranslator(parentTranslator);
            textfield_requestedAuthnContextComparison.setScaleForResolution(true);
            textfield_requestedAuthnContextComparison.setMinimumWidth(400);
            textfield_requestedAuthnContextComparison.setMinimumHeight(10);
            textfield_requestedAuthnContextComparison.setMaximumWidth(400);
            GridBagConstraintsData gbc_textfield_requestedAuthnContextComparison = new GridBagConstraintsData(1, 63, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_requestedAuthnContextComparison.setConstraints(gbc_textfield_requestedAuthnContextComparison);
            advancedSettingsPanel.addChild(textfield_requestedAuthnContextComparison);
            // Caption for checkbox_wantXmlValidation in row 64, built near the end of the
            // constructor.
            label_wantXmlValidation = new GuiLabel();
            label_wantXmlValidation.setName("label_wantXmlValidation");
            label_wantXmlValidation.setDesignResolution(96);
            label_wantXmlValidation.applyTranslator(parentTranslator);
            label_wantXmlValidation.setScaleForResolution(true);
            label_wantXmlValidation.setMinimumWidth(10);
            label_wantXmlValidation.setMinimumHeight(10);
            label_wantXmlValidation.setText("Want xml validation:");
            label_wantXmlValidation.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_wantXmlValidation = new GridBagConstraintsData(0, 64, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_wantXmlValidation.setConstraints(gbc_label_wantXmlValidation);
            advancedSettingsPanel.addChild(label_wantXmlValidation);
            // Row 65, the last row of the security section. Its value is saved through
            // setSignatureAlgorithm.
            label_signatureAlgorithm = new GuiLabel();
            label_signatureAlgorithm.setName("label_signatureAlgorithm");
            label_signatureAlgorithm.setDesignResolution(96);
            label_signatureAlgorithm.applyTranslator(parentTranslator);
            label_signatureAlgorithm.setScaleForResolution(true);
            label_signatureAlgorithm.setMinimumWidth(10);
            label_signatureAlgorithm.setMinimumHeight(10);
            label_signatureAlgorithm.setText("Signature algorithm:");
            label_signatureAlgorithm.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_signatureAlgorithm = new GridBagConstraintsData(0, 65, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_signatureAlgorithm.setConstraints(gbc_label_signatureAlgorithm);
            advancedSettingsPanel.addChild(label_signatureAlgorithm);
            textfield_signatureAlgorithm = new GuiTextField();
            textfield_signatureAlgorithm.setName("textfield_signatureAlgorithm");
            textfield_signatureAlgorithm.setDesignResolution(96);
            textfield_signatureAlgorithm.applyTranslator(parentTranslator);
            textfield_signatureAlgorithm.setScaleForResolution(true);
            textfield_signatureAlgorithm.setMinimumWidth(400);
            textfield_signatureAlgorithm.setMinimumHeight(10);
            textfield_signatureAlgorithm.setMaximumWidth(400);
            GridBagConstraintsData gbc_signaturealgorithm = new GridBagConstraintsData(1, 65, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_signatureAlgorithm.setConstraints(gbc_signaturealgorithm);
            advancedSettingsPanel.addChild(textfield_signatureAlgorithm);

            // Heading for the organisation rows 72 to 75. It sits at row 70 with its separator at
            // 71.
            label_CompressSettings = new GuiLabel();
            label_CompressSettings.setName("label_CompressSettings");
            label_CompressSettings.setDesignResolution(96);
            label_CompressSettings.applyTranslator(parentTranslator);
            label_CompressSettings.setScaleForResolution(true);
            label_CompressSettings.setMinimumWidth(10);
            label_CompressSettings.setMinimumHeight(10);
            label_CompressSettings.setFontStyle(DWFontStyle.BOLD);
            label_CompressSettings.setText("!!Einstellungen der Organisation");
            GridBagConstraintsData gbc_label_CompressSettings = new GridBagConstraintsData(0, 70, 2, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
            label_CompressSettings.setConstraints(gbc_label_CompressSettings);
            advancedSettingsPanel.addChild(label_CompressSettings);
            separator_CompressSettings = new GuiSeparator();
            separator_CompressSettings.setName("separator_CompressSettings");
            separator_CompressSettings.setDesignResolution(96);
            separator_CompressSettings.applyTranslator(parentTranslator);
            separator_CompressSettings.setScaleForResolution(true);
            GridBagConstraintsData gbc_separator_CompressSettings = new GridBagConstraintsData(0, 71, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
            separator_CompressSettings.setConstraints(gbc_separator_CompressSettings);
            advancedSettingsPanel.addChild(separator_CompressSettings);
            // The organisation fields are four caption and field pairs in rows 72 to 75. Each
            // follows the usual column 0 and column 1 constraints.
            label_organizationName = new GuiLabel();
            label_organizationName.setName("label_organizationName");
            label_organizationName.setDesignResolution(96);
            label_organizationName.applyTranslator(parentTranslator);
            label_organizationName.setScaleForResolution(true);
            label_organizationName.setMinimumWidth(10);
            label_organizationName.setMinimumHeight(10);
            label_organizationName.setText("Organization name:");
            label_organizationName.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_organizationName = new GridBagConstraintsData(0, 72, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_organizationName.setConstraints(gbc_label_organizationName);
            advancedSettingsPanel.addChild(label_organizationName);
            textfield_organizationName = new GuiTextField();
            textfield_organizationName.setName("textfield_organizationName");
            textfield_organizationName.setDesignResolution(96);
            textfield_organizationName.applyTranslator(parentTranslator);
            textfield_organizationName.setScaleForResolution(true);
            textfield_organizationName.setMinimumWidth(400);
            textfield_organizationName.setMinimumHeight(10);
            textfield_organizationName.setMaximumWidth(400);
            GridBagConstraintsData gbc_organizationName = new GridBagConstraintsData(1, 72, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_organizationName.setConstraints(gbc_organizationName);
            advancedSettingsPanel.addChild(textfield_organizationName);
            label_organizationDisplayName = new GuiLabel();
            label_organizationDisplayName.setName("label_organizationDisplayName");
            label_organizationDisplayName.setDesignResolution(96);
            label_organizationDisplayName.applyTranslator(parentTranslator);
            label_organizationDisplayName.setScaleForResolution(true);
            label_organizationDisplayName.setMinimumWidth(10);
            label_organizationDisplayName.setMinimumHeight(10);
            label_organizationDisplayName.setText("Organization display name:");
            label_organizationDisplayName.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_organizationDisplayName = new GridBagConstraintsData(0, 73, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_organizationDisplayName.setConstraints(gbc_label_organizationDisplayName);
            advancedSettingsPanel.addChild(label_organizationDisplayName);
            textfield_organizationDisplayName = new GuiTextField();
            textfield_organizationDisplayName.setName("textfield_organizationDisplayName");
            textfield_organizationDisplayName.setDesignResolution(96);
            textfield_organizationDisplayName.applyTranslator(parentTranslator);
            textfield_organizationDisplayName.setScaleForResolution(true);
            textfield_organizationDisplayName.setMinimumWidth(400);
            textfield_organizationDisplayName.setMinimumHeight(10);
            textfield_organizationDisplayName.setMaximumWidth(400);
            GridBagConstraintsData gbc_organizationDisplayName = new GridBagConstraintsData(1, 73, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_organizationDisplayName.setConstraints(gbc_organizationDisplayName);
            advancedSettingsPanel.addChild(textfield_organizationDisplayName);
            label_organizationURL = new GuiLabel();
            label_organizationURL.setName("label_organizationURL");
            label_organizationURL.setDesignResolution(96);
            label_organizationURL.applyTranslator(parentTranslator);
            label_organizationURL.setScaleForResolution(true);
            label_organizationURL.setMinimumWidth(10);
            label_organizationURL.setMinimumHeight(10);
            label_organizationURL.setText("Organization URL:");
            label_organizationURL.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_organizationURL = new GridBagConstraintsData(0, 74, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_organizationURL.setConstraints(gbc_label_organizationURL);
            advancedSettingsPanel.addChild(label_organizationURL);
            textfield_organizationURL = new GuiTextField();
            textfield_organizationURL.setName("textfield_organizationURL");
            textfield_organizationURL.setDesignResolution(96);
            textfield_organizationURL.applyTranslator(parentTranslator);
            textfield_organizationURL.setScaleForResolution(true);
            textfield_organizationURL.setMinimumWidth(400);
            textfield_organizationURL.setMinimumHeight(10);
            textfield_organizationURL.setMaximumWidth(400);
            GridBagConstraintsData gbc_organizationURL = new GridBagConstraintsData(1, 74, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_organizationURL.setConstraints(gbc_organizationURL);
            advancedSettingsPanel.addChild(textfield_organizationURL);
            label_organizationLang = new GuiLabel();
            label_organizationLang.setName("label_organizationLang");
            label_organizationLang.setDesignResolution(96);
            label_organizationLang.applyTranslator(parentTranslator);
            label_organizationLang.setScaleForResolution(true);
            label_organizationLang.setMinimumWidth(10);
            label_organizationLang.setMinimumHeight(10);
            label_organizationLang.setText("Organization language:");
            label_organizationLang.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_organizationLang = new GridBagConstraintsData(0, 75, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_organizationLang.setConstraints(gbc_label_organizationLang);
            advancedSettingsPanel.addChild(label_organizationLang);
            textfield_organizationLang = new GuiTextField();
            textfield_organizationLang.setName("textfield_organizationLang");
            textfield_organizationLang.setDesignResolution(96);
            textfield_organizationLang.applyTranslator(parentTranslator);
            textfield_organizationLang.setScaleForResolution(true);
            textfield_organizationLang.setMinimumWidth(400);
            textfield_organizationLang.setMinimumHeight(10);
            textfield_organizationLang.setMaximumWidth(400);
            GridBagConstraintsData gbc_organizationLang = new GridBagConstraintsData(1, 75, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_organizationLang.setConstraints(gbc_organizationLang);
            advancedSettingsPanel.addChild(textfield_organizationLang);

            // Heading for the contact rows 82 to 85, placed at row 80 with its separator at 81.
            label_contacts = new GuiLabel();
            label_contacts.setName("label_contacts");
            label_contacts.setDesignResolution(96);
            label_contacts.applyTranslator(parentTranslator);
            label_contacts.setScaleForResolution(true);
            label_contacts.setMinimumWidth(10);
            label_contacts.setMinimumHeight(10);
            label_contacts.setFontStyle(DWFontStyle.BOLD);
            label_contacts.setText("!!Kontakte");
            GridBagConstraintsData gbc_label_contacts = new GridBagConstraintsData(0, 80, 2, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
            label_contacts.setConstraints(gbc_label_contacts);
            advancedSettingsPanel.addChild(label_contacts);
            separator_contacts = new GuiSeparator();
            separator_contacts.setName("separator_contacts");
            separator_contacts.setDesignResolution(96);
            separator_contacts.applyTranslator(parentTranslator);
            separator_contacts.setScaleForResolution(true);
            GridBagConstraintsData gbc_separator_contacts = new GridBagConstraintsData(0, 81, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
            separator_contacts.setConstraints(gbc_separator_contacts);
            advancedSettingsPanel.addChild(separator_contacts);
            // Rows 82 to 85 hold the technical and support name and e-mail fields. They map
            // one-to-one onto the last four setters in saveSetting.
            label_technicalGivenName = new GuiLabel();
            label_technicalGivenName.setName("label_technicalGivenName");
            label_technicalGivenName.setDesignResolution(96);
            label_technicalGivenName.applyTranslator(parentTranslator);
            label_technicalGivenName.setScaleForResolution(true);
            label_technicalGivenName.setMinimumWidth(10);
            label_technicalGivenName.setMinimumHeight(10);
            label_technicalGivenName.setText("Technical given name:");
            label_technicalGivenName.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_technicalGivenName = new GridBagConstraintsData(0, 82, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_technicalGivenName.setConstraints(gbc_label_technicalGivenName);
            advancedSettingsPanel.addChild(label_technicalGivenName);
            textfield_technicalGivenName = new GuiTextField();
            textfield_technicalGivenName.setName("textfield_technicalGivenName");
            textfield_technicalGivenName.setDesignResolution(96);
            textfield_technicalGivenName.applyTranslator(parentTranslator);
            textfield_technicalGivenName.setScaleForResolution(true);
            textfield_technicalGivenName.setMinimumWidth(400);
            textfield_technicalGivenName.setMinimumHeight(10);
            textfield_technicalGivenName.setMaximumWidth(400);
            GridBagConstraintsData gbc_technicalGivenName = new GridBagConstraintsData(1, 82, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_technicalGivenName.setConstraints(gbc_technicalGivenName);
            advancedSettingsPanel.addChild(textfield_technicalGivenName);

            // Filler for the advanced panel. It is built between two contact rows in the code, but
            // its cell is at 900, so it does not split them.
            label_dummy_1 = new GuiLabel();
            label_dummy_1.setName("label_dummy_1");
            label_dummy_1.setDesignResolution(96);
            label_dummy_1.applyTranslator(parentTranslator);
            label_dummy_1.setScaleForResolution(true);
            label_dummy_1.setMinimumWidth(10);
            label_dummy_1.setMinimumHeight(10);
            // As on the standard tab, weighty 100 is the only nonzero weighty on this panel. So
            // spare height goes to row 900, not to the settings rows.
            GridBagConstraintsData gbc_label_dummy_1 = new GridBagConstraintsData(900, 900, 1, 1, 0.0, 100.0, "c", "n", 0, 0, 0, 0);
            label_dummy_1.setConstraints(gbc_label_dummy_1);
            advancedSettingsPanel.addChild(label_dummy_1);
            label_technicalEmailAddress = new GuiLabel();
            label_technicalEmailAddress.setName("label_technicalEmailAddress");
            label_technicalEmailAddress.setDesignResolution(96);
            label_technicalEmailAddress.applyTranslator(parentTranslator);
            label_technicalEmailAddress.setScaleForResolution(true);
            label_technicalEmailAddress.setMinimumWidth(10);
            label_technicalEmailAddress.setMinimumHeight(10);
            label_technicalEmailAddress.setText("Technical e-mail address:");
            label_technicalEmailAddress.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_technicalEmailAddress = new GridBagConstraintsData(0, 83, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_technicalEmailAddress.setConstraints(gbc_label_technicalEmailAddress);
            advancedSettingsPanel.addChild(label_technicalEmailAddress);
            textfield_technicalEmailAddress = new GuiTextField();
            textfield_technicalEmailAddress.setName("textfield_technicalEmailAddress");
            textfield_technicalEmailAddress.setDesignResolution(96);
            textfield_technicalEmailAddress.applyTranslator(parentTranslator);
            textfield_technicalEmailAddress.setScaleForResolution(true);
            textfield_technicalEmailAddress.setMinimumWidth(400);
            textfield_technicalEmailAddress.setMinimumHeight(10);
            textfield_technicalEmailAddress.setMaximumWidth(400);
            GridBagConstraintsData gbc_technicalEmailAddress = new GridBagConstraintsData(1, 83, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_technicalEmailAddress.setConstraints(gbc_technicalEmailAddress);
            advancedSettingsPanel.addChild(textfield_technicalEmailAddress);
            label_supportGivenName = new GuiLabel();
            label_supportGivenName.setName("label_supportGivenName");
            label_supportGivenName.setDesignResolution(96);
            label_supportGivenName.applyTranslator(parentTranslator);
            label_supportGivenName.setScaleForResolution(true);
            label_supportGivenName.setMinimumWidth(10);
            label_supportGivenName.setMinimumHeight(10);
            label_supportGivenName.setText("Support given name:");
            label_supportGivenName.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_supportGivenName = new GridBagConstraintsData(0, 84, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_supportGivenName.setConstraints(gbc_label_supportGivenName);
            advancedSettingsPanel.addChild(label_supportGivenName);
            textfield_supportGivenName = new GuiTextField();
            textfield_supportGivenName.setName("textfield_supportGivenName");
            textfield_supportGivenName.setDesignResolution(96);
            textfield_supportGivenName.applyTranslator(parentTranslator);
            textfield_supportGivenName.setScaleForResolution(true);
            textfield_supportGivenName.setMinimumWidth(400);
            textfield_supportGivenName.setMinimumHeight(10);
            textfield_supportGivenName.setMaximumWidth(400);
            GridBagConstraintsData gbc_supportGivenName = new GridBagConstraintsData(1, 84, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_supportGivenName.setConstraints(gbc_supportGivenName);
            advancedSettingsPanel.addChild(textfield_supportGivenName);
            label_supportEmailAddress = new GuiLabel();
            label_supportEmailAddress.setName("label_supportEmailAddress");
            label_supportEmailAddress.setDesignResolution(96);
            label_supportEmailAddress.applyTranslator(parentTranslator);
            label_supportEmailAddress.setScaleForResolution(true);
            label_supportEmailAddress.setMinimumWidth(10);
            label_supportEmailAddress.setMinimumHeight(10);
            label_supportEmailAddress.setText("Support e-mail address:");
            label_supportEmailAddress.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_supportEmailAddress = new GridBagConstraintsData(0, 85, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_supportEmailAddress.setConstraints(gbc_label_supportEmailAddress);
            advancedSettingsPanel.addChild(label_supportEmailAddress);
            textfield_supportEmailAddress = new GuiTextField();
            textfield_supportEmailAddress.setName("textfield_supportEmailAddress");
            textfield_supportEmailAddress.setDesignResolution(96);
            textfield_supportEmailAddress.applyTranslator(parentTranslator);
            textfield_supportEmailAddress.setScaleForResolution(true);
            textfield_supportEmailAddress.setMinimumWidth(400);
            textfield_supportEmailAddress.setMinimumHeight(10);
            textfield_supportEmailAddress.setMaximumWidth(400);
            GridBagConstraintsData gbc_supportEmailAddress = new GridBagConstraintsData(1, 85, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_supportEmailAddress.setConstraints(gbc_supportEmailAddress);
            advancedSettingsPanel.addChild(textfield_supportEmailAddress);

            // Built late in the constructor but placed at row 15, making it the first field under
            // the SP heading on the advanced tab.
            label_entityIdServletPathSP = new GuiLabel();
            label_entityIdServletPathSP.setName("label_entityIdServletPathSP");
            label_entityIdServletPathSP.setDesignResolution(96);
            label_entityIdServletPathSP.applyTranslator(parentTranslator);
            label_entityIdServletPathSP.setScaleForResolution(true);
            label_entityIdServletPathSP.setMinimumWidth(10);
            label_entityIdServletPathSP.setMinimumHeight(10);
            // The caption says relative. The value is stored through setEntityIdUrlSP without
            // being combined with the URL prefix in this class.
            label_entityIdServletPathSP.setText("Relative Entitiy ID URL (Metadata):");
            label_entityIdServletPathSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_entityIdServletPathSP = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_entityIdServletPathSP.setConstraints(gbc_label_entityIdServletPathSP);
            advancedSettingsPanel.addChild(label_entityIdServletPathSP);
            textfield_entityIdServletPathSP = new GuiTextField();
            textfield_entityIdServletPathSP.setName("textfield_entityIdServletPathSP");
            textfield_entityIdServletPathSP.setDesignResolution(96);
            textfield_entityIdServletPathSP.applyTranslator(parentTranslator);
            textfield_entityIdServletPathSP.setScaleForResolution(true);
            textfield_entityIdServletPathSP.setMinimumWidth(400);
            textfield_entityIdServletPathSP.setMinimumHeight(10);
            textfield_entityIdServletPathSP.setMaximumWidth(400);
            GridBagConstraintsData gbc_textfield_entityIdServletPathSP = new GridBagConstraintsData(1, 15, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_entityIdServletPathSP.setConstraints(gbc_textfield_entityIdServletPathSP);
            advancedSettingsPanel.addChild(textfield_entityIdServletPathSP);
            // Row 16, between the entity ID path and the SLS path.
            label_ACSServletPathSP = new GuiLabel();
            label_ACSServletPathSP.setName("label_ACSServletPathSP");
            label_ACSServletPathSP.setDesignResolution(96);
            label_ACSServletPathSP.applyTranslator(parentTranslator);
            label_ACSServletPathSP.setScaleForResolution(true);
            label_ACSServletPathSP.setMinimumWidth(10);
            label_ACSServletPathSP.setMinimumHeight(10);
            label_ACSServletPathSP.setText("Relative Assertion Consumer Service URL (ACS):");
            label_ACSServletPathSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_ACSServletPathSP = new GridBagConstraintsData(0, 16, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_ACSServletPathSP.setConstraints(gbc_label_ACSServletPathSP);
            advancedSettingsPanel.addChild(label_ACSServletPathSP);
            textfield_ACSServletPathSP = new GuiTextField();
            textfield_ACSServletPathSP.setName("textfield_ACSServletPathSP");
            textfield_ACSServletPathSP.setDesignResolution(96);
            textfield_ACSServletPathSP.applyTranslator(parentTranslator);
            textfield_ACSServletPathSP.setScaleForResolution(true);
            textfield_ACSServletPathSP.setMinimumWidth(400);
            textfield_ACSServletPathSP.setMinimumHeight(10);
            textfield_ACSServletPathSP.setMaximumWidth(400);
            GridBagConstraintsData gbc_acsServletPathSP = new GridBagConstraintsData(1, 16, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_ACSServletPathSP.setConstraints(gbc_acsServletPathSP);
            advancedSettingsPanel.addChild(textfield_ACSServletPathSP);
            // Row 17. The next used row is 22, the ACS binding.
            label_SLSServletPathSP = new GuiLabel();
            label_SLSServletPathSP.setName("label_SLSServletPathSP");
            label_SLSServletPathSP.setDesignResolution(96);
            label_SLSServletPathSP.applyTranslator(parentTranslator);
            label_SLSServletPathSP.setScaleForResolution(true);
            label_SLSServletPathSP.setMinimumWidth(10);
            label_SLSServletPathSP.setMinimumHeight(10);
            label_SLSServletPathSP.setText("Relative Single Logout Service URL (SLO):");
            label_SLSServletPathSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_SLSServletPathSP = new GridBagConstraintsData(0, 17, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_SLSServletPathSP.setConstraints(gbc_label_SLSServletPathSP);
            advancedSettingsPanel.addChild(label_SLSServletPathSP);
            textfield_SLSServletPathSP = new GuiTextField();
            textfield_SLSServletPathSP.setName("textfield_SLSServletPathSP");
            textfield_SLSServletPathSP.setDesignResolution(96);
            textfield_SLSServletPathSP.applyTranslator(parentTranslator);
            textfield_SLSServletPathSP.setScaleForResolution(true);
            textfield_SLSServletPathSP.setMinimumWidth(400);
            textfield_SLSServletPathSP.setMinimumHeight(10);
            textfield_SLSServletPathSP.setMaximumWidth(400);
            GridBagConstraintsData gbc_slsServletPathSP = new GridBagConstraintsData(1, 17, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_SLSServletPathSP.setConstraints(gbc_slsServletPathSP);
            advancedSettingsPanel.addChild(textfield_SLSServletPathSP);
            // Row 28, after the private key in row 26. Row 27 is unused.
            label_CustomIssuerSP = new GuiLabel();
            label_CustomIssuerSP.setName("label_CustomIssuerSP");
            label_CustomIssuerSP.setDesignResolution(96);
            label_CustomIssuerSP.applyTranslator(parentTranslator);
            label_CustomIssuerSP.setScaleForResolution(true);
            label_CustomIssuerSP.setMinimumWidth(10);
            label_CustomIssuerSP.setMinimumHeight(10);
            label_CustomIssuerSP.setText("!!Benutzerdefinierter Issuer f\u00FCr Auth Requests:");
            label_CustomIssuerSP.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_CustomIssuerSP = new GridBagConstraintsData(0, 28, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_CustomIssuerSP.setConstraints(gbc_label_CustomIssuerSP);
            advancedSettingsPanel.addChild(label_CustomIssuerSP);
            textfield_CustomIssuerSP = new GuiTextField();
            textfield_CustomIssuerSP.setName("textfield_CustomIssuerSP");
            textfield_CustomIssuerSP.setDesignResolution(96);
            textfield_CustomIssuerSP.applyTranslator(parentTranslator);
            textfield_CustomIssuerSP.setScaleForResolution(true);
            textfield_CustomIssuerSP.setMinimumWidth(400);
            textfield_CustomIssuerSP.setMinimumHeight(10);
            textfield_CustomIssuerSP.setMaximumWidth(400);
            GridBagConstraintsData gbc_customIssuerSP = new GridBagConstraintsData(1, 28, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_CustomIssuerSP.setConstraints(gbc_customIssuerSP);
            advancedSettingsPanel.addChild(textfield_CustomIssuerSP);


            // From here the code builds the check boxes that go with the captions created earlier.
            // Each one is placed in column 1 of its caption's row.
            checkbox_strict = new CheckBox();
            checkbox_strict.setName("checkbox_strict");
            checkbox_strict.setDesignResolution(96);
            checkbox_strict.applyTranslator(parentTranslator);
            checkbox_strict.setScaleForResolution(true);
            checkbox_strict.setMinimumWidth(10);
            checkbox_strict.setMinimumHeight(10);
            // Strict starts checked. The state is replaced the first time showSetting runs.
            checkbox_strict.setSelected4(true);
            GridBagConstraintsData gbc_checkbox_strict = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_strict.setConstraints(gbc_checkbox_strict);
            advancedSettingsPanel.addChild(checkbox_strict);
            checkbox_debug = new CheckBox();
            checkbox_debug.setName("checkbox_debug");
            checkbox_debug.setDesignResolution(96);
            checkbox_debug.applyTranslator(parentTranslator);
            checkbox_debug.setScaleForResolution(true);
            checkbox_debug.setMinimumWidth(10);
            checkbox_debug.setMinimumHeight(10);
            // Debug also starts checked. The other ten check boxes get no initial state here.
            checkbox_debug.setSelected4(true);
            GridBagConstraintsData gbc_checkbox_debug = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_debug.setConstraints(gbc_checkbox_debug);
            advancedSettingsPanel.addChild(checkbox_debug);
            // Row 52 pairs it with the "Name ID encrypted:" caption.
            checkbox_NameIdEncrypted = new CheckBox();
            checkbox_NameIdEncrypted.setName("checkbox_NameIdEncrypted");
            checkbox_NameIdEncrypted.setDesignResolution(96);
            checkbox_NameIdEncrypted.applyTranslator(parentTranslator);
            checkbox_NameIdEncrypted.setScaleForResolution(true);
            checkbox_NameIdEncrypted.setMinimumWidth(10);
            checkbox_NameIdEncrypted.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_NameIdEncrypted = new GridBagConstraintsData(1, 52, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_NameIdEncrypted.setConstraints(gbc_checkbox_NameIdEncrypted);
            advancedSettingsPanel.addChild(checkbox_NameIdEncrypted);
            checkbox_AuthnRequestsSigned = new CheckBox();
            checkbox_AuthnRequestsSigned.setName("checkbox_AuthnRequestsSigned");
            checkbox_AuthnRequestsSigned.setDesignResolution(96);
            checkbox_AuthnRequestsSigned.applyTranslator(parentTranslator);
            checkbox_AuthnRequestsSigned.setScaleForResolution(true);
            checkbox_AuthnRequestsSigned.setMinimumWidth(10);
            checkbox_AuthnRequestsSigned.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_AuthnRequestsSigned = new GridBagConstraintsData(1, 53, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_AuthnRequestsSigned.setConstraints(gbc_checkbox_AuthnRequestsSigned);
            advancedSettingsPanel.addChild(checkbox_AuthnRequestsSigned);
            checkbox_LogoutRequestsSigned = new CheckBox();
            checkbox_LogoutRequestsSigned.setName("checkbox_LogoutRequestsSigned");
            checkbox_LogoutRequestsSigned.setDesignResolution(96);
            checkbox_LogoutRequestsSigned.applyTranslator(parentTranslator);
            checkbox_LogoutRequestsSigned.setScaleForResolution(true);
            checkbox_LogoutRequestsSigned.setMinimumWidth(10);
            checkbox_LogoutRequestsSigned.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_LogoutRequestsSigned = new GridBagConstraintsData(1, 54, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_LogoutRequestsSigned.setConstraints(gbc_checkbox_LogoutRequestsSigned);
            advancedSettingsPanel.addChild(checkbox_LogoutRequestsSigned);
            checkbox_LogoutResponseSigned = new CheckBox();
            checkbox_LogoutResponseSigned.setName("checkbox_LogoutResponseSigned");
            checkbox_LogoutResponseSigned.setDesignResolution(96);
            checkbox_LogoutResponseSigned.applyTranslator(parentTranslator);
            checkbox_LogoutResponseSigned.setScaleForResolution(true);
            checkbox_LogoutResponseSigned.setMinimumWidth(10);
            checkbox_LogoutResponseSigned.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_LogoutResponseSigned = new GridBagConstraintsData(1, 55, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_LogoutResponseSigned.setConstraints(gbc_checkbox_LogoutResponseSigned);
            advancedSettingsPanel.addChild(checkbox_LogoutResponseSigned);
            checkbox_wantMessagesSigned = new CheckBox();
            checkbox_wantMessagesSigned.setName("checkbox_wantMessagesSigned");
            checkbox_wantMessagesSigned.setDesignResolution(96);
            checkbox_wantMessagesSigned.applyTranslator(parentTranslator);
            checkbox_wantMessagesSigned.setScaleForResolution(true);
            checkbox_wantMessagesSigned.setMinimumWidth(10);
            checkbox_wantMessagesSigned.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_wantMessagesSigned = new GridBagConstraintsData(1, 56, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_wantMessagesSigned.setConstraints(gbc_checkbox_wantMessagesSigned);
            advancedSettingsPanel.addChild(checkbox_wantMessagesSigned);
            checkbox_wantAssertionsSigned = new CheckBox();
            checkbox_wantAssertionsSigned.setName("checkbox_wantAssertionsSigned");
            checkbox_wantAssertionsSigned.setDesignResolution(96);
            checkbox_wantAssertionsSigned.applyTranslator(parentTranslator);
            checkbox_wantAssertionsSigned.setScaleForResolution(true);
            checkbox_wantAssertionsSigned.setMinimumWidth(10);
            checkbox_wantAssertionsSigned.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_wantAssertionsSigned = new GridBagConstraintsData(1, 57, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_wantAssertionsSigned.setConstraints(gbc_checkbox_wantAssertionsSigned);
            advancedSettingsPanel.addChild(checkbox_wantAssertionsSigned);
            checkbox_wantAssertionsEncrypted = new CheckBox();
            checkbox_wantAssertionsEncrypted.setName("checkbox_wantAssertionsEncrypted");
            checkbox_wantAssertionsEncrypted.setDesignResolution(96);
            checkbox_wantAssertionsEncrypted.applyTranslator(parentTranslator);
            checkbox_wantAssertionsEncrypted.setScaleForResolution(true);
            checkbox_wantAssertionsEncrypted.setMinimumWidth(10);
            checkbox_wantAssertionsEncrypted.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_wantAssertionsEncrypted = new GridBagConstraintsData(1, 58, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_wantAssertionsEncrypted.setConstraints(gbc_checkbox_wantAssertionsEncrypted);
            advancedSettingsPanel.addChild(checkbox_wantAssertionsEncrypted);
            checkbox_wantNameIdEncrypted = new CheckBox();
            checkbox_wantNameIdEncrypted.setName("checkbox_wantNameIdEncrypted");
            checkbox_wantNameIdEncrypted.setDesignResolution(96);
            checkbox_wantNameIdEncrypted.applyTranslator(parentTranslator);
            checkbox_wantNameIdEncrypted.setScaleForResolution(true);
            checkbox_wantNameIdEncrypted.setMinimumWidth(10);
            checkbox_wantNameIdEncrypted.setMinimumHeight(10);
            // Row 60, matching label_wantNameIdEncrypted. Row 59 stays empty in both columns.
            GridBagConstraintsData gbc_checkbox_wantNameIdEncrypted = new GridBagConstraintsData(1, 60, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_wantNameIdEncrypted.setConstraints(gbc_checkbox_wantNameIdEncrypted);
            advancedSettingsPanel.addChild(checkbox_wantNameIdEncrypted);
            checkbox_signMetaData = new CheckBox();
            checkbox_signMetaData.setName("checkbox_signMetaData");
            checkbox_signMetaData.setDesignResolution(96);
            checkbox_signMetaData.applyTranslator(parentTranslator);
            checkbox_signMetaData.setScaleForResolution(true);
            checkbox_signMetaData.setMinimumWidth(10);
            checkbox_signMetaData.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_signMetaData = new GridBagConstraintsData(1, 61, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_signMetaData.setConstraints(gbc_checkbox_signMetaData);
            advancedSettingsPanel.addChild(checkbox_signMetaData);
            // Row 64, matching the "Want xml validation:" caption.
            checkbox_wantXmlValidation = new CheckBox();
            checkbox_wantXmlValidation.setName("checkbox_wantXmlValidation");
            checkbox_wantXmlValidation.setDesignResolution(96);
            checkbox_wantXmlValidation.applyTranslator(parentTranslator);
            checkbox_wantXmlValidation.setScaleForResolution(true);
            checkbox_wantXmlValidation.setMinimumWidth(10);
            checkbox_wantXmlValidation.setMinimumHeight(10);
            GridBagConstraintsData gbc_checkbox_wantXmlValidation = new GridBagConstraintsData(1, 64, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkbox_wantXmlValidation.setConstraints(gbc_checkbox_wantXmlValidation);
            advancedSettingsPanel.addChild(checkbox_wantXmlValidation);


            // Built last but placed at row 29, so it shows under the custom issuer field in the SP
            // section.
            label_AdditionalParams = new GuiLabel();
            label_AdditionalParams.setName("label_AdditionalParams");
            label_AdditionalParams.setDesignResolution(96);
            label_AdditionalParams.applyTranslator(parentTranslator);
            label_AdditionalParams.setScaleForResolution(true);
            label_AdditionalParams.setMinimumWidth(10);
            label_AdditionalParams.setMinimumHeight(10);
            label_AdditionalParams.setText("!!Zus\u00e4tzliche Parameter f\u00FCr Auth Requests:");
            label_AdditionalParams.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gbc_label_AdditionalParams = new GridBagConstraintsData(0, 29, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            label_AdditionalParams.setConstraints(gbc_label_AdditionalParams);
            advancedSettingsPanel.addChild(label_AdditionalParams);
            textfield_AdditionalParams = new GuiTextField();
            textfield_AdditionalParams.setName("textfield_AdditionalParams");
            textfield_AdditionalParams.setDesignResolution(96);
            textfield_AdditionalParams.applyTranslator(parentTranslator);
            textfield_AdditionalParams.setScaleForResolution(true);
            textfield_AdditionalParams.setMinimumWidth(400);
            textfield_AdditionalParams.setMinimumHeight(10);
            textfield_AdditionalParams.setMaximumWidth(400);
            GridBagConstraintsData gbc_AdditionalParams = new GridBagConstraintsData(1, 29, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfield_AdditionalParams.setConstraints(gbc_AdditionalParams);
            advancedSettingsPanel.addChild(textfield_AdditionalParams);

            // The advanced grid-bag panel fills its scroll pane through default BorderConstraints,
            // as on the standard tab.
            BorderConstraints bc_panelComponents = new BorderConstraints();
            advancedSettingsPanel.setConstraints(bc_panelComponents);
            // Same nesting chain as the standard tab: panel, then scroll pane, then container,
            // then tab entry.
            advancedSettingsScrollPane.addChild(advancedSettingsPanel);
            BorderConstraints bc_advscrollComponents = new BorderConstraints();
            advancedSettingsScrollPane.setConstraints(bc_advscrollComponents);


            advancedSettingsPanelContainer.addChild(advancedSettingsScrollPane);
            advancedSettingsTab.addChild(advancedSettingsPanelContainer);
            // Added after the standard tab, so it becomes the second tab.
            tabbedPane.addChild(advancedSettingsTab);


            // Default BorderConstraints for the tabbed pane inside the outer border layout.
            BorderConstraints borderConstraints = new BorderConstraints();
            tabbedPane.setConstraints(borderConstraints);
            // The only child of the layout panel. createSettingsContent returns this layout panel,
            // so adding the tabbed pane here is what makes the tabs visible.
            addChild(tabbedPane);
        }
    }
}
