package de.cyvelix.apps.etk.viewer.misc.images;

/**
 * Anker für die Bilder des Viewers (z.B. cdviewer.ico, tabletviewer.png), die als Ressourcen in diesem Package liegen
 * und über {@code ImageResource2.getImage(ViewerImages.class, name)} geladen werden.
 */
public final class ViewerImages {

    /**
     * The class is never instantiated; it only anchors the image resources of its package.
     */
    private ViewerImages() {
    }
}
