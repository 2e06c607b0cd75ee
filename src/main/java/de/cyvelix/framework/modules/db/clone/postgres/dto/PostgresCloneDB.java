package de.cyvelix.framework.modules.db.clone.postgres.dto;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Plain bean for REST transfer: the database a clone job in {@link PostgresCloneData} creates. The name stays null
 * until its setter runs.
 */
public class PostgresCloneDB implements RESTfulTransferObjectInterface {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // No validation: null or an empty string is kept as given.
        this.name = name;
    }
}
