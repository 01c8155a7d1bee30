/*
 * A Picasso transformation that crops the largest centered square from a bitmap and draws it into
 * a new bitmap as an anti-aliased circle. The corners outside the circle stay blank.
 */
package app.data;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {

    @Override
    public String key() {
        // Picasso uses this key to tell cached results of this transformation apart.
        return "circle";
    }

    @Override
    public Bitmap transform(Bitmap iSource) {
        int xSize = Math.min(iSource.getWidth(), iSource.getHeight());

        // For a 200x100 source, size is 100, left is 50 and top is 0, so the middle 100x100 square
        // is kept.
        int xLeft = (iSource.getWidth() - xSize) / 2;
        int xTop = (iSource.getHeight() - xSize) / 2;
        Bitmap xSquaredBitmap = Bitmap.createBitmap(iSource, xLeft, xTop, xSize, xSize);
        try {
            Bitmap xBitmap = Bitmap.createBitmap(xSize, xSize, iSource.getConfig());
            // createBitmap can return the source itself when the crop covers the whole image. The
            // source is recycled only if it is a different object.
            if (xSquaredBitmap != iSource) {
                iSource.recycle();
            }
            Canvas xCanvas = new Canvas(xBitmap);
            Paint xPaint = new Paint();
            BitmapShader xShader = new BitmapShader(xSquaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            xPaint.setShader(xShader);
            xPaint.setAntiAlias(true);
            float xRadius = xSize / 2f;
            xCanvas.drawCircle(xRadius, xRadius, xRadius, xPaint);
            xSquaredBitmap.recycle();
            return xBitmap;
        } catch (Exception xError) {
            // On failure the input bitmap is returned instead of a circle.
            return iSource;
        }
    } //transform
} //CircleTransform
