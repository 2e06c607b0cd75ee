/*
 * A related-info form that wraps a UsagePanelWithAssemblySelection and feeds it from the host's
 * RelatedInfoContext. setSecondState loads the panel once, with either an assembly or a part as
 * usage source. A registered listener turns go-to selections into a navigation event, which is
 * fired on the project once canLeave agrees. getButtonInfos adds export and go-to action items
 * whose enabled state is read from the panel.
 */
package de.cyvelix.apps.etk.base.usage.form;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

public class UsageRelatedInfoForm extends RelatedInfoBaseForm {
    protected GuiPanel panel = new GuiPanel();
    private UsagePanelWithAssemblySelection usagePanel;
    /**
     * Set after the first load so that later setSecondState calls do not rebuild the tree.
     */
    private boolean dataLoaded;

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    @Override
    public void setSecondState(BaseForm baseForm, boolean viewOnly) {
        // Loads only while the host shows this form, and both arguments are ignored.
        if (getHost().getRelatedInfoForm() == this && !dataLoaded) {
            RelatedInfoContext relatedInfoContext = getHost().getModel();
            // The root must be set before setUsage, because setUsage reloads the tree for the
            // current assembly.
            usagePanel.setRootAssembly(relatedInfoContext.getTargetAssemblyId());
            usagePanel.setTreeExpanded(true);
            // Assembly usage applies when the option does not force the part and a source assembly
            // is given. Otherwise usage is computed for the part id from the context.
            if (!usagePanel.isUsageAlwaysWithMat() && !relatedInfoContext.getSourceAssemblyId().isEmpty()) {
                // Verwendung bezogen auf die übergebene Baugruppe
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), relatedInfoContext.getSourceAssemblyId());
                usagePanel.setUsage(assembly);
            } else {
                // Verwendung bezogen auf das übergebene Teil
                EtkDataPart part = EtkDataObjectFactory.getDefaultPart();
                // The default part is bound to the project before its id is set.
                part.init(getProject());
                part.setId(relatedInfoContext.getAsPartId(), DBActionOrigin.FROM_DB);
                usagePanel.setUsage(part);

            }
            dataLoaded = true;
        }

    }

    public UsageRelatedInfoForm(RelatedInfoFormHost host, BaseForm parent, RelatedInfo info) {
        super(host, parent, info);
        panel.setLayout(new LayoutBorder());
        initUsagePanel();
    }


    /**
     * Ignores null, invalid or assembly-less selections. When the selection has a part id, the
     * first part-list entry of the target assembly whose part matches supplies its KLfdnr;
     * otherwise the value stays empty. The event is fired only if canLeave allows it, so in
     * UsageDialog the window is hidden first.
     */
    public void navigateToSelection(UsageTree.UsageSelection newSelection) {
        if (newSelection == null || !newSelection.isValid() || newSelection.getAssemblyId() == null) {
            return;
        }

        AssemblyId aId = newSelection.getAssemblyId();
        String lfdNr = "";
        if (newSelection.getPartId() != null) {
            for (EtkDataPartListEntry entry : EtkDataObjectFactory.getAssembly(getProject(), aId).getPartList(null)) {
                if (entry.getPart().getAsId().equals(newSelection.getPartId())) {
                    lfdNr = entry.getAsId().getKLfdnr();
                    break;
                }
            }
        }

        if (!canLeave()) {
            return;
        }
        EventConstants oelist = new EventConstants(newSelection.getPath(), aId, lfdNr, false, false, this);
        getProject().fireEvent(oelist);
    }

    private void initUsagePanel() {
        usagePanel = new UsagePanelWithAssemblySelection(getHost(), this);
        usagePanel.addListener(new UsageListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onSelectionChanged(UsageTree.UsageSelection usageSelection) {
                navigateToSelection(usageSelection);
            }

            @Override
            public void onClose() {
                // The result is unused; canLeave is called for its side effects, which in
                // UsageDialog hide the window.
                canLeave();
            }

            @Override
            public boolean isSelectionHandled() {
                // Returning false lets the panel go on to flip the tree direction when a selection
                // check or the direction button reaches it.
                return false;
            }
        });
        AbstractGuiControl control = usagePanel.getComponent();
        control.setConstraints(new BorderConstraints("center"));
        panel.addChild2(control);

    }

    public UsagePanelWithAssemblySelection getUsagePanel() {
        return usagePanel;
    }

    @Override
    public List<ResponsiveDialogButtonInfo> getButtonInfos() {
        List<ResponsiveDialogButtonInfo> buttonInfos = new ArrayList<>();
        buttonInfos.add(new ResponsiveDialogButtonInfo(new ActionItem("usageExportTable", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                usagePanel.exportUsageTable();
            }

            @Override
            public boolean isVisible() {
                return true;
            }

            @Override
            public boolean isEnabled() {
                return usagePanel.hasSelectedAssembly();
            }

            @Override
            public String getText() {
                return Translator.translate(Translator.translate("!!Tabellenexport"));
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON_LEFT));
        buttonInfos.add(new ResponsiveDialogButtonInfo(new ActionItem("gotoButtonRelatedInfo", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                usagePanel.gotoSelected();
            }

            @Override
            public boolean isVisible() {
                return true;
            }

            @Override
            public boolean isEnabled() {
                return usagePanel.canGoTo();
            }

            @Override
            public String getText() {
                return Translator.translate(Translator.translate("!!Gehe zu"));
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));

        return buttonInfos;
    }
}
