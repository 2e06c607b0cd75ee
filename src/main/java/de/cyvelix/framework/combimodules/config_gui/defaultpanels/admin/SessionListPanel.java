/*
 * Lists every session that SessionManager holds in a table, one row per session, and offers a
 * button to end each session except the viewer's own. buildUi adds a refresh button and the table
 * inside Session2.invokeLater. The refresh button and loadSettings both call refreshTable, which
 * clears the table and rebuilds it from the session map. Clicking a row's button queues removal of
 * that row, logs the action and asks SessionManager to destroy the session. saveSettings does
 * nothing.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.admin;

import de.cyvelix.framework.combimodules.config_gui.AbstractConfigForm;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.table.GuiTable;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.util.StringUtil;

public class SessionListPanel extends AbstractConfigForm {

    public SessionListPanel(ConfigurationWindow pParentConfigWindow) {
        super(pParentConfigWindow, null, null, "!!Session", true);
        buildUi();
    }

    private void buildUi() {
        // Controls are built inside invokeLater (synchronous in the session thread), so the table
        // exists before readFromConfig calls refreshTable.
        Session2.invokeLater(() -> {
            // refreshTable clears all rows first, so repeated clicks never duplicate entries.
            addButton("!!Tabelle aktualisieren", SessionListPanel.this::refreshTable);

            // The table is kept in a field because refreshTable and the end-session handlers use
            // it after construction.
            table = addTable("!!Liste aller Sessions der laufenden Anwendung", 900, 600);

            fillColumns(table);
        });
    }

    /**
     * Set only inside the invokeLater lambda in buildUi.
     */
    private GuiTable table;

    public SessionListPanel createPanel(String pId) {
        // Builds a new, independent panel on the same window.
        return new SessionListPanel(getWindow());
    }

    @Override
    public String defaultPath() {
        return null;
    }

    @Override
    public ConfigPanelModel createRootNode() {
        rootNode = new ConfigPanelModel(this, "", false, title);
        return rootNode;
    }

    @Override
    public void loadSettings() {
        // Loading means re-reading the live sessions; no configuration is involved.
        refreshTable();
    }


    private static void fillColumns(GuiTable aGuiTable) {
        // Five translated headers plus a sixth text column with an empty header, 150 wide. That
        // sixth column holds either the end-session button or empty text, so every row has six
        // cells.
        SortedTableModel lSortedTableModel = new SortedTableModel();
        lSortedTableModel.addColumnHeader(Translator.translate("!!Benutzername"));
        lSortedTableModel.addColumnHeader(Translator.translate("!!Session ID"));
        lSortedTableModel.addColumnHeader(Translator.translate("!!Session Type"));
        lSortedTableModel.addColumnHeader(Translator.translate("!!Session Startzeit"));
        lSortedTableModel.addColumnHeader(Translator.translate("!!Letzte Aktivität"));
        lSortedTableModel.addTextColumn("", 150);

        aGuiTable.setHeader(lSortedTableModel);

    }

    private void refreshTable() {
        // Clearing first makes each refresh a full rebuild instead of an append.
        table.getTableModel().removeAllRows();

        // Row order follows the iteration order of the map that getSessionsById returns.
        SessionManager.getInstance().getSessionsById().forEach((sessionId, session) -> {
            final TableRow row = new TableRow();
            // Passing "" as the default lets the allEmpty check below detect that no logged-in
            // user was found.
            String userId = describeUser(session, "");
            if (StringUtil.allEmpty(new String[]{userId})) {
                // Ohne angemeldeten Benutzer die User-ID aus den Parametern der Session anzeigen
                userId = session.getStartParameters().getParameter("userId", "");
            }
            row.addText(userId);
            row.addText(sessionId);
            // Type, start time and last activity are shown via toString, so their format depends
            // on those types.
            row.addText(session.getSessionType().toString());
            row.addText(session.getCreatedAt().toString());
            row.addText(session.getLastActivity().toString());
            // Die eigene Session bekommt keinen Button zum Beenden
            if (Session2.getCurrentSession() != session) {
                addKillButton(session, row);
            } else {
                // The empty cell keeps the current session's row at six cells.
                row.addText("");
            }
            table.addRow(row);
        });
    }

    private void addKillButton(Session2 pSession, TableRow pTableRow) {
        GuiButton killButton = new GuiButton("!!Session beenden");
        killButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Row removal is queued through invokeLater, while the logging and destroy calls
                // below run at once in the handler.
                Session2.invokeLater(() -> {
                    SessionListPanel.this.table.getTableModel().removeRow(pTableRow);
                });
                // The session id is read for the log line before destroySession is called.
                Logger2.log(LogCategory.SESSION, LogType.DEBUG, "Session \"" + pSession.getId() + "\" was destroyed by admin");
                SessionManager.getInstance().destroySession(pSession);
            }
        });
        killButton.setPaddingAll(4);
        // The supplier gives a fixed text alongside the button for this cell.
        pTableRow.addComponent(killButton, () -> "Session beenden");
    }

    private static String describeUser(Session2 session, String defaultUserDescription) {
        String userInfo = defaultUserDescription;
        // When the user admin database is not active, the default passed in is returned unchanged.
        if (UserAdminDatabase2.isActive()) {
            // The login attribute is cast to AdminUser; if it is absent, the default stays.
            AdminUser user = (AdminUser)session.getAttribute("session_login_user");
            if (user != null) {
                userInfo = user.getUsername();
                // Example: username "u1" with first name "F" and last name "L" yields "u1 (F, L)".
                // If either name is empty, only "u1" is shown.
                if (StringUtil.allNonEmpty(new String[]{user.getFirstName(), user.getLastName()})) {
                    userInfo = userInfo + " (" + user.getFirstName() + ", " + user.getLastName() + ")";
                }
            }
        }
        return userInfo;
    }

    @Override
    public void saveSettings() {

    }

    @Override
    public ConfigPanelBase createSubPanel(String pId) {
        return createPanel(pId);
    }

}
