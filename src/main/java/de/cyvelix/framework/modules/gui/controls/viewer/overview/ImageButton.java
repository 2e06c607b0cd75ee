/*
 * Paints its own background and then draws an icon on top. The background is one of three design
 * images: down, rollover or default. While the button is pressed or forced down, the icon moves
 * one pixel right and down (3,5 instead of 2,4) so it looks sunken. The icon can be flipped
 * horizontally, and narrow icons are centred in a 20‑pixel slot through a precomputed left offset.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.overview;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.awt.Graphics;

import javax.swing.JButton;

/**
 * Button with icon
 */
public class ImageButton extends JButton {

    //displayed image
    private ImageResource2 image;

    //mirror displayed image
    private boolean mirrored;

    //perform action to force button down effect
    private boolean forcedDown;

    //left offset of the image
    private int imageOffset;

    /**
     * Create button with given image
     */
    public ImageButton(ImageResource2 icon) {
        super();
        setImage(icon);
        // With the button non‑opaque, Swing does not fill a background behind the images drawn in
        // paint.
        setOpaque(false);
    }

    /**
     * Set image and calculate left offset
     */
    public void setImage(ImageResource2 image) {
        this.image = image;
        // For example, a 12‑pixel‑wide icon gives (20-12)/2 = 4 and a 13‑pixel one gives 3. A
        // 25‑pixel one gives -2, which is clamped to 0, so wide icons start at the left edge.
        imageOffset = Math.max(0, (20 - image.getWidth()) / 2);
    }

    /**
     * Paint background and image
     */
    @Override
    public void paint(Graphics g) {
        // forcedDown is treated like a real press, so the button can be shown down without any
        // mouse input.
        if (forcedDown || getModel().isPressed()) {
            DesignImage.ImageViewerButtonBackDown.resolveIcon().draw(g, 0, 0);
        } else if (getModel().isRollover()) {
            DesignImage.ImageViewerButtonBackHover.resolveIcon().draw(g, 0, 0);
        } else {
            DesignImage.ImageViewerButtonBackDefault.resolveIcon().draw(g, 0, 0);
        }

        if (forcedDown || getModel().isPressed()) {
            if (mirrored) {
                // The negative width flips the image. Starting at width+3 makes the flipped image
                // cover x from 3 to width+3.
                g.drawImage(image.getBufferedImage(), image.getWidth() + 3, 5, -image.getWidth(), image.getHeight(), null);
            } else {
                g.drawImage(image.getBufferedImage(), 3 + imageOffset, 5, image.getWidth(), image.getHeight(), null);
            }
        } else {
            if (mirrored) {
                g.drawImage(image.getBufferedImage(), image.getWidth() + 2, 4, -image.getWidth(), image.getHeight(), null);
            } else {
                g.drawImage(image.getBufferedImage(), 2 + imageOffset, 4, image.getWidth(), image.getHeight(), null);
            }
        }
    }

    /**
     * Change forcedDown property
     */
    public void setForcedDown(boolean forcedDown) {
        // No repaint is requested here, so the new state appears on the next paint.
        this.forcedDown = forcedDown;
    }

    /**
     * Change mirrored property
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

}
