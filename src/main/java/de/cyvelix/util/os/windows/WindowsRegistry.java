package de.cyvelix.util.os.windows;

public class WindowsRegistry {
}
