/*
 * Dialog tab that combines the password-change check, user properties and password sections for
 * the edited user copy. The sections are created in the constructor, but their controls are built
 * only in refresh. On the first refresh, or when ColumnPanel.isMismatched reports the current
 * layout no longer fits, the tab panel is emptied and a new column panel is created. Each section
 * then builds into it in list order, and the theme is applied. Until the dialog calls refresh, the
 * tab panel stays empty.
 */
package de.cyvelix.framework.combimodules.useradmin.user.editing.panels;

import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password.UserPropertiesPanel;
import de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password.PasswordChangeCheckPanel;
import de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password.PasswordPanel;
import de.cyvelix.framework.combimodules.useradmin.user.gui.responsive.edit.password.UserPanelBase;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.columnpanel.ColumnPanel;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class UserDataTab extends UserTabBase {

    private GuiPanel tabPanel;
    private List<UserPanelBase> sections;
    private ColumnPanel columnPanel;


    /**
     * getEditableUser reads the dialog's copy, which UserEditDialog creates before it builds its
     * tabs.
     */
    public UserDataTab(UserEditDialog context) {
        super(context);
        AdminUser setUser = getEditableUser();
        createSections(setUser);
    }

    @Override
    public void refresh(DWDisplayVariant displayVariant) {
        // If nothing is mismatched, later refreshes keep the existing controls and their entered
        // values.
        if (columnPanel == null || ColumnPanel.isMismatched(columnPanel)) {
            tabPanel.removeAllChildren();
            columnPanel = ColumnPanel.create(tabPanel);
            sections.forEach(s -> s.buildPanel(columnPanel));
            ThemeManager.getInstance().applyTheme(tabPanel);
        }
    }

    private void createSections(AdminUser setUser) {
        sections = new ArrayList<>();
        // Only this section also receives getUser, the dialog's current user, besides the editable
        // copy.
        sections.add(new PasswordChangeCheckPanel(setUser, getUserSettings(), getConfig(), getProfileId(), getUser()));
        sections.add(new UserPropertiesPanel(setUser, getUserSettings(), getConfig(), getProfileId()));
        sections.add(new PasswordPanel(setUser, getUserSettings(), getConfig(), getProfileId()));
        tabPanel = new GuiPanel();
    }


    @Override
    public GuiPanel getPanel() {
        return tabPanel;
    }

    @Override
    public boolean isValid() {
        boolean valid = true;
        // The loop stops at the first section whose validate returns false, so later sections are
        // not validated.
        for (int i = 0; i < sections.size() && valid; i++) {
            valid = sections.get(i).validate();
        }
        return valid;
    }

    @Override
    public String getTitle() {
        return "!!Benutzerdaten";
    }

    @Override
    public boolean isShownAsTab() {
        return true;
    }

}
