package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.updatemanager.forms.UpdateManagerDialog;

import java.util.List;

/**
 * Resolves the named updates into one update result.
 */
public interface UpdateResolver {

    /**
     * Resolves the updates with the given names.
     *
     * @param names
     * @return
     */
    UpdateManagerDialog.UpdateResult resolveUpdate(List<String> names);

}
