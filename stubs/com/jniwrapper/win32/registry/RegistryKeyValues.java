/*
 * Stand-in for the JNIWrapper Windows registry API (com.jniwrapper.win32.registry), which no
 * package registry serves. The values of a registry key, by name.
 */
package com.jniwrapper.win32.registry;

import java.util.LinkedHashMap;

/**
 * The values of a registry key, by value name ("" is the default value).
 */
public class RegistryKeyValues extends LinkedHashMap<String, Object> {
}
