package de.cyvelix.util.refmap;

public class WeakSet {
}
