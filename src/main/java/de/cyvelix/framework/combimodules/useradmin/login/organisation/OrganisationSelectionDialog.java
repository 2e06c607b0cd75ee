/*
 * Shows a modal dialog in which a user assigned to several organisations picks the one to log in
 * with. The constructor builds the panel once: two hint labels, a filterable combo box and a
 * spacer, each stacked below the last by addComponent. selectOrganisation sorts the supplied list
 * by name and fills the combo box, preselecting the organisation found by the inherited lookup. It
 * then shows the dialog and returns the chosen organisation, or null when the window closes with
 * anything but OK. The OK action closes the owning window with ModalResult.OK, which is exactly
 * what showAndGetSelection tests.
 */
package de.cyvelix.framework.combimodules.useradmin.login.organisation;

import de.cyvelix.framework.combimodules.useradmin.config.ExtendedUserAdminSettings;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrganisationSelectionDialog extends OrganisationLookup implements DialogContent {

    private GuiPanel dialogPanel;
    private ResponsiveComboBox<Organisation> organisationList;

    public OrganisationSelectionDialog() {
        initComponents();
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        // A single highlighted OK button in the south area; the content offers no cancel button of
        // its own.
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>(1);
        buttons.add(new ResponsiveDialogButtonInfo(createOkButtonInfo(),
                                                   ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON,
                                                   ButtonStyle.HIGHLIGHT));
        return buttons;
    }

    @Override
    public GuiPanel getContentControl() {
        return dialogPanel;
    }

    @Override
    public String getTitle() {
        return "!!Organisation auswählen";
    }

    @Override
    public DialogDimension getDimension() {
        return null;
    }

    public Organisation selectOrganisation(List<Organisation> organisations,
                                           ConnectionPool cp,
                                           String masterProfileIdentifier, String username)
            throws SQLException {
        // Sorts the caller's list in place, so the list must be mutable and the caller sees the
        // new order afterwards.
        organisations.sort(Organisation.ORDER_BY_NAME);
        populateList(organisations, cp, masterProfileIdentifier, username);
        return showAndGetSelection();
    }

    private Organisation showAndGetSelection() {
        ResponsiveDialog dialog = new ResponsiveDialog(this);
        // Only an OK result returns the combo box's selected item, which may itself be null if
        // nothing is selected. Any other result gives null.
        ModalResult result = dialog.showModal();
        if (result.equals(ModalResult.OK)) {
            return organisationList.getSelectedItem();
        }
        return null;
    }

    private void populateList(List<Organisation> organisations,
                              ConnectionPool cp, String masterProfileIdentifier, String username)
            throws SQLException
    {
        // Looked up before the list is filled so each organisation can be compared with it. When
        // no id is found, no entry is preselected.
        final String currentOrganisationId = resolveOrganisationId(cp, masterProfileIdentifier, username);
        ExtendedUserAdminSettings settings = UserAdminDatabase2.getInstance().getExtendedSettings();
        try {
            // Events stay off while the list is cleared, filled and preselected. The finally block
            // switches them back on even if describe or another call throws, so the combo box is
            // never left with events disabled.
            organisationList.deactivateEvents();
            organisationList.clearItems();
            ExtendedUserAdminSettings.OrganisationDisplay organisationDisplay = settings.getOrganisationDisplay();
            organisations.forEach(o -> {
                organisationList.addItem(o, organisationDisplay.describe(o));
                // equals is called on each organisation's id with the current id as argument. A
                // null current id therefore just never matches, but each organisation id must be
                // non-null.
                if (o.getOrganisationId().equals(currentOrganisationId)) {
                    // The 350 maximum width is applied only when the current organisation is found
                    // in the list.
                    organisationList.setMaximumWidth(350);
                    organisationList.selectItem(o);
                }
            });
        } finally {
            organisationList.activateEvents();
        }
    }

    private ActionItem createOkButtonInfo() {
        return new ActionItem("useSelectedOrgActionItem", new ActionHandler() {
            @Override
            public void execute(ActionContext actionContext, ControlEvent event) {
                // The handler closes whichever window owns the content panel. If the panel has no
                // owner window yet, the click does nothing.
                GuiWindow ownerWindow = OrganisationSelectionDialog.this.dialogPanel.getOwnerWindow();
                if (ownerWindow != null) {
                    ownerWindow.close(ModalResult.OK);
                }
            }

            @Override
            public String getText() {
                return "!!OK";
            }
        });
    }

    private void initComponents() {
        dialogPanel = new GuiPanel();
        dialogPanel.setName("organisationSelection");
        dialogPanel.setLayout(new LayoutGridBag(false));
        dialogPanel.setPaddingTop(AppContext.getInstance().getRowHeight());
        // The call order fixes the rows, because addComponent uses the child count: hint 0,
        // headline 1, combo box 2, spacer 3.
        addMultiOrgHint();
        addSelectHeadline();
        addOrganisationList();
        addSeparator();
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    private void addOrganisationList() {
        organisationList = new ResponsiveComboBox<>();
        // The combo box is at least 300 wide, and typing filters its entries.
        organisationList.setMinimumWidth(300);
        organisationList.setFilterable(true);
        addComponent(organisationList);
    }

    private void addSelectHeadline() {
        GuiLabel label = new GuiLabel();
        label.setName("organisationSelectionSelectTheOrg");
        label.setText("!!Mit welcher Organisation möchten Sie sich anmelden?");
        label.setLineWrap(true);
        addComponent(label);
    }

    private void addMultiOrgHint() {
        GuiLabel label = new GuiLabel();
        label.setName("organisationSelectionHasMultiOrgs");
        label.setText("!!Sie sind mehreren Organisationen zugeordnet.");
        addComponent(label);
    }

    private void addSeparator() {
        GuiPanel separator = new GuiPanel();
        separator.setBackground(DesignColor.transparent);
        // A transparent spacer exactly one row tall, used as a gap below the combo box.
        separator.setMinimumHeight(AppContext.getInstance().getRowHeight());
        separator.setMaximumHeight(AppContext.getInstance().getRowHeight());
        addComponent(separator);
    }

    private void addComponent(AbstractGuiControl component) {
        // The next row index is the current child count, so each control lands directly below the
        // previous one. This holds only while addComponent is the only way children are added.
        int nextRow = dialogPanel.getChildren().size();
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        // Touch-capable browsers get 0 for the space insets and all others one row height. With no
        // current BrowserInfo, the non-touch value is used.
        int space = ((browserInfo != null) && browserInfo.isTouchSupported()) ? 0 : AppContext.getInstance().getRowHeight();
        dialogPanel.addWithGridSpec(component,
                                    0, nextRow, 1, 1, 1.0, 0.0, "nw", "h",
                                    AppContext.getInstance().getSmallPadding(), space,
                                    AppContext.getInstance().getSmallPadding(), space);
    }
}
