package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Verifizierungsfehler beim Start der Anwendung (z.B. Signaturprüfung der Bibliotheken und Plugins).
 * <p>
 * Die Fehlernummer wird nach einem fehlgeschlagenen Start als Exit-Code des Prozesses verwendet.
 */
public class VerifyError extends RuntimeException {

    /**
     * Fehlernummer für Verifizierungsfehler ohne eigene Nummer; wie der Exit-Code 1 eines fehlgeschlagenen Starts.
     */
    private static final int GENERAL_ERROR_NUMBER = 1;

    /**
     * Fixed at construction. Outside this package VerifyError means java.lang.VerifyError unless
     * this class is imported.
     */
    private final int errorNumber;

    /**
     * Konstruktor
     *
     * @param errorText   Fehlermeldung
     * @param errorNumber Fehlernummer
     */
    protected VerifyError(String errorText, int errorNumber) {
        // Protected, so only subclasses can choose a number other than the general 1.
        super(errorText);
        this.errorNumber = errorNumber;
    }

    /**
     * Konstruktor mit eigener Fehlermeldung und der allgemeinen Fehlernummer.
     *
     * @param errorText Fehlermeldung
     */
    public VerifyError(String errorText) {
        // Callers of this public constructor always get exit code 1.
        this(errorText, GENERAL_ERROR_NUMBER);
    }

    /**
     * @return die Fehlernummer, die nach einem fehlgeschlagenen Start als Exit-Code verwendet wird
     */
    public int getErrorCode() {
        return errorNumber;
    }
}
