package de.cyvelix.framework.modules.interappcom.masterslave.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Transfer object for a language change on the master: it carries the requested language code.
 */
public class SlaveLanguageDTO implements RESTfulTransferObjectInterface {

    private String language;

    /**
     * Empty constructor, so the object can be created first and filled through the setters.
     */
    public SlaveLanguageDTO() {
    }

    /**
     * The language code is stored as given; nothing here checks it.
     */
    public SlaveLanguageDTO(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
