package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

import java.util.List;

/**
 * Supplies action items to add to a main view.
 */
public interface ActionItemProvider {

    /**
     * Returns the {@link ActionItem}s which should be added to the {@link MechanicMainView}.
     *
     * @return
     */
    List<ActionItem> getActionItems(MechanicMainView mainView);

}
