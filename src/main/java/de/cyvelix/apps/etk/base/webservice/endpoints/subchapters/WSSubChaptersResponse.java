/*
 * Response body for "/subChapters", carrying the child chapters that SubChaptersEndpoint builds;
 * the list is null until the setter is called.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subchapters;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

public class WSSubChaptersResponse implements RESTfulTransferObjectInterface {

    private List<WSChapter> subChapters;


    public List<WSChapter> getSubChapters() {
        return subChapters;
    }

    public void setSubChapters(List<WSChapter> subChapters) {
        this.subChapters = subChapters;
    }
}
