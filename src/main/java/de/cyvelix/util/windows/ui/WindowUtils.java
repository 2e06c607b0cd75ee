package de.cyvelix.util.windows.ui;

public class WindowUtils {
}
