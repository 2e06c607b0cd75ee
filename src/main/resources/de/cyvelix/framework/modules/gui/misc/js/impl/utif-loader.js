/*
 * TIFF loader of the image viewer on top of the UTIF library (impl/utif.js, laid by the build): browsers show no
 * TIFF, so with the original images passed through as TIFF (ImageDisplayMode.useOriginalWithTiff) the viewer loads
 * its images through dwTiffLoadImage.
 */

/**
 * Loads the image at url into the image element img. A TIFF is decoded here (its first page) and set as a PNG
 * data URL; any other image, or a TIFF that cannot be decoded, is set as url itself. The element's load and
 * error events fire as for a plain image.
 */
function dwTiffLoadImage(img, url) {
    var xhr = new XMLHttpRequest();
    xhr.open('GET', url);
    xhr.responseType = 'arraybuffer';
    xhr.onload = function () {
        var bytes = new Uint8Array(xhr.response || new ArrayBuffer(0));
        // TIFF starts with "II*\0" (little endian) or "MM\0*" (big endian)
        var isTiff = (xhr.status == 200) && (bytes.length > 4)
            && (((bytes[0] == 0x49) && (bytes[1] == 0x49) && (bytes[2] == 0x2A) && (bytes[3] == 0))
                || ((bytes[0] == 0x4D) && (bytes[1] == 0x4D) && (bytes[2] == 0) && (bytes[3] == 0x2A)));
        if (!isTiff) {
            img.src = url;
            return;
        }
        try {
            var ifds = UTIF.decode(xhr.response);
            var page = ifds[0];
            UTIF.decodeImage(xhr.response, page, ifds);
            var rgba = UTIF.toRGBA8(page);
            var canvas = document.createElement('canvas');
            canvas.width = page.width;
            canvas.height = page.height;
            var context = canvas.getContext('2d');
            var imageData = context.createImageData(page.width, page.height);
            imageData.data.set(rgba);
            context.putImageData(imageData, 0, 0);
            img.src = canvas.toDataURL('image/png');
        } catch (e) {
            img.src = url;
        }
    };
    xhr.onerror = function () {
        img.src = url;
    };
    xhr.send();
}
