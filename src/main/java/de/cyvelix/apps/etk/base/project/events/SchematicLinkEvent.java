/*
 * Carries the current eDocu link id from a sending form. On every call it builds a new schematic
 * id from that link's schema and version.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;

/**
 * Informiert über den aktuellen EDocu-Link
 */
public class SchematicLinkEvent extends EtkEvent {

    protected EDocuLinkId linkId;

    public SchematicLinkEvent(EDocuLinkId linkId, BaseForm sender) {
        super(sender);
        this.linkId = linkId;
    }

    public EDocuLinkId getLinkId() {
        return linkId;
    }

    public EDocuSchematicId getSchematicId() {
        // Dereferences linkId directly, so an event built with a null link fails here.
        return new EDocuSchematicId(linkId.getSchema(), linkId.getVer());
    }
}
