package de.cyvelix.apps.etk.base.structure.select;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.structure.EtkDataStructureEntry;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * Erzeugt aus einem Datensatz der Tabelle STRUKT die Bestandteile eines Knotens im Strukturbaum:
 * den Eintrag, seine Beschriftung und seine Icons.
 */
public class StructureNodeFactory {

    private EtkProject project;

    public StructureNodeFactory(EtkProject project) {
        this.project = project;
    }

    /**
     * Erzeugt den Eintrag mit den Feldern des Datensatzes.
     */
    public EtkDataStructureEntry createEntry(DBDataObjectAttributes attributes) {
        // The record's fields are applied with origin FROM_DB, the same origin prepareEntry uses
        // when it overrides fields later.
        EtkDataStructureEntry entry = new EtkDataStructureEntry(project, null);
        entry.setAttributes(attributes, DBActionOrigin.FROM_DB);
        return entry;
    }

    /**
     * Beschriftung des Knotens: der Text des Strukturknotens in der Sprache des Translators.
     */
    public GuiLabel createLabel(DBDataObjectAttributes attributes, Translator translator) {
        // The lookup uses table STRUKT, field S_TEXT and the translator's language, and the
        // record's own S_TEXT value is passed along with it.
        String text = project.getDatabase2().getTranslationForTableWithFallback("STRUKT", "S_TEXT", translator.getLanguage(),
                                                                                attributes.getFieldValue("S_TEXT"), true);
        return new GuiLabel(text);
    }

    /**
     * Das Icon aus dem Feld S_ICON; ohne Icon oder bei unbekanntem Namen ist die Liste leer.
     */
    public List<GuiImage> createIcons(DBDataObjectAttributes attributes) {
        List<GuiImage> icons = new ArrayList<>();
        // Records without an S_ICON field, with an empty name, or with a name DefaultImages does
        // not know all give an empty list. The list never holds more than one icon.
        if (attributes.fieldExists("S_ICON")) {
            String iconName = attributes.getFieldValue("S_ICON");
            if (!iconName.isEmpty()) {
                ImageResource2 icon = DefaultImages.getImageByName(iconName);
                if (icon != null) {
                    icons.add(new GuiImage(icon));
                }
            }
        }
        return icons;
    }

    /**
     * Ein Block, der als einziger Wurzelknoten angezeigt wird, verweist auf den Startknoten selbst,
     * damit seine Kinder unter dem Startknoten geladen werden.
     */
    public void prepareEntry(EtkDataStructureEntry entry, String knoten, String ver, boolean isBlock) {
        // Non-block entries are left untouched. For a block, S_VKNOTEN and S_VVER are overwritten
        // with the start node's knoten and ver.
        if (isBlock) {
            entry.setFieldValue("S_VKNOTEN", knoten, DBActionOrigin.FROM_DB);
            entry.setFieldValue("S_VVER", ver, DBActionOrigin.FROM_DB);
        }
    }
}
