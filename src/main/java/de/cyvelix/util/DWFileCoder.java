package de.cyvelix.util;

public class DWFileCoder {
}
