/*
 * Shows read-only profile facts as stacked rows, each with a themed caption above its value: user
 * name, organisation, then e-mail. The constructor stores the three values before initRows,
 * because each row reads its field while it is built. Each row panel is themed on its own and
 * appended below the previous one.
 */
package de.cyvelix.framework.combimodules.useradmin.login.profile;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

public class ProfileInfoPanel extends GuiPanel {

    private String userName;
    private String organisationName;
    private String email;

    public ProfileInfoPanel(String userName, String organisationName, String email) {
        setLayout(new LayoutGridBag(false));
        this.userName = userName;
        this.organisationName = organisationName;
        this.email = email;
        this.setPaddingAll(AppContext.getInstance().getSmallPadding());
        initRows();
    }

    private void initRows() {
        addUserNameRow();
        addOrganisationRow();
        addEmailRow();
    }

    private void addUserNameRow() {
        addRow("!!Benutzername", userName);
    }

    private void addOrganisationRow() {
        addRow("!!Organisation", organisationName);
    }

    private void addEmailRow() {
        addRow("!!E-Mail-Adresse", email);
    }

    private void addRow(String description, String info) {
        GuiPanel rowPanel = new GuiPanel(new LayoutGridBag(false));
        GuiLabel infoLabel = new GuiLabel(description);
        infoLabel.assignThemeStyles(ThemeKey.editControlDescription);
        rowPanel.addWithGridSpec(infoLabel, 0, 0, 1, 1, 1d, 0d, "nw", "h", 0, 0, 0, 0);
        // The value label sits in row 1, under the caption, and receives info exactly as passed.
        rowPanel.addWithGridSpec(new GuiLabel(info), 0, 1, 1, 1, 1d, 0d, "nw", "h", 0, 0, 0, 0);
        // The theme is applied to each row panel before it is added, so the caption style is set
        // per row.
        ThemeManager.getInstance().applyTheme(rowPanel);
        addRowPanel(rowPanel);
    }

    private void addRowPanel(GuiPanel rowPanel) {
        // The row index is the current child count, so rows appear in the order addRow is called:
        // 0, 1, 2.
        addWithGridSpec(rowPanel, 0, getChildren().size(), 1, 1, 1d, 0d, "nw", "h", AppContext.getInstance().getLargePadding(), AppContext.getInstance().getSmallPadding(),
                AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getSmallPadding());
    }

}
