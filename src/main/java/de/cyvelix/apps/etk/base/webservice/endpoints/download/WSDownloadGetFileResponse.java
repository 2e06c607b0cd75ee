/*
 * Carries a served download's content type and bytes in the resource response shape.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.download;

import de.cyvelix.apps.etk.base.webservice.endpoints.resource.WSResourceResponse;

public class WSDownloadGetFileResponse extends WSResourceResponse {

}
