/*
 * Provides a database query console that runs inside the configuration GUI, either as a config
 * panel or through showSqlTools as its own dialog. loadSettings fills the connection list and the
 * statement history from the config under the panel path, and saveSettings writes them back. The
 * connect button toggles a primary and an optional local connection pool. The execute button
 * starts a session thread that runs the statement, falls back to the local pool on failure, and
 * posts every result row and button label change back through invokeLaterIfPossible. The inner
 * SqlToolsLayout class builds the controls, and the constructor then swaps its history combo box
 * for a responsive one.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.StatementCanceller;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableContextMenu;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.CellOption;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.text.TextUtils;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection state lives in the two pool fields, and query state lives in queryTask; the GUI
 * callbacks and the worker thread both read and reset them.
 */
public class SqlToolsPanel extends ConfigPanelBase {

    /**
     * Fallback entry for the connection box, used only when the config under
     * dwsettings/dbconnections lists no connections.
     */
    private DBConnectionSetting defaultConnection;
    /**
     * Primary pool. A non-null value means connected, and onConnectClicked, close and executeQuery
     * rely on that.
     */
    private ConnectionPool connection;
    /**
     * Second pool from the same setting; executeQuery retries the statement on it when the primary
     * run throws.
     */
    private ConnectionPool localConnection;

    /**
     * Non-null while a query thread runs. The GUI thread sets it in startQuery and clears it in
     * cancelQuery, and the worker clears it in executeQuery's finally block.
     */
    private ExecutionResult queryTask;

    private ResponsiveComboBox<String> recentStatements;

    /**
     * Maximum number of history entries kept; a negative value means no limit, and 0 also disables
     * the history combo box.
     */
    private int historyLimit = 50;
    /**
     * Text put into the editor when there is no history; see loadSettings and setInitialText.
     */
    private String initialText = null;
    /**
     * Set at the end of loadSettings, so setInitialText knows whether it must write the editor
     * itself.
     */
    private boolean initialized;
    protected SqlToolsLayout layout;

    /**
     * Zeigt die SQL Tools in einem Dialog an. Die Einstellungen werden benutzerspezifisch unterhalb des Basispfads
     * gespeichert. Optional lassen sich eine Verbindung und ein initialer SQL Befehl mitgeben.
     */
    public static void showSqlTools(ConfigBase config, String basePath, String connectionAlias, String initialSql) {
        // The settings path gets one sub-node per user, for example basePath "cfg/sql/" and user
        // "u1" give "cfg/sql/u1"; a missing user name leaves "cfg/sql/".
        String userName = TextUtils.valueOrDefault(FrameworkUtils.getUserName(), "");
        String panelPath = StringUtil.removeTrailingChar(basePath, '/') + "/" + userName;
        final SqlToolsPanel panel = new SqlToolsPanel(null, config, panelPath);
        // Initial text and history limit are set before loadSettings, because loadSettings decides
        // between history and initial text. The loaded history is not trimmed to 20 until the next
        // addToHistory call.
        panel.setInitialText(initialSql);
        panel.setHistoryLimit(20);
        panel.loadSettings();
        // A given alias is selected and connected at once, with the connection controls hidden;
        // see selectConnection.
        if (StringUtil.allNonEmpty(connectionAlias)) {
            panel.selectConnection(connectionAlias, true);
        }
        GuiPanel content = panel.getContentPanel();
        content.setPaddingAll(8);
        GuiWindowForPanelWrapper window = new GuiWindowForPanelWrapper(content, "!!SQL Tools", GuiButtonPanel.DialogStyle.CLOSE, false) {
            /**
             * - Verbindung trennen und
             * - Werte speichern
             */
            private void disconnectAndSave() {
                // Runs on both OK and Cancel, so closing the dialog always releases the pools and
                // stores the history and the selected alias.
                panel.disconnect();
                // Config writes from this dialog are serialized on the shared config object.
                synchronized (config) {
                    panel.saveSettings();
                }
            }

            @Override
            protected boolean confirmOk() {
                disconnectAndSave();
                return true;
            }

            @Override
            protected void onCancel() {
                disconnectAndSave();
            }

        };
        Dimension screenSize = FrameworkUtils.getScreenSize();
        // The dialog fills the screen minus 20 pixels in each direction.
        window.setSize(screenSize.width - 20, screenSize.height - 20);
        window.setVisible(true);
    }

    /**
     * Creates the panel with no fallback connection, so only connections from the config can be
     * chosen.
     */
    public SqlToolsPanel(ConfigurationWindow window, ConfigBase config, String path) {
        this(window, config, path, null);
    }

