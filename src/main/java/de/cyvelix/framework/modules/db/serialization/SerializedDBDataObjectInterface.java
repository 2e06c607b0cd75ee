package de.cyvelix.framework.modules.db.serialization;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Interface für alle über REST transferierbaren serialisierbaren DBDataObjectTypen.
 */
public interface SerializedDBDataObjectInterface extends RESTfulTransferObjectInterface {

    /**
     * Hooks called around persisting; implementations pass them on to nested objects.
     */
    void beforeSaving();

    void afterSaving();
}
