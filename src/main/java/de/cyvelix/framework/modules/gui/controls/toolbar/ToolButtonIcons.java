/*
 * Holds the normal, hover, pressed and disabled images of a tool button, each stored as a
 * DesignImage. Images passed as ImageResource2 are mapped to an existing DesignImage or registered
 * as a new application image. Getters hand back an ImageResource2: in the GUI designer app they
 * wrap the design image in a new ImageResource, otherwise they resolve it. The OrDefault getters
 * fall back to the normal icon, and the set converts to and from the responsive ImageSet.
 */
package de.cyvelix.framework.modules.gui.controls.toolbar;

import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

import java.util.Arrays;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Container für die Icons in den unterschiedlichen Zuständen eines Toolbar-Buttons. Alle Icons werden als
 * {@link DesignImage} verwaltet.
 */
public class ToolButtonIcons {

  private DesignImage icon;
  private DesignImage hoverIcon;
  private DesignImage pressedIcon;
  private DesignImage disabledIcon;

  public ToolButtonIcons() {
  }

  public ToolButtonIcons(ImageResource2 icon) {
    this(icon, null, null, null);
  }

  public ToolButtonIcons(DesignImage icon) {
    this(icon, null, null, null);
  }

  /**
   * Übernimmt die Icons aus einem {@link ImageSet}.
   */
  public ToolButtonIcons(ImageSet multiIcon) {
    // Second and third styles go into the pressed and hover slots. toResponsiveIcons writes them
    // back as second and third, so a round trip keeps each image in its slot.
    this(multiIcon.getFirstStyle(), multiIcon.getThirdStyle(), multiIcon.getSecondStyle(), multiIcon.getFourthStyle());
  }

  /**
   * Each argument passes through its setter, so a null leaves that slot empty and any other image
   * is converted to a DesignImage.
   */
  public ToolButtonIcons(ImageResource2 icon, ImageResource2 hoverIcon, ImageResource2 pressedIcon, ImageResource2 disabledIcon) {
    setIcon(icon);
    setHoverIcon(hoverIcon);
    setPressedIcon(pressedIcon);
    setDisabledIcon(disabledIcon);
  }

  public ToolButtonIcons(DesignImage icon, DesignImage hoverIcon, DesignImage pressedIcon, DesignImage disabledIcon) {
    this.icon = icon;
    this.hoverIcon = hoverIcon;
    this.pressedIcon = pressedIcon;
    this.disabledIcon = disabledIcon;
  }

  public ImageResource2 getIconImage() {
    if (icon != null) {
      // In the designer app every call returns a fresh ImageResource wrapper instead of the
      // resolved icon.
      if (AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName)) {
        return new ImageResource(icon);
      }
      return icon.resolveIcon();
    }
    return null;
  }

  public void setIcon(ImageResource2 icon) {
    this.icon = toDesignIcon(icon);
  }

  public ImageResource2 getHoverIcon() {
    return getHoverIconOrDefault(false);
  }

  /**
   * With defaultToOriginal true, a missing hover image falls back to the normal icon, which may
   * itself be null.
   */
  public ImageResource2 getHoverIconOrDefault(boolean defaultToOriginal) {
    if (hoverIcon != null) {
      if (AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName)) {
        return new ImageResource(hoverIcon);
      }
      return hoverIcon.resolveIcon();
    } else if (!defaultToOriginal) {
      return null;
    }
    return getIconImage();
  }

  public void setHoverIcon(ImageResource2 hoverIcon) {
    this.hoverIcon = toDesignIcon(hoverIcon);
  }

  public ImageResource2 getPressedIcon() {
    return getPressedIconOrDefault(false);
  }

  public ImageResource2 getPressedIconOrDefault(boolean defaultToOriginal) {
    if (pressedIcon != null) {
      if (AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName)) {
        return new ImageResource(pressedIcon);
      }
      return pressedIcon.resolveIcon();
    } else if (!defaultToOriginal) {
      return null;
    }
    return getIconImage();
  }

  public void setPressedIcon(ImageResource2 pressedIcon) {
    this.pressedIcon = toDesignIcon(pressedIcon);
  }

  public ImageResource2 getDisabledIcon() {
    return getDisabledIconOrDefault(false);
  }

  public ImageResource2 getDisabledIconOrDefault(boolean defaultToOriginal) {
    if (disabledIcon != null) {
      if (AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName)) {
        return new ImageResource(disabledIcon);
      }
      return disabledIcon.resolveIcon();
    } else if (!defaultToOriginal
               || icon == null) {
      return null;
    }
    // Reached only with defaultToOriginal true and a normal icon present, so getIconImage is
    // non-null here and its greyed-out version stands in for the missing disabled image.
    return getIconImage().getGrayedOut();
  }

  public void setDisabledIcon(ImageResource2 disabledIcon) {
    this.disabledIcon = toDesignIcon(disabledIcon);
  }

  public boolean hasIcon() {
    return icon != null;
  }

  /**
   * Compares image bytes, not references: two different DesignImages with identical content give
   * false, while with no normal icon any hover image counts as distinct.
   */
  public boolean hasDistinctHoverIcon() {
    return hoverIcon != null
           && (!hasIcon() || (!Arrays.equals(hoverIcon.resolveIcon().getContent(), icon.resolveIcon().getContent())));
  }

  /**
   * Wenn das übergebene Icon noch nicht existiert, dann muss es erzeugt werden - und als Anwendungsbild verwendet
   * werden.
   *
   * @param icon
   * @return
   */
  private DesignImage toDesignIcon(ImageResource2 icon) {
    if (icon == null) {
      return null;
    }
    // A known DesignImage is reused; otherwise a new APPLICATION-category DesignImage keyed by the
    // image's id is created.
    DesignImage result = DesignImage.findByIcon(icon);
    if (result == null) {
      result = new DesignImage(DesignCategory.APPLICATION, icon.getId(), icon, false);
    }
    return result;
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(getIconImage())
        .append(getHoverIcon())
        .append(getPressedIcon())
        .append(getDisabledIcon())
        .toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ToolButtonIcons)) {
      return false;
    }

    ToolButtonIcons other = (ToolButtonIcons)obj;
    // A slot matches when both objects hold the same DesignImage, including both null, or when
    // their getters return the same object.
    return (other.icon == icon || other.getIconImage() == getIconImage())
           && (other.hoverIcon == hoverIcon || other.getHoverIcon() == getHoverIcon())
           && (other.pressedIcon == pressedIcon || other.getPressedIcon() == getPressedIcon())
           && (other.disabledIcon == disabledIcon || other.getDisabledIcon() == getDisabledIcon());
  }

  public ImageSet toResponsiveIcons() {
    return new ImageSet(getIconImage(),
                        getPressedIcon(),
                        getHoverIcon(),
                        getDisabledIcon());
  }

}
