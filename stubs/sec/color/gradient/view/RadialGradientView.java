// Stand-in for the phone maker's gradient view library, which no registry serves: a view that
// fills itself with a radial gradient of the three colours from the aligned side.
package sec.color.gradient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RadialGradientView extends View {
    public enum AlignType { LTR, RTL }

    private final Paint mPaint = new Paint();
    private AlignType mAlign = AlignType.LTR;
    private int[] mColors = {Color.BLACK, Color.BLACK, Color.BLACK};
    private float[] mAlphas = {1f, 1f, 1f};

    public RadialGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(AlignType align) {
        mAlign = align;
        invalidate();
    }

    public void setColors(int first, int second, int third) {
        mColors = new int[]{first, second, third};
        invalidate();
    }

    public void setAlphas(float first, float second, float third) {
        mAlphas = new float[]{first, second, third};
        invalidate();
    }

    /** The gradient here stands still: it is drawn once more. */
    public void startAnimation() {
        invalidate();
    }

    public void stopAnimation() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            colors[i] = Color.argb((int) (mAlphas[i] * 255), Color.red(mColors[i]), Color.green(mColors[i]), Color.blue(mColors[i]));
        }
        float cx = mAlign == AlignType.RTL ? w : 0;
        mPaint.setShader(new RadialGradient(cx, 0, Math.max(w, h), colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, mPaint);
    }
}
