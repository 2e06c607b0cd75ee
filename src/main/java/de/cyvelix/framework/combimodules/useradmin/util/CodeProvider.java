/*
 * Lets an implementer expose a single integer code through getCode.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

public interface CodeProvider {
    int getCode();
}
