/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. Told when an image producer is ready.
 */
package ach.image;

import java.awt.image.ImageProducer;

/**
 * Receives the result of loading an image.
 */
public interface ImgProdObserver {

    /**
     * @param producer     the producer of the loaded image, may be null on failure
     * @param errorMessage null or empty on success, else what went wrong
     * @param imageInfo    the description of the image that was loaded
     */
    void imageProducerUpdate(ImageProducer producer, String errorMessage, ImageInfo imageInfo);
}
