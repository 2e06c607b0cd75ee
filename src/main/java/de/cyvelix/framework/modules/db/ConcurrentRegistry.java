package de.cyvelix.framework.modules.db;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys are Strings and values are FieldInfo objects. Null keys or values are rejected by
 * ConcurrentHashMap.
 */
public class ConcurrentRegistry extends ConcurrentHashMap<String, FieldInfo> {
}
