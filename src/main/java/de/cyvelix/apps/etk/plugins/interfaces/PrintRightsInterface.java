package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;

/**
 * Plugin hook for print rights, checked per assembly and per printable element.
 */
public interface PrintRightsInterface {

    /**
     * Enum für die verschiedenen Möglichkeiten drucken zu können
     */
    enum PrintElement {
        /**
         * Constant names are in mixed case. Renaming one changes its name() and valueOf() string.
         */
        PartsList, PartsListCatalog, SchemaPage, CompleteSchema, Document;
    }

    /**
     * Decides whether the given assembly may be printed.
     */
    boolean canPrintAssembly(EtkDataAssembly etkDataAssembly);
    /**
     * Prüft, ob das angegebene Element gedruckt werden darf
     * @param printElement ist das spezielle Element, das verwendet werden soll
     * @return
     */
    boolean isPrintAllowed(PrintElement printElement);
}
