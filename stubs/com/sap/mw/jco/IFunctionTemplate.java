/*
 * Stand-in for the SAP Java Connector (com.sap.mw.jco), which no package registry serves. The
 * description of a remote function module, from which calls are made.
 */
package com.sap.mw.jco;

/**
 * Template of an RFC function module as the repository describes it.
 */
public interface IFunctionTemplate {

    /**
     * @return a new, empty call of this function module
     */
    JCO.Function getFunction();
}
