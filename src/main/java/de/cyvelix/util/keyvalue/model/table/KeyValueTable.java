package de.cyvelix.util.keyvalue.model.table;

public class KeyValueTable {
}
