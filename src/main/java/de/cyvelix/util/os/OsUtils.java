package de.cyvelix.util.os;

public class OsUtils {
}
