/*
 * Wraps another RecyclerView adapter and plays entry animations on its rows. Item count, ids, view
 * types, holder creation and recycling all go straight to the wrapped adapter, so the wrapper
 * shows exactly the wrapped adapter's rows. Binding goes to the wrapped adapter first, and then
 * the subclass's animators run on the bound row view. Data observers are registered on both
 * adapters, so change notifications that the wrapped adapter raises reach the RecyclerView too.
 */
package com.dormero.cleaner.adapter;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.fenlazo.com.animation.ViewAnimationHelper;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owns the data and the holders; every data query is answered from here.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    private int animationDuration = 300; // ms

    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Starts at -1 so that position 0 counts as new on the first bind.
     */
    private int lastAnimatedPosition = -1;

    private boolean onlyAnimateNew = true;

    public AnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> baseAdapter) {
        super();
        this.wrappedAdapter = baseAdapter;
    }

    /**
     * Subclasses return the animators to play on a row's view, and each one gets the shared
     * duration before it starts.
     */
    protected abstract Animator[] getAnimators(View view);

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public long getItemId(int i) {
        return wrappedAdapter.getItemId(i);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        wrappedAdapter.onBindViewHolder(viewHolder, position);
        int adapterPosition = viewHolder.getAdapterPosition();
        // While onlyAnimateNew is set, a row animates only if its position is past every position
        // animated so far, so scrolling back up rebinds rows without replaying them. For example,
        // after positions 0 to 5 have animated, binding position 3 takes the else branch.
        if (!onlyAnimateNew || adapterPosition > lastAnimatedPosition) {
            for (Animator anim : getAnimators(viewHolder.itemView)) {
                anim.setDuration(animationDuration).start();
                anim.setInterpolator(interpolator);
            }
            lastAnimatedPosition = adapterPosition;
        } else {
            // Rows that are not animated go to ViewAnimationHelper.clear instead.
            ViewAnimationHelper.clear(viewHolder.itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        wrappedAdapter.onViewRecycled(viewHolder);
        super.onViewRecycled(viewHolder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
        // Registering on the wrapped adapter as well lets notifications raised by the wrapped
        // adapter itself reach the same observer.
        super.registerAdapterDataObserver(adapterDataObserver);
        wrappedAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
        super.unregisterAdapterDataObserver(adapterDataObserver);
        wrappedAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    }
}
