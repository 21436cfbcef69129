/*
 * Detects UI blocks with a watchdog on its own background thread. startMonitor posts a delayed
 * task and removeMonitor cancels it. If the delay runs out first, the task writes the current full
 * stack as a block log. Optional frame recording posts a second task at three frame intervals that
 * only stores the stack in a static field for getStackTrace. Durations and the captured stack are
 * static, so they are shared by every caller.
 */
package com.calsalio.log.block;

import android.os.Handler;
import android.os.HandlerThread;

import com.calsalio.log.HetLogBean;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.Base64Util;
import com.calsalio.log.utils.GsonUtil;
import com.calsalio.log.utils.StackTraceUtil;

public class LogMonitor {

	private HandlerThread mHandlerThread = new HandlerThread("LogMonitor");
	private static LogMonitor sInstance = new LogMonitor();
	private Handler  mHandler;
	public static int DEFAULT_DURATION=2000;
	private static int monitorDuration =DEFAULT_DURATION;
	public static int DEFAULT_FRAME_DURATION=16;
	private static int monitorFrameDuration =DEFAULT_FRAME_DURATION;
	private       boolean recordFrame =false;

	/**
	 * The thread is started before its looper is read, so the handler is bound to the background
	 * thread rather than the caller's.
	 */
	private LogMonitor() {
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	/**
	 * 默认2秒无响应则认为出现卡顿
	 */
	public static LogMonitor getInstance() {

		return sInstance;
	}

	/**
	 * 自定义无响应间隔时间,默认2秒
	 *
	 * @param interval 间隔毫秒数，不大于0时保持原值
	 */
	public static LogMonitor getInstance(int interval) {
		// monitorDuration is static, so getInstance(500) makes every later startMonitor fire after
		// 500 ms; zero or negative values are ignored.
		if(interval>0)     {
			monitorDuration=interval;
		}
		return sInstance;
	}

	private static StringBuilder stackTrace;

	public static StringBuilder getStackTrace() {
		return stackTrace;
	}

	public void setRecordFrame(boolean isRecordFrame) {
		recordFrame = isRecordFrame;
	}

	public boolean getRecordFrame() {
		return recordFrame;
	}
	public void startMonitor() {
		mHandler.postDelayed(mBlockRunnable, monitorDuration);
		if(recordFrame){
			// With the default 16 ms frame duration, the frame task fires after 48 ms.
			mHandler.postDelayed(mFrameRunnable, monitorFrameDuration*3);
		}
	}

	public void removeMonitor() {
		mHandler.removeCallbacks(mBlockRunnable);
		// The frame task is only cancelled while recordFrame is set, so recordFrame should keep
		// the value it had at startMonitor until removeMonitor.
		if(recordFrame){
			mHandler.removeCallbacks(mFrameRunnable);
		}
	}

	private static Runnable mBlockRunnable = new Runnable() {
		@Override
		public void run() {

			HetLogBean hetLogBean= HetLogWriterImpl.getInstance().getBaseHetLogBean();
			hetLogBean.setName("Block occurred");
			hetLogBean.setTag(Logc.getTag());
			hetLogBean.setTp("Block");
			// The stack text is Base64-encoded before the bean is turned into JSON and written as
			// a block log.
			hetLogBean.setException(Base64Util.encodeData(StackTraceUtil.getFullStackTrace().toString()));
			HetLogWriterImpl.getInstance().writeCrashAndWarnLog(GsonUtil.getInstance().toJson(hetLogBean),LogConstant.BLOCK_LOG);
		}
	};

	private static Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			// Stays null until the first frame task has run.
			stackTrace=		StackTraceUtil.getFullStackTrace();
		}
	};
}
