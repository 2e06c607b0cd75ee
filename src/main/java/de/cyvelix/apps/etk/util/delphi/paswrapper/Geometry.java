package de.cyvelix.apps.etk.util.delphi.paswrapper;

public class Geometry {

    public static class Rect {

        // Datenfelder mit defaultwerten belegen
        private int left = 0;
        private int top = 0;
        private int right = 0;
        private int bottom = 0;

        public Rect() {

        }

        public Rect(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * Liefert zurück, ob die Rechtecke in srcRect inhaltlich sich übereinandersitzende Bereiche haben. In diesem Fall
         * wird dieser Bereich als rechteckiger Bereich in dstRect zurück geliefert
         *
         * @param srcRect  Anderes Rechteck
         * @param dstRect  Rechteck, in welches das Ergebnis gespeichert wird
         * @return  true, falls es sich überlappende Rechteck-Bereiche gibt
         */
        public boolean intersect(Rect srcRect, Rect dstRect){

            // Breite und Höhe werden als long berechnet, damit die Differenzen nicht überlaufen

            int xleft = this.left;
            int xright = this.right;
            int ytop = this.top;
            int ybottom = this.bottom;

            int xleft2 = srcRect.left;
            int xright2 = srcRect.right;
            int ytop2 = srcRect.top;
            int ybottom2 = srcRect.bottom;

            // The overlap is the larger of the two lefts and tops and the smaller of the two
            // rights and bottoms. For example, (0,0,10,10) and (5,5,20,20) give l=5, t=5, r=10,
            // b=10.
            long l = xleft >= xleft2 ? xleft : xleft2;
            long t = ytop >= ytop2 ? ytop : ytop2;
            long r = xright <= xright2 ? xright : xright2;
            long b = ybottom <= ybottom2 ? ybottom : ybottom2;

            // The width and height are taken as long, so a difference such as Integer.MAX_VALUE -
            // Integer.MIN_VALUE does not wrap around to a wrong sign.
            long w = r - l;
            long h = b - t;

            // The values are clamped to Integer.MIN_VALUE; since any such value is negative, the
            // empty-result check below still sees it as no overlap.
            if (w < Integer.MIN_VALUE) {
                w = Integer.MIN_VALUE;
            }
            if (h < Integer.MIN_VALUE) {
                h = Integer.MIN_VALUE;
            }


            // Rectangles that only touch (a width or height of 0) do not count as an intersection.
            // In that case dstRect is reset to (0,0,0,0) rather than left unchanged.
            if ((w <= 0) || (h <= 0)) {
                // kein Schnitt
                dstRect.left = 0;
                dstRect.top = 0;
                dstRect.right = 0;
                dstRect.bottom = 0;
                return false;
            }


            dstRect.left = (int)l;
            dstRect.top = (int)t;
            // The result is written as left plus width, which equals r for an overlap that fits in
            // int. For example, l=5 and w=5 give right=10.
            dstRect.right = (int)l + (int)w;
            dstRect.bottom = (int)t + (int)h;

            return true;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        @Override
        public String toString() {
            return "(" + left + ", " + top + ", " + right + ", " + bottom + ")";
        }

        public int getHeight(){
            // The height is returned as an absolute value, so a rectangle with top below bottom
            // still reports a positive height. The int subtraction can still overflow for extreme
            // coordinates.
            return Math.abs(bottom - top);
        }
        public int getWidth(){
            return Math.abs(right - left);
        }
    }

    public static class Point2 {

        public Point2() {

        }

        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        private int x = 0;
        private int y = 0;
    }

    public static class Size {

        public Size() {

        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * This getter is named getWidth3 while its setter is setWidth. Code using Size has to call
         * these exact names.
         */
        public int getWidth3() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight3() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        private int width = 0;
        private int height = 0;
    }

    /**
     * Liefert zurück, ob die Rechtecke in srcRect1 und srcRect2 inhaltlich sich übereinandersitzende Bereiche
     * haben. In diesem Fall wird dieser Bereich als rechteckiger Bereich in dstRect zurück geliefert
     *
     * @param dstRect   Rechteck, in welches das Ergebnis gespeichert wird
     * @param srcRect1  Erstes Rechteck
     * @param srcRect2  Anderes Rechteck
     * @return  true, falls es sich überlappende Rechteck-Bereiche gibt
     */
    public static boolean intersectInto(Rect dstRect, Rect srcRect1, Rect srcRect2) {

        // The intersection is delegated to srcRect1, so dstRect may be the same object as either
        // source; all inputs are read before dstRect is written.
        return srcRect1.intersect(srcRect2, dstRect);

    }

}
