package de.cyvelix.util.runtime;

public class RuntimeUtils {
}
