/*
 * Stand-in for the ImageGear imaging library (accusoft.ig), a commercial library that no package
 * registry serves. The licensed library is not part of this build: IG_Utils.AllocateInstance
 * refuses every licence, so the converter built on it reports that it cannot start. The page
 * functions do their work through javax.imageio. Instance, error stack and error record helpers.
 */
package accusoft.ig;

import java.util.Locale;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * General functions of the library.
 */
public final class IG_Utils {

    private IG_Utils() {
    }

    /**
     * Starts a licensed instance of the library.
     *
     * @return the instance, or null when the licence is not accepted - always here, since the
     *         licensed library is not available
     */
    public static IG_Instance AllocateInstance(Object owner, String licenseName, String licenseKey) {
        return null;
    }

    /**
     * @return a new, empty error stack for the instance, or null without an instance
     */
    public static IG_IError AllocateErrorStack(IG_Instance instance) {
        return (instance == null) ? null : new IG_IError();
    }

    /**
     * @return the names of the image formats that can be read
     */
    public static String[] GetCompressionList(IG_Instance instance) {
        TreeSet<String> names = new TreeSet<>();
        for (String name : ImageIO.getReaderFormatNames()) {
            names.add(name.toUpperCase(Locale.ROOT));
        }
        return names.toArray(new String[0]);
    }

    public static int GetId(IG_IError errorStack, int number) {
        return errorStack.get(number).id;
    }

    public static String GetClassName(IG_IError errorStack, int number) {
        return errorStack.get(number).className;
    }

    public static String GetExtraInfo(IG_IError errorStack, int number) {
        return errorStack.get(number).extraInfo;
    }

    public static int GetIntValue(IG_IError errorStack, int number) {
        return errorStack.get(number).intValue;
    }

    public static String GetName(IG_IError errorStack, int number) {
        return errorStack.get(number).name;
    }
}
