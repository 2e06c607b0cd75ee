/*
 * Builds the profile card for the logged-in user: a title to the north, a ProfileInfoPanel with
 * name, organisation and e-mail in the centre, and a button panel to the south. The four-argument
 * constructor adds buttons: an edit-profile button when the current user holds EDIT_USER, and, if
 * withActions is set, a logout button that reloads the application without autologin data. The
 * shared counter behind nextIndex hands out button rows in creation order, so the edit button,
 * when present, sits above logout. onEdit is handed to the title and also runs before the edit
 * dialog opens; ProfilePopup uses it to hide the popup.
 */
package de.cyvelix.framework.combimodules.useradmin.login.profile;

import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.LoginHelper;
import de.cyvelix.framework.combimodules.useradmin.login.callback.CookieAutologin;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.editing.panels.UserEditDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.components.DialogTitle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.util.EnumSet;

public class ProfilePanel extends GuiPanel {

    /**
     * Starts at -1 so the first nextIndex call returns row 0.
     */
    private int counter = -1;
    private Runnable onEdit;
    private GuiPanel buttonPanel;
    private ProfileInfoPanel infoPanel;

    public ProfilePanel(AdminUser user, String organisationName, Runnable onEdit, boolean withActions) {
        // The three-argument constructor has to run first, because initActions adds to the
        // buttonPanel that it creates.
        this(user, organisationName, onEdit);
        initActions(withActions);
    }

    public ProfilePanel(AdminUser user, String organisationName, Runnable onEdit) {
        this.onEdit = onEdit;
        setLayout(new LayoutBorder());
        setMinimumWidth(300);
        addTitle();
        // user must be non-null. Its name and e-mail are read once here into the info panel's
        // labels, so a later profile edit does not change what this panel shows.
        addInfoPanel(user.getUsername(), organisationName, user.getEmail());
        initButtonPanel();
        setName("profilePanel");
    }

    protected void initButtonPanel() {
        buttonPanel = new GuiPanel(new LayoutGridBag(false));
        addSouth(buttonPanel);
    }

    private void addInfoPanel(String userName, String currentOrganisationName, String email) {
        infoPanel = new ProfileInfoPanel(userName, currentOrganisationName, email);
        addCenter(infoPanel);
    }

    private void addTitle() {
        addNorth(new DialogTitle("!!Profil", onEdit));
    }

    protected void initActions(boolean withActions) {
        AppContext context = AppContext.getInstance();
        addProfileAction(context);
        if (withActions) {
            addLogoutAction(context);
        }
    }

    protected void addLogoutAction(AppContext context) {
        ActionButton logout = createLogoutAction();
        logout.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        buttonPanel.addWithGridSpec(logout, 0, nextIndex(), 1, 1,
                                    1.0,
                                    0,
                                    "nw", "h",
                                    context.getSmallPadding(),
                                    context.getLargePadding(),
                                    context.getLargePadding(),
                                    context.getLargePadding());
    }

    protected void addProfileAction(AppContext context) {
        // The right is checked once, when the panel is built; the button is not added or removed
        // afterwards.
        if (AdminRight.EDIT_USER.isGranted()) {
            ActionButton editAction = createEditAction();
            buttonPanel.addWithGridSpec(editAction, 0, nextIndex(), 1, 1,
                                        1.0,
                                        0,
                                        "nw", "h",
                                        context.getLargePadding(),
                                        context.getLargePadding(),
                                        context.getSmallPadding(),
                                        context.getLargePadding());
        }
    }

    private ActionButton createEditAction() {
        ActionItem editActionItem = new ActionItem("editProfileActionItem", new ActionHandler() {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                // onEdit runs before the dialog is opened.
                ProfilePanel.this.onEdit.run();
                // The user is read again from the session rather than taken from the constructor
                // argument. The dialog's callback writes the edited user back under the same
                // session key.
                AdminUser loginUser = (AdminUser)Session2.current().getAttribute("session_login_user");
                UserEditDialog userEditDialog = new UserEditDialog(loginUser, UserAdminDatabase2.getUserManager(),
                                                                   UserAdminDatabase2.getInstance().getConfig(), loginUser.getId(),
                                                                   (newUser) -> Session2.current().setAttribute("session_login_user", newUser));
                new ResponsiveDialog(userEditDialog).showModal();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Profil bearbeiten");
            }
        });
        return new ActionButton(editActionItem, new ThemeKey[]{ThemeKey.subtleButton});
    }

    protected ActionButton createLogoutAction() {
        ActionItem logoutActionItem = new ActionItem("logoutActionItem", new ActionHandler() {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                // The start parameters recorded for the session are reused for the reload URL.
                // Only when autologin appears anywhere in them are the autologin, password and
                // userId parts removed.
                String startPage = Bookmarks.fromSession(Session2.current()).find("sessionStartParam");
                if ((startPage != null) && startPage.contains("autologin")) {
                    startPage = stripAutologinParams(startPage);
                }
                // The autologin cookie is cleared and the session logged out before the browser is
                // sent to the new URL.
                CookieAutologin.clearAutologinCookie(Session2.current());
                LoginHelper.logout(UserAdministrationEvent.LOGOUT);
                // Example: context path /ctx and start page a=1 give
                // /ctx/app?forcerestart=true&a=1.
                String targetUrl = BrowserInfo.getInstance().getContextPath()
                                   + "/app?forcerestart=true&"
                                   + startPage;
                // The URL is escaped for a single-quoted JavaScript string literal, and the
                // browser then navigates to it.
                ProfilePanel.this.getHtmlWriter().executeJavascript("window.location.href='"
                                              + escapeJavaScriptString(targetUrl) + "'");
            }

            @Override
            public String getText() {
                return Translator.translate("!!Ausloggen");
            }

            @Override
            public boolean isVisible() {
                // The button is visible only when the autologin cookie token is not empty and the
                // session was not started with autologin=true.
                String rememberMeToken = CookieAutologin.readAutologinCookie(Session2.current());
                StartParameters params = Session2.current().getStartParameters();
                boolean isAutoLogin = params.hasParameter("autologin")
                                      && params.getBoolean("autologin", false);
                return !StringUtil.allEmpty(new String[]{rememberMeToken}) && !isAutoLogin;
            }
        });
        return new ActionButton(logoutActionItem, new ThemeKey[]{ThemeKey.highlightButton});
    }

    private static String escapeJavaScriptString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                default:
                    // U+2028 and U+2029 are escaped because JavaScript treats them as line
                    // terminators inside string literals.
                    if ((c < 0x20) || (c == '\u2028') || (c == '\u2029')) {
                        sb.append(String.format("\\u%04x", (int)c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private String stripAutologinParams(String startPage) {
        // Splits on &, then drops every part that contains autologin, password or userId anywhere,
        // so a key such as userIdx is dropped too. The rest is rejoined and the leading & removed.
        // Example: a=1&autologin=true&password=x&b=2 gives a=1&b=2; if every part is dropped, the
        // result is empty.
        String[] split = startPage.split("&");
        String result = "";
        for (int i = 0; i < split.length; i++) {
            if (split[i].contains("autologin")
                    || split[i].contains("password")
                    || split[i].contains("userId")) {
                continue;
            } else {
                result = result + "&" + split[i];
            }
        }
        return StringUtil.removeLeadingString(result, "&");
    }

    /**
     * Pre-increments the shared counter, so the edit and logout buttons each get their own row.
     */
    protected int nextIndex() {
        counter++;
        return counter;
    }
}
