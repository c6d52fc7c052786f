/*
 * TimerTask counterpart of PushRunnable that counts its runs: URL_MESSAGE is checked on each run
 * while allowed, and URL_POP only on every period-th run.
 */
package com.torvonix.android.common.push;

import android.text.format.DateUtils;

import java.util.TimerTask;

import com.torvonix.android.common.utils.TimeUtils;

final class PushTask extends TimerTask {
	final PushScheduler owner;
	final TaskRunner params;
	long count;
	long period;

	PushTask(PushScheduler owner, TaskRunner params) {
		this.count = 0;
		this.period = 4;
		this.owner = owner;
		this.params = params;

	}

	@Override
	public final void run() {
		int flag = params.getType();
		if (flag == 1) {
			if (TimeUtils.isPushAllowed()) {
				owner.requestAndNotify(PushScheduler.URL_MESSAGE, params,
						DateUtils.HOUR_IN_MILLIS);
			}
		}

		// With period 4, POP fetches happen when count is 0, 4, 8 and so on. count is incremented
		// only at the end, so the very first run fetches.
		if (flag == 16 && count % period == 0) {
			owner.requestAndNotify(PushScheduler.URL_POP, params,
					14400000L);
		}

		if (flag == 17) {
			if (count % period == 0) {
				owner.requestAndNotify(PushScheduler.URL_POP, params,
						14400000L);
			}

			if (TimeUtils.isPushAllowed()) {
				owner.requestAndNotify(PushScheduler.URL_MESSAGE, params,
						DateUtils.HOUR_IN_MILLIS);
			}
		}

		++count;
	}
}
