/*
 * Defines what the mechanic forms need from their connector on top of the inherited interfaces. It
 * lets a form select an assembly by id or by event, map a pool entry or part to its list entry or
 * assembly, and set the view's heading and split orientation.
 */
package de.cyvelix.apps.etk.base.mechanic.mainview.forms;

import de.cyvelix.apps.etk.base.favorite.edit.FavoriteProvider;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavigationHost;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListRowView;
import de.cyvelix.apps.etk.base.project.events.AssemblyEvent;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;
import de.cyvelix.apps.etk.plugins.interfaces.AssemblyFormContext;

public interface MechanicMainView extends FavoriteProvider, DrawingProperties, NavigationHost, AssemblyListRowView, AssemblyFormContext {

    boolean selectByEvent(AssemblyEvent event);

    /**
     * AbstractMechanicForm treats null as "no such entry", and it uses a found entry's KLfdnr as
     * an image index.
     */
    PartListEntryId findPartListEntry(PoolEntryId poolEntryId, AssemblyId partAssemblyId);

    boolean selectAssembly(AssemblyId mAssemblyId, boolean mResetInputFilter);

    /**
     * A null result means no assembly holds the part; hasPartEntry and openEDocu both rely on
     * this.
     */
    AssemblyId findAssemblyForPart(PartId partId);

    /**
     * Überschrift der aktuell angezeigten Zeichnung, wie sie die Kopfzeile der Ansicht zeigt.
     */
    void setImageHeading(String imageHeading);

    /**
     * Steht die Stückliste neben (true) oder unter (false) der Zeichnung?
     */
    void setSplitHorizontal(boolean splitHorizontal);
}
