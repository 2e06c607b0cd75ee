/*
 * Three severity levels that callers pass to Logger2 together with a LogCategory.
 */
package de.cyvelix.framework.modules.gui.misc.logger;

public enum LogType {
    DEBUG,
    ERROR,
    INFO,
}
