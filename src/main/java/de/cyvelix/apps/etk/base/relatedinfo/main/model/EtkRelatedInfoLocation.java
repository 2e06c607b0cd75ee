/*
 * Lists the places related infos belong to; contexts start as UNKNOWN.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.model;

public enum EtkRelatedInfoLocation {
    UNKNOWN,
    PARTLIST,
    IMAGE,
    DOCUMENTATION,
    ETKLINK,
    EXTNAV
}
