package de.cyvelix.util.misc;

public class DefaultContext {
}
