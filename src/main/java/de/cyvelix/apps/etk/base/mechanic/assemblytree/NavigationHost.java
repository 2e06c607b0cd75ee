/*
 * Connector used by navigation forms: it holds the current navigation path, the current assembly,
 * the root assembly and the path text. Its is...Changed methods report which of these changed, and
 * BaseNavigation reads them in its state updates.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.mechanic.AssemblyProvider;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;

public interface NavigationHost extends AssemblyProvider {

    PartsListEntries getDrawing();

    void setRootChapter(PartsListEntries chapter);

    AssemblyId getRootAssemblyId();

    void setRootAssemblyId(AssemblyId newRootId);


    String getPathText();

    boolean isCurrentAssemblyTextChanged();

    void setPathText(String s);

    boolean isRootAssemblyChanged();

    boolean isCurrentAssemblyChanged();

    boolean isCurrentAssemblyPathChanged();

    boolean isNavigable();
}
