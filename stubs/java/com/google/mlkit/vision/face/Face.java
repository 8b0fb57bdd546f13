// Stand-in for ML Kit face detection, which no registry serves (see README.md): only the members the app calls. It
// runs on the real InputImage and Task; its "face" is the box of the pixels whose brightness differs clearly from the
// frame's corner pixel.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
