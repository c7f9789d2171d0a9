// Stand-in for SpeedView's RaySpeedometer (the library is not served here): a view that draws a
// dial up to the max speed, filled as far as the current speed, with the speed and its unit.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RaySpeedometer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dial = new RectF();
    private String unit = "";
    private int maxSpeed = 100;
    private float speed;

    public RaySpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * This stub ignores tremble, unlike SpeedView, where it makes the needle shake slightly around
     * the speed.
     */
    public void setWithTremble(boolean withTremble) {
    }

    /**
     * The speed is set at once here, while SpeedView's speedTo animates the needle toward it.
     */
    public void speedTo(float speed) {
        this.speed = Math.max(0, Math.min(speed, maxSpeed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        dial.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(dial, 135, 270, false, paint);
        paint.setColor(Color.CYAN);
        canvas.drawArc(dial, 135, 270 * speed / maxSpeed, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(String.valueOf((int) speed), size / 2, size / 2, paint);
        paint.setTextSize(size / 10);
        canvas.drawText(unit, size / 2, size / 2 + size / 6, paint);
    }
}
