/*
 * Turns a reference object into an OCI URL, opens it and reports the outcome. sendOrder calls
 * createUrl, which takes the subclass's buildUrl result and signs it through the configured
 * secure-start setting when isSecureRequest is true. A non-empty URL then goes to startTransfer,
 * and its boolean is handed to onTransferResult. startTransfer either opens the URL directly with
 * failureDialogScript as the browser-side callback, or registers a session listener for the
 * invisible load event and opens the URL without a target. Any exception while building the URL is
 * logged and shown as a generic failure message.
 */
package de.cyvelix.framework.modules.order;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import org.xml.sax.SAXException;

/**
 * Transfers order details to an OCI eProcurement system.
 */
public abstract class OciOrderTransfer<B> {

    protected abstract LogCategory getLogger();

    /**
     * Must return the complete URL including its query string; an empty result makes sendOrder log
     * an error and skip the transfer.
     */
    protected abstract String buildUrl(B referenceObj) throws Exception;

    /**
     * Receives startTransfer's result, which tells whether opening the URL was started, not
     * whether the remote system accepted the order.
     */
    protected abstract void onTransferResult(boolean success, B refObject);

    protected abstract boolean isDirectLoad();

    protected abstract String getTarget();

    protected abstract String getMethod();

    /**
     * Used twice: passed to openUrl, and in non-direct mode matched against the normalized URI of
     * each load event to find the event that belongs to this transfer.
     */
    protected abstract String getUrlPrefix();

    /**
     * Does nothing on success; on failure the event's "statuscode" attribute is appended to the
     * translated message, so a status of 500 ends the text with "Fehlercode: 500".
     */
    protected void showFailureDialog(boolean success, ControlEvent c) {
        if (!success) {
            int statusCode = c.getIntAttribute("statuscode");
            MessageDialogs.showMessage(Translator.translate("!!Beim Versenden der Bestellinformation ist ein Fehler aufgetreten.") + "\n\n" + Translator.translate("Fehlercode:") + " " + statusCode,
                    "!!Bestellung fehlgeschlagen");
        }
    }

    protected abstract ConfigBase getConfig();

    protected abstract boolean isSecureRequest();

    /**
     * When signUrl cannot find the secure-start setting it returns the URL unsigned, so this
     * method's result alone does not show whether signing took place.
     */
    protected String createUrl(B referenceObj) throws Exception {
        String urlWithQueryString = buildUrl(referenceObj);

        if (isSecureRequest()) {
            return signUrl(urlWithQueryString);
        }
        return urlWithQueryString;
    }

