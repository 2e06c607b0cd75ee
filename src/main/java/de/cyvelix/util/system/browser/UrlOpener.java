package de.cyvelix.util.system.browser;

public class UrlOpener {
}
