/*
 * Holds and lazily loads the children of one TreeNode2 through its ChildProvider. A null children
 * list means nothing has been fetched yet: fetchChildren then loads synchronously, or for an async
 * provider puts in a one-node placeholder. ensureLoaded starts a background load and waits briefly
 * for it. If the data is late, a UI callback later swaps the placeholder rows for the real ones on
 * the owning node. setProvider and resetChildren clear the cache, so the next fetch loads again.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.model;

import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NodeChildren {

    /**
     * The owning node, whose rows are replaced when an async load finishes.
     */
    private final TreeNode2 node;
    /**
     * Set only once an async load has delivered; it differs from children being non-null, which a
     * placeholder also satisfies.
     */
    private boolean childrenLoaded = false;
    private List<TreeNode2> children = null;

    private ChildProvider provider;

    /**
     * The running background load; null when none was started or after cancelLoad.
     */
    private ExecutionResult loadTask;

    public NodeChildren(TreeNode2 node) {
        this.node = node;
    }

    /**
     * A forced sync call loads through the provider even when it is async, passing a null worker.
     * With no provider the result is an empty list.
     */
    private void reloadChildren(boolean forceSync) {
        if (provider != null) {
            if (forceSync || !provider.isAsync()) {
                children = new ArrayList<TreeNode2>(provider.loadChildren(null));
            } else {
                children = createLoadingPlaceholder();
            }
        } else {
            children = Collections.emptyList();
        }
    }

    /**
     * Dropping the cached list and the loaded flag makes the next fetch ask the new provider.
     */
    public void setProvider(ChildProvider provider) {
        this.provider = provider;
        children = null;
        childrenLoaded = false;
    }

    /**
     * Loads at most once until the list is reset, so a placeholder returned here stays until a
     * load or reset replaces it.
     */
    public List<TreeNode2> fetchChildren(boolean forceSync) {
        if (children == null) {
            reloadChildren(forceSync);
        }
        return children;
    }

    /**
     * Direct children come first; the loaded descendants of each expanded child are then appended
     * after all of them, gathered recursively through getLoadedChildren.
     */
    public List<TreeNode2> flattenChildren() {
        if (this.children == null) {
            return Collections.emptyList();
        }
        List<TreeNode2> children = this.children;
        List<TreeNode2> flattenedChildren = new LinkedList<>(children);
        for (TreeNode2 child : children) {
            if (child.isExpanded()) {
                List<TreeNode2> loadedChildren = child.getLoadedChildren();
                flattenedChildren.addAll(loadedChildren);
            }
        }
        return flattenedChildren;
    }

    public boolean hasChildren() {
        // An async node that has fetched nothing yet reports true without loading, so it can still
        // be expanded.
        if (this.isAsync() && !isChildrenLoaded()) {
            return true;
        }
        if (provider != null) {
            return provider.hasChildren();
        } else {
            // With no provider this resolves to an empty list, so the result is false.
            return !fetchChildren(true).isEmpty();
        }
    }

    private boolean isChildrenLoaded() {
        return children != null;
    }

    public boolean isAsync() {
        if (provider != null && provider.isAsync()) {
            return true;
        }
        return false;
    }

    /**
     * Returns a fresh list holding one bare node named with the provider's placeholder text.
     */
    public List<TreeNode2> createLoadingPlaceholder() {
        List<TreeNode2> placeholderList = new ArrayList<>();
        TreeNode2 placeholder = new TreeNode2();
        placeholder.setRowName(provider.getPlaceholderText());
        placeholderList.add(placeholder);
        return placeholderList;
    }

    /**
     * The worker thread fills loaded and then posts a UI callback. Meanwhile this thread polls for
     * up to 300 ms. If data arrives in time, it takes the list itself and sets handled, so the
     * callback only marks the load finished.
     */
    private void loadChildrenAsync() {
        ValueHolder<List<TreeNode2>> loaded = new ValueHolder<>(null);
        ValueHolder<Boolean> handled = new ValueHolder<>(false);
        loadTask = Session2.startThreadInCurrentSession((ExecutionResult e) -> {
            loaded.setValue(new ArrayList<>(provider.loadChildren(e)));
            Session2.invokeLater(() -> {
                if (handled.getValue()) {
                    // children were already taken over by the waiting caller, nothing left to do.
                    childrenLoaded = true;
                    return;
                }
                // A cancelled load is dropped. Otherwise the placeholder rows of an expanded node
                // are replaced, the list is stored, and the table is asked to refresh its scroll
                // and size.
                if (!e.isCancelled()) {
                    if (node.isExpanded()) {
                        node.detachChildren();
                        node.showChildren(loaded.getValue());
                    }

                    childrenLoaded = true;
                    children = loaded.getValue();
                    node.refreshExpanded();

                    ((TreeTable) node.getTableModel()).requestUpdate(NotifyingScrollPanel.UpdateType.SCROLL);
                    ((TreeTable) node.getTableModel()).requestUpdate(NotifyingScrollPanel.UpdateType.RESIZE);
                }
            });
        });


        int loadTimeout = 300;
        long startTime = System.currentTimeMillis();
        // wait for first data until a timeout is reached or everything was fetched
        while (loaded.getValue() == null && !loadTask.isFinished() && (System.currentTimeMillis() - startTime) <= loadTimeout) {
            // Polls every 10 ms, so the wait is about 300 ms at most.
            CharsetCodec.sleep(10);
        }
        if (loaded.getValue() != null) {
            children = loaded.getValue();
            handled.setValue(true);
        }
    }

    /**
     * Nulling the task makes isLoading false afterwards.
     */
    protected void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    public void ensureLoaded() {
        if (isAsync() && !childrenLoaded) {
            loadChildrenAsync();
        }
    }

    public void stopLoading() {
        cancelLoad();
    }

    /**
     * True from the start of an async load until its result is stored.
     */
    public boolean isLoading() {
        return loadTask != null && !childrenLoaded;
    }

    public void resetChildren() {
        children = null;
    }
}
