package de.cyvelix.util.refmap;

public class WeakValueMap {
}
