package com.inmobi.ads;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.commons.core.utilities.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter that inflates each card at once but binds its content later on the main looper,
 * keeping one pending bind task per position until it runs or is cancelled.
 */
final class CardPagerAdapter extends PagerAdapter {
    private static final String TAG = CardPagerAdapter.class.getSimpleName();

    /**
     * Delay step, per position of distance, before a card's content is bound.
     */
    private static final int DELAY_INFLATE_TASK_SCHEDULE_MS = 50;
    /**
     * Static, so every adapter instance posts to the same main-thread handler; destroy() removes
     * only the tasks this adapter still holds in pendingTasks.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    @NonNull
    private final AdMarkup dataSource;

    CardViewBinder binder;

    @NonNull
    Map<Integer, Runnable> pendingTasks = new HashMap<>();

    boolean destroyed;

    CardPagerAdapter(@NonNull AdMarkup dataSource, @NonNull CardViewBinder binder) {
        this.dataSource = dataSource;
        this.binder = binder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Logger.log(Logger.LogLevel.DEBUG, CardLayoutUtils.class.getSimpleName(),
                "Inflating card at index:" + position);
        ViewGroup cardView;
        CardItem cardItem = this.dataSource.getCard(position);

        if (cardItem == null) {
            // Skip null objects
            cardView = null;
        } else {
            // Inflate the card now and bind its content later with a delay.
            cardView = this.binder.inflateCard(container, cardItem);

            // Apply a delay such that cards further away from the current position are bound later.
            int currentItem = container instanceof ViewPager ?
                    ((ViewPager) container).getCurrentItem() : 0;
            int delay = DELAY_INFLATE_TASK_SCHEDULE_MS *
                    Math.abs(currentItem - position);
            // The delay grows with distance from the current item: with a current item of 0 and
            // position 3, binding waits 50 × 3 = 150 ms.
            DelayedInflateTask delayedInflateTask = new DelayedInflateTask(this, position,
                    cardView, container, cardItem);
            // Recorded before posting so destroyItem and destroy can cancel the bind by position.
            this.pendingTasks.put(position, delayedInflateTask);
            mainHandler.postDelayed(delayedInflateTask, delay);

            cardView.setLayoutParams(CardLayoutUtils.getLayoutParams(cardItem, container));

            // Tag the view with its position so getItemPosition can report it
            cardView.setTag(position);
            container.addView(cardView);
        }

        // Null when the data source has no card at this position; nothing is added to the
        // container then.
        return cardView;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, Object object) {
        container.removeView((View) object);

        // Cancel the pending bind task for this position, if any.
        Runnable task = pendingTasks.get(position);
        if(null != task) {
            // Cancelling keeps bindCard from running on a view that has already left the
            // container.
            mainHandler.removeCallbacks(task);

            Logger.log(Logger.LogLevel.DEBUG, CardLayoutUtils.class.getSimpleName(),
                    "Cleared pending task at position:" + position);
        }

        // Unbind the view on a later pass of the main thread.
        mainHandler.post(new RemoveViewTask(this, object));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Returns the position the view was tagged with when instantiated.
     * @param object View object matched by position
     * @return Integer tag retrieved from the given object or POSITION_NONE if not found
     */
    @Override
    public final int getItemPosition(Object object) {
        // Views without an Integer tag, and a null object, report POSITION_NONE, which makes the
        // pager drop and recreate that page.
        Object position = object == null ? null : ((View) object).getTag();

        return position != null && position instanceof Integer ?
                (int) position : PagerAdapter.POSITION_NONE;
    }

    @Override
    public final int getCount() {
        return this.dataSource.getCardCount();
    }

    /**
     * Sets the flag first, so a bind task that escapes removal still skips binding, then cancels
     * and forgets every pending bind.
     */
    final void destroy() {
        this.destroyed = true;
        for(Runnable runnable : pendingTasks.values()) {
            mainHandler.removeCallbacks(runnable);
        }
        pendingTasks.clear();
    }
}
