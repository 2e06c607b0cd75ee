/*
 * Stand-in for the ImageGear imaging library (accusoft.ig), a commercial library that no package
 * registry serves. The licensed library is not part of this build: IG_Utils.AllocateInstance
 * refuses every licence, so the converter built on it reports that it cannot start. The page
 * functions do their work through javax.imageio. An initialized library instance.
 */
package accusoft.ig;

/**
 * A licensed instance of the imaging library; none is ever granted by this stand-in.
 */
public final class IG_Instance {

    private IG_Instance() {
    }
}
