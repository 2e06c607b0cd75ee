package de.cyvelix.util;

public class StringHelper {
}
