package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.AssemblyImageForm;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListRowView;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyPartListForm;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;

/**
 * Interface for custom layout creators
 */
public interface LayoutProvider {

    /**
     * Returns an {@link AssemblyPartListForm} for a given {@link AssemblyListRowView}
     *
     * @param rowView the row view of the listview
     * @param parent  the parent form of the listview
     * @return an {@link AssemblyPartListForm}
     */
    AssemblyPartListForm createListLayout (AssemblyListRowView rowView, BaseForm parent, DWLayoutMode layoutMode);

    /**
     * Returns an {@link AssemblyImageForm} for a given {@link DrawingProperties}
     * @param propertiesList {@link DrawingProperties} to create the form for
     * @param parent the parent form associated with the {@link AssemblyImageForm}
     * @return an {@link AssemblyImageForm}
     */
    AssemblyImageForm createLayout (DrawingProperties propertiesList, BaseForm parent, DWLayoutMode layoutMode);
}
