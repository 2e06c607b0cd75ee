/*
 * Navigation form that pairs the viewer main form's header bar with a language selection toolbar.
 * It carries no node or data: the node, data object and title methods return null, and selection
 * is passed on to the viewer's active form. The header bar is fetched once in the constructor.
 * getContentControl places the header above the language toolbar in a new panel.
 */
package de.cyvelix.apps.etk.base.extnav.forms;

import de.cyvelix.apps.etk.base.extnav.NavNode;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.viewermain.forms.JavaViewerMainHeaderInterface;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.base.viewermain.forms.header.LanguageSelectionToolbar;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;

public class ExtNavViewerForm extends AbstractExtNavForm {

    /**
     * Bordered panel returned by getComponent; this class adds nothing to it.
     */
    private GuiPanel panel = new GuiPanel();
    private LanguageSelectionToolbar langSelector;
    private GuiPanel headerBar;

    public ExtNavViewerForm(FormConnector formConnector, ViewerMainForm viewerMainForm) {
        super(formConnector, viewerMainForm);
        panel.setLayout(new LayoutBorder());
        initLanguageSelector(formConnector);
        // The header is taken in normal mode after the language selector has been built.
        headerBar = viewerMainForm.getHeaderInterface(JavaViewerMainHeaderInterface.HeaderMode.NORMAL).getHeader();
    }

    private void initLanguageSelector(FormConnector formConnector) {
        // Flags are shown unless the project config sets Global/ShowLangFlags to false.
        boolean showFlags = getProject().getProjectConfig().getBoolean("Global/ShowLangFlags", true);
        boolean addDemFacts = ViewerMainForm.isAddDemFacts();
        langSelector = new LanguageSelectionToolbar(formConnector, getProject().getViewerLanguage(), Translator.getInstance().getAvailableLanguages(), false, showFlags, addDemFacts);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    @Override
    public boolean isIconToolbarVisible() {
        return false;
    }

    @Override
    public NavNode getCurrentNode() {
        // Overrides the caching parent so this form reports no node, even though the parent
        // version never returns null.
        return null;
    }

    @Override
    public DBDataObjectAttributesList getDataObject() {
        return null;
    }

    @Override
    public EtkMultiSprache getDisplayTitle(DBDataObjectAttributes attributes) {
        return null;
    }

    @Override
    protected NavNode computeNode() {
        return null;
    }

    @Override
    public void onFormSelected() {
        // Nothing happens when the viewer has no active form.
        if (getViewerFormOrNull().getActiveForm() != null) {
            getViewerFormOrNull().getActiveForm().onFormSelected();
        }
    }


    @Override
    public AbstractGuiControl getContentControl() {
        // Builds a new panel on every call, with the header in the center and the language toolbar
        // at the bottom.
        GuiPanel contentPanel = new GuiPanel(new LayoutBorder());
        contentPanel.addCenter(headerBar);
        contentPanel.addSouth(langSelector);
        return contentPanel;
    }
}
