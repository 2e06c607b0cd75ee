/*
 * Describes a view that shows a part list together with its drawings. It exposes the entries, the
 * root assembly, the image shown by index with its scale and display flags, print output and the
 * selection mode. A set of yes/no queries reports which aspects have changed. It also inherits the
 * assembly source and entry source of its two parent interfaces, so one implementation serves as
 * all three.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.mechanic.AssemblyProvider;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.context.GraphicsHolder;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;

import java.util.List;

public interface AssemblyListRowView extends AssemblyProvider, PartListEntrySource {

    List<EtkDataPartListEntry> getPartListEntries2();

    AssemblyId getRootAssemblyId();

    PartsListEntries getDrawing();

    void setRootChapter(PartsListEntries chapter);

    /**
     * Image index and scale each have a getter and a setter, while fit-to-width is only read, so
     * it cannot be changed through this interface.
     */
    int getImageIndex();

    void setImageIndex(int anImageIndex);

    boolean isFitToWidth();

    double getScale();

    void setScale(double scale);

    boolean isShowLabels();

    void setTextVisible(boolean textVisible);

    boolean isThumbnailMode();

    void setThumbnailMode(boolean thumbnailMode);

    public boolean isShowNotes();

    boolean isShowHotspots();

    void setCompact(boolean compact);

    void setBordered(boolean oBordered);

    /**
     * isPrinting reports the print state.
     */
    void printList(boolean p_bPrint, boolean lfdNr, boolean posiNr, printConfigSimpleTypes.PrintRect bounds,
                   List<PartListEntryId> highLightPartsList,
                   GraphicsHolder pContainer, String seriesNumber);

    boolean isPrinting();

    /**
     * Each change query below reports one aspect. The interface sets no rule for when these flags
     * are reset, so that is left to each implementation.
     */
    void markPartListEntriesModified();

    boolean isSelectedPartListEntryChanged();

    boolean isRootAssemblyChanged();

    boolean isImageIndexChanged();

    boolean isCurrentAssemblyChanged();

    boolean isCurrentAssemblyIdChanged();

    boolean isShowOnlyPartsOnPageChanged();

    boolean isThumbnailActiveChanged();

    boolean isResponsiveMultiselectionChanged();

    boolean isImagesNextLevelActiveChanged();

    boolean isTableOptionsChanged();

    boolean isPartListEntriesModified();

    boolean isEditable();

    void setMultiSelect(boolean multiSelect);

    void setSelectable(boolean selectable);

    boolean isMultiSelect();

    boolean isShowText();

}
