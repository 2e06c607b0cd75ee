package de.cyvelix.apps.etk.base.project.substitution;

/**
 * Container für Kontextinformationen, die die Ermittlung der Kette beeinflussen.
 */
public interface SubstitutionContext {

}
