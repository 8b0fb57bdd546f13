// Stand-in for ML Kit face detection, which no registry serves (see README.md): only the members the app calls. It
// runs on the real InputImage and Task; its "face" is the box of the pixels whose brightness differs clearly from the
// frame's corner pixel.
package com.google.mlkit.vision.face;

import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public class FaceDetector {
    /** How far a pixel's brightness must be from the corner pixel's to count as part of the face. */
    private static final int THRESHOLD = 40;

    FaceDetector() {
    }

    /**
     * Answers at once with one face, or none for a uniform frame. The frame is the luma plane: the Y bytes at the
     * start of a YV12 or NV21 array, or plane 0 of a media image. The box is turned upright by the image's rotation.
     */
    public Task<List<Face>> process(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer luma;
        int rowStride = width;
        int pixelStride = 1;
        if (image.getFormat() == InputImage.IMAGE_FORMAT_YUV_420_888) {
            Image.Plane plane = image.getPlanes()[0];
            luma = plane.getBuffer();
            rowStride = plane.getRowStride();
            pixelStride = plane.getPixelStride();
        } else {
            luma = image.getByteBuffer();
        }
        int corner = luma.get(0) & 0xff;
        int left = width;
        int top = height;
        int right = 0;
        int bottom = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int value = luma.get(y * rowStride + x * pixelStride) & 0xff;
                if (Math.abs(value - corner) > THRESHOLD) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right == 0) {
            return Tasks.forResult(Collections.emptyList());
        }
        Rect box = new Rect(left, top, right, bottom);
        return Tasks.forResult(Collections.singletonList(new Face(upright(box, width, height, image.getRotationDegrees()))));
    }

    public void close() {
    }

    private static Rect upright(Rect box, int width, int height, int rotationDegrees) {
        switch (rotationDegrees) {
            case 90:
                return new Rect(height - box.bottom, box.left, height - box.top, box.right);
            case 180:
                return new Rect(width - box.right, height - box.bottom, width - box.left, height - box.top);
            case 270:
                return new Rect(box.top, width - box.right, box.bottom, width - box.left);
            default:
                return box;
        }
    }
}
