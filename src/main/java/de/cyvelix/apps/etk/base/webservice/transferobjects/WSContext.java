/*
 * Request context with API version, database and documentation languages and user filter values.
 * Languages are upper-cased when set, and an empty API version reads back as a default. All fields
 * except the API version form the response cache key.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.StringUtil;

import java.util.List;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen
public class WSContext extends WSRequestTransferObject {

    private String apiVersion;
    private String dbLanguage;
    private String docuLanguage;
    private List<WSFilterValue> userFilterValues;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // apiVersion is left out, so requests that differ only in it share a cached response.
        return new Object[]{ dbLanguage, docuLanguage, userFilterValues };
    }

    @Override
    public void checkIfValid(String fieldPath) throws RESTfulException {
        // An absent API version is not checked; getApiVersion then reports the default.
        if (StringUtil.allNonEmpty(apiVersion)) {
            RestWebserviceManager.checkApiVersion(apiVersion, fieldPath);
        }
        if (userFilterValues != null) {
            checkAttribListValid(fieldPath, "userFilterValues", userFilterValues, true);
        }
    }

    public String getApiVersion() {
        if (StringUtil.allNonEmpty(apiVersion)) {
            return apiVersion;
        } else {
            // String.valueOf(2.2) yields "2.2".
            return String.valueOf(2.2);
        }
    }

    public void setApiVersion(String value) {
        apiVersion = value;
    }

    public String getDbLanguage() {
        return dbLanguage;
    }

    public void setDbLanguage(String value) {
        // Upper-casing makes "de" and "DE" produce the same stored value and cache key.
        dbLanguage = value.toUpperCase();
    }

    public String getDocuLanguage() {
        return docuLanguage;
    }

    public void setDocuLanguage(String value) {
        docuLanguage = value.toUpperCase();
    }

    public List<WSFilterValue> getUserFilterValues() {
        return userFilterValues;
    }

    public void setUserFilterValues(List<WSFilterValue> value) {
        userFilterValues = value;
    }
}
