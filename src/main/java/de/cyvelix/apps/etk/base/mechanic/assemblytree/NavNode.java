/*
 * Node of the navigation tree as BaseNavigation uses it: each node stands for an assembly, knows
 * its parent, children and root, and yields the navigation path leading to it. Owner and
 * destination assembly ids and optional entry ids are set when child nodes are built, and they
 * feed the related-info lookup.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;

public interface NavNode {

    AssemblyId getAssemblyId();

    EtkDataAssembly getAssembly();

    boolean hasChildren();

    int getChildCount();

    int indexOfChild(NavNode y);

    NavNode getFirstChild();

    NavNode getParent();

    NavNode getRootNode();

    PartsListEntries getNavPath();

    void addEntryId(PartListEntryId subAssembly);

    void setOwnerAssemblyId(AssemblyId partListEntryId);

    AssemblyId getOwnerAssemblyId();

    void setDestinationAssemblyId(AssemblyId destinationAssemblyId);

    AssemblyId getDestinationAssemblyId();

    PartListEntryId getPartListEntryId();


    /**
     * Beschriftung des Knotens, die als Pfadtext angezeigt wird
     */
    String getTitle();

    boolean isRootNode();

    boolean hasSubAssemblies();
}