    public SqlToolsPanel(ConfigurationWindow window, ConfigBase config, String path, final DBConnectionSetting defaultConnection) {
        super(window, config, path, "!!SQL Tools", false);
        this.defaultConnection = defaultConnection;
        // Builds the controls first, because the replacement combo box below copies constraints
        // from the layout's combo box.
        createLayout((Translator) null);
        // Navigation keys also go to onKeyPressed, so the Delete key can remove history entries in
        // this combo box.
        recentStatements = new ResponsiveComboBox<String>() {

            @Override
            protected void handleNavigationKey(ControlEvent event) {
                super.handleNavigationKey(event);
                onKeyPressed(event);
            }
        };
        // Not editable, so the history changes only through addToHistory, onKeyPressed and
        // setHistoryLimit.
        recentStatements.setEditable(false);
        recentStatements.setMaxRowCount(20);
        recentStatements.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onHistoryChanged(event);
            }
        });
        // Die Combobox aus dem Layout durch die responsive Variante ersetzen
        recentStatements.setConstraints(layout.lastStatementsComboBox.getEffectiveConstraints());
        // The new combo box takes the old one's constraints and parent. The old one's listeners
        // leave with it, which is why its change listener is registered again above.
        AbstractGuiControl parent = layout.lastStatementsComboBox.getParent();
        layout.lastStatementsComboBox.removeFromParent();
        parent.addChild2(recentStatements);
    }

    /**
     * No sub panels exist here; the method always returns null, and createSubPanel passes that on.
     */
    public SqlToolsPanel openSubPanel(String path) {
        return null;
    }

    @Override
    public String defaultPath() {
        return "dwsettings/sqltoolspanel";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // The root node has an empty name and carries the panel title.
        rootNode = new ConfigPanelModel(this, "", false, title);
        return rootNode;
    }

    @Override
    public void loadSettings() {
        // Reloads the connection list, then restores the last alias. If none was saved, the first
        // listed connection is selected instead.
        fillConnectionBox(layout.connectionBox);
        String lastConnection = config.getString(path + "/dbAlias", "");
        if (lastConnection.isEmpty() && layout.connectionBox.getItemCount() > 0) {
            lastConnection = layout.connectionBox.getItemAt(0);
        }
        layout.connectionBox.setSelectedText(lastConnection);
        // The stored history is shown in saved order, newest first, because addToHistory always
        // puts the latest statement at index 0.
        List<String> recent = config.getStringList(path + "/recentSqlStatements");
        recentStatements.clearItems();
        addRecentStatements(recent);
        // Existing history wins over initialText; the initial text is only written when the
        // history is empty.
        if (recentStatements.getItemCount() > 0) {
            recentStatements.setSelectedIndex(0);
        }
        else if (initialText != null) {
            layout.sqlTextArea.setText(initialText);
        }
        // Attaches the table's context menu here and not in the constructor. The table's owner
        // window is looked up at this point.
        TableContextMenu.create(layout.resultTable.getOwnerWindow(), layout.resultTable);
        initialized = true;
    }

    /**
     * The stored value keeps its line breaks, while the displayed label has each "\n" replaced by
     * a space so a statement fits on one row.
     */
    private void addRecentStatements(List<String> recent) {
        for (String item : recent) {
            recentStatements.addItem(item, item.replace("\n", " "));
        }
    }

    /**
     * Connections always come from the fixed config path dwsettings/dbconnections, not from the
     * panel path. Each item holds the setting object as its value and the alias as its text.
     */
    private void fillConnectionBox(GuiComboBox connectionBox) {
        connectionBox.clearItems();
        DBConnectionSettingConfig dbConnectionSettingConfig = new DBConnectionSettingConfig();
        dbConnectionSettingConfig.read(config, "dwsettings/dbconnections");
        for (DBConnectionSetting setting : dbConnectionSettingConfig.getSettingsList()) {
            connectionBox.addValueItem(setting, setting.getAlias());
        }
        if (connectionBox.getItemCount() == 0 && defaultConnection != null) {
            connectionBox.addValueItem(defaultConnection, defaultConnection.getAlias());
        }
        // Connecting is impossible with an empty list, so the connect button is disabled then.
        layout.connectButton.setEnabled(connectionBox.getItemCount() > 0);
    }

    @Override
    public void saveSettings() {
        // The editor text goes into the history first, so the saved list already contains the
        // current statement.
        config.startWriting();
        try {
            addToHistory(layout.sqlTextArea.getText());
            config.setString(path + "/dbAlias", layout.connectionBox.getSelectedText());
            config.setStringList(path + "/recentSqlStatements", recentStatements.getValues());
        }
        catch (Exception e) {
            Logger2.logException(LogCategory.GUI, LogType.ERROR, e);
            config.cancelWriting();
        }
        finally {
            config.endWriting();
        }
    }

    @Override
    protected GuiPanel createContent() {
        return layout;
    }

    private void onConnectClicked(ControlEvent event) {
        // The same button connects and disconnects, and a null connection field decides which one
        // happens.
        if (connection == null) {
            connect();
        }
        else {
            disconnect();
        }
    }

    /**
     * Resets both button states before releasing the pools. Each pool is destroyed and its field
     * set to null, so calling this again does nothing more.
     */
    public void disconnect() {
        layout.connectButton.setText("!!Verbinden");
        layout.executeButton.setEnabled(false);
        if (connection != null) {
            connection.destroy();
            connection = null;
        }
        if (localConnection != null) {
            localConnection.destroy();
            localConnection = null;
        }
    }

    /**
     * The labels switch before the pools are opened. If getConnection throws, an error dialog
     * appears, but the labels stay switched. The selected value must be a DBConnectionSetting,
     * which fillConnectionBox guarantees.
     */
    public void connect() {
        layout.connectButton.setText("!!Verbindung trennen");
        layout.executeButton.setEnabled(true);
        DBConnectionSetting connectionSetting = (DBConnectionSetting)layout.connectionBox.getSelectedValue();
        try {
            connection = connectionSetting.getConnection(false, false, false);
            localConnection = connectionSetting.getLocalEtkConnection(false);
        }
        catch (ConnectionPoolException e) {
            MessageDialogs.showError(Translator.translate("!!Fehler beim Herstellen der Verbindung"));
        }
    }

    /**
     * Moves the statement to the front with no duplicates, then trims from the end. Example:
     * ["b","a","c"] plus "a" gives ["a","b","c"], and a limit of 2 gives ["a","b"]. Any text, even
     * an empty one, is recorded.
     */
    private void addToHistory(String statement) {
        List<String> statements = recentStatements.getValues();
        List<String> newItem = new ArrayList<String>(statements);
        int index = newItem.indexOf(statement);
        if (index >= 0) {
            newItem.remove(index);
        }
        newItem.add(0, statement);
        // A negative limit skips trimming; a limit of 0 empties the list completely.
        if (historyLimit >= 0) {
            while (newItem.size() > historyLimit) {
                newItem.remove(newItem.size() - 1);
            }
        }
        // The combo box is rebuilt from the new list, and the newest entry is selected if any
        // remain.
        recentStatements.clearItems();
        if (!newItem.isEmpty()) {
            addRecentStatements(newItem);
            recentStatements.setSelectedIndex(0);
        }
    }

    private void onExecuteClicked(ControlEvent event) {
        // Saving first records the statement in the history before it runs. The extra start/end
        // calls wrap saveSettings' own start/end pair.
        getConfig().startWriting();
        try {
            saveSettings();
        }
        finally {
            getConfig().endWriting();
        }
        // While a query runs, the button reads "Abbrechen", so a second click cancels it instead
        // of starting another.
        if (queryTask != null) {
            cancelQuery();
            return;
        }
        startQuery(layout.sqlTextArea.getText());
    }

    /**
     * The SQL text is read on the GUI thread and passed in, so the worker never reads the editor.
     */
    private void startQuery(final String statement) {
        Session2 session = Session2.getCurrentSession();
        // With no current session nothing is started and queryTask stays null, so the next click
        // tries again.
        if (session == null) {
            Logger2.log(LogCategory.GUI, LogType.ERROR, "Failed to run SQL Tools Query (cause='no session found')");
            return;
        }
        // The query runs off the GUI thread. All UI changes from it go through invokeLaterIfPossible.
        queryTask = session.startThread("SQL Tools Query", true, new ExecutionTask() {
            @Override
            public void run(ExecutionResult handle) {
                executeQuery(statement);
            }
        });
    }

    /**
     * cancel(true) on the task handle reaches the running statement through the canceller that
     * runStatement registers. The label is reset here at once; executeQuery's finally block sets
     * it again later.
     */
    private void cancelQuery() {
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
            MessageDialogs.showInfo("!!SQL Abfrage durch Benutzer abgebrochen.");
            layout.executeButton.setText("!!Ausführen");
        }
    }

    private void onRearrangeClicked(ControlEvent event) {
        rearrangeSql();
    }

    /**
     * A text-only formatter for lowercase SQL. Example: "select a from t where x=1 and y=2"
     * becomes "select\n  a\nfrom\n  t\nwhere\n  x=1\nand\n  y=2". Uppercase keywords are not
     * matched.
     */
    private void rearrangeSql() {
        String sql = layout.sqlTextArea.getText();
        sql = sql.trim();
        // Line breaks and the spaces next to them become spaces, so the statement is on one line
        // before new breaks are inserted.
        sql = sql.replaceAll(" *\n *| *\r *| *\r\n *", " ").replaceAll("\n|\r|\r\n", " ");
        // Only the first occurrence of each clause keyword gets a break; later ones, for example
        // in subqueries, stay inline.
        sql = sql.replaceFirst("select ", "select\n  ");
        sql = sql.replaceFirst("insert into ", "insert into\n  ");
        sql = sql.replaceFirst(" from ", "\nfrom\n  ");
        sql = sql.replaceFirst(" values ", "\nvalues\n  ");
        sql = sql.replaceFirst(" where ", "\nwhere\n  ");
        sql = sql.replaceFirst(" limit ", "\nlimit\n  ");
        // Splits on " and " and then " or ", and rebuilds the text piece by piece. Each joiner's
        // position is checked against the text built so far, so quotes and parentheses to its left
        // are taken into account.
        for (String word : new String[]{ "and", "or" }) {
            StringBuilder newSql = new StringBuilder();
            String[] splits = sql.split(" " + word + " ");
            for (int i = 0; i < splits.length; i++) {
                if (i > 0) {
                    // Innerhalb von Anführungszeichen oder Klammern nicht umbrechen
                    String builder = newSql.toString();
                    if (isInsideQuotes(builder, builder.length()) || countOpenParens(builder, builder.length()) > 0) {
                        newSql.append(" ").append(word).append(" ");
                    }
                    else {
                        newSql.append("\n").append(word).append("\n  ");
                    }
                }
                newSql.append(splits[i]);
            }
            sql = newSql.toString();
        }
        // Joins only get a line break before them, with no indentation after.
        sql = sql.replace(" left outer join ", "\nleft outer join ");
        sql = sql.replace(" inner join ", "\ninner join ");
        layout.sqlTextArea.setText(sql);
    }

    /**
     * Net count of "(" minus ")" before index. For example, "x in (1" gives 1, meaning the
     * position is inside parentheses. Quoted parentheses are counted too.
     */
    private int countOpenParens(String text, int index) {
        int openCount = 0;
        for (int i = 0; i < index; i++) {
            char c = text.charAt(i);
            if (c == '(') {
                openCount++;
            }
            if (c == ')') {
                openCount--;
            }
        }
        return openCount;
    }

    /**
     * Only double-quote characters toggle the state, so an odd number of them before index means
     * inside quotes. Single-quoted literals are not tracked.
     */
    private boolean isInsideQuotes(String text, int index) {
        boolean quotes = false;
        for (int i = 0; i < index; i++) {
            if (text.charAt(i) == '\"') {
                quotes = !quotes;
            }
        }
        return quotes;
    }

    /**
     * Runs on the worker thread started by startQuery. Every GUI change inside it is posted
     * through invokeLaterIfPossible.
     */
    private void executeQuery(final String statement) {
        final Session2 session = Session2.getCurrentSession();
        if (session == null) {
            return;
        }
        String sql = statement.trim();
        // A trailing ";" is added for every database type except Oracle. For example, "select 1"
        // becomes "select 1;", and "select 1;" stays as it is.
        if (((DBConnectionSetting)layout.connectionBox.getSelectedValue()).getType() != DatabaseType.ORACLE.getCode()) {
            sql = StringUtil.ensureTrailingChar(sql, ';');
        }
        // Turns the execute button into a cancel button for the duration of the run.
        session.invokeLaterIfPossible(new Runnable() {
            @Override
            public void run() {
                layout.executeButton.setText("!!Abbrechen");
            }
        });
        DbSession handle = null;
        try {
            handle = connection.openSqlHandle();
            runStatement(sql, handle);
        }
        catch (final Exception e) {
            // A cancelled run ends here with no error dialog and no fallback attempt. The finally
            // block below still releases the handle and resets the button.
            if (session.getCurrentThreadHandle().isCanceled()) {
                return;
            }
            // Bei einem Fehler die lokale Verbindung versuchen, falls vorhanden
            if (localConnection != null) {
                DbSession localHandle = null;
                try {
                    localHandle = localConnection.openSqlHandle();
                    runStatement(sql, localHandle);
                }
                catch (Exception localE) {
                    session.invokeLaterIfPossible(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialogs.showError(e.toString());
                        }
                    });
                }
                finally {
                    if (localHandle != null) {
                        localHandle.release();
                    }
                }
            }
            else {
                session.invokeLaterIfPossible(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialogs.showError(e.toString());
                    }
                });
            }
        }
        finally {
            // Always runs. It releases the primary handle, clears queryTask so the next click
            // starts a new query, and restores the button label.
            if (handle != null) {
                handle.release();
            }
            queryTask = null;
            session.invokeLaterIfPossible(new Runnable() {
                @Override
                public void run() {
                    layout.executeButton.setText("!!Ausführen");
                }
            });
        }
    }

    /**
     * Prepares the statement, makes it cancellable, and then either lists result rows or shows an
     * update count. Elapsed time is measured from just before prepareStatement.
     */
    private void runStatement(final String statement, DbSession handle) throws SQLException {
        long startTime = System.nanoTime();
        int statementID = handle.prepareStatement(statement);
        ExecutionResult handle1 = null;
        try {
            final Session2 session = Session2.getCurrentSession();
            // Without a session the statement is prepared but not executed.
            if (session == null) {
                return;
            }
            // Das Statement kann über die laufende Ausführung abgebrochen werden
            handle1 = session.getCurrentThreadHandle();
            // StatementCanceller wraps the prepared statement. Registering it on the current
            // thread handle lets a cancel of this run reach the statement.
            handle1.setCanceller(new StatementCanceller(handle.getStatement(statementID)));
            // Clears the previous result and timing before anything new is shown.
            session.invokeLaterIfPossible(new Runnable() {
                @Override
                public void run() {
                    layout.resultTable.removeAllRows();
                    layout.statusLabel.setText("");
                }
            });
            // Statements beginning with "select", "script to" or "show" are treated as queries,
            // matched case-insensitively; the text was trimmed in executeQuery. Anything else, for
            // example a statement starting with "with", goes through executeUpdate.
            if (statement.toLowerCase().startsWith("select") || statement.toLowerCase().startsWith("script to")
                    || statement.toLowerCase().startsWith("show")) {
                SQLResultSet result = null;
                try {
                    result = handle.executeQuery(statementID, null);
                    // A cancel that arrives while the query executes means no header or rows are
                    // shown.
                    if (handle1.isCanceled()) {
                        return;
                    }
                    ResultSetMetaData metaData = result.getResultSet().getMetaData();
                    final SortedTableModel header = new SortedTableModel();
                    // JDBC column indexes start at 1, hence i + 1 here and in getObjectByIndex.
                    for (int i = 0; i < metaData.getColumnCount(); i++) {
                        header.addColumnHeader(metaData.getColumnName(i + 1));
                    }
                    session.invokeLaterIfPossible(() -> layout.resultTable.setHeader(header));
                    // The cancel flag is checked before each row, so a cancelled run stops reading
                    // partway. Rows already posted stay in the table.
                    while (result.next()) {
                        if (handle1.isCanceled()) {
                            return;
                        }
                        final TableRow row = new TableRow();
                        for (int i = 0; i < metaData.getColumnCount(); i++) {
                            Object value = result.getObjectByIndex(i + 1);
                            String message = null;
                            GuiButton blobButton = null;
                            if (value instanceof Blob) {
                                Blob blob = (Blob)value;
                                // Blob positions start at 1; the whole content is loaded into
                                // memory and put behind an export button instead of being shown as
                                // text.
                                blobButton = createBlobButton("BLOB, length: " + blob.length(), blob.getBytes(1, (int)blob.length()));
                            }
                            else if (value instanceof byte[]) {
                                byte[] bytes = (byte[])value;
                                blobButton = createBlobButton("BLOB, length: " + bytes.length, bytes);
                            }
                            else if (value instanceof Clob) {
                                Clob clob = (Clob)value;
                                // A Clob is shown as its full text, read from position 1.
                                message = clob.getSubString(1L, (int)clob.length());
                            }
                            else {
                                // String concatenation turns a SQL NULL into the text "null".
                                message = "" + value;
                            }
                            if (message != null) {
                                row.addLabel(new GuiLabel(message));
                            }
                            else if (blobButton != null) {
                                row.addComponent(blobButton, CellOption.COMPONENT);
                            }
                        }
                        // Rows are posted one at a time, in result order, after the header posted
                        // above.
                        session.invokeLaterIfPossible(() -> layout.resultTable.addRow(row));
                    }
                }
                finally {
                    if (result != null) {
                        try {
                            result.close();
                        }
                        catch (SQLException e) {
                            // ignore
                        }
                    }
                }
            }
            else {
                // Non-query statements produce a one-column table holding the affected row count.
                int rowCount = handle.executeUpdate(statementID, null);
                session.invokeLaterIfPossible(() -> {
                    SortedTableModel header = new SortedTableModel();
                    header.addLabelColumn(new GuiLabel("Row count"), -1);
                    layout.resultTable.setHeader(header);
                    TableRow row = new TableRow();
                    row.addLabel(new GuiLabel(rowCount + ""));
                    layout.resultTable.addRow(row);
                });
            }
            // The end time is taken when this runnable runs on the GUI side, so the time includes
            // queueing. For example, 12,500,000 ns shows as "12.5ms".
            session.invokeLaterIfPossible(() -> {
                long endTime = System.nanoTime();
                layout.statusLabel.setText((endTime - startTime) / 1000000.0 + "ms");
                layout.resultTable.setScrollOffset(new ControlPosition(0, 0));
            });
        }
        finally {
            // Removes the canceller once the run is over, so the thread handle no longer refers to
            // this statement.
            if (handle1 != null) {
                handle1.setCanceller(null);
            }
        }
    }

    /**
     * The bytes are captured when the row is built, and each click exports them again. A gzip
     * check decides both the tooltip and whether the bytes are unpacked before export.
     */
    private GuiButton createBlobButton(String text, final byte[] blobBytes) {
        // Gezippte BLOBs werden beim Export entpackt
        final boolean gzipped = ZipUtils.isGzipped(blobBytes);
        GuiButton blobButton = new GuiButton(text);
        if (gzipped) {
            blobButton.setTooltip(Translator.translate("!!Gezippten BLOB entpacken und exportieren..."));
        }
        else {
            blobButton.setTooltip(Translator.translate("!!BLOB exportieren..."));
        }
        blobButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                try {
                    // The file is created and then deleted at once; only its unique name is used,
                    // and FileOutputStream creates it again.
                    DWFile tempFile = DWFile.fromFile(Utils.createTempFileInDir("blob", "", null));
                    tempFile.delete();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile), 32 * 1024);
                    try {
                        byte[] exportBytes = blobBytes;
                        if (gzipped) {
                            exportBytes = ZipUtils.gunzipBytes(exportBytes);
                        }
                        bos.write(exportBytes);
                        bos.flush();
                        // The selection box gets the filled temp file through writeTo. The finally
                        // block deletes the temp file afterwards, whether or not the export
                        // succeeded.
                        FileSelectionBox fileSelectionBox = new FileSelectionBox(createContent(), FileChooserPurpose.SAVE, 0, null, false);
                        fileSelectionBox.writeTo(tempFile);
                    }
                    finally {
                        bos.close();
                        tempFile.delete();
                    }
                }
                catch (Exception e) {
                    MessageDialogs.showError(e.getMessage());
                }
            }
        });
        return blobButton;
    }

    @Override
    public void close() {
        // Disconnect runs only when a primary pool exists. The local pool is created together with
        // it in connect.
        if (connection != null) {
            disconnect();
        }
    }

    private void onKeyPressed(ControlEvent event) {
        // Entf-Taste entfernt das ausgewählte Statement aus der Historie
        if (event.getIntAttribute("keyCode") == 127) {
            // Only an actual selection is removed. The displayed text is cleared, and the editor
            // is emptied only when the last entry is gone.
            int selectedIndex = recentStatements.getSelectedIndex();
            if (selectedIndex >= 0) {
                recentStatements.removeItemAt(selectedIndex);
                recentStatements.setDisplayedText("");
                if (recentStatements.getItemCount() == 0) {
                    layout.sqlTextArea.setText("");
                }
            }
        }
    }

    /**
     * Selecting a history entry replaces the editor text with the entry's stored value, which
     * keeps its line breaks.
     */
    private void onHistoryChanged(ControlEvent event) {
        int selectedIndex = recentStatements.getSelectedIndex();
        if (selectedIndex >= 0) {
            layout.sqlTextArea.setText(recentStatements.getSelectedValue());
        }
    }

    /**
     * Trims the existing entries from the end, where the oldest are. Example: 5 entries and a
     * limit of 3 leave the first 3. A negative limit keeps everything, and 0 also disables the
     * combo box.
     */
    public void setHistoryLimit(int historyLimit) {
        this.historyLimit = historyLimit;
        if (historyLimit >= 0) {
            while (recentStatements.getItemCount() > historyLimit) {
                recentStatements.removeItemAt(recentStatements.getItemCount() - 1);
            }
        }
        recentStatements.setEnabled(historyLimit != 0);
    }

    /**
     * Before loadSettings the value is only stored, and loadSettings applies it later. After
     * loading, the editor is written only when the history is empty.
     */
    public void setInitialText(String initialText) {
        this.initialText = initialText;
        // Nach dem Laden nur übernehmen, wenn keine letzten SQL-Statements vorhanden sind
        if (initialText != null && recentStatements.getItemCount() == 0 && initialized) {
            layout.sqlTextArea.setText(initialText);
        }
    }

    @Override
    public void handleMessage(ConfigMessage message) {
        super.handleMessage(message);
        // When the list of connection aliases changes, the box is refilled and the saved alias, or
        // else the first entry, is selected again. This is the same rule loadSettings uses.
        if (message.getType().equals("__internal_dbAliasListChanged")) {
            fillConnectionBox(layout.connectionBox);
            String lastConnection = config.getString(path + "/dbAlias", "");
            if (lastConnection.isEmpty() && layout.connectionBox.getItemCount() > 0) {
                lastConnection = layout.connectionBox.getItemAt(0);
            }

            layout.connectionBox.setSelectedText(lastConnection);
        }
    }

    /**
     * setSelectedText reports whether the alias was found, so an unknown alias changes nothing. A
     * known alias with hideButtons false is only selected, not connected.
     */
    public void selectConnection(String connectionAlias, boolean hideButtons) {
        if (layout.connectionBox.setSelectedText(connectionAlias) && hideButtons) {
            layout.connectionBox.setVisible(false);
            layout.connectButton.setVisible(false);
            connect();
        }
    }

    @Override
    protected void createLayout(Translator translator) {
        this.layout = new SqlToolsLayout(translator);
        this.layout.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String path) {
        return openSubPanel(path);
    }

    /**
     * Builds the control tree: a top panel with the connection box, history, buttons and status
     * label, placed north, and a split pane holding the SQL editor and the result table. The outer
     * class uses the private fields directly.
     */
    private class SqlToolsLayout extends GuiPanel {

        private GuiPanel topPanel;
        private GuiComboBox<Object> connectionBox;
        private GuiLabel lastStatementsLabel;
        private GuiComboBox<Object> lastStatementsComboBox;
        private GuiPanel buttonsPanel;
        private GuiButton connectButton;
        private GuiButton executeButton;
        private GuiButton rearrangeButton;
        private GuiLabel statusLabel;
        private GuiSplitPane splitPane;
        private ScrollPane sqlScrollPane;
        private GuiTextArea sqlTextArea;
        private ScrollPane resultScrollPane;
        private Table resultTable;

        private SqlToolsLayout(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            topPanel = new GuiPanel();
            topPanel.setName("topPanel");
            topPanel.setDesignResolution(96);
            topPanel.applyTranslator(translator);
            topPanel.setScaleForResolution(true);
            topPanel.setMinimumWidth(10);
            topPanel.setMinimumHeight(10);
            topPanel.setBorderWidth(1);
            LayoutGridBag topPanelLGBPan = new LayoutGridBag();
            topPanel.setLayout(topPanelLGBPan);

            // Filled by fillConnectionBox; item values are DBConnectionSetting objects, which
            // connect and executeQuery cast back.
            connectionBox = new GuiComboBox<>();
            connectionBox.setName("dbConnectionComboBox");
            connectionBox.setDesignResolution(96);
            connectionBox.applyTranslator(translator);
            connectionBox.setScaleForResolution(true);
            connectionBox.setMinimumWidth(100);
            {
                GridBagConstraintsData gbc = new GridBagConstraintsData(0,
                                                                        0,
                                                                        1,
                                                                        1,
                                                                        0.0,
                                                                        0.0,
                                                                        "c",
                                                                        "h",
                                                                        0,
                                                                        0,
                                                                        4,
                                                                        0);
                connectionBox.setConstraints(gbc);
            }
            topPanel.addChild2(connectionBox);

            lastStatementsLabel = new GuiLabel();
            lastStatementsLabel.setName("lastSqlStatementsLabel");
            lastStatementsLabel.setDesignResolution(96);
            lastStatementsLabel.applyTranslator(translator);
            lastStatementsLabel.setScaleForResolution(true);
            lastStatementsLabel.setMinimumWidth(20);
            lastStatementsLabel.setMinimumHeight(20);
            lastStatementsLabel.setText("!!Letzte SQL-Statements:");
            {
                GridBagConstraintsData gbc = new GridBagConstraintsData(0,
                                                                        1,
                                                                        1,
                                                                        1,
                                                                        0.0,
                                                                        0.0,
                                                                        "e",
                                                                        "n",
                                                                        0,
                                                                        0,
                                                                        4,
                                                                        0);
                lastStatementsLabel.setConstraints(gbc);
            }
            topPanel.addChild2(lastStatementsLabel);

            // The outer constructor replaces this placeholder with a ResponsiveComboBox in its own
            // constraints and parent.
            lastStatementsComboBox = new GuiComboBox<>();
            lastStatementsComboBox.setName("lastSqlStatementsComboBox");
            lastStatementsComboBox.setDesignResolution(96);
            lastStatementsComboBox.applyTranslator(translator);
            lastStatementsComboBox.setScaleForResolution(true);
            lastStatementsComboBox.setMinimumWidth(20);
            lastStatementsComboBox.setMinimumHeight(20);
            // These listeners go with the control when it is removed. The replacement combo box
            // gets Delete-key and change handling from the outer constructor instead.
            lastStatementsComboBox.addEventListener(new BaseEventListener("keyPressedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onKeyPressed(event);
                }
            });
            lastStatementsComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onHistoryChanged(event);
                }
            });
            {
                GridBagConstraintsData gbc = new GridBagConstraintsData(1,
                                                                        1,
                                                                        5,
                                                                        1,
                                                                        100.0,
                                                                        0.0,
                                                                        "w",
                                                                        "h",
                                                                        0,
                                                                        4,
                                                                        4,
                                                                        0);
                lastStatementsComboBox.setConstraints(gbc);
            }
            topPanel.addChild2(lastStatementsComboBox);

            buttonsPanel = new GuiPanel();
            buttonsPanel.setName("buttonsPanel");
            buttonsPanel.setDesignResolution(96);
            buttonsPanel.applyTranslator(translator);
            buttonsPanel.setScaleForResolution(true);
            buttonsPanel.setMinimumWidth(10);
            buttonsPanel.setMinimumHeight(10);
            LayoutGridBag buttonsPanelLGBPan = new LayoutGridBag();
            buttonsPanel.setLayout(buttonsPanelLGBPan);

            connectButton = new GuiButton();
            connectButton.setName("connectButton");
            connectButton.setDesignResolution(96);
            connectButton.applyTranslator(translator);
            connectButton.setScaleForResolution(true);
            connectButton.setText("!!Verbinden");
            // Its label toggles between "Verbinden" and "Verbindung trennen" in disconnect and
            // connect.
            connectButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onConnectClicked(event);
                }
            });
            {
                GridBagConstraintsData gbc = new GridBagConstraintsData(0,
                                                                        0,
                                                                        1,
                                                                        1,
                                                                        0.0,
                                                                        0.0,
                                                                        "c",
                                                                        "n",
                                                                        0,
                                                                        0,
                                                                        0,
                                                                        0);
                connectButton.setConstraints(gbc);
            }
            buttonsPanel.addChild2(connectButton);

            executeButton = new GuiButton();
            executeButton.setName("executeButton");
            executeButton.setDesignResolution(96);
            executeButton.applyTranslator(translator);
            executeButton.setScaleForResolution(true);
            // Disabled until connect enables it; ctrl+enter triggers it like a click.
            executeButton.setEnabled(false);
            executeButton.setExecuteHotkeys("ctrl+enter");
            executeButton.setText("!!Ausführen");
            executeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onExecuteClicked(event);
                }
            });
            {
                GridBagConstraintsData gbc = new GridBagConstraintsData(1,
                                                                        0,
                                                                        1,
                                                                        1,
                                                                        0.0,
                                                                        0.0,
                                                                        "c",
                                                                        "n",
                                                                        0,
                                                                        4,
                                                                        0,
                                                                        0);
                executeButton.setConstraints(gbc);
            }
            buttonsPanel.addChild2(executeButton);

            // Reformats the editor text in place; see rearrangeSql.
            rearrangeButton = new GuiButton();
            rearrangeButton.setName("rearrangeSqlButton");
            rearrangeButton.setDesignResolution(96);
            rearrangeButton.applyTranslator(translator);
            rearrangeButton.setScaleForResolution(true);
            rearrangeButton.setText("!!SQL anordnen");
            rearrangeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onRearrangeClicked(event);
                }
            });
            {
                GridBagConstraintsData gbc = new GridBagConstraintsData(2,
                                                                        0,
                                                                        1,
                                                                        1,
                                                                        0.0,
                                                                        0.0,
                                                                        "c",
                                                                        "n",
                                                                        0,
                                                                        4,
                                                                        0,
                                                                        0);
                rearrangeButton.setConstraints(gbc);
            }
            buttonsPanel.addChild2(rearrangeButton);
            {
                GridBagConstraintsData gbc = new GridBagConstraintsData(1,
                                                                        0,
                                                                        1,
                                                                        1,
                                                                        100.0,
                                                                        0.0,
                                                                        "w",
                                                                        "n",
                                                                        0,
                                                                        4,
                                                                        4,
                                                                        0);
                buttonsPanel.setConstraints(gbc);
            }
            topPanel.addChild2(buttonsPanel);

            // Shows the elapsed time of the last run, set by runStatement.
            statusLabel = new GuiLabel();
            statusLabel.setName("statusLabel");
            statusLabel.setDesignResolution(96);
            statusLabel.applyTranslator(translator);
            statusLabel.setScaleForResolution(true);
            statusLabel.setMinimumWidth(10);
            statusLabel.setMinimumHeight(10);
            {
                GridBagConstraintsData gbc = new GridBagConstraintsData(0,
                                                                        2,
                                                                        1,
                                                                        1,
                                                                        0.0,
                                                                        0.0,
                                                                        "w",
                                                                        "n",
                                                                        0,
                                                                        0,
                                                                        0,
                                                                        0);
                statusLabel.setConstraints(gbc);
            }
            topPanel.addChild2(statusLabel);
            {
                BorderConstraints bc = new BorderConstraints();
                bc.setPosition("north");
                topPanel.setConstraints(bc);
            }
            addChild2(topPanel);

            splitPane = new GuiSplitPane();
            splitPane.setName("splitpane_0");
            splitPane.setDesignResolution(96);
            splitPane.applyTranslator(translator);
            splitPane.setScaleForResolution(true);
            splitPane.setBackgroundColor(new NamedColor("clDesignBackground"));
            splitPane.setBorderColor(new NamedColor("clDesignBackground"));
            // Divides the editor and the result table with the divider at 155, scaled for the 96
            // design resolution.
            splitPane.setHorizontal(false);
            splitPane.setDividerPosition(155);
            sqlScrollPane = new ScrollPane();
            sqlScrollPane.setName("scrollpane_1");
            sqlScrollPane.setDesignResolution(96);
            sqlScrollPane.applyTranslator(translator);
            sqlScrollPane.setScaleForResolution(true);
            sqlScrollPane.setMinimumHeight(0);
            sqlScrollPane.setBorderWidth(1);
            sqlScrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));

            sqlTextArea = new GuiTextArea();
            sqlTextArea.setName("sqlTextArea");
            sqlTextArea.setDesignResolution(96);
            sqlTextArea.applyTranslator(translator);
            sqlTextArea.setScaleForResolution(true);
            // Default statement, shown until loadSettings or setInitialText replaces it.
            sqlTextArea.setText("select * from INFORMATION_SCHEMA.TABLES");
            {
                BorderConstraints bc = new BorderConstraints();
                sqlTextArea.setConstraints(bc);
            }
            sqlScrollPane.addChild2(sqlTextArea);
            splitPane.addChild2(sqlScrollPane);

            resultScrollPane = new ScrollPane();
            resultScrollPane.setName("scrollpane_0");
            resultScrollPane.setDesignResolution(96);
            resultScrollPane.applyTranslator(translator);
            resultScrollPane.setScaleForResolution(true);
            resultScrollPane.setMinimumHeight(0);

            // Rows and header are replaced on each run by runStatement; the context menu is
            // attached in loadSettings.
            resultTable = new Table();
            resultTable.setName("resultTable");
            resultTable.setDesignResolution(96);
            resultTable.applyTranslator(translator);
            resultTable.setScaleForResolution(true);
            {
                BorderConstraints bc = new BorderConstraints();
                resultTable.setConstraints(bc);
            }
            resultScrollPane.addChild2(resultTable);
            splitPane.addChild2(resultScrollPane);
            {
                BorderConstraints bc = new BorderConstraints();
                splitPane.setConstraints(bc);
            }
            addChild2(splitPane);
        }

    }

}
