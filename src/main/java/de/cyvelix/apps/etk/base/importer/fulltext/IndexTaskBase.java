/*
 * Holds the shared settings of an index task (the password and the current and old index paths)
 * and a cancelled flag that setCancelled writes and isCancelled reports for CancelCheck.
 * Subclasses set the paths and password before running and may change the flag from their progress
 * callbacks.
 */
package de.cyvelix.apps.etk.base.importer.fulltext;

import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.stream.CancelCheck;

public class IndexTaskBase implements CancelCheck {

    private SecureString password;
    private String indexPath;
    private String oldIndexPath;
    private boolean cancelled;
    /**
     * Visible to subclasses and set only through the constructor.
     */
    protected boolean createNew;

    public IndexTaskBase(boolean createNew) {
        this.createNew = createNew;
    }


    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public SecureString getPassword() {
        return password;
    }

    public void setPassword(SecureString password) {
        this.password = password;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public String getOldIndexPath() {
        return oldIndexPath;
    }

    public void setOldIndexPath(String oldIndexPath) {
        this.oldIndexPath = oldIndexPath;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
