/*
 * States a download can report: in progress, zipping, finished or error.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSDownloadStatus implements RESTfulTransferObjectInterface {
    inProgress, zipping, finished, error
}
