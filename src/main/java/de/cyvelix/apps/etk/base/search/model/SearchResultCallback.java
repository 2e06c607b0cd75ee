/*
 * Receives search hits one row at a time through `onResult`, together with optional cell and
 * display values, section info, a new-group flag, up to three action icons and an enabled flag.
 * `showIcon` passes a result icon type. Parameters marked `@Nullable` may arrive as null.
 */
package de.cyvelix.apps.etk.base.search.model;

import com.sun.istack.Nullable;

import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

import java.util.List;

public interface SearchResultCallback {

    void onResult(SearchResultBase rowData, @Nullable TableRow2 actionCellValue, @Nullable List<String> values, SectionInfoList sections,
                  boolean newGroup, @Nullable ActionItem leftIcon, @Nullable ActionItem middleIcon,
                  @Nullable ActionItem rightIcon, boolean enabled);

    void showIcon(SearchResultIconType type);

}
