package de.cyvelix.util;

public class KeyValueProperties {
}
