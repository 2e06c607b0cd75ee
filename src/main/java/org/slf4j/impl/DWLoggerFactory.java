/*
 * Supplies SLF4J with loggers: each factory creates one DWLoggerAdapter and returns it for every
 * requested name.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class DWLoggerFactory implements ILoggerFactory {

    private DWLoggerAdapter logger;

    public DWLoggerFactory() {
        this.logger = new DWLoggerAdapter();
    }

    @Override
    public Logger getLogger(String name) {
        return logger;
    }
}
