/*
 * Predicate that decides whether a single chapter entry is accepted.
 */
package de.cyvelix.apps.etk.base.docu.chaptertree;

import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;

public interface ChapterEntryFilter {

    boolean matches(EtkDataChapterEntry entry);

}
