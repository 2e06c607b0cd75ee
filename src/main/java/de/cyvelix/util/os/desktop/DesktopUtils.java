package de.cyvelix.util.os.desktop;

public class DesktopUtils {
}
