/*
 * Validatable event naming the current documentation by a chapter key. The key is passed in with
 * the sending form and can only be read afterwards.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;

/**
 * Informiert über die aktuelle Dokumentation
 */
public class DocumentationEvent extends ValidatableEvent {

    private ChapterKey documentation;

    public DocumentationEvent(ChapterKey documentation, BaseForm sender) {
        super(sender);
        this.documentation = documentation;
    }

    public ChapterKey getDocumentation() {
        return documentation;
    }

}
