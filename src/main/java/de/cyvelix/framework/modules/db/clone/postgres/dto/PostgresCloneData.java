/*
 * Carries the id, status and database description of a Postgres clone as a RESTful transfer
 * object; the three fields are plain mutable properties with no checks, so any of them may be
 * null.
 */
package de.cyvelix.framework.modules.db.clone.postgres.dto;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public class PostgresCloneData implements RESTfulTransferObjectInterface {

    private String id;
    private PostgresCloneStatus status;
    private PostgresCloneDB db;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PostgresCloneStatus getStatus() {
        return status;
    }

    public void setStatus(PostgresCloneStatus status) {
        this.status = status;
    }

    public PostgresCloneDB getDb() {
        return db;
    }

    public void setDb(PostgresCloneDB db) {
        this.db = db;
    }
}
