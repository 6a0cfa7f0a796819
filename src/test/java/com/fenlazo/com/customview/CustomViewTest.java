package com.fenlazo.com.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenlazo.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void ringsCreatedInCodeDraw() {
        draw(new ProgressieRound(app), 300, 300);
        draw(new ProgressieRound(app, null, 0), 300, 300);
        draw(new RootStatusRound(app), 300, 300);
        draw(new RootStatusRound(app, null, 0), 300, 300);
    }

    /** A 200 × 40 slider: the thumb ends at 160 and the middle is 80. */
    private MySliderButton slider(boolean checked, boolean[] changed) {
        MySliderButton slider = new MySliderButton(app);
        slider.setBackgroudWidth(200);
        slider.setBackgroudHeight(20);
        slider.setBtDiameter(40);
        slider.setChecked(checked);
        slider.setOnChangedListener((button, isChecked) -> changed[0] = true);
        draw(slider, 200, 40);
        return slider;
    }

    private static void touch(MySliderButton slider, int action, int x) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    @Test
    public void sliderFollowsTheDragAndIgnoresACancelledTouch() {
        boolean[] changed = {false};
        MySliderButton slider = slider(true, changed);
        touch(slider, MotionEvent.ACTION_DOWN, 100);
        touch(slider, MotionEvent.ACTION_CANCEL, 100);
        assertTrue(slider.getChecked());
        assertFalse(changed[0]);

        // a quick drag left that ends past the middle stays on
        touch(slider, MotionEvent.ACTION_DOWN, 190);
        touch(slider, MotionEvent.ACTION_UP, 100);
        assertTrue(slider.getChecked());
        assertTrue(changed[0]);
    }

    @Test
    public void setCheckedAfterADragMovesTheThumb() {
        MySliderButton slider = slider(false, new boolean[1]);
        touch(slider, MotionEvent.ACTION_DOWN, 10);
        touch(slider, MotionEvent.ACTION_UP, 190);
        assertTrue(slider.getChecked());
        slider.setChecked(false);
        assertEquals(app.getResources().getColor(R.color.e39_color), draw(slider, 200, 40).getPixel(100, 20));
    }
}
