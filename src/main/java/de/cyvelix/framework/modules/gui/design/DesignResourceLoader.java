package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Liefert die Bilder registrierter {@link DesignImage}s aus dem aktuell aktiven {@link Design}, so dass ein Design
 * (oder das Theme) die Standardbilder ersetzen kann. Die Standardbilder selbst liegen relativ zu dieser Klasse unter
 * "defaultimages/".
 */
public class DesignResourceLoader {

    /**
     * Created eagerly at class load. The class holds no fields, so one shared instance serves
     * every caller.
     */
    private static final DesignResourceLoader instance = new DesignResourceLoader();

    private DesignResourceLoader() {
    }

    public static DesignResourceLoader getInstance() {
        return instance;
    }

    /**
     * Ermittelt das Bild für das übergebene DesignImage im Design der ausführenden Session (ohne Session im
     * Default-Design).
     *
     * @param designImage das aufzulösende DesignImage
     * @return das Bild aus dem Design bzw. Theme oder das eigene Bild des DesignImage
     */
    public ImageResource2 getImage(DesignImage designImage) {
        // The current design is looked up on every call and nothing is cached here, so the result
        // follows a design change made during the session.
        return Design.getCurrent().getComponentStyle(designImage);
    }
}
