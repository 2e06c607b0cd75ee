package de.cyvelix.util.system;

public class PlatformConstants {
}
