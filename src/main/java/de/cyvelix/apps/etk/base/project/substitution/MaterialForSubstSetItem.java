package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.framework.modules.db.DBActionOrigin;

/**
 * Repraesentiert das Material aus der Materialdatenbank zu dem ein Substitutionseintrag existiert
 */
public class MaterialForSubstSetItem extends EtkDataPart {

    /**
     * Primary key values must be changed through the owning item's setMatNr and setMatVer so the
     * item and material fields stay in step; this always throws.
     */
    @Override
    public void setPKValues(String matnr, String version, DBActionOrigin origin) {
        throw new RuntimeException("MaterialForSubstSetItem.setPKValues must not be used. Use SubstSetItem.SetMatnr ((Delphi) instead.");
    }

}
