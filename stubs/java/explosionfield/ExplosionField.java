package explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ExplosionField view library (repackaged in the app as explosionfield): a
 * transparent overlay over the Activity's content on which a removed view bursts, its snapshot
 * growing and fading out. attach2Window attaches the overlay, explode bursts one view; the view itself
 * is left untouched.
 */
public class ExplosionField extends View {
    private static final long DURATION = 400;

    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ExplosionField(Context context) {
        super(context);
    }

    /** Adds a full-size overlay to the Activity's content view and returns it. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /** Bursts a snapshot of the view at its place on the screen. */
    public void explode(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] at = new int[2];
        int[] own = new int[2];
        view.getLocationInWindow(at);
        getLocationInWindow(own);
        final Burst burst = new Burst(bitmap, at[0] - own[0], at[1] - own[1]);
        bursts.add(burst);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burst.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bursts.remove(burst);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Burst burst : bursts) {
            float scale = 1f + burst.progress * 0.5f;
            paint.setAlpha((int) (255 * (1f - burst.progress)));
            canvas.save();
            canvas.scale(scale, scale, burst.x + burst.bitmap.getWidth() / 2f, burst.y + burst.bitmap.getHeight() / 2f);
            canvas.drawBitmap(burst.bitmap, burst.x, burst.y, paint);
            canvas.restore();
        }
    }

    private static class Burst {
        final Bitmap bitmap;
        final float x;
        final float y;
        float progress;

        Burst(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }
}
