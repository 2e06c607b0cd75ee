/*
 * Maps one row of the LINKS table to a hotspot. The row has a five-part key wrapped in a
 * HotspotId, plus a text key, extended info, a type and four corner coordinates, all held as named
 * fields. Every setter passes its DBActionOrigin on to the base object. The key can be taken from
 * L_TEXT or, when the extended info starts with "HOTSPOT:", from the text after that prefix, and
 * it is then matched against a position number. For display, the stored corners become an
 * inclusive Rectangle, rotated to the image orientation by 90, 180 or 270 degrees.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.HotspotId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.HotspotMatcher;
import de.cyvelix.framework.modules.gui.controls.viewer.InvalidRotationException;

import java.awt.Rectangle;

public class EtkDataHotspot extends EtkDataObject implements EtkDbConst {

    /**
     * createId reads idValues 0 to 4 into HotspotId in this same order, so the two must stay
     * aligned.
     */
    private static final String[] KEYS = new String[]{ "L_IMAGES", "L_VER", "L_SPRACH", "L_USAGE", "L_LFDNR" };

    public EtkDataHotspot() {
        super(KEYS);
        tableName = "LINKS";
    }

    @Override
    public EtkDataHotspot cloneMe(EtkProject project) {
        EtkDataHotspot result = EtkDataObjectFactory.getHotspot();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    public void setPKValues(String iImages, String iVer, String iLang, String iUsage, String lfdNr, DBActionOrigin origin) {
        clear(origin);
        setId(createId(iImages, iVer, iLang, iUsage, lfdNr), origin);
    }

    public void setHotspotValues(String key, String keyVer, String extInfo, String hotspotType, int left, int top, int right,
                                 int bottom, DBActionOrigin origin) {
        setKey(key, origin);
        setKeyVer(keyVer, origin);
        setExtInfo(extInfo, origin);
        setHotspotType(hotspotType, origin);
        setLeft(left, origin);
        setTop(top, origin);
        setRight(right, origin);
        setBottom(bottom, origin);
    }

    @Override
    public HotspotId createId(String... idValues) {
        // Needs at least five values; a shorter array throws ArrayIndexOutOfBoundsException.
        return new HotspotId(idValues[0], idValues[1], idValues[2], idValues[3], idValues[4]);
    }

    @Override
    public HotspotId getAsId() {
        // If no id has been set yet, an empty one is created first, so this getter can be called
        // before setPKValues.
        if (id == null) {
            // Noch keine Id vorhanden -> leere Id anlegen
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (HotspotId)id;
    }

    /**
     * The hotspot key lives in L_TEXT, which is not one of the KEYS columns.
     */
    public String getKey() {
        return getFieldValue("L_TEXT");
    }
    public void setKey(String key, DBActionOrigin origin) {
        setFieldValue("L_TEXT", key, origin);
    }

    public String getKeyVer() {
        return getFieldValue("L_TEXTVER");
    }
    public void setKeyVer(String keyVer, DBActionOrigin origin) {
        setFieldValue("L_TEXTVER", keyVer, origin);
    }


    /**
     * L_KOORD_L, _O, _R and _U hold left, top, right and bottom; getRectangleLinkForHotspot treats
     * right and bottom as inclusive.
     */
    public int getLeft() {
        return getFieldValueAsInteger("L_KOORD_L");
    }
    public void setLeft(int left, DBActionOrigin origin) {
        setFieldValueAsInteger("L_KOORD_L", left, origin);
    }


    public int getTop() {
        return getFieldValueAsInteger("L_KOORD_O");
    }
    public void setTop(int top, DBActionOrigin origin) {
        setFieldValueAsInteger("L_KOORD_O", top, origin);
    }

    public int getRight() {
        return getFieldValueAsInteger("L_KOORD_R");
    }
    public void setRight(int right, DBActionOrigin origin) {
        setFieldValueAsInteger("L_KOORD_R", right, origin);
    }


    public int getBottom() {
        return getFieldValueAsInteger("L_KOORD_U");
    }
    public void setBottom(int bottom, DBActionOrigin origin) {
        setFieldValueAsInteger("L_KOORD_U", bottom, origin);
    }

    public String getExtInfo() {
        return getFieldValue("L_EXTINFO");
    }
    public void setExtInfo(String extInfo, DBActionOrigin origin) {
        setFieldValue("L_EXTINFO", extInfo, origin);
    }

    public String getHotspotType() {
        return getFieldValue("L_ART");
    }
    public void setHotspotType(String hotspotType, DBActionOrigin origin) {
        setFieldValue("L_ART", hotspotType, origin);
    }

    /**
     * Prüft <code>posNumber</code> gegen den <code>key</code> dieses Hotspots.
     *
     * @param posNumber
     * @param isLastLevel
     * @return
     */
    public boolean isValidForPosNumber(String posNumber, boolean isLastLevel) {
        // On a match, a hotspot of type Assembly is switched to Normal with origin FROM_DB, so
        // this check can change the object's type field. A non-match leaves the object untouched.
        if (HotspotMatcher.matches(posNumber, getKey(), isLastLevel)) {
            // Hotspots vom Typ Assembly werden hier auf Normal umgestellt
            if (getHotspotType().equals(GuiViewerLink.LinkType.Assembly.doc())) {
                setHotspotType(GuiViewerLink.LinkType.Normal.doc(), DBActionOrigin.FROM_DB);
            }
            return true;
        }
        return false;
    }

    /**
     * Liefert für einen "HOTSPOT:"-Hotspot den Key aus der ExtInfo (Text hinter dem Prefix), für alle anderen Hotspots
     * den gespeicherten Key (DB-Feld L_TEXT)
     * */
    public String getKeyOrKeyFromExtInfo() {
        String posNumber;
        // For example, ext info "HOTSPOT:12" yields "12"; any other ext info yields the value of
        // L_TEXT.
        if (getExtInfo().startsWith("HOTSPOT:")) {
            posNumber = getExtInfo().substring("HOTSPOT:".length());
        } else {
            posNumber = getKey();
        }
        return posNumber;
    }

    /**
     * Liefert für einen "HOTSPOT:"-Hotspot den Prefix mit dem aktuellen <code>key</code>, sonst die ExtInfo
     *
     * @return
     */
    public String getExtInfoOrHotspotWithKey() {
        String extInfo = getExtInfo();
        // Rebuilds the prefixed form from the current L_TEXT, so a key changed by setKey shows up
        // here; for example, key "7" gives "HOTSPOT:7".
        if (extInfo.startsWith("HOTSPOT:")) {
            extInfo = "HOTSPOT:" + getKey();
        }
        return extInfo;
    }

    /**
     * Calculates the appropriate position of hotspots when the image orientation is rotated
     *
     * @return: Linkrechteck für diesen Hotspot und die übergebene Zeichnung
     * @throws InvalidRotationException
     */
    public Rectangle getRectangleLinkForHotspot(EtkDataHotspot hotspot, int rotation, int width, int height) throws InvalidRotationException {
        // Rotation 0 or a negative value uses the stored corners unchanged. A positive value other
        // than 90, 180 or 270 throws InvalidRotationException. All coordinates are read from the
        // passed hotspot, not from this object.
        if (rotation > 0) {
            ControlPosition topLeftPoint = new ControlPosition(hotspot.getLeft(), hotspot.getTop());
            ControlPosition bottomRightPoint = new ControlPosition(hotspot.getRight(), hotspot.getBottom());

            // 1st rotate
            ControlPosition topLeftrotatedPoint = getRotatedPoint(topLeftPoint, rotation, width, height);
            // Each corner is rotated on its own. After the turn, the old top-left is no longer the
            // top-left, so the branches below pick the coordinates that form the new top-left and
            // bottom-right.
            ControlPosition bottomRightrotatedPoint = getRotatedPoint(bottomRightPoint, rotation, width, height);

            ControlPosition newTopLeft;
            ControlPosition newBottomRight;

            // 2nd transform
            if (rotation == 90) {
                //Bild wurde um 90 Grad gedreht
                newTopLeft = new ControlPosition(bottomRightrotatedPoint.getX(), topLeftrotatedPoint.getY());
                newBottomRight = new ControlPosition(topLeftrotatedPoint.getX(), bottomRightrotatedPoint.getY());

            } else if (rotation == 180) {
                //Bild wurde um 180 Grad gedreht
                newTopLeft = bottomRightrotatedPoint;
                newBottomRight = topLeftrotatedPoint;

            } else if (rotation == 270) {
                //Bild wurde um 270 Grad gedreht
                newTopLeft = new ControlPosition(topLeftrotatedPoint.getX(), bottomRightrotatedPoint.getY());
                newBottomRight = new ControlPosition(bottomRightrotatedPoint.getX(), topLeftrotatedPoint.getY());
            } else {
                throw new InvalidRotationException(rotation);
            }
            // The +1 makes both corners inclusive; corners (60,10) and (80,30) give a width and
            // height of 21.
            return new Rectangle(newTopLeft.getX(), newTopLeft.getY(), newBottomRight.getX() - newTopLeft.getX() + 1, newBottomRight.getY() - newTopLeft.getY() + 1);
        } else {
            return new Rectangle(hotspot.getLeft(), hotspot.getTop(), hotspot.getRight() - hotspot.getLeft() + 1, hotspot.getBottom() - hotspot.getTop() + 1);
        }
    }

    private ControlPosition getRotatedPoint(ControlPosition originalPoint, int rotation, int width, int height) throws InvalidRotationException {
        if (rotation == 90) {
            return get90DegreeRotatedPoint(originalPoint, width);
        } else if (rotation == 180) {
            // Two quarter turns, first against height and then against width, map (x,y) to
            // (|x-width|, |y-height|); with width 100 and height 50, (10,20) becomes (90,30).
            return get90DegreeRotatedPoint(get90DegreeRotatedPoint(originalPoint, height), width);
        } else if (rotation == 270) {
            // Three quarter turns against width, height and width; with width 100 and height 50,
            // (10,20) goes to (80,10), then to (40,80), then to (20,40).
            return get90DegreeRotatedPoint(get90DegreeRotatedPoint(get90DegreeRotatedPoint(originalPoint, width), height), width);
        }
        throw new InvalidRotationException(rotation);
    }

    /**
     * One quarter turn: the new x is the distance of the old y from relativePos, and the new y is
     * the old x; for example, (10,20) with relativePos 100 gives (80,10).
     */
    private static ControlPosition get90DegreeRotatedPoint(ControlPosition originalEdgePoint, int relativePos) {
        int x = Math.abs(originalEdgePoint.getY() - relativePos);
        int y = originalEdgePoint.getX();
        return new ControlPosition(x, y);
    }
}
