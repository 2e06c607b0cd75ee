package de.cyvelix.framework.modules.config.defaultconfig.tos;

/**
 * Kennt alle möglichen Modes für die Nutzungsbedingungen in verschiedenen Situationen
 */
public enum ToSMode {
    /**
     * Each name prefixes the acceptance cookie name, e.g. LOGINtermsOfUseAccepted.
     */
    ORDER,
    LOGIN,
    SESSIONSTART;

}
