/*
 * Confirmation dialog for bulk user deletion. The constructor stacks a count label, two fixed hint
 * labels and a user table in a grid panel. confirm fills in the count text and up to ten rows with
 * username, first name and surname, then shows the panel as a modal window. It returns true only
 * when the window closes with OK.
 */
package de.cyvelix.framework.combimodules.useradmin.misc;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.List;

public class UserDeleteContext implements ConfirmationCallback<User> {

    private GuiPanel panel = new GuiPanel(new LayoutGridBag(false));
    private GuiLabel countLabel;
    private Table userTable;
    /**
     * Next free grid row, which addComponent uses and then increments. Controls therefore stack in
     * call order: the count label at 0, the two hints at 1 and 2, and the table at 3.
     */
    private int rowIndex;

    public UserDeleteContext() {
        // The labels are added before the table because row positions follow the order of the
        // calls.
        initLabels();
        initTable();
        initPlaceholder();
    }

    private void initPlaceholder() {
    }

    private void initTable() {
        userTable = new Table();
        userTable.setName("userList");
        userTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        addTableColumns(userTable);

        addComponent(userTable, 1, 1, "nw", "h");
    }

    private void addTableColumns(Table table) {
        SortedTableModel header = new SortedTableModel();
        header.addText(Translator.translate2("!!Benutzername"));
        header.addText(Translator.translate2("!!Vorname"));
        header.addText(Translator.translate2("!!Nachname"));
        table.setHeader(header);
    }

    private void initLabels() {
        countLabel = new GuiLabel("!!placeholder");
        countLabel.setText("countOfDeletableUsersTextField");
        addComponent(countLabel, 1, 1, "nw", "h");

        addComponent(new GuiLabel("!!Die aktuelle Liste zeigt maximal 10 Einträge."), 1, 1, "nw", "h");
        addComponent(new GuiLabel("!!Bestätigen Sie das Löschen mit OK."), 1, 1, "nw", "h");
    }


    private void addComponent(AbstractGuiControl component, int width, int height, String align, String fill) {
        panel.addWithGridSpec(component, 0, rowIndex, width, height, 0, 0, align, fill, 4, 4, 4, 4);
        rowIndex++;
    }

    @Override
    public boolean confirm(List<User> users) {

        // A single user gets the singular sentence. Any other count, including 0, fills %1 with
        // the size, for example 25.
        if (users.size() == 1) {
            countLabel.setText(Translator.translate2("!!Es wurden 1 Benutzer gefunden, der der Anfrage zum Löschen entspricht."));
        } else {
            countLabel.setText(Translator.translate2("!!Es wurden %1 Benutzer gefunden, die der Anfrage zum Löschen entsprechen.", String.valueOf(users.size())));
        }

        userTable.updateView();

        // Only the first ten users become rows, matching the hint label, so with 25 users the
        // label says 25 but the table lists 10.
        users.stream().limit(10).forEach(u -> {
            TableRow row = new TableRow();
            row.addText(u.getUserName());
            row.addText(UserAdminDatabase2.getFirstName(u.getUserId()));
            row.addText(UserAdminDatabase2.getSurname(u.getUserId()));
            userTable.addRow(row);
        });

        GuiWindowForPanelWrapper wnd = new GuiWindowForPanelWrapper(panel, "!!Bestätigung zum Löschen", false) {
            @Override
            protected boolean confirmOk() {
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };

        wnd.showModal();

        // Any result other than OK, such as a cancelled window, counts as a refusal.
        return wnd.getModalResult().equals(ModalResult.OK);
    }
}
