/*
 * Answers whether an assembly id names an existing assembly: an invalid id never does, the root id
 * always does without a lookup, and any other id is checked in the database.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;

public class AssemblyExistence implements EtkDbConst {

    public static boolean isExistingAssembly(EtkProject etkProject, AssemblyId id) {
        if (id.isValidId()) {
            if (id.equals(AssemblyId.getRootId())) {
                return true;
            } else {
                return EtkDataObjectFactory.getAssembly(etkProject, id).existsInDB();
            }

        }
        return false;
    }


}
