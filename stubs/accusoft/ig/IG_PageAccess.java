/*
 * Stand-in for the ImageGear imaging library (accusoft.ig), a commercial library that no package
 * registry serves. The licensed library is not part of this build: IG_Utils.AllocateInstance
 * refuses every licence, so the converter built on it reports that it cannot start. The page
 * functions do their work through javax.imageio. Creating pages and controlling access to them.
 */
package accusoft.ig;

/**
 * Creates pages and grants access to them.
 */
public final class IG_PageAccess {

    /**
     * Releases the access to a page.
     */
    private static final int RELEASE = 0;

    private IG_PageAccess() {
    }

    /**
     * Creates a page; the creating thread holds access to it.
     */
    public static Gear_Page Create(IG_Instance instance, IG_IError errorStack) {
        if (instance == null) {
            return null;
        }
        Gear_Page page = new Gear_Page();
        page.owner = Thread.currentThread();
        return page;
    }

    /**
     * Releases (mode 0) or requests (any other mode) access to the page.
     *
     * @return true if the request was granted; a page held by another thread is refused
     */
    public static boolean SetAccess(Gear_Page page, Object region, int mode, IG_IError errorStack) {
        synchronized (page) {
            Thread current = Thread.currentThread();
            if (mode == RELEASE) {
                if ((page.owner != null) && (page.owner != current)) {
                    return false;
                }
                page.owner = null;
                return true;
            }
            if ((page.owner == null) || (page.owner == current)) {
                page.owner = current;
                return true;
            }
            return false;
        }
    }

    /**
     * @return true if the page holds decoded pixels
     */
    public static boolean IsValid(Gear_Page page, IG_IError errorStack) {
        return page.pixels != null;
    }
}
