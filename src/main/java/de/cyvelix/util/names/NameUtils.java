package de.cyvelix.util.names;

public class NameUtils {
}
