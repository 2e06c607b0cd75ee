/*
 * Describes one enum value for JSON: its key, display text and optional icon URL. The field-based
 * constructor looks the value up through the project's database configuration and decodes the
 * display text. It also exports the enum icon as a resource to obtain its URL.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.WSResourceRequestForImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen
public class WSEnumDataType implements RESTfulTransferObjectInterface {

    private String key;
    private String text;
    private String iconUrl;

    public WSEnumDataType() {}

    /**
     * Takes all three values as given, without decoding.
     */
    public WSEnumDataType(String key, String text, String iconUrl) {
        this.key = key;
        this.text = text;
        this.iconUrl = iconUrl;
    }

    public WSEnumDataType(String fieldName, String key, int sizeForIconUrl, ResourceEndpoint resourceEndpoint, DWFile resourceExportDirectoryFile,
                          EtkProject project) {
        this.key = key;
        // When the field name resolves to no table and field, only key is set, and text and
        // iconUrl stay null.
        String tableAndFieldName = project.getDbConfig().resolveTableAndFieldName(fieldName);
        if (StringUtil.allNonEmpty(tableAndFieldName)) {
            // The display text is looked up in the project's viewer language.
            String displayValue = project.getDisplayValue(tableAndFieldName, key, project.getViewerLanguage(), true);
            this.text = RestWebserviceManager.decodeValue(displayValue);
            // If there is no icon for this key at the requested size, iconUrl stays null.
            // Otherwise the image is exported to resourceExportDirectoryFile and its request URL
            // is stored.
            ImageResource2 imageResource = project.getDbConfig().getEnumIcon(tableAndFieldName, key, sizeForIconUrl);
            if (imageResource != null) {
                iconUrl = new WSResourceRequestForImage(imageResource.getId()).createRequestUrlAndExportResource(resourceExportDirectoryFile,
                                                                                                                 resourceEndpoint, project);
            }
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
