package de.cyvelix.util.stream;

public class ProgressCallback {
}
