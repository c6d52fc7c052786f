/*
 * Shows a picked image in an ImageView driven by a Matrix and, in framed mode, lets the user drag
 * and pinch it behind a fixed crop frame, then cuts, scales and saves the framed part. setUseFrame
 * chooses the mode and must come before setImageUri or setImagePath, which decode the image,
 * record the frame rectangle and place the bitmap. onTouch edits drawMatrix from a copy saved at
 * touch-down and copies each matrix whose image still covers the frame into lastValidMatrix. On
 * release it animates back to that matrix by posting timed matrix messages to animHandler.
 * getResult reads the displayed matrix to map the frame back to bitmap pixels, and returns the
 * saved file's path or cache name.
 */
package com.torvonix.android.zdcalendar.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdclock.logic.image.ImageUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.util.ClockUpdater;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClipView extends RelativeLayout implements View.OnTouchListener {
	/**
	 * The decoded, pre-scaled image: setImageUri and setImagePath replace it, getResult crops it
	 * and recycleBitmap frees it.
	 */
	private Bitmap bitmap;

	// 触控模式
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Passed in by setImageUri or setImagePath. getResult caps output at 100 px in modes 2 and 4,
	 * saves through the file cache for 0 to 3 and through ClockUpdater.saveHeadBitmap for 4, and
	 * saves nothing for any other value, returning null.
	 */
	private int cropMode = 2;
	/**
	 * 0 means no gesture. It becomes DRAG on first finger down, ZOOM once a second finger lands
	 * more than 10 px away, and 0 again on any finger up.
	 */
	int touchMode = 0;

	// 双指按下时两指之间的距离
	private float startDistance = 1f;

	// 第一个手指的按下的位置
	private PointF startPoint;
	/**
	 * Pinch centre fixed when the second finger goes down; it is the pivot for touch zoom and for
	 * the scale animation.
	 */
	private PointF midPoint;

	ImageView imageView;
	Matrix drawMatrix;
	Matrix savedMatrix;
	/**
	 * Crop frame in view coordinates, copied from frameRect only in the framed branch of
	 * setImageUri or setImagePath; until then all four are 0.
	 */
	private int frameWidth;
	private int frameHeight;
	private int frameTop;
	private int frameLeft;

	public ClipView(Context context) {
		super(context);
		init();
	}

	public ClipView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public ClipView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init();
	}

	// 获取多点触控之间的距离的方法
	@SuppressLint("NewApi")
	private static float getSpacing(MotionEvent event) {
		// Needs two pointers, which holds where it is called: on a second finger down and during
		// ZOOM moves. Example: pointers at (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * While true, onTouch ignores every gesture; animateMatrix sets it and onMatrixUpdated clears
	 * it.
	 */
	boolean animating = false;
	private boolean outOfFrame = false;
	/**
	 * Last matrix under which the image covered the frame; it is the target of the snap-back
	 * animation.
	 */
	private Matrix lastValidMatrix = new Matrix();

	/**
	 * Image rectangle under the given matrix, clipped to the crop frame. Rect.intersect leaves the
	 * rectangle unchanged when the two don't overlap, so in that case the whole image rectangle is
	 * returned.
	 */
	private Rect getVisibleRect(Matrix matrix) {
		// 获取展示的bm的实际绘制映像
		Rect actualImageRect = getImageRect(matrix);

		// 获取实际可见的Rect
		Rect visibleRect = new Rect(actualImageRect);

		Rect frameRect = new Rect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);
		visibleRect.intersect(frameRect);
		return visibleRect;
	}

	/**
	 * 缓存到本地
	 * 
	 * @param b 要缓存的图片
	 * @return 缓存文件的路径,失败时为空字符串
	 */
	private String saveBitmapToCache(Bitmap b) {
		// The file is named after the current user's id; returns "" when saving fails.
		File dst = ClockUpdater.saveHeadBitmap(b, "" + LogicFactory.getAccountService(getContext().getApplicationContext()).current().getUserId());
		return dst == null ? "" : dst.getPath();
	}
	
	/**
	 * 本地保存生成的z图片
	 * 
	 * @param z
	 * @return 本地保存后的z图片存储的文件名
	 */
	private String saveBitmapToStorage(Bitmap z) {
		// The name comes from ImageUtils.bitmapToFileName. A name already in the cache is returned
		// without saving again, and the empty string means that the save, the read-back or any
		// step threw.
		String imgFileName = "";
		CacheManager test = CacheManager.getInstance(getContext());
		try {
			imgFileName = ImageUtils.bitmapToFileName(z);

			if (!test.exists(imgFileName)) {
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				test.save(CacheType.Local, imgFileName, z);
				// Reading the file back confirms the save; a null load turns the result into
				// failure.
				if (test.load(CacheType.Local, imgFileName) == null) {
					imgFileName = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			imgFileName = "";
		}
		return imgFileName;
	}

	// 动画帧消息
	private static final int MSG_MATRIX = 0;

	/**
	 * animateMatrix posts its frames here as MSG_MATRIX messages with a Matrix in obj and arg1 set
	 * to 1 only on the last one; the handler is built around this view.
	 */
	private Handler animHandler = new Handler(new ClipViewMessageHandler(this));
	
	/**
	 * Shifts by whole pixels and records the result as valid without checking the frame; used to
	 * place a freshly framed image.
	 */
	private void translateImage(int postX, int postY) {
		drawMatrix.postTranslate(postX, postY);
		imageView.setImageMatrix(drawMatrix);
		lastValidMatrix.set(drawMatrix);
	}

	/**
	 * Drops matrix frames still queued, before the final matrix is committed.
	 */
	final void prepareMatrixUpdate() {
		animHandler.removeMessages(MSG_MATRIX);
	}

	/**
	 * The final matrix is committed: it becomes the valid one and the animation is over.
	 */
	final void onMatrixUpdated() {
		lastValidMatrix.set(drawMatrix);
		animating = false;
		invalidate();
	}

	// 以动画方式从currentMatrix过渡到translatedMatrix
	private void animateMatrix(Matrix currentMatrix, Matrix translatedMatrix) {
		// Set first so that touches are ignored for as long as frames are queued.
		animating = true;

		// 本property用于指示初始状态和translate状态下的Rect大小,有无改变
		final Rect currentMatrixImageRect = getImageRect(currentMatrix);
		final Rect translatedMatrixImageRect = getImageRect(translatedMatrix);
		// Only widths are compared. Equal widths mean the gesture only moved the image, so the
		// target is recomputed below as a pure shift; otherwise the image was scaled and is
		// animated by scale.
		boolean sameRect = currentMatrixImageRect.width() == translatedMatrixImageRect.width();

		if (sameRect) { // 如果图片大小未被scale,则有可能需要对translatedMatrix进行调整
			Rect visibleRect = getVisibleRect(currentMatrix);
			Rect frameRect = new Rect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);

			// 获取可视化面积
			boolean hasVisibleArea = (visibleRect.width() * visibleRect.height() > 0);

			float[] currentValues = new float[9];
			currentMatrix.getValues(currentValues);

			// 对translateValues值进行修正(Translate行为不能改变图片的大小)
			float[] translateValues = new float[9];
			translatedMatrix.getValues(translateValues);

			// Starts from the current translation, and each branch adds the gap between a frame
			// side and the visible side. Example: visible top-left at (40,30) inside a frame
			// (0,0)-(300,300) gives x += -40 and y += -30.
			int x = (int) currentValues[2];
			int y = (int) currentValues[5];
			// containsPoint is strict, so a corner lying exactly on the frame border doesn't match
			// here and falls through to the side-only cases.
			if (containsPoint(frameRect, new Point(visibleRect.left, visibleRect.top))) {
				x += frameRect.left - visibleRect.left;
				y += frameRect.top - visibleRect.top;
			} else if (containsPoint(frameRect, new Point(visibleRect.right, visibleRect.top))) {
				x += frameRect.right - visibleRect.right;
				y += frameRect.top - visibleRect.top;
			} else if (containsPoint(frameRect, new Point(visibleRect.left, visibleRect.bottom))) {
				x += frameRect.left - visibleRect.left;
				y += frameRect.bottom - visibleRect.bottom;
			} else if (containsPoint(frameRect, new Point(visibleRect.right, visibleRect.bottom))) {
				x += frameRect.right - visibleRect.right;
				y += frameRect.bottom - visibleRect.bottom;
			} else if (visibleRect.left > frameRect.left && visibleRect.left <= frameRect.right && visibleRect.top <= frameRect.top && visibleRect.bottom >= frameRect.bottom) {
				x += frameRect.left - visibleRect.left;
			} else if (hasVisibleArea && visibleRect.right < frameRect.right
					&& visibleRect.right >= frameRect.left
					&& visibleRect.top <= frameRect.top
					&& visibleRect.bottom >= frameRect.bottom) {
				x += frameRect.right - visibleRect.right;
			} else if (hasVisibleArea && visibleRect.top > frameRect.top && visibleRect.top <= frameRect.bottom
					&& visibleRect.left <= frameRect.left
					&& visibleRect.right >= frameRect.right) {
				y += frameRect.top - visibleRect.top;
			} else if (hasVisibleArea && visibleRect.bottom < frameRect.bottom
					&& visibleRect.bottom >= frameRect.top
					&& visibleRect.left <= frameRect.left
					&& visibleRect.right >= frameRect.right) {
				y += frameRect.bottom - visibleRect.bottom;
			} else {
				// No case matched, so the requested target translation is kept.
				x = (int) translateValues[2];
				y = (int) translateValues[5];
			}
			translateValues[2] = x;
			translateValues[5] = y;

			translatedMatrix.setValues(translateValues);
		}

		float[] values = new float[9];
		currentMatrix.getValues(values);
		int fromX = (int) values[2];
		int fromY = (int) values[5];
		float[] translateValues = new float[9];
		translatedMatrix.getValues(translateValues);
		int toX = (int) translateValues[2];
		int toY = (int) translateValues[5];

		if (sameRect) {
			// Ten translation frames 15 ms apart, each offset from the current matrix by one more
			// tenth of the distance. Example: fromX 0 and toX 50 give offsets 5, 10 … 50 at 0 to
			// 135 ms.
			for (int i = 0; i < 10; ++i) {
				int curFromX = (toX - fromX) * (i + 1) / 10;
				int curFromY = (toY - fromY) * (i + 1) / 10;

				Matrix matrix = new Matrix(currentMatrix);
				matrix.postTranslate(curFromX, curFromY);

				Message msg = new Message();
				msg.what = MSG_MATRIX;
				msg.obj = matrix;
				msg.arg1 = 0;
				animHandler.sendMessageDelayed(msg, i * 15);
			}

			// The exact target follows at 150 ms with arg1 1, after all ten frames, so integer
			// rounding in the steps never remains.
			Message msg = new Message();
			msg.what = MSG_MATRIX;
			msg.obj = new Matrix(translatedMatrix);
			msg.arg1 = 1;
			animHandler.sendMessageDelayed(msg, 150L);
		} else {
			// The per-frame factor is the tenth root of the width ratio, so ten postScale calls
			// reach it. Example: width 200 to 400 gives about 1.0718 per frame, and 1.0718^10 ≈ 2.
			float togo = (float) Math.pow((float) translatedMatrixImageRect.width() / currentMatrixImageRect.width(), 1.0f / 10);

			Matrix animatedMatrix = new Matrix(currentMatrix);

			for (int i = 0; i < 10; ++i) {
				// Scales around the last pinch centre; the final message carries translatedMatrix
				// itself, so any position drift between the frames and the target is settled at
				// the end.
				animatedMatrix.postScale(togo, togo, midPoint.x, midPoint.y);

				Matrix matrix = new Matrix(animatedMatrix);
				Message msg = new Message();
				msg.what = MSG_MATRIX;
				msg.obj = matrix;
				msg.arg1 = 0;
				animHandler.sendMessageDelayed(msg, i * 15);
			}

			Message msg = new Message();
			msg.what = MSG_MATRIX;
			msg.obj = new Matrix(translatedMatrix);
			msg.arg1 = 1;
			animHandler.sendMessageDelayed(msg, 150L);
		}
	}

	private static boolean containsPoint(Rect rect, Point point) {
		return point.x < rect.right && point.x > rect.left && point.y < rect.bottom && point.y > rect.top;
	}

	// 获取展示的bm的实际绘制映像
	private Rect getImageRect(Matrix matrix) {
		Drawable drawable = imageView.getDrawable();

		Rect drawableBounds = drawable.getBounds();
		int originBitmapWidth = drawableBounds.width();
		int originBitmapHeight = drawableBounds.height();
		// 获取当前ImageView使用的变换矩阵
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);

		// 计算当前图片(相对left/top)的四个点的位置
		Rect actualImageRect = new Rect();
		int lbx = 0;
		int lby = 0;
		// Entry 8 is the perspective term, 1 for matrices built only from translate, scale and
		// rotate, so rtx and rty are then the bound sizes.
		int rtx = (int) (lbx + originBitmapWidth * matrixValues[8]);
		int rty = (int) (lby + originBitmapHeight * matrixValues[8]);
		actualImageRect.left = (int) matrixValues[2];
		actualImageRect.top = (int) matrixValues[5];
		// Under a 90 degree turn entry 0 is 0 and entry 1 is the negated scale. Right then falls
		// left of left by height times scale, and bottom falls below top by width times scale.
		actualImageRect.right = (int) (actualImageRect.left + rtx * matrixValues[0] + rty * matrixValues[1]);
		actualImageRect.bottom = (int) (actualImageRect.top + rty * matrixValues[0] - rtx * matrixValues[1]);

		Rect correctedActualImageRect = new Rect();
		correctedActualImageRect.left = Math.min(actualImageRect.left, actualImageRect.right);
		correctedActualImageRect.top = Math.min(actualImageRect.top, actualImageRect.bottom);
		correctedActualImageRect.right = Math.max(actualImageRect.left, actualImageRect.right);
		correctedActualImageRect.bottom = Math.max(actualImageRect.top, actualImageRect.bottom);
		return correctedActualImageRect;
	}
	
	private void init() {
		drawMatrix = new Matrix();
		savedMatrix = new Matrix();
		startPoint = new PointF();
		midPoint = new PointF();
		// The layout must hold an ImageView with id image_view; it receives the touch listener.
		LayoutInflater.from(getContext()).inflate(R.layout.clip_picture_layout, this);
		imageView = (ImageView) findViewById(R.id.image_view);
		imageView.setOnTouchListener(this);
	}

	/**
	 * Reads the quarter turn from which sides of the unsorted rectangle are reversed: right left
	 * of left alone gives 90, both reversed gives 180, bottom above top alone gives 270, and
	 * neither gives 0.
	 */
	private int getImageRotation() {
		Rect drawableBounds = getCurrentImageRect();
		int rotation = drawableBounds.left > drawableBounds.right && drawableBounds.top < drawableBounds.bottom ? 90
				: drawableBounds.left > drawableBounds.right && drawableBounds.top > drawableBounds.bottom ? 180
						: drawableBounds.left < drawableBounds.right && drawableBounds.top > drawableBounds.bottom ? 270
								: 0;
		return rotation;
	}
	
	/**
	 * Same projection as getImageRect, but from the ImageView's current matrix and unsorted, so
	 * the reversed sides survive for getImageRotation and getResult.
	 */
	private Rect getCurrentImageRect() {
		Drawable drawable = imageView.getDrawable();

		Rect drawableBounds = drawable.getBounds();
		int originBitmapWidth = drawableBounds.width();
		int originBitmapHeight = drawableBounds.height();
		// 获取当前ImageView使用的变换矩阵
		Matrix matrix = imageView.getImageMatrix();
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);

		// 计算当前图片(相对left/top)的四个点的位置
		Rect actualImageRect = new Rect();
		int lbx = 0;
		int lby = 0;
		int rtx = (int) (lbx + originBitmapWidth * matrixValues[8]);
		int rty = (int) (lby + originBitmapHeight * matrixValues[8]);
		actualImageRect.left = (int) matrixValues[2];
		actualImageRect.top = (int) matrixValues[5];
		actualImageRect.right = (int) (actualImageRect.left + rtx * matrixValues[0] + rty * matrixValues[1]);
		actualImageRect.bottom = (int) (actualImageRect.top + rty * matrixValues[0] - rtx * matrixValues[1]);
		return actualImageRect;
	}

	/**
	 * 释放bitmap资源
	 */
	public final void recycleBitmap() {
		// The check stops a second call, or a call before any image is set, from recycling twice
		// or dereferencing null.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Pivots on the image centre in framed mode and on the view centre otherwise, and records the
	 * result as valid without checking that the frame is still covered.
	 */
	public final void rotate(float degree) {
		Rect correctedActualImageRect = getImageRect(imageView.getImageMatrix());

		if (useFrame) {
			drawMatrix.postRotate(degree, (correctedActualImageRect.left + correctedActualImageRect.right) / 2, (correctedActualImageRect.top + correctedActualImageRect.bottom) / 2);
		} else {
			drawMatrix.postRotate(degree, imageView.getWidth() / 2, imageView.getHeight() / 2);
		}
		// 设置view展示的bm
		imageView.setImageMatrix(drawMatrix);
		lastValidMatrix.set(drawMatrix);
	}

	public final void setImageUri(Uri uri, Rect frameRect, int cropMode) {
		try {
			this.cropMode = cropMode;
			if (!useFrame) {
				// 获取bm对象
				this.bitmap = BitmapUtils.decodeUri(this.getContext(), uri);
				Matrix m = new Matrix();

				int logicWidth = this.bitmap.getWidth();
				int logicHeight = this.bitmap.getHeight();

				
				int limitWidth = DisplayInfo.getScreenWidth(this.getContext());
				int limitHeight = DisplayInfo.getScreenHeight(this.getContext());

				float factorWidth = (float) limitWidth / logicWidth;
				float factorHeight = (float) limitHeight / logicHeight;
				// Takes the larger ratio so the scaled bitmap covers the screen on both axes.
				float factor = factorHeight > factorWidth ? factorHeight : factorWidth;

				m.postScale(factor, factor);
				
				int x = 0;
				int y = 0;
				int width = logicWidth;
				int height = logicHeight;
				// When enlarging, only the centred part that will fill the screen is cut before
				// scaling. Example: 500x1000 on a 1080x1920 screen gives factor 2.16, x 0, y 55, a
				// 500x890 cut and about 1080x1922 after scaling.
				if (factor > 1) {
					x = (int) ((logicWidth - limitWidth / factor) / 2);
					y = (int) ((logicHeight - limitHeight / factor) / 2);
					width = logicWidth - x * 2;
					height = logicHeight - y * 2;
				}
				Log.i("clipview", "xy: " + x + " " + y + " " + logicWidth + " " + logicHeight + " " + width + " " + height);
				this.bitmap = Bitmap.createBitmap(this.bitmap, x, y, width, height, m, true);
				
				imageView.setImageBitmap(bitmap);
			} else { //有边框简单处理
				frameLeft = frameRect.left;
				frameTop = frameRect.top;
				frameWidth = frameRect.width();
				frameHeight = frameRect.height();
				
				Activity a = (Activity) this.getContext();
				this.bitmap = BitmapUtils.decodeUri(uri, (Activity) this.getContext());
				// A failed decode cancels and finishes the hosting activity; the context must be
				// an Activity here.
				if (bitmap == null) {
					a.setResult(Activity.RESULT_CANCELED);
					a.finish();
				} else {
					// 根据裁剪的模式来设定截取图像的时候的最大尺寸
					int logicWidth = this.bitmap.getWidth();
					int logicHeight = this.bitmap.getHeight();
					
					int limitWidth = DisplayInfo.getScreenWidth(this.getContext());
					// Scales so that the shorter side equals the screen width.
					float factor = (float) limitWidth / Math.min(logicWidth, logicHeight);
					
					Matrix m = new Matrix();
					m.postScale(factor, factor);
					this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, logicWidth, logicHeight, m, true);
					
					imageView.setImageBitmap(bitmap);
					// Centres the image horizontally and puts its middle screen-width square at
					// the frame top. Example: 800x600 on a 1080 px screen scales by 1.8 to
					// 1440x1080 and moves by (-180, frameTop).
					translateImage(-((int)(logicWidth * factor) - limitWidth) / 2, frameRect.top - ((int)(logicHeight * factor) - limitWidth) / 2);
				}
			}
		} catch (Throwable e) {
			// Any failure, including running out of memory, is logged, and the view keeps whatever
			// image it had. Without one, the activity is cancelled and finished, as in framed mode.
			e.printStackTrace();
			if (bitmap == null) {
				Activity a = (Activity) this.getContext();
				a.setResult(Activity.RESULT_CANCELED);
				a.finish();
			}
		}
	}
	
	/**
	 * Mirrors setImageUri step for step, but decodes from a file path.
	 */
	public final void setImagePath(String path, Rect frameRect, int cropMode) {
		try {
			this.cropMode = cropMode;
			if (!useFrame) {
				// 获取bm对象
				this.bitmap = BitmapUtils.decodeFile(path);
				Matrix m = new Matrix();
				
				int logicWidth = this.bitmap.getWidth();
				int logicHeight = this.bitmap.getHeight();
				
				
				int limitWidth = DisplayInfo.getScreenWidth(this.getContext());
				int limitHeight = DisplayInfo.getScreenHeight(this.getContext());
				
				float factorWidth = (float) limitWidth / logicWidth;
				float factorHeight = (float) limitHeight / logicHeight;
				float factor = factorHeight > factorWidth ? factorHeight : factorWidth;
				
				m.postScale(factor, factor);
				
				int x = 0;
				int y = 0;
				int width = logicWidth;
				int height = logicHeight;
				if (factor > 1) {
					x = (int) ((logicWidth - limitWidth / factor) / 2);
					y = (int) ((logicHeight - limitHeight / factor) / 2);
					width = logicWidth - x * 2;
					height = logicHeight - y * 2;
				}
				Log.i("clipview", "xy: " + x + " " + y + " " + logicWidth + " " + logicHeight + " " + width + " " + height);
				this.bitmap = Bitmap.createBitmap(this.bitmap, x, y, width, height, m, true);
				
				imageView.setImageBitmap(bitmap);
			} else { //有边框简单处理
				frameLeft = frameRect.left;
				frameTop = frameRect.top;
				frameWidth = frameRect.width();
				frameHeight = frameRect.height();
				
				Activity a = (Activity) this.getContext();
				this.bitmap = BitmapUtils.decodeFile(path, (Activity) this.getContext());
				if (bitmap == null) {
					a.setResult(Activity.RESULT_CANCELED);
					a.finish();
				} else {
					// 根据裁剪的模式来设定截取图像的时候的最大尺寸
					int logicWidth = this.bitmap.getWidth();
					int logicHeight = this.bitmap.getHeight();
					
					int limitWidth = DisplayInfo.getScreenWidth(this.getContext());
					float factor = (float) limitWidth / Math.min(logicWidth, logicHeight);
					
					Matrix m = new Matrix();
					m.postScale(factor, factor);
					this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, logicWidth, logicHeight, m, true);
					
					imageView.setImageBitmap(bitmap);
					translateImage(-((int)(logicWidth * factor) - limitWidth) / 2, frameRect.top - ((int)(logicHeight * factor) - limitWidth) / 2);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (bitmap == null) {
				Activity a = (Activity) this.getContext();
				a.setResult(Activity.RESULT_CANCELED);
				a.finish();
			}
		}
	}
	
	/**
	 * Read by both setImage methods, rotate, onTouch and getResult; when it is false, touches are
	 * ignored.
	 */
	private boolean useFrame = true;
	
	/**
	 * Call before setImageUri or setImagePath; changing it afterwards leaves an image that was
	 * placed for the other mode.
	 */
	public final void setUseFrame(boolean useFrame) {
		this.useFrame = useFrame;
	}

	/**
	 * 获取结果的图像对象
	 * 
	 * @return 保存后的图片路径
	 */
	public final String getResult() {
		// Stays null when cropMode matches no save branch.
		String retPath = null;
		// 获取展示的实际横向映像
		if (useFrame) {
			// 获取展示的实际横向映像
			Rect actualImageRect = getCurrentImageRect();
			// 获取实际可见的Rect
			Rect visibleRect = getVisibleRect(imageView.getImageMatrix());

			int logicWidth = bitmap.getWidth();
			int logicHeight = bitmap.getHeight();

			Rect cropRect = new Rect();

			// 对其中两个点进行操作
			Point leftTop = new Point(actualImageRect.left, actualImageRect.top);
			Point[] anchors = new Point[] { new Point(visibleRect.left, visibleRect.top), new Point(visibleRect.left, visibleRect.bottom), new Point(visibleRect.right, visibleRect.top), new Point(visibleRect.right, visibleRect.bottom) };
			// 对离leftTop近的点进行排序
			Comparator<Point> asc = new ClipViewDistanceAscComparator(this, leftTop);
			List<Point> list = Arrays.asList(anchors);
			Collections.sort(list, asc);
			Point near = list.get(0);

			// 对离rightBottom近的点进行排序
			Point rightBottom = new Point(actualImageRect.left, actualImageRect.top);
			anchors = new Point[] { new Point(visibleRect.left, visibleRect.top), new Point(visibleRect.left, visibleRect.bottom), new Point(visibleRect.right, visibleRect.top), new Point(visibleRect.right, visibleRect.bottom) };
			Comparator<Point> desc = new ClipViewDistanceDescComparator(this, rightBottom);

			list = Arrays.asList(anchors);
			Collections.sort(list, desc);
			Point far = list.get(0);

			// Fractions of the displayed size make the crop independent of zoom. Example: an image
			// shown at (-180,100)-(1260,1180) with near (0,100) and far (1080,1180) gives 0.125 to
			// 0.875 across and 0 to 1 down.
			float leftX = (float) Math.abs(near.x - actualImageRect.left) / Math.abs(actualImageRect.right - actualImageRect.left);
			float rightX = (float) Math.abs(far.x - actualImageRect.left) / Math.abs(actualImageRect.right - actualImageRect.left);

			float topY = (float) Math.abs(near.y - actualImageRect.top) / Math.abs(actualImageRect.bottom - actualImageRect.top);
			float bottomY = (float) Math.abs(far.y - actualImageRect.top) / Math.abs(actualImageRect.bottom - actualImageRect.top);

			// 进行旋转操作后根据当前图片的缩放和位移状况对frameRect映射到原始图片的实际大小截取rect
			int rotate = getImageRotation();
			// At a quarter turn the displayed width spans the bitmap's height, so the screen y
			// fractions become bitmap x fractions, and the other way round.
			if (rotate == 90 || rotate == 270) {
				int h = Math.abs(actualImageRect.bottom - actualImageRect.top);
				int w = Math.abs(actualImageRect.right - actualImageRect.left);

				leftX = (float) Math.abs(near.y - actualImageRect.top) / h;
				rightX = (float) Math.abs(far.y - actualImageRect.top) / h;
				topY = (float) Math.abs(near.x - actualImageRect.left) / w;
				bottomY = (float) Math.abs(far.x - actualImageRect.left) / w;
			}

			// Continuing the example with a 1440x1080 bitmap, the crop is 180 to 1260 across and 0
			// to 1080 down.
			cropRect.left = (int) (leftX * logicWidth);
			cropRect.top = (int) (topY * logicHeight);
			cropRect.right = (int) (rightX * logicWidth);
			cropRect.bottom = (int) (bottomY * logicHeight);

			// 获取结果
			int logicBitmapWidth = DisplayInfo.getScreenWidth(this.getContext());

			// Modes 2 and 4 limit the longest output side to 100 px; every other mode uses the
			// screen width.
			switch (cropMode) {
			case 2:
				logicBitmapWidth = 100;
				break;
			case 4:
				logicBitmapWidth = 100;
				break;
			default:
				break;
			}

			int tempSize = Math.max(cropRect.width(), cropRect.height());

			float scale = 1;
			// The image is only ever shrunk: a 1080 px crop in mode 2 gets 100/1080, about 0.093,
			// and a crop already within the limit keeps scale 1.
			if (tempSize > logicBitmapWidth) {
				scale = (float) logicBitmapWidth / tempSize;
			}

			Matrix resultMatrix = new Matrix();
			// The rotation shown on screen is built into the output before it is scaled.
			resultMatrix.setRotate(getImageRotation());
			resultMatrix.postScale(scale, scale);

			Bitmap result = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.right - cropRect.left, cropRect.bottom - cropRect.top, resultMatrix, false);

			if (cropMode == 1 || cropMode == 0 || cropMode == 3 || cropMode == 2) {
				retPath = saveBitmapToStorage(result);
			} else if (cropMode == 4) {
				retPath = saveBitmapToCache(result);
			}

			// createBitmap can return the source bitmap itself, which must stay alive, so only a
			// separate result is recycled.
			if (bitmap != result) {
				result.recycle();
			}
		} else {
			// Without a frame the whole bitmap is saved, only rotated.
			Matrix resultMatrix = new Matrix();
			resultMatrix.setRotate(getImageRotation());
			Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), resultMatrix, false);

			if (cropMode == 1 || cropMode == 0 || cropMode == 3 || cropMode == 2) {
				retPath = saveBitmapToStorage(result);
			} else if (cropMode == 4) {
				retPath = saveBitmapToCache(result);
			}

			if (bitmap != result) {
				result.recycle();
			}
		}
		return retPath;
	}

	/**
	 * Consumes every event; gestures do nothing while an animation runs or when there is no frame.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (useFrame && !animating) {
			Matrix prevMatrix = new Matrix();
			prevMatrix.set(drawMatrix);

			// Masking off the pointer index is what exposes the multi-touch actions; below ECLAIR
			// the raw action is used.
			int action = CalendarConstants.sdkVersion >= Build.VERSION_CODES.ECLAIR ? event.getAction() & MotionEvent.ACTION_MASK : event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Moves are applied to a copy taken at touch-down, so each move sets an absolute
				// offset rather than adding up deltas.
				savedMatrix.set(drawMatrix);
				// 设置开始点位置
				startPoint.set(event.getX(), event.getY());
				touchMode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				touchMode = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = getSpacing(event);

				// A pinch that starts 10 px apart or less is ignored and keeps the current mode.
				if (startDistance > 10f) {
					savedMatrix.set(drawMatrix);
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					touchMode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				if (touchMode == DRAG) {
					drawMatrix.set(savedMatrix);
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					drawMatrix.postTranslate(dx, dy);
				} else if (touchMode == ZOOM) {
					float currentDistance = getSpacing(event);
					if (currentDistance > 10f) {
						drawMatrix.set(savedMatrix);
						// Scale is relative to the spacing when the second finger went down: 100
						// px growing to 150 px gives 1.5, applied around midPoint.
						float scale = (currentDistance / startDistance);
						drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			}
			}

			imageView.setImageMatrix(drawMatrix);

			// Every event checks whether the image still covers the whole frame; only covering
			// matrices update lastValidMatrix.
			Rect imageRect = getImageRect(drawMatrix);

			Rect frameRect = new Rect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);
			outOfFrame = !imageRect.contains(frameRect);

			if (outOfFrame) {
				Matrix valid = new Matrix();
				valid.set(drawMatrix);
			} else {
				outOfFrame = false;
				// Stores the current matrix, which covers the frame.
				lastValidMatrix.set(drawMatrix);
			}

			// When a release arrives while the frame is uncovered, the image animates back to the
			// last covering matrix.
			if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) && outOfFrame) {
				outOfFrame = false;
				animateMatrix(drawMatrix, lastValidMatrix);
			}
		}
		return true;
	}
}
