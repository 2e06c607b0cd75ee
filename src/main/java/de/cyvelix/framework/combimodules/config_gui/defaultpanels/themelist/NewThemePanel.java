/*
 * Placeholder tile for creating a theme. It has no theme, a dashed border and an add icon, is
 * never shown as selected, and cannot be edited, copied or deleted. Selecting it starts the
 * inherited copy flow with a TemplateSelectDialog, so the user picks a source theme as well as a
 * name.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.ThemePanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

public class NewThemePanel extends ThemeItem {

    public NewThemePanel(final ThemePanel parent) {
        // No theme backs this tile, so null is passed.
        super(parent, null);
    }

    protected boolean isSelected() {
        return false;
    }

    @Override
    public Styles.BorderStyle getBorderStyle() {
        return Styles.BorderStyle.DASHED;
    }

    @Override
    public ImageSet getImages() {
        return new ImageSet(DesignImage.responsiveAddBig.resolveIcon());
    }

    protected String getTitle() {
        return "!!Neues Theme erstellen";
    }

    @Override
    protected void selectItem() {
        copyTheme();
    }

    @Override
    protected ThemeDialogData createDialogData() {
        return new TemplateSelectDialog();
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    public boolean isCopyable() {
        return false;
    }


    public boolean isDeletable() {
        return false;
    }

}
