/*
 * Fills an IconStripeRenderer with the anchor, shopping-basket and related-info icons of the
 * substitution graph. Each build method first empties the inherited images list, because addIcon
 * places each new icon 2 pixels right of the previous entry. It then adds the icons that apply and
 * hands the list to the renderer's setImages.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrder;
import de.cyvelix.apps.etk.base.project.substitution.EditSubstitutionSetItem;
import de.cyvelix.framework.utils.NotImplementedLog;

/**
 * Iconbuilder für den Substitutionsgraf
 */
public class SubstitutionGraph extends PartsIconBuilder {

    public void setupDefaultIcons(EtkProject project) {
        // Sizes the strip for one icon: 4 + 1 × the assembly icon width + 4, so 24 for a 16-pixel
        // icon.
        super.configure(project, false, true, false);
    }

    /**
     * Setzt die Icons für ein Set-Item in den IconStripeRenderer
     */
    public void buildForItem(EditSubstitutionSetItem setItem, boolean forDataset, IconStripe.IconStripeRenderer renderTo) {
        images.clear();

        // Only the related-info icon is added here.
        if (forDataset) {
            addRelInfoIcon(forDataset);
        }

        NotImplementedLog.logNotImplemented("EtkPluginApi f\u00fcr Substitution");

        renderTo.setImages(images);
    }

    /**
     * Setzt Anker-, Warenkorb- und RelInfo-Icon in den Renderer
     */
    public void buildIcons(boolean forAnchor, boolean forSmart, boolean forDataset, IconStripe.IconStripeRenderer renderTo) {
        images.clear();

        // An icon is added only if the configured icon order does not already contain its type and
        // its flag is set. The order is anchor, basket, related info.
        if (!iconOrder.containsIcon(PartsListIconOrder.PartsListIconType.itSubstitution, -1)) {
            addSubstitutionIcon(forAnchor);
        }
        if (!iconOrder.containsIcon(PartsListIconOrder.PartsListIconType.itBestell, -1)) {
            addBestellIcon(forSmart);
        }
        if (!iconOrder.containsIcon(PartsListIconOrder.PartsListIconType.itRelInfo, -1)) {
            addRelInfoIcon(forDataset);
        }


        renderTo.setImages(images);
    }

    /**
     * Anker-Anzeige
     */
    protected void addSubstitutionIcon(boolean forAnchor) {
        if (forAnchor) {
            // Added with fixedSize false and layer -1, so the renderer makes its own copy of the
            // image. An unknown image name makes addIcon throw.
            addSimpleIcon(DefaultImages.ANCHOR.getName());
        }
    }

    /**
     * Relinfo
     */
    protected void addRelInfoIcon(boolean forDataset) {
        if (forDataset) {
            addSimpleIcon(DefaultImages.RELATED_INFO_SUBSTITUTION.getName());
        }
    }

    protected void addBestellIcon(boolean forSmart) {
        if (forSmart) {
            addSimpleIcon(DefaultImages.SHOP_BASKET_SUBSTITUTION.getName());
        }
    }

}
