package de.cyvelix.util.system.windows;

public class ProcessUtils {
}
