package de.cyvelix.util.files;

public class TempDirs {
}
