package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.apps.etk.plugins.interfaces.Identifiable;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Schnittstelle für BmkTree Knoten
 */
public interface IBmkTreeNode extends Identifiable {

    /**
     * Liefert den Anzeigetext des BMK Ordnens
     */
    String getText();

    /**
     * Setzt den Anzeigetext des BMK Ordnens
     */
    void setText(String text);

    /**
     * Knoten mit unterliegendem Model verknüpfen
     */
    void link(IBmkTreeNode node);

    /**
     * Liefert das Elternelement
     */
    IBmkTreeNode getParentNode();

    /**
     * Liefert den Kindknoten bei index
     */
    IBmkTreeNode getChild(int index);

    /**
     * Anzahl der Kinder
     */
    int getChildCount();

    /**
     * De-Referenziert den Knoten
     */
    void clear();

    /**
     * Zugeordnetes BMK Element
     */
    EDocuPositionElement getElement();

    /** Liefert den Startknoten */
    EDocuPositionNode getStartNode();

    /**
     * Setzt den Startknoten
     */
    void setStartNode(EDocuPositionNode startNode);

    /**
     * Setzt den Endknoten
     */
    void setEndNode(EDocuPositionNode endNode);

    /**
     * Liefert den Endknoten
     */
    EDocuPositionNode getEndNode();

    /**
     * Aktualisiere Pfeil, Kinderknoten, etc. ...
     */
    void updateExpansion(boolean expand, boolean reload);

    /**
     * Icon des Baumeintrages anpassen
     */
    void setImage(ImageResource2 icon);

}
