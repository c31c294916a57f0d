/*
 * Stand-in for the web-container kit's blank-screen detector (outside). It draws the view into a
 * small bitmap and calls the page blank when every pixel has one colour.
 */
package com.bytedance.webx.blankdetect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

public class BlankDetector {

    public static final int BLANK = 1;
    public static final int NOT_BLANK = 2;
    public static final int ERROR = 3;

    public static class Result {
        public int status;
        public long costTime;
        public int errorCode;
        public String errorMsg;
    }

    public static Result detect(View view) {
        long start = SystemClock.uptimeMillis();
        Result result = new Result();
        try {
            int w = view.getWidth();
            int h = view.getHeight();
            if (w <= 0 || h <= 0) {
                result.status = ERROR;
                result.errorCode = 1;
                result.errorMsg = "view has no size";
            } else {
                float scale = Math.min(1f, 64f / Math.max(w, h));
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (w * scale)),
                        Math.max(1, (int) (h * scale)), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(scale, scale);
                view.draw(canvas);
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                result.status = BLANK;
                for (int p : pixels) {
                    if (p != pixels[0]) {
                        result.status = NOT_BLANK;
                        break;
                    }
                }
                bitmap.recycle();
            }
        } catch (Throwable t) {
            result.status = ERROR;
            result.errorCode = 2;
            result.errorMsg = String.valueOf(t);
        }
        result.costTime = SystemClock.uptimeMillis() - start;
        return result;
    }
}
