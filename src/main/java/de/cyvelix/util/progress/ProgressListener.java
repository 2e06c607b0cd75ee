package de.cyvelix.util.progress;

public class ProgressListener {
}
