package de.cyvelix.util.system.os;

public class OsVersion {
}