    /**
     * Catch order matters: the specific exceptions come before Exception, and only
     * GeneralSecurityException, raised by signing, logs an encryption failure. onTransferResult is
     * never called when URL creation throws.
     */
    public void sendOrder(final B referenceObj) {
        try {
            String url = createUrl(referenceObj);
            // An empty URL skips the transfer, and onTransferResult is not called.
            if (!StringUtil.allEmpty(new String[]{url})) {
                onTransferResult(startTransfer(url), referenceObj);
            } else {
                Logger2.log(getLogger(), LogType.ERROR, "Failed to create oci url (url='" + url + "')");
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.log(getLogger(), LogType.ERROR, "Failed to create oci url (cause='" + e.getMessage() + "')");
            MessageDialogs.showError("!!Bestellung fehlgeschlagen");
        } catch (IOException e) {
            Logger2.log(getLogger(), LogType.ERROR, "Failed to create oci url (cause='" + e.getMessage() + "')");
            MessageDialogs.showError("!!Bestellung fehlgeschlagen");
        } catch (SAXException e) {
            Logger2.log(getLogger(), LogType.ERROR, "Failed to create oci url (cause='" + e.getMessage() + "')");
            MessageDialogs.showError("!!Bestellung fehlgeschlagen");
        } catch (GeneralSecurityException e) {
            Logger2.log(getLogger(), LogType.ERROR, "Failed to encrypt oci url (cause='" + e.getMessage() + "')");
            MessageDialogs.showError("!!Bestellung fehlgeschlagen");
        } catch (Exception e) {
            Logger2.log(getLogger(), LogType.ERROR, "Failed (cause='" + e.getMessage() + "')");
            MessageDialogs.showError("!!Bestellung fehlgeschlagen");
        }
    }

    /**
     * Returns false only in non-direct mode when no current session exists; otherwise true as soon
     * as the URL has been handed to openUrl.
     */
    protected boolean startTransfer(String url) {
        if (isDirectLoad()) {
            // In direct mode failures are handled in the browser by the failureDialogScript
            // callback instead of a server-side listener.
            HTMLUtils.openUrl(url, getTarget(), getMethod(), failureDialogScript, getUrlPrefix());
        } else {
            Session2 sess = Session2.getCurrent();
            if (sess == null) {
                Logger2.log(getLogger(), LogType.ERROR, "Failed to complete oci transfer. Session already invalidated.");
                return false;
            }
            // The listener is added before the URL is opened, so it is in place by the time the
            // load event is raised.
            sess.addEventListener(new BaseEventListener("invisibleUriLoadedEvent") {
                @Override
                public void handleEvent(ControlEvent c) {
                    // Events for other URIs are ignored and leave the listener attached; it is
                    // removed only after the first event whose normalized URI starts with the
                    // prefix.
                    if (Utils.normalizeUri((String)c.getAttribute("uri")).startsWith(getUrlPrefix())) {
                        showFailureDialog(c.getBooleanAttribute("success"), c);
                        sess.removeEventListener(this);
                    }
                }
            });
            // Target and callback are null here because the session listener above shows the
            // failure dialog.
            HTMLUtils.openUrl(url, null, getMethod(), null, getUrlPrefix());
        }
        return true;
    }

    /**
     * Reads the system settings and secure-start configs from fixed config paths on every call,
     * then looks up the setting named by the system's secure-start value.
     */
    private String signUrl(String urlWithQueryString) throws GeneralSecurityException {
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(getConfig(), "dwsettings/system");
        SecureStartConfigs secureStartConfigs = new SecureStartConfigs();
        secureStartConfigs.read(getConfig(), "dwsettings/secureStarts");
        SecureStartSetting secureStartSetting = secureStartConfigs.getSetting(systemSettings.getSecureStart());
        if (secureStartSetting == null) {
            Logger2.log(getLogger(), LogType.ERROR, "OCI Url could not be encrypted. Secure start setting: '" + systemSettings.getSecureStart()
                    + "' was not found.");
            return urlWithQueryString;
        }
        // Case-sensitive comparison: only the exact string "POST" makes the signer treat the
        // request as a POST.
        boolean isPost = getMethod().equals("POST");
        return secureStartSetting.signUrl(systemSettings.getCryptoProvider(), urlWithQueryString, isPost);
    }

    /**
     * JavaScript callback that shows a failure dialog.
     *
     * @param details A return details message from the server
     * @param statusCode A return status code from the server
     * @param targetUrl The URI with query string of the destination
     * @param params The final query string of the server request
     */
    public static final String failureDialogScript =
            "function (details, statusCode, targetUrl, params) { " +
                    "var body = $(\"body\");" +
                    "    var dialog = $(\"ociFailure\");" +
                    "    if (dialog) {" +
                    "        return;" +
                    "    }" +
                    "    dialog = new DWDialog(\"ociFailure\", \"" + Translator.translate("!!Bestellung fehlgeschlagen") + "\", " +
                    "\"" + Translator.translate("!!Beim Versenden der Bestellinformation ist ein Fehler aufgetreten.") + "\", " +
                    "\"" + Translator.translate("!!Details") + "\", \"" + Translator.translate("!!OK") + "\", details);" +
                    "    dialog.setVisible(true);" +
                    "}";
}
