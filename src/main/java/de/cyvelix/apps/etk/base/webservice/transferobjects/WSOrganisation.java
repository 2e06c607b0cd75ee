package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen

/**
 * Eine Organisation, in der ein Benutzer angemeldet werden kann.
 */
public class WSOrganisation implements RESTfulTransferObjectInterface {

    /**
     * Listed in WSUserInfo when the user belongs to several organisations and none was given at
     * login.
     */
    private String organisationId;
    /**
     * The name is display text; the id is what identifies the organisation.
     */
    private String organisationName;

    public String getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }
}
