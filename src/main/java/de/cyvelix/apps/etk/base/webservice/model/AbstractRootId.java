/*
 * Carries the parts of an id as a string array. Subclasses expose the array slots as named XML
 * attributes and turn them back into a typed id through asRootId. The static create method picks
 * the subclass from the id's type.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.DocuId;
import de.cyvelix.util.misc.id.IdWithType;

public abstract class AbstractRootId {

    protected String[] rootId;

    public AbstractRootId() {

    }

    public AbstractRootId(IdWithType id) {
        // Item 0 is skipped, so an id with three items yields a two-slot array holding items 1 and
        // 2.
        rootId = new String[id.getItemSize() - 1];
        for (int i = 1; i < id.getItemSize(); i++) {
            rootId[i - 1] = id.getValue(i);
        }
    }

    public AbstractRootId(String... rootId) {
        this.rootId = rootId;
    }

    public abstract IdWithType asRootId();

    public static AbstractRootId create(IdWithType id) {
        if (id.getType().equals(AssemblyId.TYPE)) {
            return new AssemblyRootId(id);
        } else if (id.getType().equals(DocuId.TYPE)) {
            return new DocuRootId(id);
        }
        // An id of any other type yields null, so callers must check the result.
        return null;
    }
}
