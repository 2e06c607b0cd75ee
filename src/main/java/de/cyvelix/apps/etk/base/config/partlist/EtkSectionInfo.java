/*
 * Extends a single-field column with a section icon type, a section flag and a disabled flag.
 * copyAll carries these along when it is given another EtkSectionInfo.
 */
package de.cyvelix.apps.etk.base.config.partlist;

public class EtkSectionInfo extends SingleFieldColumn {


    /**
     * Die möglichen Icons
     */
    public enum SectionIconType { sitNoIcon, sitMatIcon, sitModuleIcon, sitBasketIcon, sitRelatedInfoIcon }

    private SectionIconType iconType = SectionIconType.sitNoIcon;
    private boolean sectionFlag = false;
    /**
     * Gesperrte Spalte: sie bekommt keine eigene Tabellenspalte (z.B. das Warenkorb-Icon im responsiven Layout)
     */
    private boolean disabled = false;

    public EtkSectionInfo() {
        super();
    }

    public EtkSectionInfo(String aTableName, boolean aIsLowerCaseFieldName, boolean addDatabaseInfo) {
        super(aTableName, aIsLowerCaseFieldName, addDatabaseInfo);
    }

    @Override
    public void copyAll(ColumnBase toCopy) {
        super.copyAll(toCopy);

        // A source of another column class copies only the base data, and the three fields here
        // keep their current values.
        if (toCopy instanceof EtkSectionInfo) {
            EtkSectionInfo other = (EtkSectionInfo)toCopy;
            iconType = other.iconType;
            sectionFlag = other.sectionFlag;
            disabled = other.disabled;
        }
    }

    public SectionIconType getIconType() {
        return iconType;
    }

    public void setIconType(SectionIconType iconType) {
        this.iconType = iconType;
    }

    /**
     * True for every icon type except sitNoIcon.
     */
    public boolean hasIcon() {
        return iconType != SectionIconType.sitNoIcon;
    }

    public boolean isSectionFlag() {
        return sectionFlag;
    }

    public void setSectionFlag(boolean sectionFlag) {
        this.sectionFlag = sectionFlag;
    }

    /**
     * Interne Spalte: wurde gesperrt und erhält keine Spalte in der Ergebnistabelle
     */
    public boolean isInternal() {
        // Reads the disabled flag set through setDisabled; the two names refer to one field.
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
