package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.docu.ChapterKey;

/**
 * Filter that decides per chapter key whether a docu chapter is included.
 */
public interface DocuChecker {

    /**
     * Checks if the docu chapter should be included by the implemented class.
     *
     * @param chapterKey The {@link ChapterKey} to check.
     * @return {@code true} if the docu chapter should be included and {@code false} if not.
     */
    boolean isDocuIncluded(ChapterKey chapterKey);

}
