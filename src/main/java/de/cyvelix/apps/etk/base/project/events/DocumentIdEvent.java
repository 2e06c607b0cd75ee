/*
 * Validatable event reporting which document id is currently open. The id is set once by the
 * constructor, together with the sending form.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;

/**
 * Informiert über die Dokuid, die gerade geöffnet ist
 */
public class DocumentIdEvent extends ValidatableEvent {

    private DocumentId documentId;

    public DocumentIdEvent(DocumentId pDocumentId, BaseForm pSender) {
        super(pSender);
        documentId = pDocumentId;
    }

    public DocumentId getDocumentId() {
        return documentId;
    }

}
