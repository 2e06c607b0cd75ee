/*
 * Holds a strip of icons and draws it either onto a TextCanvas or as GuiImage children of a panel.
 * StripeIcon carries one image with its key and layout data. IconStripeRenderer owns a list of
 * them, which setImages replaces as a whole, re-creating non-fixed images from their bytes.
 * drawImages and addToPanel walk that list left to right and place each icon right after the
 * previous one by image width, while getTotalWidth measures the strip from the offsetX values
 * instead. Clicks on the basket and anchor icons go to the listeners given to the renderer's
 * constructor.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.util.ArrayList;
import java.util.List;

/**
 * Beliebige Anordnung von verschiedenen Icons als Leiste zum Rendern in einem TextCanvas.
 */
public abstract class IconStripe implements BasketListener {

    /**
     * Ein Icon der Leiste
     */
    public static class StripeIcon {

        /**
         * Option, mit welchem Namen das Image assoziiert wurde
         */
        public String imageKey = "";
        public ImageResource2 image = null;
        public int offsetX = 0;  // Position innerhalb der Leiste (links oben) - wird gesetzt, nicht beeinflussen
        public boolean fixedSize = false;  // bei false wird beim Setzen der Icons eine Kopie des Bildes erzeugt
        public int layerIndex = -1; // Layerindex auf dem das Icon liegt

        /**
         * Width of the image in pixels, or 0 when no image is set, so an empty slot adds nothing
         * to getTotalWidth.
         */
        public int getWidth() {
            if (image != null) {
                return image.getWidth();
            }
            return 0;
        }
    }

    /**
     * Klasse zum Rendern der Iconleiste.
     */
    public static class IconStripeRenderer {

        private BasketListener basketListener; //Listener für Klick aufs Einkaufswagen-Symbol
        private AnchorListener anchorListener; //Listener für Klick aufs Anker-Symbol

        protected List<IconStripe.StripeIcon> icons = new ArrayList<>(); // Liste der Bilder
        /**
         * Dropped by clearCache, which resetIcons calls whenever the icon list is replaced.
         */
        protected ImageResource2 stripCache = null; // ggf. gecachtes Bild der gesamten Leiste

        public IconStripeRenderer(BasketListener basketListener, AnchorListener anchorListener) {
            this.basketListener = basketListener;
            this.anchorListener = anchorListener;
        }

        /**
         * Draws each icon at posY, starting at posX and moving right by each image's width, so the
         * icons touch without gaps; offsetX is not used here.
         */
        public void drawImages(TextCanvas renderTo, int posX, int posY) {
            int nextX = posX;
            for (IconStripe.StripeIcon icon : icons) {
                renderTo.drawImage(nextX, posY, icon.image);
                nextX += icon.image.getWidth();
            }
        }

        /**
         * Replaces all children of rootPanel with one GuiImage per icon, at x positions summed
         * from the image widths. Icons are recognized by imageKey: the related-info, basket and
         * anchor keys get fixed control names. The basket and anchor images also get a hand cursor
         * and a mouse-press handler, but only when the matching listener is not null.
         */
        public void addToPanel(GuiPanel rootPanel) {
            int nextX = 0;
            rootPanel.removeAllChildren();
            for (StripeIcon icon : icons) {
                GuiImage iv = new GuiImage(icon.image);
                iv.setUseParentTooltip(true);
                iv.setLayout(new LayoutAbsolute());
                iv.setConstraints(new AbsoluteConstraints(nextX, 0, icon.image.getWidth(), icon.image.getHeight(), 3));
                if (icon.imageKey.equals("imgApp_javaviewer_RelatedInfoSubstitution")) {
                    iv.setName("imageRelatedInfoSubstitution");
                }
                if (icon.imageKey.equals("imgApp_javaviewer_ShopBasketSubstitution")) {
                    iv.setName("imageShopBasketSubstitution");
                    if (basketListener != null) {
                        iv.setCursor2(DWCursor.Hand);
                        iv.addEventListener(new BaseEventListener("mousePressedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                basketListener.basketClicked();
                            }
                        });
                    }
                }
                if (icon.imageKey.equals("imgApp_javaviewer_Anchor")) {
                    iv.setName("imageAnchor");
                    if (anchorListener != null) {
                        iv.setCursor2(DWCursor.Hand);
                        iv.addEventListener(new BaseEventListener("mousePressedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                anchorListener.anchorClicked();
                            }
                        });
                    }
                }

                rootPanel.addChild2(iv);
                nextX += icon.image.getWidth();
            }
        }

        /**
         * Right edge of the strip, taken as the largest offsetX plus width. For example, icons at
         * offsetX 0 and 18 with width 16 give max(16, 34) = 34. An empty list gives 0.
         */
        public int getTotalWidth() {
            int result = 0;
            for (StripeIcon icon : icons) {
                result = Math.max(result, icon.offsetX + icon.getWidth());
            }
            return result;
        }

        /**
         * Tallest image height, or 0 for an empty list.
         */
        public int getMaxHeight() {
            int result = 0;
            for (StripeIcon icon : icons) {
                result = Math.max(result, icon.image.getHeight());
            }
            return result;
        }

        public void clearCache() {
            stripCache = null;
        }

        /**
         * Leeren der Iconlisten
         */
        protected void resetIcons() {
            clearCache();
            icons = new ArrayList<>();
        }

        /**
         * Setzen der Icons als Kopie.
         */
        public void setImages(List<StripeIcon> stripeIcons) {
            // The cache is cleared first. The new list holds the same StripeIcon objects as
            // stripeIcons, so replacing an image below is also seen through the caller's list.
            // Icons not marked fixedSize get a fresh ImageResource2 decoded from the content bytes
            // of their current image.
            resetIcons();
            icons = new ArrayList<>(stripeIcons);
            for (int i = 0; i < stripeIcons.size(); i++) {
                if (!stripeIcons.get(i).fixedSize) {
                    icons.get(i).image = ImageResource2.fromBytes(stripeIcons.get(i).image.getImageContent().getContent());
                }
            }
        }

        /**
         * Gibt die Anzahl der Bilder in der Bilderleiste zurück.
         */
        public int getImageCount() {
            return icons.size();
        }
    }
}
