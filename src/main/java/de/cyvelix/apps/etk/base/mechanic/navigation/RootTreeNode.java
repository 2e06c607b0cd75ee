/*
 * Top node of the responsive navigation tree: it has no handler and no label text, is titled "---"
 * by default, and is detached from the start.
 */
package de.cyvelix.apps.etk.base.mechanic.navigation;

import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblyTreeForm2;

public class RootTreeNode extends ResponsiveTreeNode {

    public RootTreeNode(AssemblyTreeForm2 owner) {
        this("---", owner);
    }

    public RootTreeNode(String title, AssemblyTreeForm2 owner) {
        super(title, null, owner, null);
        setDetached(true);
    }
}
