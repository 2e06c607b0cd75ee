/*
 * Base class for request transfer objects: it keeps the HTTP request and secure payload bound to a
 * request and offers static checks that subclasses call from checkIfValid. Every check reports a
 * failure through throwRequestError with an error code, a message naming the attribute and the dot
 * path of the object under test. Nested objects and list items are checked by calling their own
 * checkIfValid with the path extended by the attribute name, or by name and index, so a message
 * can point at, say, request.items[2].
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.webservice.endpoints.SecureWebserviceEndpoint;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulSecureRequestTransferObjectInterface;
import de.cyvelix.util.StringHelper;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.IntStream;

public abstract class WSRequestTransferObject implements WSRequestTransferObjectInterface, RESTfulSecureRequestTransferObjectInterface {

    /**
     * Bound through setHttpServerRequest; while it is null, getRequestHeaderParameter yields null.
     */
    private HttpRequest request;
    /**
     * Payload handed in through setSecurePayload; subclasses may override the setter to parse it.
     */
    private String securePayload;

    /**
     * Hands HTTP status 400 with the code, message and path to
     * SecureWebserviceEndpoint.sendErrorResponse. RESTfulException is unchecked, since callers
     * such as checkAttribPresent do not declare it.
     */
    public static void throwRequestError(RESTfulErrorCode errorCode, String errorMessage, String path) throws RESTfulException {
        SecureWebserviceEndpoint.sendErrorResponse(400, errorCode, errorMessage, path);
    }

    /**
     * Only null fails here; an empty string or an empty list passes, unlike the checkAttribValid
     * variants.
     */
    public static void checkAttribPresent(String path, String attributeName, Object attributeValue) {
        if (attributeValue == null) {
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, "Attribute '" + attributeName + "' is missing", path);
        }
    }

    /**
     * Zero counts as missing because an unset primitive long holds 0; negative values pass.
     */
    public static void checkAttribValid(String path, String attributeName, long value) {
        if (value == 0) {
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, "Attribute '" + attributeName + "' is invalid (missing or 0)", path);
        }
    }

    /**
     * Null and empty strings fail alike; a string made only of blanks passes.
     */
    public static void checkAttribValid(String path, String attributeName, String value) {
        if ((value == null) || value.isEmpty()) {
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, "Attribute '" + attributeName + "' is invalid (missing or empty)", path);
        }
    }

    public static void checkAttribValid(String path, String attributeName, Collection<?> value) {
        checkAttribValid(path, attributeName, value, false);
    }

    /**
     * A null list always fails; an empty one fails only when allowEmpty is false, and the message
     * says missing or invalid (missing or empty) to match that choice.
     */
    public static void checkAttribValid(String path, String attributeName, Collection<?> value, boolean allowEmpty) {
        if ((value == null) || ((value.isEmpty() && !allowEmpty))) {
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, "Attribute list '" + attributeName + "' is " + (allowEmpty ? "missing" : "invalid (missing or empty)"), path);
        }
    }

    /**
     * Null fails; otherwise the nested object checks itself under an extended path. Example: path
     * request and name context give request.context, while a null or empty path gives just
     * context.
     */
    public static void checkAttribValid(String path, String attributeName, WSRequestTransferObjectInterface tO) {
        if (tO == null) {
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, "Attribute '" + attributeName + "' is missing", path);
        } else {
            if ((path != null) && !path.isEmpty()) {
                tO.checkIfValid(path + "." + attributeName);
            } else {
                tO.checkIfValid(attributeName);
            }
        }
    }

    /**
     * Rejects a null or empty list as missing and more than one entry as an invalid value; the
     * entries themselves are not checked.
     */
    public static void checkAttribListContainsOneSingleValue(String path, String attribs, List<String> idTypeTypes) {
        if ((idTypeTypes == null) || idTypeTypes.isEmpty()) {
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, "Attribute list '" + attribs + "' is invalid (missing or empty)", path);
        }
        if (idTypeTypes.size() > 1) {
            throwRequestError(RESTfulErrorCode.INVALID_ATTRIBUTE_VALUE, "Attribute list '" + attribs + "' is invalid (too many items, only one item is accepted)", path);
        }
    }

    /**
     * The value must first be non-empty and then occur in validValues; a null or empty validValues
     * fails every value. This failure uses MISSING_ATTRIBUTE even when a value is present but not
     * allowed.
     */
    public static void checkAttribListContainsValue(String path, String attribName, String value, Collection<String> validValues) {
        checkAttribValid(path, attribName, value);
        if ((validValues == null) || validValues.isEmpty() || !validValues.contains(value)) {
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, "Attribute '" + attribName + "' must be one of [" + (validValues != null ? StringHelper.joinCollection(validValues, ", ") : "") + "]", path);
        }
    }

    /**
     * Checks the list, then each entry under an indexed name: for names holding a and an empty
     * string, the second fails as names[1].
     */
    public static void checkStringAttribListValid(String path, String attributeName, Collection<String> value) {
        checkAttribValid(path, attributeName, value);
        int index = 0;
        for (String item : value) {
            checkAttribValid(path, attributeName + "[" + index + "]", item);
            index++;
        }
    }

    public static void checkAttribListValid(String path, String attributeName, Collection<? extends WSRequestTransferObjectInterface> value) {
        checkAttribListValid(path, attributeName, value, false);
    }

    /**
     * Each element checks itself through checkAttribValid, which also reports a null element as
     * missing. Example: the third element of items under path request is validated with path
     * request.items[2].
     */
    public static void checkAttribListValid(String path, String attributeName, Collection<? extends WSRequestTransferObjectInterface> value, boolean allowEmpty) {
        checkAttribValid(path, attributeName, value, allowEmpty);
        int index = 0;
        for (WSRequestTransferObjectInterface item : value) {
            checkAttribValid(path, attributeName + "[" + index + "]", item);
            index++;
        }
    }

    /**
     * Enum.valueOf matches the exact constant name, so a different case fails. The message then
     * lists the constants in declaration order, e.g. for WSViewMode and value Desktop: must be one
     * of [desktop, tablet, mobile]: Desktop.
     */
    public static void checkAttribEnumValid(String path, String attributeName, String value, Class<? extends Enum> enumClass) {
        checkAttribValid(path, attributeName, value);
        try {
            Enum.valueOf(enumClass, value);
        } catch (Exception e) {
            //Erstelle String mit gültigen Werten
            StringBuilder validValues = new StringBuilder();
            for (Iterator<Enum> iter = EnumSet.allOf(enumClass).iterator(); iter.hasNext(); ) {
                Enum enumElement = iter.next();
                if (validValues.length() > 0) {
                    validValues.append(", ");
                }
                validValues.append(enumElement.name());
            }
            throwRequestError(RESTfulErrorCode.INVALID_ATTRIBUTE_VALUE, "Attribute '" + attributeName + "' must be one of [" + validValues + "]: " + value, path);
        }
    }

    /**
     * Mismatched array lengths come from the calling code rather than the request and are reported
     * as INTERNAL_ERROR; whether all values count as empty is decided by StringHelper.allEmpty.
     */
    public static void checkAtLeastOneAttribValid(String path, String[] attributes, String[] values) {
        if (attributes.length != values.length) {
            throwRequestError(RESTfulErrorCode.INTERNAL_ERROR, "WSRequestTransferObject.checkAtLeastOneAttribValid(): Parameters 'names' and 'values' must have the same length", path);
        }
        if (StringHelper.allEmpty(values)) {
            String errorMessage = "At least one of the attributes [" + StringHelper.join(", ", attributes) + "] must not be empty";
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, errorMessage, path);
        }
    }

    /**
     * Every non-null value is validated recursively under its own attribute name, so one set but
     * broken object fails even if another is fine. Only when all are null, which includes
     * zero-length arrays, is the missing error raised.
     */
    public static void checkAtLeastOneAttribValid(String path, String[] attributes, WSRequestTransferObject[] values) {
        if (attributes.length != values.length) {
            throwRequestError(RESTfulErrorCode.INTERNAL_ERROR, "WSRequestTransferObject.checkAtLeastOneAttribValid(): Parameters 'names' and 'values' must have the same length", path);
        }
        boolean allEmpty = true;
        for (int i = 0; i < values.length; i++) {
            WSRequestTransferObject value = values[i];
            if (value != null) {
                allEmpty = false;
                checkAttribValid(path, attributes[i], value);
            }
        }
        if (allEmpty) {
            String errorMessage = "At least one of the attributes [" + StringHelper.join(", ", attributes) + "] must not be empty";
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, errorMessage, path);
        }
    }

    /**
     * Counts the values that StringHelper.allNonEmpty accepts: a second one raises
     * CONFLICTING_ATTRIBUTES with all values in the message, and none at all raises
     * MISSING_ATTRIBUTE.
     */
    public static void checkExactlyOneAttribValid(String path, String[] attributes, String[] values) {
        if (attributes.length != values.length) {
            throwRequestError(RESTfulErrorCode.INTERNAL_ERROR, "WSRequestTransferObject.checkExactlyOneAttribValid(): Parameters 'names' and 'values' must have the same length", path);
        }
        boolean oneSet = false;
        for (String value : values) {
            if (StringHelper.allNonEmpty(value)) {
                if (oneSet) {
                    String errorMessage = "More than one of the exclusive attributes [" + StringHelper.join(", ", attributes) + "] is not empty: [" + StringHelper.join(", ", values) + "]";
                    throwRequestError(RESTfulErrorCode.CONFLICTING_ATTRIBUTES, errorMessage, path);
                }
                oneSet = true;
            }
        }
        if (!oneSet) {
            String errorMessage = "One of the exclusive attributes [" + StringHelper.join(", ", attributes) + "] must not be empty";
            throwRequestError(RESTfulErrorCode.MISSING_ATTRIBUTE, errorMessage, path);
        }
    }

    /**
     * Counts the true entries: zero or one passes, two or more conflict. Example: {true, false,
     * true} counts 2 and fails.
     */
    public static void checkNotMoreThanOneAttribTrue(String path, String[] attributes, boolean[] values) {
        if (attributes.length != values.length) {
            throwRequestError(RESTfulErrorCode.INTERNAL_ERROR, "WSRequestTransferObject.checkExactlyOneAttribTrue(): Parameters 'names' and 'values' must have the same length", path);
        }
        if (IntStream.range(0, values.length).mapToObj(i -> values[i]).filter(b -> b).count() > 1) {
            String errorMessage = "More than one of the exclusive attributes [" + StringHelper.join(", ", attributes) + "] is true";
            throwRequestError(RESTfulErrorCode.CONFLICTING_ATTRIBUTES, errorMessage, path);
        }
    }

    /**
     * Fails only when StringHelper.allNonEmpty accepts every value, so these attributes may not
     * all be given together.
     */
    public static void checkAtLeastOneAttribEmpty(String path, String[] attributes, String[] values) {
        if (attributes.length != values.length) {
            throwRequestError(RESTfulErrorCode.INTERNAL_ERROR, "WSRequestTransferObject.checkAtLeastOneAttribEmpty(): Parameters 'names' and 'values' must have the same length", path);
        }
        if (StringHelper.allNonEmpty(values)) {
            String errorMessage = "At least one of the attributes [" + StringHelper.join(", ", attributes) + "] must be empty: [" + StringHelper.join(", ", values) + "]";
            throwRequestError(RESTfulErrorCode.CONFLICTING_ATTRIBUTES, errorMessage, path);
        }
    }

    /**
     * Null passes. Otherwise surrounding blanks and every * and ? are stripped before counting:
     * with minLength 3, " ab*? " becomes ab, length 2, and fails.
     */
    public static void checkMinimumLengthIfAttribValid(String path, String attributeName, String value, int minLength) {
        if (value != null) {
            if (value.trim().replace("*", "").replace("?", "").length() < minLength) {
                throwRequestError(RESTfulErrorCode.INVALID_ATTRIBUTE_VALUE, "Length of attribute '" + attributeName + "' without wildcards must not be smaller than " + minLength + ": " + value, path);
            }
        }
    }

    /**
     * Null passes; any other value must have exactly this length, with no trimming.
     */
    public static void checkLengthIfAttribValid(String path, String attributeName, String value, int length) {
        if (value != null) {
            if (value.length() != length) {
                throwRequestError(RESTfulErrorCode.INVALID_ATTRIBUTE_VALUE, "Length of attribute '" + attributeName + "' must be " + length + ": " + value, path);
            }
        }
    }

    /**
     * Any non-null value, even an empty string, is reported with status 501 and NOT_IMPLEMENTED
     * instead of 400.
     */
    public static void checkAttribNotImplemented(String path, String attributeName, String value) {
        if (value != null) {
            SecureWebserviceEndpoint.sendErrorResponse(501, RESTfulErrorCode.NOT_IMPLEMENTED, "Attribute '" + attributeName + "' has not yet been implemented and must not be used", path);
        }
    }

    @Override
    @JsonIgnore
    public HttpRequest getHttpServerRequest() {
        return request;
    }

    @Override
    @JsonIgnore
    public void setHttpServerRequest(HttpRequest request) {
        this.request = request;
    }

    /**
     * Returns null when no request is bound, so callers need not test the request first.
     */
    public String getRequestHeaderParameter(String httpHeaderFieldName) {
        if (getHttpServerRequest() != null) {
            return getHttpServerRequest().getHeader(httpHeaderFieldName);
        }
        return null;
    }

    @Override
    @JsonIgnore
    public void setSecurePayload(String payload) {
        this.securePayload = payload;
    }

    @Override
    @JsonIgnore
    public String getSecurePayload() {
        return securePayload;
    }

}
