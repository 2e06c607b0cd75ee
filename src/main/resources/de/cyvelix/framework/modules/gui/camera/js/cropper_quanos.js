/*
 * Camera dialog (PhotoDialog / CameraControl) on top of the Cropper.js library (js/cropper.js, laid by the
 * build): dwCameraSetImage. Also dwStopScanner of QRCodeScannerPanel: the QR scanner's bundle (html5-qrcode.min.js)
 * holds only the html5-qrcode library, and this bundle is loaded on the same pages.
 */

// the Cropper of the photo image (element photoImg of CameraControl)
var dwCameraCropper = null;
// the running QR code scanner (an Html5Qrcode of html5-qrcode), set by the code that starts it
var dwQrCodeScanner = null;

/**
 * Shows an uploaded image (base64 of the file's bytes) in the camera dialog in place of the camera view: drawn
 * into the photo canvas (user-photo), shown in the photo image (photoImg) with the crop box on it.
 */
function dwCameraSetImage(base64Image) {
    var image = new Image();
    image.onload = function () {
        var canvas = document.getElementById('user-photo');
        canvas.width = image.naturalWidth;
        canvas.height = image.naturalHeight;
        canvas.getContext('2d').drawImage(image, 0, 0);
        canvas.style.display = 'none';
        var camera = document.getElementById('camera');
        if (camera) {
            camera.style.display = 'none';
        }
        if (dwCameraCropper) {
            dwCameraCropper.destroy();
        }
        var photo = document.getElementById('photoImg');
        photo.src = canvas.toDataURL('image/png');
        photo.style.display = 'block';
        dwCameraCropper = new Cropper(photo, {viewMode: 1});
    };
    image.src = 'data:image/png;base64,' + base64Image;
}

/**
 * Stops the camera of the running QR code scanner and clears its view (QRCodeScannerPanel.stopScanner).
 */
function dwStopScanner() {
    var scanner = dwQrCodeScanner;
    dwQrCodeScanner = null;
    if (scanner && scanner.isScanning) {
        scanner.stop().then(function () {
            scanner.clear();
        });
    }
}
