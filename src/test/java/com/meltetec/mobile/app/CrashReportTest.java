/*
 * Robolectric tests of the app's default uncaught-exception handler check that a crash on any
 * thread writes a report file and passes the throwable on. When a network is up, the report also
 * reaches the stub server's logs. setUp swaps the handler's defaultHandler for a recorder so the
 * test sees what was handed on, and tearDown puts the earlier one back. crash runs a throwing
 * worker thread and joins it, so the handler has finished before the assertions. logs reads the
 * stub's logs array under its lock.
 */
package com.meltetec.mobile.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	CrashHandler handler;
	Thread.UncaughtExceptionHandler earlier;
	/**
	 * The recorder runs on the crashing worker thread and is read on the test thread, hence an
	 * AtomicReference.
	 */
	final AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		// HrApp installed the handler; the one it hands crashes on to (the system's, which ends
		// the process) is replaced by a recorder.
		handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.instance, handler);
		earlier = handler.defaultHandler;
		handler.defaultHandler = (t, e) -> handedOn.set(e);
	}

	@After
	public void tearDown() {
		handler.defaultHandler = earlier;
	}

	/** A crash on a thread writes the report, hands the crash on, and the report reaches the server's sys/log. */
	@Test
	public void crashIsReportedAndUploaded() throws Exception {
		// The count before the crash, so that only entries added by this test are looked at.
		int logs = logs().length();
		Thread worker = crash("crash-test boom");
		String report = new String(Files.readAllBytes(Paths.get(CrashHandler.getReportPath())), "UTF-8");
		// The report begins with the thread id and name, for example thread:42/crash-worker,
		// followed by a newline.
		assertTrue(report.startsWith("thread:" + worker.getId() + "/crash-worker\n"));
		// The stack trace follows a === separator line and starts with the exception's toString.
		assertTrue(report.contains("\n===\njava.lang.IllegalStateException: crash-test boom"));
		assertEquals("crash-test boom", handedOn.get().getMessage());

		// The report goes out as a broadcast only holders of ERR_RPT receive: the app must hold it.
		Context app = RuntimeEnvironment.getApplication();
		// checkPermission confirms the package is granted the custom permission, without which it
		// could not receive its own report broadcast.
		assertEquals(PackageManager.PERMISSION_GRANTED, app.getPackageManager().checkPermission("com.meltetec.mobile.permission.ERR_RPT", app.getPackageName()));
		Host.until(() -> logs().length() > logs);
		JSONObject log = logs().getJSONObject(logs().length() - 1);
		// The uploaded entry has type "1" and the report text unchanged as data.
		assertEquals("1", log.getString("type"));
		assertEquals(report, log.getString("data"));
	}

	/** Without a network nothing is sent; a later crash's report replaces the earlier one. */
	@Test
	public void offlineCrashIsNotSent() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int logs = logs().length();
		crash("first offline crash");
		crash("second offline crash");
		String report = new String(Files.readAllBytes(Paths.get(CrashHandler.getReportPath())), "UTF-8");
		// Each crash overwrites the report file, so only the second message remains.
		assertTrue(report.contains("second offline crash"));
		assertFalse(report.contains("first offline crash"));
		// The report records the network state, false here.
		assertTrue(report.contains("\nnet:false\n"));
		Host.settle();
		// After Host.settle the log count must be unchanged, so nothing was uploaded.
		assertEquals(logs, logs().length());
	}

	/** A report that cannot be written still hands the crash on. */
	@Test
	public void crashIsHandedOnWhenNoReportCanBeWritten() throws Exception {
		Files.deleteIfExists(Paths.get(CrashHandler.getReportPath()));
		// A directory at the report path makes writing the report fail.
		Files.createDirectory(Paths.get(CrashHandler.getReportPath()));
		crash("no report");
		// The directory is removed so that later tests can write the report again.
		Files.delete(Paths.get(CrashHandler.getReportPath()));
		assertEquals("no report", handedOn.get().getMessage());
	}

	/**
	 * The default handler runs on the worker before it terminates, so after join its report and
	 * hand-on are done.
	 */
	private static Thread crash(String message) throws InterruptedException {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException(message);
		}, "crash-worker");
		worker.start();
		worker.join();
		return worker;
	}

	private static JSONArray logs() {
		// The stub answers under this monitor, so the array is not read while a request is adding
		// to it.
		synchronized (StubServer.data()) {
			return StubServer.data().optJSONArray("logs");
		}
	}
}
