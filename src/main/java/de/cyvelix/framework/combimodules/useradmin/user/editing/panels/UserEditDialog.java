/*
 * Dialog content for editing a user profile. All edits go to a copy of the user. The constructor
 * builds the tabs once: the user data tab, one properties tab per eligible group, and the
 * two-factor item. It keeps those shown as tabs and adds their panels to a tabbed view. Resizing
 * or switching tabs resolves the current display variant against getDisplayVariants and refreshes
 * only the selected tab. The OK button validates every tab and the copy, then saves it. After a
 * successful save it updates the session user, signals a language change, calls onSave and closes.
 */
package de.cyvelix.framework.combimodules.useradmin.user.editing.panels;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;

import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.TwoFactorAuthUserItem;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeNotifier;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class UserEditDialog implements ResponsiveDialogContent {

    private final GuiPanel dialogPanel;
    private final TabbedView tabbedPane;
    /**
     * Not final: replaced by editableUser when OK passes validation, so getUser returns the edited
     * copy from then on, even if saving fails.
     */
    private AdminUser user;
    private final AdminUser editableUser;
    private final UserContext userSettings;
    private final ConfigBase config;
    private final String profileId;
    private final Consumer<AdminUser> onSave;
    /**
     * Indexes match the tabbed view's tab indexes because each kept tab is added in this order,
     * and applyVariant relies on that.
     */
    private final List<UserTabBase> tabs = new ArrayList<>();


    public UserEditDialog(AdminUser user, UserContext userSettings, ConfigBase config, String profileId, Consumer<AdminUser> onSave) {
        this.user = user;
        this.userSettings = userSettings;
        this.config = config;
        this.profileId = profileId;
        this.onSave = onSave;
        // The copy must exist before buildTabs, because the tab constructors read getEditableUser.
        this.editableUser = user.copy();
        dialogPanel = createRootPanel();
        tabbedPane = createTabbedPane();
        dialogPanel.addCenter(tabbedPane);
        // tabbedPane must be assigned first, because buildTabs adds every tab to it.
        buildTabs();
    }

    private TabbedView createTabbedPane() {
        TabbedView tabbedPane = new TabbedView();
        tabbedPane.addEventListener(createTabChangedEvent());
        return tabbedPane;
    }

    private GuiPanel createRootPanel() {
        GuiPanel panel = new GuiPanel(new LayoutBorder());
        panel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                DWDisplayVariant variant = DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
                applyVariant(variant);
            }
        });
        return panel;
    }

    private void buildTabs() {
        // The capacity is only a hint; each property group can add a further tab.
        List<UserTabBase> userTabBases = new ArrayList<>(3);
        userTabBases.add(new UserDataTab(this));
        userTabBases.addAll(PropertiesTab.createTabs(profileId, this));
        userTabBases.add(new TwoFactorAuthUserItem(this));
        // Tabs that are not shown as tabs are dropped here, so they take no part in allValid or in
        // refreshes.
        tabs.addAll(userTabBases.stream().filter(UserTabBase::isShownAsTab).collect(Collectors.toList()));
        tabs.forEach(t -> tabbedPane.addTabAtEnd(t.getTitle(), null, t.getPanel()));
        tabbedPane.selectTab(0);
    }

    private BaseEventListener createTabChangedEvent() {
        return new BaseEventListener("tabbedPaneTabChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onTabChanged();
            }
        };
    }

    private void onTabChanged() {
        applyVariant(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
    }

    private void applyVariant(DWDisplayVariant variant) {
        // Refreshes only the tab at the selected index, so hidden tabs rebuild their controls when
        // they are selected.
        tabs.get(tabbedPane.getSelectedIndex()).refresh(variant);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow ownerWindow) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>(1);
        buttons.add(new ResponsiveDialogButtonInfo(createOkButton(), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return buttons;
    }

    @Override
    public GuiPanel getContentControl() {
        return dialogPanel;
    }

    /**
     * Zero padding lets the tabbed view reach the dialog's edges.
     */
    @Override
    public void onShow(ResponsiveDialog dialog) {
        dialog.setHorizontalPadding(0);
        dialog.setVerticalPadding(0);
    }

    @Override
    public String getTitle() {
        return "!!Profil bearbeiten";
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(500, DialogDimension.DimensionUnit.PIXELS),
                new DimensionValue(700, DialogDimension.DimensionUnit.PIXELS));
    }

    private ActionItem createOkButton() {
        return new ActionItem("editOrCreateUser", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Both checks run before the test, so the user copy is validated even when a tab
                // is invalid.
                boolean allValid = allValid();
                boolean userValid = editableUser.validate(userSettings);
                if (allValid && userValid) {
                    // Assigned before saving because saveUser and storeSessionUser work on the
                    // user field.
                    user = editableUser;
                    if (!saveUser()) {
                        return;
                    }
                    storeSessionUser();
                    StateChangeNotifier.getInstance().notifyStateChange(EnumSet.of(StateChange.LANGUAGE_CHANGED));
                    // The callback and closing run only when saving succeeded; on failure saveUser
                    // logs the error and the dialog stays open.
                    onSave.accept(user);
                    close();
                }
            }

            private void close() {
                GuiWindow ownerWindow = dialogPanel.getOwnerWindow();
                if (ownerWindow != null) {
                    ownerWindow.setModalResult(ModalResult.OK);
                }
            }

            @Override
            public String getText() {
                return "!!OK";
            }
        });
    }

    private boolean allValid() {
        return tabs.stream().allMatch(UserTabBase::isValid);
    }

    /**
     * The id is read before saving and put back if saving throws, so an id change made during a
     * failed save is undone on the copy. Any exception is logged and returns false, which keeps
     * the dialog open.
     */
    private boolean saveUser() {
        String oldID = user.getId();
        try {
            userSettings.saveUser(user, profileId);
            return true;
        } catch (Exception e) {
            user.setId(oldID);
            Logger2.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Stores the saved copy as the session's login user, but only when a current session exists.
     */
    private void storeSessionUser() {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            session.setAttribute("session_login_user", user);
        }
    }

    /**
     * Supported variants passed to resolveSupported on resize and on tab change.
     */
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.TABLET_HORIZONTAL, DWDisplayVariant.TABLET_VERTICAL, DWDisplayVariant.MOBILE_VERTICAL, DWDisplayVariant.MOBILE_HORIZONTAL);
    }

    public UserContext getUserSettings() {
        return userSettings;
    }

    public ConfigBase getConfig() {
        return config;
    }

    public String getProfileId() {
        return profileId;
    }

    public AdminUser getUser() {
        return user;
    }

    public AdminUser getEditableUser() {
        return editableUser;
    }
}
