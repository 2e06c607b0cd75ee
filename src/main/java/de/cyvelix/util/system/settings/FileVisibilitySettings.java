package de.cyvelix.util.system.settings;

public class FileVisibilitySettings {
}
