package de.cyvelix.framework.modules.db.clone.postgres.dto;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * State of a PostgreSQL clone job as reported in {@link PostgresCloneData}.
 */
public enum PostgresCloneStatus implements RESTfulTransferObjectInterface {
    PENDING, RUNNING, FINISHED, FAILED
}
