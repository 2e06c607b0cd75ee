package de.cyvelix.util;

public class DWProperties {
}
