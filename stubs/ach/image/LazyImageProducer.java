/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. Base of the producers that decode their image when it is first asked for.
 */
package ach.image;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;

/**
 * A producer that decodes its image on first use and then produces it from memory.
 */
public abstract class LazyImageProducer implements ImageProducer {

    private EMemImageSource loaded;

    /**
     * Decodes the image.
     */
    protected abstract EMemImageSource load() throws IOException;

    /**
     * @return the decoded image
     * @throws IllegalStateException if it cannot be decoded
     */
    public synchronized EMemImageSource getImageSource() {
        if (loaded == null) {
            try {
                loaded = load();
            } catch (IOException e) {
                throw new IllegalStateException("Image cannot be loaded: " + e.getMessage(), e);
            }
        }
        return loaded;
    }

    @Override
    public void addConsumer(ImageConsumer consumer) {
        getImageSource().addConsumer(consumer);
    }

    @Override
    public boolean isConsumer(ImageConsumer consumer) {
        return getImageSource().isConsumer(consumer);
    }

    @Override
    public void removeConsumer(ImageConsumer consumer) {
        getImageSource().removeConsumer(consumer);
    }

    @Override
    public void startProduction(ImageConsumer consumer) {
        getImageSource().startProduction(consumer);
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer consumer) {
        getImageSource().requestTopDownLeftRightResend(consumer);
    }
}
