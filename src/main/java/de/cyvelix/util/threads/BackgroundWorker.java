package de.cyvelix.util.threads;

public class BackgroundWorker {
}
