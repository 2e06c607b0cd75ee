/*
 * Builds its own ActionItem, whose callback opens a PhotoDialog and stores the returned photo.
 * Once a photo exists, the item's icon is a 32×32 PNG scaled from it; before that it is a default
 * take-photo image. hasImage also decides, in ActionButton, which image style is shown and whether
 * a border bar is drawn.
 */
package de.cyvelix.framework.modules.gui.responsive.components.buttons;

import de.cyvelix.framework.modules.gui.camera.PhotoDialog;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHelper;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.util.StringUtil;

/**
 * Handles taking a photo
 */
public class TakePhotoButton extends ActionButton {

    /**
     * Null until a photo is taken or set; hasImage and the scaled icon depend on it.
     */
    private ImageResource2 photo;

    public TakePhotoButton(String text) {
        this(text, null, null, ThemeKey.standardButtonIcon);
    }

    /**
     * Uses the protected no-arg super constructor and assigns actionItem before calling
     * initialize, as ActionButton requires.
     */
    public TakePhotoButton(String text, String title, String lastImageNo, ThemeKey... themeKeys) {
        this.actionItem = new ActionItem("takePhoto", new ActionItemCallback() {
            @Override
            public void execute(ActionContext actionContext, ControlEvent event) {
                // A null or empty title falls back to the fixed default dialog title.
                PhotoDialog dialog = new PhotoDialog(StringUtil.isNullOrEmpty(title) ? "!!Foto machen" : title);
                ImageResource2 photo = dialog.showDialog();
                // A null result, such as a dialog closed without a photo, leaves the current photo
                // and the notifications untouched.
                if (photo != null) {
                    setPhoto(photo);
                    ActionItemHelper.notifyChanged();
                }
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public ImageSet getImages() {
                if (hasImage()) {
                    return new ImageSet(photo.getScaled("image/png", "subtype_unknown", 32, 32));
                } else {
                    return new ImageSet(DesignImage.takeFotoButtonImage);
                }
            }

            @Override
            public boolean hasImage() {
                return photo != null;
            }
        });
        initialize(themeKeys);
    }

    public void setPhoto(ImageResource2 photo) {
        this.photo = photo;
        // Only fires the change event. The click path additionally calls
        // ActionItemHelper.notifyChanged; a direct call from outside does not.
        fireEvent2(EventFactory.createOnChangeEvent(this, getUniqueId()));
    }

    public ImageResource2 getPhoto() {
        return photo;
    }
}
