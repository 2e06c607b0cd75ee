/*
 * Shows the user administration configuration as a modal responsive dialog with only a close
 * button, and keeps several open windows in step. Messages sent to this window's nodes whose
 * purpose is a user, organisation, role or template-property change are passed as a
 * UserAdminConfigContext to the UserAdminDatabase2 observers. Each other window subscribed there
 * receives them, skips its own events and, on a new session thread, checks the current user's
 * rights before broadcasting a list- or tree-changed message to its own nodes. The subscription is
 * made in the constructor and removed once the modal dialog opened by isApplied returns.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationPanelProvider;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminConfigContext;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.util.ApplicableConfigPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContentProvider;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Konfigurationsfenster für Konfigurationsoptionen des UserAdmin Moduls
 */
public class UserAdminConfigWindow extends ConfigurationWindow implements ResponsiveDialogContentProvider {

    /**
     * Created by each isApplied call. refreshDialog and the close button use it, so both require
     * isApplied to have run first.
     */
    private ResponsiveDialog dialog;

    /**
     * Purposes forwarded to other windows. The list- and tree-changed purposes are not in it, so
     * the messages a window broadcasts to itself in reaction are not passed on again.
     */
    private List<String> handledEventNames = new ArrayList<>();
    /**
     * Groups the observer registration made in subscribeToChanges so unsubscribeFromChanges can
     * remove it in one call.
     */
    private ObserverRegistrations changeListener;

    public UserAdminConfigWindow() {
        this(Translator.getInstance(), new UserAdminConfigProvider(), AbstractApplication.getCurrentApplication().getConfiguration());
    }

    /**
     * Subscribing in the constructor means the window receives outside changes from creation on,
     * not only while the dialog is shown.
     */
    public UserAdminConfigWindow(Translator translator, ConfigurationPanelProvider configProvider, ConfigBase config) {
        super(translator, configProvider, config);
        configureButtons();
        subscribeToChanges();
        initEventNames();
    }

