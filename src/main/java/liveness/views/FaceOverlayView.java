/*
 * Each onDraw recomputes the oval from the current size and reads the public fields again, so a
 * new value shows on the next redraw.
 */
package liveness.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the mask around the face oval, the oval and its ring, and a dashed ellipse where the face
 * is once its position is known. Face values are fractions of the view's size.
 */
public final class FaceOverlayView extends View {
    public boolean animating;
    public int startAngle;
    public int fadeMode;
    public boolean faceDetected;
    public boolean awaitingFaceInfo = true;
    public float faceX = -1.0F;
    public float faceY = -1.0F;
    public float faceSize = -1.0F;
    public int maskColor = Color.WHITE;
    public int ovalColor = Color.rgb(0, 160, 80);
    public int ovalNormalColor = Color.GRAY;
    public int dashedEllipseColor = Color.rgb(30, 100, 220);
    /**
     * Each paint takes its colour when the view is built. The colour fields must therefore be
     * declared above the paints, and changing a colour field later leaves these paints as they
     * are.
     */
    public final Paint ovalPaint = strokePaint(ovalNormalColor);
    public final Paint ringPaint = strokePaint(ovalColor);
    public final Paint dashedPaint = strokePaint(dashedEllipseColor);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path mask = new Path();

    public FaceOverlayView(Context context) {
        super(context);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
    }

    private static Paint strokePaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(color);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float ovalWidth = width * 0.7f;
        // For a 1000 by 1600 view, the oval is 700 wide and min(910, 1280) = 910 tall, spanning
        // 150 to 850 across and 345 to 1255 down.
        float ovalHeight = Math.min(ovalWidth * 1.3f, height * 0.8f);
        oval.set((width - ovalWidth) / 2, (height - ovalHeight) / 2, (width + ovalWidth) / 2, (height + ovalHeight) / 2);

        mask.reset();
        // Even-odd fill paints the rectangle minus the oval, so only the area outside the oval
        // gets covered.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, width, height, Path.Direction.CW);
        mask.addOval(oval, Path.Direction.CW);
        maskPaint.setColor(maskColor);
        canvas.drawPath(mask, maskPaint);

        canvas.drawOval(oval, ovalPaint);
        ringPaint.setStrokeWidth(faceDetected ? 10f : 4f);
        // The ring sits 12 pixels outside the oval on every side.
        canvas.drawOval(oval.left - 12, oval.top - 12, oval.right + 12, oval.bottom + 12, ringPaint);

        // faceSize starts at -1, so the ellipse appears only once a positive size is set.
        if (faceSize > 0) {
            float radius = faceSize * width / 2;
            float centerX = faceX * width;
            float centerY = faceY * height;
            // With faceSize 0.4 and faceX, faceY 0.5 on a 1000 by 1600 view, the radius is 200 and
            // the centre is 500, 800, so the ellipse spans 300 to 700 across and 540 to 1060 down.
            canvas.drawOval(centerX - radius, centerY - radius * 1.3f, centerX + radius, centerY + radius * 1.3f, dashedPaint);
        }
    }
}
