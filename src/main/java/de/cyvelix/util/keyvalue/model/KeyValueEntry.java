package de.cyvelix.util.keyvalue.model;

public class KeyValueEntry {
}
