package de.cyvelix.apps.etk.base.relatedinfo.main.model;

/**
 * Options are fixed per related info and are checked before the display modes in isDisplayed and
 * matchesEntry.
 */
public enum RelatedInfoDisplayOption {
    // Anzeige und Aktivierungssteuerung
    WORKBENCH, // Eintrag auch in der Editier-Arbeitsumgebung anzeigen
    EDIT_CONTEXT_ONLY, // Eintrag nur im Editierkontext anzeigen
    NOT_IN_EDIT_CONTEXT, // Eintrag nur anzeigen, wenn es keinen Editierkontext gibt
    // Anzeige einer Option standardmaessig?
    DEFVISIBLE, // normale Option, die durch Einstellung "Visible" angeschaltet wird
    COMMONENTRY, // StandardEintrag, der im jeweiligen Kontext sinnvoll ist (i.d.R. Notizen)
    // Ist einer der folgenden Schalter gesetzt, wird die jeweilige Einstellung statt "Visible" ausgewertet
    TREEVISIBLE, // Anzeige eingebettet im Baum
    ORDERDETAIL, // Anzeige im OrderDetail
    FLYERVISIBLE, // Anzeige im Flyer
    BESIDEPARTSLIST, // Anzeige neben der Stueckliste
    NOTINVIEWER // Eintrag nicht im Viewer anzeigen
}
