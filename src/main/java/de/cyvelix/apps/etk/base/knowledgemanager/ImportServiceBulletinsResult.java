/*
 * Outcomes of a service bulletin import, each carrying a fixed message text in the "!!"-prefixed
 * form that KnowledgeManagerUtils passes to Translator.translate.
 */
package de.cyvelix.apps.etk.base.knowledgemanager;

public enum ImportServiceBulletinsResult {

    IMPORT_SUCCESSFULL("!!Die Servicebulletins wurden erfolgreich aktualisiert."),
    NO_NEW_SERVICEBULLETINS("!!Es gibt keine neuen Service Bulletins."),
    DOWNLOAD_FAILURE("!!Download der Service Bulletins fehlgeschlagen."),
    IMPORT_XML_FAILURE("!!Import der Service Bulletins fehlgeschlagen.");

    private String message;

    ImportServiceBulletinsResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
