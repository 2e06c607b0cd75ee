/*
 * Carries an eDocu link id and a schematic entry id from a sending form. The schematic id is
 * derived from the link on demand.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;

public class EDocuSchematicLinkEvent extends EtkEvent {

    protected EDocuLinkId linkId;
    protected EDocuSchematicEntryId schematicEntryId;

    public EDocuSchematicLinkEvent(EDocuLinkId linkId, EDocuSchematicEntryId schematicEntryId, BaseForm sender) {
        super(sender);
        this.linkId = linkId;
        this.schematicEntryId = schematicEntryId;
    }

    public EDocuLinkId getLinkId() {
        return linkId;
    }

    public EDocuSchematicId getSchematicId() {
        // Builds a new id on every call from the link's schema and version, so linkId must not be
        // null when this is called.
        return new EDocuSchematicId(linkId.getSchema(), linkId.getVer());
    }

    public EDocuSchematicEntryId getSchematicEntryId() {
        return schematicEntryId;
    }
}
