/*
 * Shows one month of a calendar model as rows of seven cells and loads the model for a month in a
 * background AsyncTask. loadMonth cancels any unfinished load and starts a new one; on success the
 * task refreshes every cell on the UI thread. selectDate and the page listeners call waitForLoad
 * first so they work on a finished load. A model must be set with setModel before loading,
 * selecting or refreshing.
 */
package com.torvonix.android.calendartable.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvonix.android.calendartable.exception.CalendarException;
import com.torvonix.android.calendartable.listener.DateMarker;
import com.torvonix.android.calendartable.model.CalendarModel;
import com.torvonix.android.calendartable.util.CalendarUtil;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CalendarTableView extends FrameLayout {

    private CalendarModel model;
    private DateMarker eventStore;
    private boolean initialized;
    /**
     * Written by the background load and read on the UI thread; null after a successful load.
     */
    private CalendarException loadError;
    private int firstDayOfWeek;
    private int rowCount;
    private int dayCount;
    private List<ViewGroup> rows;
    private ViewGroup container;
    private CalendarLoadTask loadTask;

    public CalendarTableView(Context context) {
        this(context, null);
    }

    public CalendarTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialized = true;
        firstDayOfWeek = Calendar.MONDAY;
        // Defaults that hold until setModel replaces rowCount with the model's own count.
        rowCount = 6;
        dayCount = 7;
    }

    private View getCellView(int index) {
        // Cells are numbered row by row, seven per row: index 15 is row 2, column 1.
        return getCellView(index / 7, index % 7);
    }

    private View getCellView(int row, int column) {
        // Rows outside the list give null, and getChildAt also gives null for a column past the
        // row's children.
        return row >= 0 && row < rows.size() ? rows.get(row).getChildAt(column) : null;
    }

    private void updateCell(int index) {
        updateCell(index / 7, index % 7);
    }

    private void updateCell(int row, int column) {
        // Cells out of range are ignored, which turns an old selection of -1, mapped to row 0 and
        // column -1, into a no-op.
        if(row >= 0 && row < rowCount && column >= 0 && column < 7) {
            getCellView(row, column);
            model.refreshCell(row, column);
        }
    }

    public final CalendarModel getModel() {
        return model;
    }

    public final void setModel(CalendarModel calendarModel) {
        model = calendarModel;
        rowCount = calendarModel.getRowCount();
    }

    public final void loadMonth(Calendar month) {
        // Cancelling with interruption leaves only the newest month's load to finish; a cancelled
        // task does not reach onPostExecute.
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new CalendarLoadTask(model);
        // From Honeycomb on, tasks go to the shared thread pool so loads for different views can
        // run in parallel; earlier releases use plain execute.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, month);
        } else {
            loadTask.execute(month);
        }
    }

    public final ViewGroup getContainer() {
        return container;
    }

    public final boolean selectDate(Calendar date) {
        waitForLoad();
        CalendarUtil.normalize(date);
        int index = model.indexOf(date);
        boolean ok = index < 0 ? false : true;
        if(ok) {
            int oldIndex = model.getSelectedIndex();
            // For a non-negative index this rebuilds the same value: 17 gives 3 + 14 = 17.
            int newIndex = index % 7 + index / 7 * 7;
            // Only when select reports a change are both the old and the new cell refreshed.
            if(model.select(newIndex)) {
                updateCell(oldIndex);
                updateCell(newIndex);
                if(eventStore != null) {
                    getCellView(newIndex);
                    model.notifySelected(newIndex);
                }
            }
        }
        return ok;
    }

    public final View getSelectedCellView() {
        int selectedCellIndex = model.getSelectedIndex();
        return selectedCellIndex < 0 ? null : getCellView(selectedCellIndex);
    }

    public final void refreshCells() {
        // prepareRefresh runs once, then refreshCell runs for each of rowCount × 7 cells.
        model.prepareRefresh();
        for(int row = 0; row < rowCount; row++) {
            for(int column = 0; column < 7; column++) {
                updateCell(row, column);
            }
        }
    }

    public final void waitForLoad() {
        // Blocks the calling thread until the current load ends; interruption and execution
        // failures are printed and swallowed, while model errors are already kept in loadError.
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                loadTask.get();
            } catch(InterruptedException e) {
                e.printStackTrace();
            } catch(ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    public final CalendarException getLoadError() {
        return loadError;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private final class CalendarLoadTask extends AsyncTask<Calendar, Void, Void> {

        private CalendarModel calendar;

        public CalendarLoadTask(CalendarModel model) {
            calendar = model;
        }

        private Void loadCalendar(Calendar... params) {
            Calendar date = params[0];
            try {
                calendar.load(CalendarTableView.this.getContext(), date);
                // Success clears the error left by an earlier failed load.
                loadError = null;
            } catch(CalendarException e) {
                loadError = e;
            }
            return null;
        }

        @Override
        protected final Void doInBackground(Calendar... params) {
            // Loads of one model run one at a time, and a task cancelled before its turn loads
            // nothing, so a cancelled load cannot write the model or loadError after a newer one.
            synchronized(calendar) {
                return isCancelled() ? null : loadCalendar(params);
            }
        }

        @Override
        protected final void onPostExecute(Void v) {
            // A failed load leaves the cells as they were, and the error stays available from
            // getLoadError.
            if(loadError == null) {
                refreshCells();
            }
        }
    }
}
