/*
 * Holds one bitmap as a movable sticker, with a single Matrix carrying its placement, drag, scale
 * and rotation. place() sets the first fit once both the bitmap and a view size exist, whichever
 * comes last; after that only touch gestures change the matrix. On ACTION_DOWN the handles are
 * tested, in edit mode only, before the bitmap body, and the mode chosen there decides what
 * ACTION_MOVE does until UP or CANCEL. Handle taps and body touches go to the OperationListener,
 * which must be set before a touch reaches a handle or the bitmap body.
 */
package com.weltevik.blandcollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker that fills its parent and draws its bitmap through its own matrix. In edit mode it
 * shows a frame with a delete handle (top left), a to-top handle (top right) and a corner handle
 * that scales and rotates (bottom right). Touches outside the bitmap and handles are not taken.
 */
public class MySticker extends ImageView {

    /**
     * Gesture modes held in mMode from DOWN until UP or CANCEL.
     */
    private static final int NONE = 0, DRAG = 1, ROTATE_SCALE = 2;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; hits are counted within 1.5 times this.
     */
    private final float mHandleRadius;
    private boolean mInEdit;
    /**
     * Keeps a resize from undoing the user's moves through place(); setBitmap clears it.
     */
    private boolean mPlaced;
    private int mMode = NONE;
    /**
     * Previous touch point; each MOVE works on the change from it, so it is updated on every
     * handled event, including the DOWN that starts a gesture.
     */
    private float mLastX, mLastY;
    private OperationListener mOperationListener;

    public MySticker(Context context) {
        super(context);
        mHandleRadius = 12 * getResources().getDisplayMetrics().density;
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // A new bitmap gets a fresh fit, discarding earlier moves.
        mPlaced = false;
        place();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean isInEdit) {
        mInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers a bitmap set before layout gave the view a size.
        place();
    }

    // Centres the bitmap once the view has a size, scaled down only when it does not fit.
    private void place() {
        if (mPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Scale is capped at 1, so small bitmaps keep their pixel size. In a 400x300 view a 60x40
        // bitmap keeps scale 1 and is moved to (170, 130); an 800x400 bitmap gets min(0.5, 0.75) =
        // 0.5.
        float scale = Math.min(1f, Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight()));
        mMatrix.setScale(scale, scale);
        // Posted after the scale, so the offset is in view pixels.
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        mPlaced = true;
    }

    // The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left.
    private float[] corners() {
        // Order matters: onDraw joins neighbouring pairs for the frame, and indices 0, 2 and 4
        // pick the top-left, top-right and bottom-right handles.
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        mMatrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        if (mInEdit) {
            float[] c = corners();
            mFramePaint.setColor(Color.WHITE);
            // Walks the four corners in pairs; modulo 8 closes the frame from bottom left back to
            // top left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mFramePaint);
            }
            mFramePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], mHandleRadius, mFramePaint);
            mFramePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[2], c[3], mHandleRadius, mFramePaint);
            mFramePaint.setColor(Color.GREEN);
            canvas.drawCircle(c[4], c[5], mHandleRadius, mFramePaint);
        }
    }

    private boolean onHandle(float[] c, int i, float x, float y) {
        // Counts a touch within 1.5 times the drawn radius, so a handle is easier to catch than it
        // looks.
        return Math.hypot(x - c[i], y - c[i + 1]) <= mHandleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse tests it against the untransformed bitmap
        // rectangle, so a rotated or scaled sticker is hit only on its real area; the edges count
        // as inside.
        mMatrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Without a bitmap the touch is left to other views.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The order decides overlaps: on a small sticker where two handles meet, delete
                // wins over to-top and to-top over the corner handle.
                if (mInEdit && onHandle(c, 0, x, y)) {
                    mOperationListener.onDeleteClick();
                } else if (mInEdit && onHandle(c, 2, x, y)) {
                    mOperationListener.onTop(this);
                } else if (mInEdit && onHandle(c, 4, x, y)) {
                    mMode = ROTATE_SCALE;
                } else if (onBitmap(x, y)) {
                    mOperationListener.onEdit(this);
                    mMode = DRAG;
                } else {
                    // Declines the gesture so the touch can go to other views; the last point is
                    // not stored.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Handle taps leave mMode unchanged, normally NONE after the previous UP, so moves
                // after delete or to-top do nothing.
                if (mMode == DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == ROTATE_SCALE) {
                    // Scaling and rotation both turn about the bitmap's centre as currently
                    // placed.
                    float[] centre = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    mMatrix.mapPoints(centre);
                    // Ratio of the finger's distance from the centre now to before: going from 50
                    // px to 75 px away scales by 1.5.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / Math.hypot(mLastX - centre[0], mLastY - centre[1]));
                    // Change in the finger's angle around the centre; with y growing downward, a
                    // positive value is a clockwise turn on screen.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(mLastY - centre[1], mLastX - centre[0]));
                    // Both are posted about the same point, so the centre stays where it is.
                    mMatrix.postScale(scale, scale, centre[0], centre[1]);
                    mMatrix.postRotate(degrees, centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                break;
        }
        // Kept for every handled event so the next MOVE measures from here.
        mLastX = x;
        mLastY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(MySticker sticker);

        void onTop(MySticker sticker);
    }
}
