/*
 * Collects view and screen helpers for the calendar UI: toasts, background tiling, a view's offset
 * inside an ancestor, and screen and side-bar sizes. It also shortens text to a fixed width,
 * renders a view to a bitmap or JPEG file, and provides one-shot layout and pre-draw hooks. The
 * static toast and scratch array are shared by every caller, so these helpers belong on the UI
 * thread. The two nested action classes only work when attached through attachGlobalLayoutListener
 * or attachPreDrawListener, which set the view they read.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.zdcalendar.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ViewUtils {
	/**
	 * Reused by showToast while callers pass the same context, so repeated messages replace each
	 * other instead of queueing.
	 */
	private static Toast sharedToast;
    public static Rect tmpRect = new Rect();
    /**
     * Scratch buffer for getLocationInParent; overlapping calls would overwrite each other's sums.
     */
    private static float[] tmpLocation = new float[2];
	
	public static void showShakeToast(final Context c) {
		// A fresh toast with a custom layout is built on every call, separate from the shared one.
		final Toast toast = new Toast(c);
		toast.setView(LayoutInflater.from(c).inflate(R.layout.shake_toast, null));
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(final Context c, int stringId) {
		showToast(c, c.getString(stringId));
	}

	public static void showToast(final Context c, String message) {
		// The cached toast is reused only when its view belongs to context c; otherwise a new
		// toast replaces it.
		if (sharedToast != null && sharedToast.getView() != null && sharedToast.getView().getContext().equals(c)) {
			sharedToast.setText(message);
		} else {
			sharedToast = Toast.makeText(c, message, Toast.LENGTH_SHORT);
		}
		sharedToast.show();
	}

	public static void applyRepeatTile(View rootView) {
		Shader.TileMode xTile = Shader.TileMode.REPEAT;
		Shader.TileMode yTile = Shader.TileMode.REPEAT;
		final Drawable background = rootView.getBackground();
		if (background instanceof BitmapDrawable) {
			BitmapDrawable btDrawable = (BitmapDrawable)background;
			// mutate keeps the tile change from reaching other drawables that share this bitmap's
			// state; backgrounds that are not bitmaps are left untouched.
			btDrawable.mutate();
			btDrawable.setTileModeXY(xTile, yTile);
		}
	}

    /**
     * Sums left and top offsets from v up to, but not including, rootView, subtracting each
     * ancestor's scroll. For example, take v at left 12, top 40 inside a parent at left 0, top 8,
     * scrolled down 100, whose parent is rootView. That gives x 12 and y 40 - 100 + 8 = -52. If
     * rootView is never met, the walk stops at the first parent that is not a View.
     */
    public static void getLocationInParent(View v, ViewParent rootView, int[] outLocation) {
        if (outLocation == null || outLocation.length < 2) {
            throw new IllegalArgumentException("location must be an array of two integers");
        }
    	View view = v;
        float[] position = tmpLocation;
        position[0] = 0;
        position[1] = 0;

        // v's own scroll is not subtracted; only an ancestor's scroll shifts where v appears.
        position[0] += view.getLeft();
        position[1] += view.getTop();

        ViewParent viewParent = view.getParent();
        while (viewParent != rootView && viewParent instanceof View) {
            view = (View) viewParent;

            position[0] -= view.getScrollX();
            position[1] -= view.getScrollY();

            position[0] += view.getLeft();
            position[1] += view.getTop();

            viewParent = view.getParent();
        }

        // Adding 0.5 then truncating rounds positive halves up; truncation goes toward zero, so
        // -52.7 becomes -52.
        outLocation[0] = (int) (position[0] + 0.5f);
        outLocation[1] = (int) (position[1] + 0.5f);
    }
	
	public static int getContentHeight(Context context) {
		// Subtracts the status_bar_height dimension from the full display height.
		return getScreenHeight(context) - context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
	}
	
	public static int getScreenHeight(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	public static int getScreenWidth(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	
	/**
	 * How far the main page slides open to uncover the side bar: the screen width less one
	 * column of the month grid (and half the rest of the division by seven).
	 */
	public static int getShadeWidth(Activity act) {
		int width = getScreenWidth(act);
		// Example: a 1080-pixel screen gives 1080 - 154 - 1 = 925, since 1080 / 7 is 154 and the
		// remainder 2 halves to 1.
		return width - width / 7 - width % 7 / 2;
	}

	public static int getScreenWidth(Activity act) {
		return ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	
	public static Bitmap drawViewToBitmap(View view) {
		// The view must already have a non-zero size, or createBitmap throws; the bitmap is
		// full-colour ARGB_8888.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		view.draw(c);
		return b;
	}
	
	/**
	 * Cuts text with a trailing ellipsis to the width that the first limitLen characters of the
	 * fixed 20-character sample take in this paint. A limitLen above 20 is capped at 20, a
	 * negative one makes substring throw, and null text returns null.
	 */
	public static String ellipsizeTextByPaint(String text, TextPaint paint, int limitLen) {
		if (text == null) {
			return null;
		}
		String limitString = limitLen >= 20 ? "一二三四五六七八九十一二三四五六七八九十"
				: "一二三四五六七八九十一二三四五六七八九十".substring(0, limitLen);
		float len = paint.measureText(limitString);
		CharSequence csq = TextUtils.ellipsize(text, paint, len, TextUtils.TruncateAt.END);
		return csq.toString();
	}

	public static String ellipsizeTextBySize(String oriText, int textSize, int limitLen) {
		if (oriText == null) {
			return null;
		}
		// A fresh default paint is used, so only the pixel size is applied, not any view's
		// typeface.
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		String limitString = limitLen >= 20 ? "一二三四五六七八九十一二三四五六七八九十"
				: "一二三四五六七八九十一二三四五六七八九十".substring(0, limitLen);
		float len = paint.measureText(limitString);
		CharSequence csq = TextUtils.ellipsize(oriText, paint, len, TextUtils.TruncateAt.END);
		return csq.toString();
	}
	
	/**
	 * The view must be stored first, because the action reads it to unregister itself when the
	 * callback fires.
	 */
	public static void attachGlobalLayoutListener(View v, GlobalLayoutAction listener) {
		listener.view = v;
		v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}
	
	public static void attachPreDrawListener(View v, PreDrawAction listener) {
		listener.view = v;
		v.getViewTreeObserver().addOnPreDrawListener(listener);
	}
	
	/**
	 * 将文本长度固定成Google日历的长度
	 */
	public static void ellipsizeToCalendarWidth(TextView tv) {
		CharSequence text = tv.getText();
		if (text != null) {
			// The width is measured with the view's own paint, so the limit follows its current
			// text size.
			final float oriWidth = tv.getPaint().measureText("Google日历");
			CharSequence ellipsize = TextUtils.ellipsize(text, tv.getPaint(), oriWidth, TextUtils.TruncateAt.END);
			tv.setText(ellipsize.toString());
		}
	}
	
	/**
	 * 将view保存成jpeg格式的图片
	 * @return 保存是否成功
	 */
	public static boolean saveViewAsJpeg(View root, File file) {
		Bitmap b = drawViewToBitmap(root);
		OutputStream outputStream = null;
		boolean result = false;
		try {
			// The 8 KB buffer batches writes, and JPEG quality 95 is passed to compress.
			outputStream = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
			b.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
			result = true;
		} catch (FileNotFoundException e) {
			// A file that cannot be opened makes the method return false; the stream is closed in
			// finally either way.
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * One-shot layout hook: it unregisters itself on the first global layout and then calls
	 * onLayoutReady; attach it with attachGlobalLayoutListener so that view is set.
	 */
	public static abstract class GlobalLayoutAction implements ViewTreeObserver.OnGlobalLayoutListener {
		private View view;
		
		@Override
		public void onGlobalLayout() {
			final ViewTreeObserver vto = view.getViewTreeObserver();
			// A dead observer throws when listeners are removed, so the check skips removal for a
			// tree that has been replaced.
			if (vto.isAlive()) {
				vto.removeGlobalOnLayoutListener(this);
			}
			onLayoutReady();
		}
		
		public abstract void onLayoutReady();
	}
	
	/**
	 * One-shot pre-draw hook; onBeforeDraw's return value is passed through, so returning false
	 * cancels the current drawing pass.
	 */
	public static abstract class PreDrawAction implements ViewTreeObserver.OnPreDrawListener {

	    private View view;

	    @Override
	    public boolean onPreDraw() {
	        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
	        if (viewTreeObserver.isAlive())
	            viewTreeObserver.removeOnPreDrawListener(this);
	        return onBeforeDraw();
	    }

	    public abstract boolean onBeforeDraw();

	}
}
