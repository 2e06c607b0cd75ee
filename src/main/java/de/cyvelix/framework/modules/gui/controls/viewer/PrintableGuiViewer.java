package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Viewer, der seinen Inhalt selbst drucken kann; der {@link ViewerPrintParticipant} legt fest, ob und wie er am
 * Druck teilnimmt.
 */
public interface PrintableGuiViewer extends ImageViewer {

    /**
     * The participant's values are fixed at construction, so different print settings need a new
     * participant.
     */
    void setPrintParticipant(ViewerPrintParticipant printParticipant);

}
