package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.gui.controls.Cancellable;
import de.cyvelix.util.sql.SQLStatement;

import java.sql.SQLException;

/**
 * Klasse zum Abbrechen eines {@link SQLStatement}-Statements.
 */
public class StatementCanceller implements Cancellable {

    private SQLStatement statement;

    /**
     * Initialisiert den Statement-Canceller.
     *
     * @param statement das Statement das abgebrochen werden soll
     */
    public StatementCanceller(SQLStatement statement) {
        this.statement = statement;
    }

    @Override
    public void cancel() {
        // A null statement makes cancel do nothing.
        if (statement != null) {
            try {
                // An SQLException from cancelling is discarded. The caller cannot tell whether the
                // cancel took effect.
                statement.cancel();
            } catch (SQLException e) {
                // ignore
            }
        }
    }
}
