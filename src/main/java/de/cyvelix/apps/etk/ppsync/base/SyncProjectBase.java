/*
 * Extends MessageLog with an integer sync state that starts at zero.
 */
package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.apps.etk.base.project.base.MessageLog;

public class SyncProjectBase extends MessageLog {
    private int syncState = 0;
}
