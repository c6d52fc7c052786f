/*
 * Process-wide crash capture: register installs one shared instance as the default
 * uncaught-exception handler, remembering the previous one. On a crash the stack trace and its
 * cause chain go into app preferences and into a timestamped file under the crash storage path,
 * then the previous handler runs. On a later launch showCrashDialog loads the stored log, which
 * clears it, and offers feedback or dismissal.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements
		java.lang.Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;

	private java.lang.Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private AppPreferences settings;

	/**
	 * The first call fixes which preferences object is used; later calls only replace the stored
	 * context.
	 */
	public static CrashHandler getInstance(Context context) {
		if (CrashHandler.instance == null) {
			CrashHandler.instance = new CrashHandler(context);
		} else {
			CrashHandler.instance.context = context;
		}
		return CrashHandler.instance;
	}

	private CrashHandler(Context context) {
		this.context = context;
		this.settings = AppPreferences.getInstance(context);
	}

	// 保存上次crash时的log
	private void saveCrashLog(String crashLog) {
		settings.putString("last_crash_log_key", crashLog);
	}

	/**
	 * Must be called before a crash to have any effect; the handler it replaces is kept and still
	 * invoked afterwards.
	 */
	public void register() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void showCrashDialog(Activity activity) {
		// In release builds the dialog appears only when the crash-log preference allows it; other
		// builds always look for a log.
		if (PackageUtils2.isReleaseVersion(activity)
				&& !AppPreferences.getInstance(context)
						.shouldShowCrashLog()) {
			return;
		}
		final String log = loadCrashLog();
		if (log != null) {
			String content = activity.getString(R.string.crash_info) + "\n"
					+ log;
			View contentView = LayoutInflater.from(activity).inflate(
					R.layout.crash_dialog_content, null);
			((TextView) contentView.findViewById(R.id.content))
					.setText(content);
			DialogFactory.createBuilder(activity)
 					.setTitle(R.string.prompt)
					.setView(contentView)
					.setPositiveButton(R.string.crash_btn_feedback,
							new FeedbackClickListener(this, activity, log))
					.setNegativeButton(R.string.ok, new DismissListener(this))
					.create().show();
		}
	}

	// 加载上次crash时的log
	public String loadCrashLog() {
		// The stored log is overwritten with null right after reading, so the same crash is not
		// offered twice.
		String crashLog = settings.getString("last_crash_log_key");
		saveCrashLog(null);
		return crashLog;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// kk is the 1-24 hour field, so names sort by date and time and contain no colons.
		final String fileName = "zdcalendar_crash_log_"
				+ DateFormat.format("yyyy-MM-dd_kk.mm.ss", System.currentTimeMillis());
        final String filePath = StorageUtils.getStoragePath("/.zdcalendar/crash/");
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter exWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(exWriter);

		Throwable exCause = ex.getCause();
		while (exCause != null) {
			exCause.printStackTrace(exWriter);
			exCause = exCause.getCause();
		}

		exWriter.close();
		String crashLog = stringWriter.toString();

		// Saved to preferences before the file write, so the dialog can show the log even when
		// storage is unavailable.
		saveCrashLog(crashLog);
		// 写文件
		try {
			StorageUtils.createDirs(filePath);
			FileUtils.appendLine(filePath.concat(fileName), crashLog, false);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (StorageUtils.StorageException e) {
			e.printStackTrace();
		}
		
		// The previous handler normally ends the process; with none set, this method just returns
		// after logging.
		if (defaultHandler != null) {
			ex.printStackTrace();
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
