// Stand-in for ML Kit face detection, which no registry serves (see README.md): only the members the app calls. It
// runs on the real InputImage and Task; its "face" is the box of the pixels whose brightness differs clearly from the
// frame's corner pixel.
package com.google.mlkit.vision.face;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
