package de.cyvelix.apps.etk.base.relatedinfo.main.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;

/**
 * Definition der Pfade fuer die Zusatzinfos-Notizen, die sowohl im ETK als auch im Viewer verwendet werden und stellt eine
 * Moeglichkeit zur Verfuegung, anhand des Pfades herauszufinden, ob der Typ konfigurativ freigegeben ist
 */
public enum RelatedInfoNotesPathWithFallback {
    /**
     * Each constant holds a viewer path and a database path; getPath picks one of them depending
     * on NoteHelper.isRelatedInfoEnabled.
     */
    SHOW_OVERVIEW("VIEWER/Notes/RelatedInfo/ShowNotesOverview", "DATABASE/RelatedInfo/Stueckliste/Notiz/ShowNotesOverview"),
    SHOW_IN_ALL_LANGUAGES("VIEWER/Notes/RelatedInfo/ShowNotesInAllLanguages",
                          "DATABASE/RelatedInfo/Stueckliste/Notiz/ShowNotesInAllLanguages"),
    PARTLIST("VIEWER/Notes/RelatedInfo/PartList", "DATABASE/RelatedInfo/Stueckliste/Notiz"),
    IMAGE("VIEWER/Notes/RelatedInfo/Image", "DATABASE/RelatedInfo/Image/Notiz"),
    DOCU("VIEWER/Notes/RelatedInfo/Docu", "DATABASE/RelatedInfo/Doku/Notiz");

    private String path;
    private String databasePath;

    RelatedInfoNotesPathWithFallback(String path, String databasePath) {
        this.path = path;
        this.databasePath = databasePath;
    }

    /**
     * A missing config key counts as disabled, because the default passed to getBoolean is false.
     */
    public boolean isEnabled(EtkAppConfig appConfig) {
        return appConfig.getBoolean(getPath(appConfig), false);
    }

    /**
     * Both isEnabled and the registry go through this method, so the choice between the two paths
     * stays in one place.
     */
    public String getPath(EtkAppConfig appConfig) {
        if (NoteHelper.isRelatedInfoEnabled(appConfig)) {
            return path;
        } else {
            return databasePath;
        }
    }

}
