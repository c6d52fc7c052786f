/*
 * Fades a stream in by muting it and then raising its volume one index per second. A worker thread
 * counts the seconds and posts to VolumeFadeHandler, which sets the volume on the thread that
 * created the fader. start, the worker and the handler share elapsed, duration and cancelled. A
 * new start replaces the worker, and the old worker stops at its next check because it is no
 * longer the current one.
 */
package com.torvonix.android.zdclock.util;

import android.media.AudioManager;
import android.os.Handler;

public final class VolumeFader implements Runnable {

	boolean cancelled = false;
	int streamType;
	/**
	 * Seconds since start, also used as the volume index. It runs from 0 up to duration.
	 */
	int elapsed;
	AudioManager audioManager;
	
	private int duration;

	private Thread worker;
	
	private Handler handler = new VolumeFadeHandler(this);

	public VolumeFader(AudioManager audioManager, int streamType) {
		this.audioManager = audioManager;
		this.streamType = streamType;
	}
	
	public final void cancel() {
		cancelled = true;
	}

	/**
	 * 音量渐强，先静音，然后每秒把音量调高一级
	 * 
	 * @param fadeDuration
	 *            音量渐强用的秒数
	 */
	public final void start(int fadeDuration) {
		if (audioManager == null) {
			return;
		}
		
		cancelled = false;

		// A duration of zero or less leaves the volume unchanged and starts no thread.
		if (fadeDuration > 0) {
			//设为静音，然后开始线程管理音量渐增过程
			audioManager.setStreamVolume(streamType, 0, 0);
			synchronized (this) {
				this.duration = fadeDuration;
				this.elapsed = 0;
				worker = new Thread(this);
				worker.start();
			}
		}
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public final void run() {
		while (true) {
			synchronized (this) {
				// The loop ends once elapsed passes duration, so duration plus one messages are
				// posted. With duration 3 they normally set the volumes 0, 1, 2 and 3.
				if (elapsed > duration || cancelled || Thread.currentThread() != worker) {
					break;
				}
				handler.sendEmptyMessage(0);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (this) {
				// Checked again after sleeping, so a replaced worker exits without incrementing
				// the elapsed value that the new start has reset.
				if (Thread.currentThread() != worker) {
					break;
				}
				elapsed++;
			}
		}
	}
}
