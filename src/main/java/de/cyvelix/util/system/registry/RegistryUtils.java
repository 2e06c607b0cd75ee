package de.cyvelix.util.system.registry;

public class RegistryUtils {
}
