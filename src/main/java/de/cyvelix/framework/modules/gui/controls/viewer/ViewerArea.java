package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Bereiche in der Ansicht eines Viewers. {@link Rect} ist ein Rechteck in Bildkoordinaten (Pixel des
 * geladenen Bildes), z.B. der Bereich, auf den ein Viewer zoomen soll.
 */
public final class ViewerArea {

    /**
     * No instances. The class only groups the nested area types.
     */
    private ViewerArea() {
    }

    /**
     * Unveränderliches Rechteck in Bildkoordinaten; die linke obere Ecke ist (x, y).
     */
    public static final class Rect {

        private final double x;
        private final double y;
        private final double width;
        private final double height;

        public Rect(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }

        /**
         * Ein Rechteck ohne Breite oder Höhe umfasst keinen Bereich.
         */
        public boolean isEmpty() {
            // Zero or negative size counts as empty, for example 10 x 0. Position plays no part.
            return (width <= 0) || (height <= 0);
        }
    }
}
