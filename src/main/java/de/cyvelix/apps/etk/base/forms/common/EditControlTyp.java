/*
 * Enumerates two kinds of edit element: a control and a label.
 */
package de.cyvelix.apps.etk.base.forms.common;

enum EditControlTyp {
    ectControl, ectLabel
}
