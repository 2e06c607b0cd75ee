package de.cyvelix.framework.modules.interappcom.masterslave.events;

import de.cyvelix.framework.modules.interappcom.SimpleClusterEvent;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveLanguageDTO;

/**
 * Event, das abgefeuert wird, wenn die Sprache verändert wurde.
 */
public class IACLanguageChangedEvent extends SimpleClusterEvent {

    /**
     * Listener für {@link IACLanguageChangedEvent}.
     */
    public interface LanguageChangedListener {

        /**
         * Wird aufgerufen, wenn die Sprache verändert wurde.
         */
        void languageChanged(SlaveLanguageDTO languageDTO);
    }

    /**
     * Package-private; null when the event is built with the empty constructor and no setter is
     * called.
     */
    SlaveLanguageDTO languageDTO;

    /**
     * Empty constructor, so the event can be created first and its language payload filled in
     * later.
     */
    public IACLanguageChangedEvent() {
    }

    public IACLanguageChangedEvent(SlaveLanguageDTO languageDTO) {
        this.languageDTO = languageDTO;
    }

    public SlaveLanguageDTO getLanguageDTO() {
        return languageDTO;
    }

    public void setLanguageDTO(SlaveLanguageDTO languageDTO) {
        this.languageDTO = languageDTO;
    }
}
