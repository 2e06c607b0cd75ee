package de.cyvelix.util.runtime;

public class RuntimeContext {
}
