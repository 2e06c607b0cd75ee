/*
 * Gathers, for one LanguageType, the project's list of available language codes, a description
 * label and the project's current language, and resolves flag images for codes. The constructor
 * reads the list, the description and the flag switch from the project config once.
 * getDefaultLanguage asks the project on every call instead of using a stored value.
 */
package de.cyvelix.apps.etk.base.translation.model;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper für die Sprachliste im Projekt.
 */
public class LanguageOptions {

    protected EtkProject project;
    private List<String> languages = new ArrayList<>();
    private String description = "";
    private LanguageType languageType = LanguageType.LANGUAGE_VIEWER;
    private boolean showFlags = false;

    public LanguageOptions(EtkProject project, LanguageType languageType) {
        this.project = project;
        // Flags are shown when the key is absent, because the default is true.
        showFlags = project.getProjectConfig().getBoolean("Global/ShowLangFlags", true);
        this.languageType = languageType;
        // LANGUAGE_INST has no case here, so it keeps the empty list and the empty description
        // from the field initializers.
        switch (this.languageType) {
            case LANGUAGE_VIEWER:
                this.languages = project.getProjectConfig().getViewerLanguages();
                this.description = "!!Bedienoberfläche";
                break;
            case LANGUAGE_DATABASE:
                this.languages = project.getProjectConfig().getDatabaseLanguages();
                this.description = "!!Datenbank";
                break;
            case LANGUAGE_DOCU:
                this.languages = project.getProjectConfig().getDocuLanguages();
                this.description = "!!Dokumentation";
                break;
        }
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getDefaultLanguage() {
        switch (languageType) {
            case LANGUAGE_VIEWER:
                return project.getViewerLanguage();
            case LANGUAGE_DATABASE:
                return project.getDatabaseLanguage();
            case LANGUAGE_DOCU:
                return project.getDocuLanguage();
            // Reached only for LANGUAGE_INST.
            default: {
                return "DE";
            }
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null whenever flags are switched off, so callers must handle a missing image.
     */
    public ImageResource2 getFlagImage(String languageCode) {
        if (showFlags) {
            return Language.fromCode(languageCode).getResourceDescriptor();
        } else {
            return null;
        }
    }
}
