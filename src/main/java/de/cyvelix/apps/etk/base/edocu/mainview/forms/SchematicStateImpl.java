/*
 * Holds the state of a schematic view in plain fields, each paired with a named ChangeFlag bound
 * to this connector. Every setter compares the new value with the current one, and only when they
 * differ does it store the value and mark its flag. Setting the same value again therefore never
 * marks a change. The constructor gives every field a non-null default, so the getters return
 * usable values before any setter has run. Callers read the changes back through the three
 * is...Dirty methods, each of which returns its flag's isChanged.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.ChangeFlag;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.EDocuTextCache;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SchematicStateImpl extends AbstractFormConnector implements SchematicState {

    protected EDocuPositionId rootPosition;
    protected List<EDocuPositionId> selectionPath;
    protected EDocuSchematicEntryId schematicEntryId;
    protected EDocuPositionId position;
    protected EDocuTextCache schematic;
    protected String sheetId = "";
    protected String sheetTitle = "";
    private ChangeFlag rootPositionChanged;
    private ChangeFlag selectionPathChanged;
    private ChangeFlag schematicEntryChanged;
    private ChangeFlag positionChanged;
    private ChangeFlag schematicChanged;
    private ChangeFlag sheetIdChanged;
    private ChangeFlag sheetTitleChanged;

    /**
     * The flags are created before the defaults are assigned. The defaults go straight into the
     * fields rather than through the setters, so no flag is marked at construction.
     */
    public SchematicStateImpl(FormConnector parent) {
        super(parent);
        this.rootPositionChanged = new ChangeFlag(this, "RootPosition");
        this.selectionPathChanged = new ChangeFlag(this, "SelectionPath");
        this.schematicEntryChanged = new ChangeFlag(this, "SchematicEntry");
        this.positionChanged = new ChangeFlag(this, "Position");
        this.schematicChanged = new ChangeFlag(this, "Schematic");
        this.sheetIdChanged = new ChangeFlag(this, "SheetId");
        this.sheetTitleChanged = new ChangeFlag(this, "SheetTitle");
        this.rootPosition = EDocuPositionId.rootNode();
        this.selectionPath = new ArrayList<>();
        this.schematicEntryId = new EDocuSchematicEntryId("", "");
        this.position = EDocuPositionId.EMPTY;
        this.schematic = new EDocuTextCache();
    }

    @Override
    public void setRootPosition(EDocuPositionId rootPosition) {
        // The id is stored and rootPositionChanged marked only when Utils.equalsNullSafe reports a
        // difference; the other object setters follow this same pattern.
        if (!Utils.equalsNullSafe(this.rootPosition, rootPosition)) {
            this.rootPosition = rootPosition;
            rootPositionChanged.markChanged();
        }
    }

    @Override
    public EDocuPositionId getRootPosition() {
        return this.rootPosition;
    }

    @Override
    public void setSelectionPath(List<EDocuPositionId> selectionPath) {
        if (!Utils.equalsNullSafe(this.selectionPath, selectionPath)) {
            // The list is stored by reference, not copied. Later edits the caller makes to that
            // list bypass this check and never mark selectionPathChanged.
            this.selectionPath = selectionPath;
            this.selectionPathChanged.markChanged();
        }
    }

    @Override
    public List<EDocuPositionId> getSelectionPath() {
        return this.selectionPath;
    }

    @Override
    public boolean isSelectionPathDirty() {
        return selectionPathChanged.isChanged();
    }

    @Override
    public EDocuPositionId getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(EDocuPositionId position) {
        if (!Utils.equalsNullSafe(this.position, position)) {
            this.position = position;
            this.positionChanged.markChanged();
        }
    }

    @Override
    public EDocuSchematicEntryId getSchematicEntryId() {
        return this.schematicEntryId;
    }

    @Override
    public void setSchematicEntryId(EDocuSchematicEntryId schematicEntryId) {
        if (!Utils.equalsNullSafe(this.schematicEntryId, schematicEntryId)) {
            this.schematicEntryId = schematicEntryId;
            this.schematicEntryChanged.markChanged();
        }
    }

    @Override
    public EDocuTextCache getSchematic() {
        // There is no setter for the schematic. Callers change the returned cache directly, and
        // this class does not see those changes.
        return this.schematic;
    }

    @Override
    public boolean isSchematicDirty() {
        return schematicChanged.isChanged();
    }

    @Override
    public boolean isSheetIdDirty() {
        return sheetIdChanged.isChanged();
    }

    @Override
    public String getSheetId() {
        return this.sheetId;
    }

    @Override
    public void setSheetId(String value) {
        // StringUtil.isEqual decides whether the sheet id differs; only then is the id stored and
        // sheetIdChanged marked.
        if (!StringUtil.isEqual(this.sheetId, value)) {
            this.sheetId = value;
            this.sheetIdChanged.markChanged();
        }
    }

    @Override
    public String getSheetTitle() {
        return this.sheetTitle;
    }

    @Override
    public void setSheetTitle(String value) {
        // The title change is marked on sheetTitleChanged, but the interface has no dirty query
        // for it.
        if (!StringUtil.isEqual(this.sheetTitle, value)) {
            this.sheetTitle = value;
            this.sheetTitleChanged.markChanged();
        }
    }
}
