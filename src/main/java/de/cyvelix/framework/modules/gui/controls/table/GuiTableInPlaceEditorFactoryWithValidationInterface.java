package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Editor factory whose cell edits are checked; applyValidation may override the result of validate
 * for the same component.
 */
public interface GuiTableInPlaceEditorFactoryWithValidationInterface extends TableCellSetter {

    /**
     * Validiert die übergebene Komponente und gibt {@link ValidationResult#VALID}, {@link ValidationResult#UNMODIFIED} oder
     * {@link ValidationResult#INVALID} zurück.
     */
    ValidationResult validate(AbstractGuiControl component);

    /**
     * Erlaubt es, das Ergebnis von {@link #validate(AbstractGuiControl)} für die übergebene Komponente anzupassen.
     * <p>
     * Im Normalfall sollte diese Methode einfach {@code return validationResult} zurückgeben.
     */
    ValidationResult applyValidation(ValidationResult validationResult, AbstractGuiControl component);

    /**
     * Resultate für die Validierung von Zellen.
     */
    public enum ValidationResult {
        /**
         * Der Wert wurde <i>nicht</i> verändert und muss demnach nicht validiert werden.
         */
        UNMODIFIED,
        /**
         * Die Validierung war erfolgreich.
         */
        VALID,
        /**
         * Die Validierung war nicht erfolgreich.
         */
        INVALID;

        /**
         * UNMODIFIED is neither valid nor invalid, so callers must check it separately.
         */
        public boolean isValid() {
            return this == VALID;
        }

        public boolean isInvalid() {
            return this == INVALID;
        }

        public boolean isUnmodified() {
            return this == UNMODIFIED;
        }
    } // ValidationResult
}
