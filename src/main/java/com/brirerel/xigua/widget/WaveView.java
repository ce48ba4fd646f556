/*
 * Draws a filled sine wave whose level rises with currentProgress / maxProgress, and keeps moving
 * it by redrawing itself about every 30 ms.
 */
package com.brirerel.xigua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brirerel.xigua.R;

/**
 * A moving sine wave whose level fills currentProgress / maxProgress of the view.
 */
public class WaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mMaxProgress = 100;
    private int mCurrentProgress;
    private float mPhase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.color_zhu));
        // setColor also sets the alpha, so the translucency has to come after it.
        mPaint.setAlpha(160);
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        mCurrentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Example: height 200 and progress 30 of 100 put the level at 140; progress above the
        // maximum is capped at full.
        float level = h - h * Math.min(1f, (float) mCurrentProgress / mMaxProgress);
        // Amplitude is a twentieth of the height, 10 px for the example.
        float amplitude = h / 20f;
        mPath.reset();
        mPath.moveTo(0, h);
        // One full sine period spans the width, sampled every 4 px; the shape starts and ends at
        // the bottom corners, so the fill covers everything below the wave.
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + mPhase));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // Shifting the phase each frame makes the wave move; the delayed invalidate schedules the
        // next frame.
        mPhase += 0.15f;
        postInvalidateDelayed(30);
    }
}
