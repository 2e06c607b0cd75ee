package de.cyvelix.util.collections.keyvalue.store;

public class KeyValueStore {
}
