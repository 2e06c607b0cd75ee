/*
 * Holds raw image bytes with their ImageInformation, both stored as given; getInformation is an
 * alias of getImageInformation.
 */
package de.cyvelix.util.imageconverter;

public class ImageContent {
    
    private byte[] content;

    private ImageInformation imageInformation;
    
    public ImageContent(byte[] content, ImageInformation imageInformation) {
        this.content = content;
        this.imageInformation = imageInformation;
    }
    
    public ImageInformation getImageInformation() {
        return imageInformation;
    }
    
    public byte[] getContent() {
        return content;
    }
    

    public ImageInformation getInformation() {
        return getImageInformation();
    }
}
