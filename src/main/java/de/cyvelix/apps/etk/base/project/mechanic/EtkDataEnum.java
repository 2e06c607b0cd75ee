package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.EnumId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

/**
 * Daten einer Enum Tabelle. Stellt die Verbindung zwischen Wert in der Datenbanktabelle und dem anzuzeigenden Text dar
 */
public class EtkDataEnum extends EtkDataObject implements EtkDbConst {

    /**
     * The two key fields in order; createId reads idValues[0] as E_NAME and idValues[1] as
     * E_TOKEN, so the order must match.
     */
    private static final String[] KEYS = new String[]{ "E_NAME", "E_TOKEN" };

    /**
     * Konstruktor für ein {@link EtkDataEnum} Objekt
     *
     * @param project
     * @param id
     */
    public EtkDataEnum(EtkProject project, EnumId id) {
        super(KEYS);
        this.tableName = "ENUM";
        // A null project skips init, leaving an unbound object that still gets its id.
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EnumId createId(String... idValues) {
        return new EnumId(idValues[0], idValues[1]);
    }

    @Override
    public EnumId getAsId() {
        // Never returns null: a missing id is replaced by an empty one first.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EnumId)id;
    }
}
