/*
 * Takes the photo SplashActivity2 decoded, lets CropView record a traced outline in the photo's
 * own pixel coordinates, and on Done stores the cut in the static resultBitmap before control
 * moves on. Because the outline is kept in photo pixels, cut() clips the full-resolution photo
 * whatever the screen size. Editing.fromedit picks the exit: when set, the screen only returns
 * RESULT_OK to the caller that started it; otherwise it starts Editing itself. The static fields
 * are the only channel between these screens, so each must be written before the next screen reads
 * it.
 */
package com.weltevik.blandcollage.ImageEditing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.weltevik.blandcollage.R;
import com.weltevik.blandcollage.splashexit.activities.SplashActivity2;

/**
 * Crop screen: shows the picked photo, a finger traces an outline over it and Done cuts the photo
 * to that outline into resultBitmap. croppedBitmap holds the flattened blend from Editing, the base
 * image of FinalEdit.
 */
public class FreeCropActivity extends AppCompatActivity {

    /**
     * Written only by the Done handler here; other screens read it after this activity finishes.
     */
    public static Bitmap resultBitmap;
    public static Bitmap croppedBitmap;

    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        // Precondition: SplashActivity2.firstselectedImage must already hold the photo, since
        // CropView builds its mapping from the photo's width and height.
        cropView = new CropView(this, SplashActivity2.firstselectedImage);
        ((FrameLayout) findViewById(R.id.cropFL)).addView(cropView);

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the outline. Done right after a reset returns the whole photo,
                // because cut() then finds no area.
                cropView.path.reset();
                cropView.invalidate();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cut() runs before finish(), so the static is filled by the time the caller or
                // Editing reads it.
                resultBitmap = cropView.cut();
                // When set, the caller started this screen for a result and reads resultBitmap
                // itself; otherwise Editing has to be started here.
                if (Editing.fromedit) {
                    setResult(RESULT_OK);
                } else {
                    startActivity(new Intent(FreeCropActivity.this, Editing.class));
                }
                finish();
            }
        });
    }

    /**
     * Shows the photo fitted to the view and records the traced outline in the photo's own
     * coordinates.
     */
    static class CropView extends View {
        final Bitmap image;
        /**
         * Outline in photo pixels, not view pixels; each new ACTION_DOWN and the Reset button
         * clear it.
         */
        final Path path = new Path();
        /**
         * Photo-to-view mapping; identity until the first onSizeChanged.
         */
        private final Matrix toView = new Matrix();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CropView(Context context, Bitmap image) {
            super(context);
            this.image = image;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.RED);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER keeps the aspect ratio and centres the photo; for example, a 200x100 photo in
            // a 400x400 view scales by 2 to 400x200 and sits 100 px down.
            toView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // After concat everything is drawn in photo pixels, so the stored path lines up with
            // the photo without being converted back.
            canvas.concat(toView);
            canvas.drawBitmap(image, 0, 0, null);
            canvas.drawPath(path, linePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The inverse is rebuilt for each event so it follows the latest size. With scale 2
            // and a 100 px vertical offset, a touch at (200, 300) maps to photo pixel (100, 100).
            Matrix toImage = new Matrix();
            toView.invert(toImage);
            float[] p = {event.getX(), event.getY()};
            toImage.mapPoints(p);
            // Only a new finger-down starts a fresh outline; every other action, UP included, adds
            // a straight segment to the current point.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                path.reset();
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
            invalidate();
            // Claiming the event keeps the rest of the gesture coming to this view.
            return true;
        }

        // The photo inside the outline, transparent outside and trimmed to the outline's bounds;
        // the whole photo when no outline encloses any of it.
        Bitmap cut() {
            RectF outline = new RectF();
            path.computeBounds(outline, true);
            Rect bounds = new Rect();
            // roundOut widens to whole pixels so partly covered edge pixels are kept, e.g.
            // 10.4..20.6 becomes 10..21.
            outline.roundOut(bounds);
            // Clamps the bounds to the photo; an outline lying outside it, or one left with zero
            // width or height, returns the uncut photo.
            if (!bounds.intersect(0, 0, image.getWidth(), image.getHeight()) || bounds.isEmpty()) {
                return image;
            }
            Bitmap result = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Shifting by the bounds' corner puts outline point (left, top) at pixel (0, 0) of the
            // smaller result, while the photo is still drawn at its own origin.
            canvas.translate(-bounds.left, -bounds.top);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Draws the filled outline as an opaque mask; filling treats the open contour as
            // closed.
            canvas.drawPath(path, paint);
            // SRC_IN keeps photo pixels only where the mask already has alpha, so pixels outside
            // the outline stay transparent; the mask has to be drawn before this.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(image, 0, 0, paint);
            return result;
        }
    }
}
