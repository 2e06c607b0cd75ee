package de.cyvelix.util.sort;

public class SortKey {
}