    /**
     * Only the cancel button stays visible, relabelled as close; apply and OK are hidden.
     */
    protected void configureButtons() {
        getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(true);
        getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.CANCEL).setText(Translator.translate("!!Schließen"));
        getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.APPLY).setVisible(false);
        getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.OK).setVisible(false);
    }

    /**
     * Must list every purpose other windows should hear about; the comment in UserAdminMessage
     * asks for new change constants to be added here.
     */
    protected void initEventNames() {
        handledEventNames.addAll(Arrays.asList(UserAdminMessage.USER_ADDED, UserAdminMessage.USER_DELETED,
                UserAdminMessage.USER_EDITED, UserAdminMessage.USER_SOFT_DELETED));
        handledEventNames.addAll(Arrays.asList(UserAdminMessage.ORGANISATION_ADDED,
                UserAdminMessage.ORGANISATION_DELETED, UserAdminMessage.ORGANISATION_EDITED,
                UserAdminMessage.ORGANISATION_MOVED));
        handledEventNames.addAll(Arrays.asList(UserAdminMessage.ROLE_ADDED, UserAdminMessage.ROLE_DELETED,
                UserAdminMessage.ROLE_EDITED));

        handledEventNames.addAll(Arrays.asList(UserAdminMessage.TEMPLATE_USER_PROPERTY_ADDED,
                UserAdminMessage.TEMPLATE_USER_PROPERTY_DELETED, UserAdminMessage.TEMPLATE_USER_PROPERTY_EDITED,
                UserAdminMessage.TEMPLATE_USER_PROPERTY_KEY_CHANGED));
    }

    protected void subscribeToChanges() {
        changeListener = new ObserverRegistrations();
        // Captured on the constructing thread, so the callback, which runs whenever another window
        // fires an event, works with the session that created this window.
        Session2 session = Session2.getCurrentSession();
        UserAdminDatabase2.getInstance().addObserver(new ObserverCallback(changeListener, UserAdminConfigContext.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                final UserAdminConfigContext context = (UserAdminConfigContext)event;
                // A window's own events are dropped because its nodes already received the
                // original message through notifyAllNodes before dispatchMessage fired it.
                if (context.getConfigWindow() == UserAdminConfigWindow.this) {
                    //Wir wollen nur Änderungen bekommen, welche von außerhalb dieses Fensters propagiert wurden
                    return;
                }

                // The refresh runs on a new thread of the captured session, registered with the
                // SessionManager meanwhile. The finally block deregisters the thread even if
                // refreshIfChanged throws.
                session.invokeThreadSafeInNewThread(() -> {
                    SessionManager.getInstance().registerThread(session, Thread.currentThread());
                    try {
                        refreshIfChanged(context.getConfigContext());
                    } finally {
                        SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
                    }
                });
            }
        });
    }

    @Override
    public void notifyAllNodes(ConfigMessage configMessage) {
        super.notifyAllNodes(configMessage);
        onConfigMessage(configMessage);
        dispatchMessage(configMessage);
    }

    /**
     * Empty hook for subclasses, called for every message before it is dispatched.
     */
    protected void onConfigMessage(ConfigMessage configMessage) {

    }

    protected void dispatchMessage(ConfigMessage configMessage) {
        if (handledEventNames.contains(configMessage.getPurpose())) {
            // Every message with a purpose from handledEventNames must be a UserAdminMessage,
            // otherwise this cast throws ClassCastException. The context names this window as
            // sender, so its own observer ignores it.
            UserAdminDatabase2.getInstance().fireObserverEvent(new UserAdminConfigContext(this, (UserAdminMessage)configMessage));
        }
        // Dialog nach dem Wechsel der aktiven Organisation updaten (wegen der Titelzeile)
        if (configMessage.getType().equals(UserAdminMessage.SESSION_CHANGED) &&
            configMessage.getPurpose().equals(UserAdminMessage.ACTIVE_ORGANISATION_CHANGED)) {
            // Requires isApplied to have created the dialog.
            refreshDialog();
        }
    }

    /**
     * Handler für gebroadcastete Änderungen. Es werden nur notwendige Änderungen an der Oberfläche vorgenommen.
     */
    private void refreshIfChanged(UserAdminMessage message) {
        //Handling of the changes must take place with all booleans
        if (handleUserChange(message) | handleRoleChange(message) | handleOrganisationChange(message) | handleTemplatePropertyChange(message)) {
            // Runs only when at least one handler returned true, for example after a ROLE_EDITED
            // that passed the rights check.
            EventHelper.confirmCurrent();
        }
    }

    /**
     * Teilt ggf. dem Nutzermodul mit, dass sich die Nutzerbaumansicht neu aufbauen muss
     */
    private boolean handleUserChange(UserAdminMessage message) {
        String messageName = message.getPurpose();
        // USER_LIST_CHANGED is accepted here as well as the four forwarded user purposes. Any
        // other purpose leaves the user view untouched.
        if (!messageName.equals(UserAdminMessage.USER_ADDED) && !messageName.equals(UserAdminMessage.USER_DELETED)
            && !messageName.equals(UserAdminMessage.USER_SOFT_DELETED) && !messageName.equals(
                UserAdminMessage.USER_LIST_CHANGED)
            && !messageName.equals(UserAdminMessage.USER_EDITED)) {
            return false;
        }
        // Without the SHOW_USER right the change is ignored, whatever the message.
        if (!AdminRight.SHOW_USER.checkGranted(true)) {
            return false;
        }
        // A list change is rebroadcast at once, without the scope check below.
        if (messageName.equals(UserAdminMessage.USER_LIST_CHANGED)) {
            notifyAllNodes(new UserAdminMessage(UserAdminMessage.USER_LIST_CHANGED, ""));
            return true;
        }

        try {
            // The current user's scope for SHOW_USER is passed with the message id and the active
            // organisation id to isScopeAllowed. A false result ends the handling without a
            // refresh.
            RightScope scope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null,
                                                                               UserAdminDatabase2.getCurrentUserId(),
                                                                               AdminRight.SHOW_USER.getAlias());
            if (!UserAdminDatabase2.isScopeAllowed(getDbPool(), null, UserAdminDatabase2.getCurrentUserId(),
                                                               message.getId(), UserAdminDatabase2.getActiveOrganisationId(), scope)) {
                return false;
            }
            notifyAllNodes(new UserAdminMessage(UserAdminMessage.USER_LIST_CHANGED, ""));
            return true;
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG,
                                         e);
            return false;
        }
    }

    /**
     * Follows the same pattern as handleUserChange for the three role purposes, but without a
     * prior right check. isPropertyAllowedForScope decides on the SHOW_ROLE scope, and success
     * broadcasts ROLE_LIST_CHANGED.
     */
    private boolean handleRoleChange(UserAdminMessage message) {
        String messageName = message.getPurpose();
        if (!messageName.equals(UserAdminMessage.ROLE_ADDED) && !messageName.equals(UserAdminMessage.ROLE_DELETED)
            && !messageName.equals(UserAdminMessage.ROLE_EDITED)) {
            return false;
        }

        try {
            RightScope scope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null,
                                                                               UserAdminDatabase2.getCurrentUserId(),
                                                                               AdminRight.SHOW_ROLE.getAlias());
            if (!UserAdminDatabase2.isPropertyAllowedForScope(getDbPool(), null, UserAdminDatabase2.getCurrentUserId(),
                                                               message.getId(), UserAdminDatabase2.getActiveOrganisationId(), scope)) {
                return false;
            }
            notifyAllNodes(new UserAdminMessage(UserAdminMessage.ROLE_LIST_CHANGED, ""));
            return true;
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG,
                                         e);
            return false;
        }
    }

    /**
     * Covers the four organisation purposes. The SHOW_ORGANISATION scope is tested with
     * isScopeAllowedForCurrentOrg, passing null where the other handlers pass the active
     * organisation id, and success broadcasts ORGANISATION_TREE_CHANGED.
     */
    private boolean handleOrganisationChange(UserAdminMessage message) {
        String messageName = message.getPurpose();
        if (!messageName.equals(UserAdminMessage.ORGANISATION_ADDED)
            && !messageName.equals(UserAdminMessage.ORGANISATION_DELETED)
            && !messageName.equals(UserAdminMessage.ORGANISATION_EDITED)
            && !messageName.equals(UserAdminMessage.ORGANISATION_MOVED)) {
            return false;
        }

        try {
            RightScope scope = UserAdminDatabase2.getRightScopeForUser(getDbPool(), null,
                                                                               UserAdminDatabase2.getCurrentUserId(),
                                                                               AdminRight.SHOW_ORGANISATION.getAlias());
            if (!UserAdminDatabase2.isScopeAllowedForCurrentOrg(getDbPool(), null, UserAdminDatabase2.getCurrentUserId(),
                                                          message.getId(), null, scope)) {
                return false;
            }
            notifyAllNodes(new UserAdminMessage(UserAdminMessage.ORGANISATION_TREE_CHANGED, ""));
            return true;
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG,
                                         e);
            return false;
        }
    }

    /**
     * Template-property changes need no rights check: any of the three matching purposes
     * rebroadcasts TEMPLATE_USER_PROPERTY_LIST_CHANGED to this window's nodes.
     */
    private boolean handleTemplatePropertyChange(UserAdminMessage message) {
        String messageName = message.getPurpose();
        if (!messageName.equals(UserAdminMessage.TEMPLATE_USER_PROPERTY_ADDED)
            && !messageName.equals(UserAdminMessage.TEMPLATE_USER_PROPERTY_DELETED)
            && !messageName.equals(UserAdminMessage.TEMPLATE_USER_PROPERTY_EDITED)) {
            return false;
        }

        try {
            notifyAllNodes(new UserAdminMessage(UserAdminMessage.TEMPLATE_USER_PROPERTY_LIST_CHANGED, ""));
            return true;
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG,
                                         e);
            return false;
        }
    }

    @Override
    public void apply() {
        if (getConfigTree().getSelectedNode() instanceof ConfigPanelModel) {
            ConfigPanelModel panelModel = (ConfigPanelModel)getConfigTree().getSelectedNode();
            if (panelModel.getPanel() != null && panelModel.getPanel() instanceof ApplicableConfigPanel) {
                ((ApplicableConfigPanel)panelModel.getPanel()).applyChanges();
            }
        }
    }

    /**
     * Returns null after logging and reporting an SQLException. The handlers call it inside try
     * blocks that catch any exception.
     */
    protected ConnectionPool getDbPool() {
        try {
            return UserAdminDatabase2.getInstance().getConnection(false);
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR,
                                         e);
            Logger2.getInstance().reportError("Failed to access user configuration.");
            return null;
        }
    }

    @Override
    public boolean isApplied() {
        dialog = new ResponsiveDialog(this);

        dialog.showModal();

        unsubscribeFromChanges();
        return false;
    }

    private void unsubscribeFromChanges() {
        UserAdminDatabase2.getInstance().removeObservers(changeListener);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        // Non-interactive or missing sessions get no buttons at all; otherwise the list holds the
        // single close button.
        List<ResponsiveDialogButtonInfo> commandSet = new ArrayList<>();
        Session2 session = Session2.getCurrentSession();
        if ((session != null) && session.isInteractive()) {
            commandSet.add(createCloseButton());
        }
        return commandSet;
    }

    private ResponsiveDialogButtonInfo createCloseButton() {
        ActionItem action = new ActionItem("closeWindow", new ActionItemHandler("!!Schließen") {
            @Override
            public void execute(ActionContext context, ControlEvent evt) {
                // Closes the dialog created by isApplied with ABORT.
                dialog.close(ModalResult.ABORT);
            }
        });
        return new ResponsiveDialogButtonInfo(action, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.STANDARD);
    }

    @Override
    public GuiPanel getContentControl() {
        return super.getCenterPanel();
    }

    @Override
    public String getTitle() {
        // Stays empty if the organisation lookup fails. Example: user admin in organisation Sales
        // gives the translated title word followed by " - admin (Sales)". After an SQLException
        // the title ends in " - admin ()".
        String organisationName = "";
        try {
            organisationName = Translator.translate(
                    UserAdminDatabase2.getCurrentOrganisation(UserAdminDatabase2.getInstance().getConnection(false)).getOrganisationName());
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR,
                                         e);
        }
        return Translator.translate("!!Benutzerverwaltung") + " - " + UserAdminDatabase2.getCurrentUserName()
               + " (" + organisationName + ")";
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(1400, DialogDimension.DimensionUnit.PIXELS),
                                   new DimensionValue(90, DialogDimension.DimensionUnit.PERCENTAGE));
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    protected boolean isFlattenSingleRoot() {
        return true;
    }

    /**
     * Called from dispatchMessage after an active-organisation change; the dialog must already
     * exist.
     */
    public void refreshDialog() {
        dialog.updateLayout();
    }
}
