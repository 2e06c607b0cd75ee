package de.cyvelix.apps.etk.ppsync.client.util;

/**
 * Platzhalterklasse zur Verwendung beim Laden von Klassenressourcen.
 */
public class ClientPlaceholder {
}
