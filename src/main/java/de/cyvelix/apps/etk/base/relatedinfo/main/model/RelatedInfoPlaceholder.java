/*
 * An empty class that declares no fields, constructors or methods.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.model;

public class RelatedInfoPlaceholder {
}
