/*
 * Callback that receives the sets of added and removed right records.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import java.util.Set;

public interface RightsListener {

  void onRightsAdded(Set<RightDbObject> rightsAdded, Set<RightDbObject> rightsRemoved);

  void onRightsRemoved(Set<RightDbObject> rightsAdded, Set<RightDbObject> rightsRemoved);

}
