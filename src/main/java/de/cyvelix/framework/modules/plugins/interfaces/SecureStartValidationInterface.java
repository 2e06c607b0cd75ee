package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;

/**
 * Interface für einen Validator, der im Rahmen des SecureStart-Prozesses
 * die HTTP-Anfrage auf Gültigkeit prüfen kann.
 */
public interface SecureStartValidationInterface {

    /**
     * Unchecked lets a validator report that it did not judge the request, as distinct from Valid
     * or Invalid.
     */
    public enum State {
        Valid,
        Invalid,
        Unchecked
    }

    /**
     * Methode zum Durchführen der Prüfung.
     *
     * @param httpRequest HTTP-Anfrage, die für den SecureStart auf das System geschickt wird.
     * @param configValue SecureStart-Einstellung
     * @return Ergebnis der Prüfung: Valid, Invalid oder Unchecked
     */
    State validate(HttpRequest httpRequest, SecureStartSetting configValue);

}
