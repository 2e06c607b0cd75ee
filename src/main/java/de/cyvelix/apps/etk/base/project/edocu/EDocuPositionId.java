package de.cyvelix.apps.etk.base.project.edocu;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Hilfsklasse für verschiedene Typen von Positions-Ids in E-Docu
 *
 */
public class EDocuPositionId {

    /**
     * Die Objekt-ID für die leere Position
     */
    public static final EDocuPositionId EMPTY = new EDocuPositionId(new EDocuPositionNode("", ""));

    /**
     * Objekt-ID, die per Typausprägungen die Knoten und Element-Stellen beschreibt
     */
    private IdWithType id;

    /**
     * Liefert die Objekt-ID für die Root-Node (an oberster Ebene)
     *
     * @return
     */
    public static EDocuPositionId rootNode() {
        // The two-argument constructor builds a node, so this root is a node with key "0".
        return new EDocuPositionId("0", "");
    }

    /**
     * Liefert die Objekt-ID für das Root-Element (an oberster Ebene)
     *
     * @return
     */
    public static EDocuPositionId rootElement() {
        // Same key "0" as rootNode but with three values, so it is an element and never equals
        // rootNode.
        return new EDocuPositionId("0", "", "");
    }

    /**
     * Liefert die Objekt-ID anhand eines Objektes, das einen Knoten repräsentiert
     *
     * @param node
     * @return
     */
    public static EDocuPositionId fromNode(EDocuPositionNode node) {
        if (node.isEmpty()) {
            return rootNode();
        }
        return new EDocuPositionId(node.getKey(), node.getVer());
    }

    /**
     * Liefert die Objekt-ID anhand eines Objektes, das ein Element repräsentiert
     *
     * @param element
     * @return
     */
    public static EDocuPositionId fromElement(EDocuPositionElement element) {
        // An empty element falls back to the root node, not the root element.
        if (element.isEmpty()) {
            return rootNode();
        }
        return new EDocuPositionId(element.getKey(), element.getVer(), element.getLfdNr());
    }

    /**
     * Konstruktor
     *
     * @param id
     */
    public EDocuPositionId(IdWithType id) {
        // Fails fast with IllegalArgumentException unless the id is a node or element type.
        this.id = id;
        checkType();
    }

    /**
     * Konstruktor
     *
     * @param key
     * @param ver
     * @param lfdNr
     */
    public EDocuPositionId(String key, String ver, String lfdNr) {
        this(new EDocuPositionElement(key, ver, lfdNr));
    }

    /**
     * Konstruktor
     *
     * @param key
     * @param ver
     */
    public EDocuPositionId(String key, String ver) {
        this(new EDocuPositionNode(key, ver));
    }

    /**
     * Prüft, ob der Typ der Objekt-ID korrekt ist
     *
     * @throws IllegalArgumentException Falsche Typausprägung wurde gefunden
     */
    private void checkType() throws IllegalArgumentException {
        if (!isElement() && !isNode()) {
            throw new IllegalArgumentException("Unknown type for e docu position: " + id.getType());
        }
    }

    /**
     * Prüft, ob die Position einen Knoten definiert
     *
     * @return
     */
    public boolean isNode() {
        return id.getType().equals(EDocuPositionNode.TYPE);
    }

    /**
     * Prüft, ob die Position ein Element definiert
     *
     * @return
     */
    public boolean isElement() {
        return id.getType().equals(EDocuPositionElement.TYPE);
    }

    /**
     * Getter für die Objekt-ID
     *
     * @return
     */
    public IdWithType getId() {
        return id;
    }

    /**
     * Liefert den Schlüssel
     *
     * @return
     */
    public String getKey() {
        // Index 1 is used for the key and 2 for the version, which suggests slot 0 holds the type.
        return id.getValue(1);
    }

    /**
     * Liefert die Version
     *
     * @return
     */
    public String getKeyVer() {
        return id.getValue(2);
    }

    /**
     * Liefert die lfd. Nr (ist nur für Element gefüllt sonst immer "")
     *
     * @return
     */
    public String getLfdNr() {
        if (isElement()) {
            // Index 3 exists only for elements; nodes have two values and would be out of range.
            return id.getValue(3);
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EDocuPositionId) {
            EDocuPositionId other = (EDocuPositionId)o;
            // Equality compares type and values, so a node and an element with the same key and
            // version differ.
            return id.equals(other.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Kopie des übergebenen Objektes holen
     *
     * @param other
     */
    public void copyFrom(EDocuPositionId other) {
        // Rebuilds a fresh IdWithType from type and values instead of sharing the other instance.
        id = new IdWithType(other.getId().getType(), other.getId().toStringArrayWithoutType());
    }

    public boolean isRootNode() {
        return (isNode() && (id.equals(EDocuPositionId.rootNode().getId())));
    }

    /**
     * Liefert den Text
     *
     * @param project
     * @return
     */
    public String getCaption2(EtkProject project) {
        // Always looks up an element; for a node getLfdNr is "", so the lookup uses an empty
        // running number.
        return EtkDataObjectFactory.getStructEntry(project, new EDocuPositionElement(getKey(), getKeyVer(), getLfdNr())).
                getCaption(project.getDatabaseLanguage());
    }
}
