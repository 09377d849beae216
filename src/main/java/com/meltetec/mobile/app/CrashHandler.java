/*
 * Records uncaught exceptions: it writes thread, build, display, network and storage details and
 * the stack trace to a report file, triggers an error report, then passes the exception on to the
 * handler that was the default when it was constructed. Each constructor call stores the new
 * object in the static instance, so the most recently created handler is the one reachable there.
 */
package com.meltetec.mobile.app;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.meltetec.mobile.backend.ErrorReportReceiver;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Date;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Null until the first CrashHandler is constructed, then the latest one.
	 */
	public static CrashHandler instance = null;
	Context context;
	/**
	 * Read before this object is installed as default; reading it afterwards would make the
	 * handler call itself.
	 */
	Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Context context) {
		super();
		
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		instance = this;
	}
	
	/**
	 * The storage directory for an empty name followed by exp.rpt; the stream is opened without
	 * append, so each crash overwrites the previous report.
	 */
	public static String getReportPath() {
		return new StringBuilder(String.valueOf(FileUtils.getStorageDir(""))).append("exp.rpt").toString();
	}
	
    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        try {
			FileOutputStream fos = new FileOutputStream(CrashHandler.getReportPath());
			PrintStream ps = new PrintStream(fos, true, "UTF-8");

			StringBuilder sb = new StringBuilder();
			sb.append("thread:").append(thread.getId()).append("/").append(thread.getName()).append("\n");
			sb.append("Build.VERSION.RELEASE:").append(Build.VERSION.RELEASE).append("\n");
			sb.append("Build.BRAND:").append(Build.BRAND).append("\n");
			sb.append("Build.MODEL:").append(Build.MODEL).append("\n");
			sb.append("Build.DEVICE:").append(Build.DEVICE).append("\n");
			sb.append("Build.HARDWARE:").append(Build.HARDWARE).append("\n");
			sb.append("Build.TYPE:").append(Build.TYPE).append("\n");
			sb.append("datetime:").append(CommonUtils.formatDateTime(new Date())).append("\n");
			
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			sb.append("display.density:").append(dm.density).append("\n");
			sb.append("display.densityDpi:").append(dm.densityDpi).append("\n");
			sb.append("display.heightPixels:").append(dm.heightPixels).append("\n");
			sb.append("display.widthPixels:").append(dm.widthPixels).append("\n");
			
			sb.append("net:").append(CommonUtils.isNetworkAvailable()).append("\n");
			sb.append("wifi:").append(CommonUtils.isWifiConnected()).append("\n");

			String sdInfo = "";
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
				File path=Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath()); 
				long blockSize = stat.getBlockSize(); 
				long totalBlocks = stat.getBlockCount(); 
				long availableBlocks = stat.getAvailableBlocks();

				// For example 1000 blocks of 4096 bytes give 4096000 bytes, 3.90625 after the two
				// divisions by 1024, formatted as 3.9.
				float totalMem = (float) totalBlocks * blockSize / 1024 / 1024;
				DecimalFormat df = new DecimalFormat("#0.0");
				
				// The free figure is computed in long arithmetic, so it is whole megabytes before
				// formatting, for example 3 formatted as 3.0.
				sdInfo = new StringBuilder("Total(").append(df.format(totalMem)).append("M)").append("/").append("Free(").append(df.format((availableBlocks * blockSize / 1024 / 1024))).append("M)").toString();
			} else {
				sdInfo = "unmounted";
			}

			sb.append("sd:").append(sdInfo).append("\n");
			
			// The === line separates the device details from the stack trace that follows.
			String logtext = sb.append("===\n").toString();
			ps.append(logtext);

	        e.printStackTrace(ps);
			ps.flush();
			ps.close();
			
			// Sent only after the stream is closed, so the report file is complete.
			ErrorReportReceiver.sendErrorReport(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
			// Runs whether writing succeeded or failed, so the exception still reaches the
			// previous default handler.
			defaultHandler.uncaughtException(thread, e);
        }
    }
}
