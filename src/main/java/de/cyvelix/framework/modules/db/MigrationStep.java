package de.cyvelix.framework.modules.db;

import de.cyvelix.util.sql.SQLQuery;

/**
 * Ein Schritt der Datenbank-Migration: die SQL-Abfrage der eigentlichen Aktion und optional die Abfrage für den
 * Flyway-Schritt. Wird von {@link DatabaseMigrationHelper#createMigrationStep} erzeugt.
 */
public class MigrationStep {

    private SQLQuery actionQuery;
    private SQLQuery flyWayQuery;

    /**
     * @param actionQuery SQL-Abfrage der Aktion
     * @param flyWayQuery SQL-Abfrage für den Flyway-Schritt; {@code null}, wenn es keinen gibt
     */
    public MigrationStep(SQLQuery actionQuery, SQLQuery flyWayQuery) {
        // Neither query is checked here; a null flyWayQuery means the step has no Flyway part.
        this.actionQuery = actionQuery;
        this.flyWayQuery = flyWayQuery;
    }

    public SQLQuery getActionQuery() {
        return actionQuery;
    }

    public SQLQuery getFlyWayQuery() {
        // Null whenever hasFlyWayQuery returns false.
        return flyWayQuery;
    }

    /**
     * @return {@code true}, wenn der Schritt eine Flyway-Abfrage hat
     */
    public boolean hasFlyWayQuery() {
        // Only the Flyway query is tested; the action query may still be null.
        return flyWayQuery != null;
    }

}
