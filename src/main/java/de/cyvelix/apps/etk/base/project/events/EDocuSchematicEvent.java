/*
 * Validatable event that hands the id of an EDocu schematic to observers, with updateState false
 * inherited from ValidatableEvent.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;

/**
 * Basisklasse für EDocuSchematic-spezifische Ereignisse
 */
public class EDocuSchematicEvent extends ValidatableEvent {

    private EDocuSchematicId schematicId;

    public EDocuSchematicEvent(EDocuSchematicId schematicId, BaseForm sender) {
        super(sender);
        // The id is stored as given, and null is not rejected.
        this.schematicId = schematicId;
    }

    public EDocuSchematicId getSchematicId() {
        return schematicId;
    }
}
