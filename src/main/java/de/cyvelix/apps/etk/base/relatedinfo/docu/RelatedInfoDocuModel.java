/*
 * Defines the documentation-links related info: its configuration key, title and display options,
 * the form it creates, and when it is hidden or disabled. loadSettings reads the on/off flag and
 * the sync attributes from the key's configuration entry. getDisplayState hides the info when
 * reports are not allowed, disables it when the current context has no document links, and
 * otherwise defers to the base class.
 */
package de.cyvelix.apps.etk.base.relatedinfo.docu;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.docu.DocuLinkFinder;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.relatedinfo.docu.forms.RelatedInfoDocuForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.AbstractRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayState;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;

import java.util.EnumSet;

/**
 * Modellklasse für die Related Infos vom Typ Dokumentation
 */
public class RelatedInfoDocuModel extends AbstractRelatedInfo {

    /**
     * Both are set only by loadSettings; if the configuration key is missing they keep their field
     * defaults of false and null.
     */
    private boolean syncVersion;
    private String syncColumn;

    public RelatedInfoDocuModel() {
        // The first argument is the configuration key that loadSettings looks up through getName.
        // The option set makes the info available in the workbench, visible by default, visible in
        // the tree and shown beside the parts list.
        super("VIEWER/MitDokuLink", "!!Dokumentenlinks", true, true,
                EnumSet.of(RelatedInfoDisplayOption.WORKBENCH, RelatedInfoDisplayOption.DEFVISIBLE,
                        RelatedInfoDisplayOption.TREEVISIBLE, RelatedInfoDisplayOption.BESIDEPARTSLIST));
    }

    @Override
    public RelatedInfoBaseForm getForm(RelatedInfoFormHost baseState, BaseForm parent) {
        return new RelatedInfoDocuForm(baseState, parent, this);
    }

    @Override
    public boolean isAvailable(RelatedInfoBaseForm infoFrom) {
        // Only a RelatedInfoDocuForm counts as this info's form.
        return infoFrom instanceof RelatedInfoDocuForm;
    }

    @Override
    public void loadSettings(EtkAppConfig config) {
        super.loadSettings(config);
        String aName = getName();
        if (config.keyExists(aName)) {
            // The key's own boolean value switches the default display mode and defaults to true.
            // SyncVersion defaults to false and SyncColumn to K_VER when those attributes are
            // missing.
            setDisplayMode(RelatedInfoDisplayMode.DEFAULT, config.getBoolean(aName, true));
            syncVersion = config.getBooleanAttribute(aName, "SyncVersion", false);
            syncColumn = config.getAttribute(aName, "SyncColumn", "K_VER");
        }
    }

    /**
     * Liefert den Displaystatus für das Related-Info-Fenster abhängig von
     * <ul>
     * <li>der Freigabe durch die {@link RestrictionRegistry}</li>
     * <li>den vorhandenen Dokumentenlinks</li>
     * </ul>
     */
    @Override
    public RelatedInfoDisplayState getDisplayState(RelatedInfoFormHost host) {
        // The restriction check runs first, so HIDE takes precedence over DISABLED.
        if (!RestrictionRegistry.getInstance().allowReport()) {
            return RelatedInfoDisplayState.HIDE;
        }

        RelatedInfoContext context = host.getModel();

        // Keine Dokumentenlinks vorhanden -> deaktivieren
        AssemblyId asId;
        // An assembly context uses its own assembly id. A part list entry uses the assembly that
        // owns it, matching the ids RelatedInfoDocuForm passes when it builds its DocuLinkFinder.
        if (context.isAssembly()) {
            asId = context.getAsAssemblyId();
        } else {
            asId = context.getAsPartListEntryId().getOwnerAssemblyId();
        }

        // Without document links the info is still returned, as DISABLED, instead of being hidden.
        if (!DocuLinkFinder.checkLinks(host.getProject(), asId, context.getAsPartId(), context.getSourceAssemblyId())) {
            return RelatedInfoDisplayState.DISABLED;
        }

        return super.getDisplayState(host);
    }

    @Override
    public boolean isKeptOpen() {
        // Always true, for every context.
        return true;
    }


}
