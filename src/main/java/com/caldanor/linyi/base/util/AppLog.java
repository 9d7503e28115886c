/*
 * Writes app log messages to Android logcat under a tag built from the app name. Each line is
 * prefixed with the calling thread, source file, line number and method, found by walking the
 * current stack. Callers get the shared instance from HLog() and call i, d, v, w or e. v and w
 * also forward the message to a java.util.logging logger, which writes to a file only after
 * initLog() has attached a file handler. TAG is computed when the class loads, so the application
 * object must exist before AppLog is first used.
 */
package com.caldanor.linyi.base.util;

import android.util.Log;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.storage.StoragePaths;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 打印日志
 */
public class AppLog {

	/**
	 * Resolved once during class initialisation through MyApplication.get(), which wraps the app
	 * name in square brackets.
	 */
	public static final String TAG = "[" + MyApplication.get().getResources().getString(R.string.app_name) + "]";

	private static AppLog instance = null;

	private static Hashtable<String, AppLog> instances = new Hashtable<String, AppLog>();

	private static final String logPath = StoragePaths.logDir + "APP.LOG";
	private static final Logger appLogger = Logger.getLogger("app");
	/**
	 * Logger.getLogger returns the same logger for the same name, so infoLogger and appLogger are
	 * one object, and the file handler added in initLog receives everything that v and w send
	 * here.
	 */
	public static final Logger infoLogger = Logger.getLogger("app");

	private String prefix;

	public static void initLog() {
		try {
			// Opens one log file at logPath, capped at 1,024,000 bytes and opened in append mode
			// so earlier output is kept; the logger is set to accept every level.
			FileHandler fhandle = new FileHandler(logPath, 1024 * 1000, 1, true);
			appLogger.setLevel(Level.ALL);
			appLogger.addHandler(fhandle);
		} catch (IOException e) {
			// If the file cannot be opened, the error is only printed, and logcat output carries
			// on unchanged.
			e.printStackTrace();
		}
	}


	public static AppLog HLog() {

		if (instance == null) {

			instance = new AppLog("@caldanor");
		}
		return instance;
	}


	private AppLog(String prefix) {
		this.prefix = prefix;
	}

	// 返回调用栈中第一个既非本类也非Thread的调用者信息
	private String getCallerInfo() {
		// The trace begins with frames from the stack walk itself and from this class, so the loop
		// skips native, Thread and AppLog frames; the first frame left is the code that called i,
		// d, v, w or e, giving for example "@caldanor[ main: Foo.java:42 onCreate ]".
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		if (stes != null) {
			for (StackTraceElement ste : stes) {
				if (!ste.isNativeMethod() && !ste.getClassName().equals(Thread.class.getName())
						&& !ste.getClassName().equals(this.getClass().getName())) {
					return prefix + "[ " + Thread.currentThread().getName() + ": " + ste.getFileName() + ":"
							+ ste.getLineNumber() + " " + ste.getMethodName() + " ]";
				}
			}
		}
		// Reached only when no frame passes the filter; the callers then log the bare message.
		return null;
	}

	/**
	 * 记录基本信息日志，每段最多1000个字符
	 */
	public void i(final Object message) {
		String caller = getCallerInfo();
		if (caller != null) {
			// Splits the text into pieces of at most 1000 characters. For example, a
			// 2500-character message runs i = 0..2 and logs characters 0–1000, 1000–2000 and
			// 2000–2500, each with the caller prefix. A null message throws NullPointerException
			// here.
			for (int i = 0; i <= message.toString().length() / 1000; i++) {
				int start = i * 1000;
				int end = (i + 1) * 1000;
				if (end > message.toString().length()) {
					end = message.toString().length();
				}
				Log.i(TAG, caller + " - " + message.toString().substring(start, end));
			}
		} else {
			for (int i = 0; i <= message.toString().length() / 1000; i++) {
				int start = i * 1000;
				int end = (i + 1) * 1000;
				if (end > message.toString().length()) {
					end = message.toString().length();
				}
				Log.i(TAG, message.toString().substring(start, end));
			}
		}

	}

	/**
	 * 记录调试日志
	 */
	public void d(final Object message) {
		String caller = getCallerInfo();
		if (caller != null) {
			Log.d(TAG, caller + " - " + message);
		} else {
			Log.d(TAG, message.toString());
		}
	}

	/**
	 * 记录详细信息日志
	 */
	public void v(final Object message) {
		String caller = getCallerInfo();
		if (caller != null) {
			for (int i = 0; i <= message.toString().length() / 1000; i++) {
				int start = i * 1000;
				int end = (i + 1) * 1000;
				if (end > message.toString().length()) {
					end = message.toString().length();
				}
				Log.v(TAG, caller + " - " + message.toString().substring(start, end));
			}
		} else {
			for (int i = 0; i <= message.toString().length() / 1000; i++) {
				int start = i * 1000;
				int end = (i + 1) * 1000;
				if (end > message.toString().length()) {
					end = message.toString().length();
				}
				Log.v(TAG, message.toString().substring(start, end));
			}
		}

		// The file copy is not split. A null caller appears in it as the text "null".
		if (infoLogger != null) {
			infoLogger.info(TAG + caller + "-" + message);
		}
	}

	/**
	 * 记录警告信息
	 */
	public void w(final Object message) {
		String caller = getCallerInfo();
		if (caller != null) {
			Log.w(TAG, caller + " - " + message);
		} else {
			Log.w(TAG, message.toString());
		}

		if (infoLogger != null) {
			infoLogger.info(TAG + caller + "-" + message);
		}
	}

	/** 记录错误信息 */
	public void e(final Object message) {
		String caller = getCallerInfo();
		if (caller != null) {
			Log.e(TAG, caller + " - " + message);
		} else {
			Log.e(TAG, message.toString());
		}
	}

	/**
	 * Hands the exception to logcat so its stack trace is printed, without any caller information.
	 */
	public void e(final Exception t) {

		Log.e(TAG, "error", t);

	}

	/** 记录错误信息 */
	public void e(String message, Throwable tr) {
		// Wraps the message with the thread name, the prefix and the caller info and ends it with
		// a newline; logcat appends tr's stack trace.
		String caller = getCallerInfo();
		Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + this.prefix + caller + ":] " + message + "\n",
				tr);
	}
}
