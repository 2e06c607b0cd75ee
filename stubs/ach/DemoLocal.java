/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. The texts the components show.
 */
package ach;

/**
 * Texts of the image components.
 */
public final class DemoLocal {

    public static String s_error = "Error";
    public static String s_fileNotFoundOrError = "File not found or not readable";
    public static String s_scaleSmooth = "Smooth scaling";
    public static String s_notSupportedByVM = " is not supported by this Java VM";

    private DemoLocal() {
    }
}
