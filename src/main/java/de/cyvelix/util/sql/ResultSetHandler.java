package de.cyvelix.util.sql;

/**
 * Used to handle results from selects
 */
public interface ResultSetHandler {
    public void handle(SQLResultSet resultSet);
}
