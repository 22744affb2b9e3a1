/*
 * Drives the app's update check end to end under Robolectric. Each test first calls serve to write
 * update.xml and a seeded random apk into the temporary folder that dataDir() returns, then starts
 * the activity and waits for the dialogs, toasts, log lines and started intents that follow. serve
 * must run before start, because the app fetches update.xml as it starts. download builds on
 * updateDialog, which calls start itself, so a test calls only one of them. Results arrive on
 * other threads, so they are awaited with waitFor, and the main looper is idled after clicks so
 * that posted work runs.
 */
package cn.jalvovio.wcpm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalvovio.wcpm.R;
import cn.jalvovio.wcpm.util.HttpRequest;

public class UpdateTest extends AppTestCase {
	/**
	 * A fresh, empty folder for each test, so files served by one test never reach the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Override
	File dataDir() {
		return folder.getRoot();
	}

	static final String UPDATES = "https://video.studio.example/wxupdate/";

	/**
	 * The apk is always written as wcpm.apk, so an apkUrl that names another file gets a 404
	 * unless the test creates that file itself.
	 */
	void serve(String version, String apkUrl, int apkLength) throws Exception {
		File dir = new File(folder.getRoot(), "wxupdate");
		dir.mkdirs();
		Files.write(new File(dir, "update.xml").toPath(), ("<update><version>" + version
				+ "</version><url>" + apkUrl
				+ "</url><description>Faster start</description></update>").getBytes(StandardCharsets.UTF_8));
		byte[] apk = new byte[apkLength];
		// The fixed seed 7 gives the same bytes on every run for a given length.
		new Random(7).nextBytes(apk);
		Files.write(new File(dir, "wcpm.apk").toPath(), apk);
	}

	AlertDialog updateDialog() throws Exception {
		start();
		// getLatestAlertDialog stays null until the update check finishes, so this polls rather
		// than asserting at once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	ProgressDialog download() throws Exception {
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted so the progress dialog is shown; the cast throws
		// ClassCastException if the latest dialog is anything else.
		shadowOf(Looper.getMainLooper()).idle();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	void waitForToast(int resId) throws Exception {
		waitFor(() -> ShadowToast.showedToast(activity.getString(resId)));
	}

	@Test
	public void newerVersionAsksAndKeysDoNotCloseTheDialogAndCancelIsToasted() throws Exception {
		serve("2.0", UPDATES + "wcpm.apk", 10);
		AlertDialog dialog = updateDialog();
		// fetched stores the scheme and the path joined by a colon, hence the single slash.
		assertTrue(server.fetched.contains("https:/wxupdate/update.xml"));
		assertEquals(activity.getString(R.string.text_update_dialog_title), shadowOf(dialog).getTitle());
		assertEquals("Faster start", shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.button_download_sure),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Each key is sent as a full press, down then up; the dialog still showing afterwards
		// proves that neither Back nor Search dismisses it.
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_SEARCH}) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertTrue(dialog.isShowing());

		Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.button_download_cancel), cancel.getText());
		cancel.performClick();
		waitForToast(R.string.toast_downloading_canceled);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void downloadWritesTheApkWithProgressAndAsksToInstallIt() throws Exception {
		// Both the progress maximum and its final value are expected to equal this length.
		serve("2.0", UPDATES + "wcpm.apk", 50000);
		ProgressDialog progress = download();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		// The install intent must carry this file's URI, and its bytes must equal the served apk.
		File apk = new File(Environment.getExternalStorageDirectory(), "updata.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "wxupdate/wcpm.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		assertEquals(50000, progress.getMax());
		assertEquals(50000, progress.getProgress());
	}

	@Test
	public void cancelWhileDownloadingStopsIt() throws Exception {
		serve("2.0", UPDATES + "held.apk", 10);
		// A named pipe: the stand-in holds the apk back until the test writes it, after the cancel.
		File held = new File(folder.getRoot(), "wxupdate/held.apk");
		// Needs a mkfifo command on the path; waitFor makes sure the pipe exists before the app
		// requests it, and the stub's readAllBytes blocks on the pipe until something writes to
		// it.
		new ProcessBuilder("mkfifo", held.getPath()).start().waitFor();
		// The first click, inside download, starts the transfer; this one presses the progress
		// dialog's positive button, which cancels.
		download().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Opens the pipe's other end, which releases the stub's blocked read, so the response only
		// starts after the cancel.
		Files.write(held.toPath(), new byte[4096]);
		waitForToast(R.string.toast_downloading_canceled);
		// Gives a download that ignored the cancel time to reach the install step before the
		// checks run.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// length() is 0 both for an empty file and for one never created, so either case passes.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "updata.apk").length());
	}

	@Test
	public void failedDownloadIsToasted() throws Exception {
		serve("2.0", UPDATES + "missing.apk", 10);
		download();
		waitForToast(R.string.toast_downloading_failed);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPackageNotOnHttpsIsNotFetched() throws Exception {
		// The stub also answers plain HTTP on port 80 and would record this as
		// http:/wxupdate/wcpm.apk, so the entry being absent shows no request was sent.
		serve("2.0", "http://video.studio.example/wxupdate/wcpm.apk", 10);
		download();
		waitForToast(R.string.toast_downloading_failed);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(server.fetched.contains("http:/wxupdate/wcpm.apk"));
	}

	@Test
	public void sameVersionShowsNothingAndNoUpdateFileIsAnError() throws Exception {
		// Serving 1.0 takes the no-update path: a log line and no dialog.
		serve("1.0", UPDATES + "wcpm.apk", 10);
		start();
		waitFor(() -> logged("WcpmActivity", "there is no update file."));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		new File(folder.getRoot(), "wxupdate/update.xml").delete();
		// With update.xml deleted the stub answers 404; calling checkUpdate directly runs a second
		// check without restarting the activity.
		HttpRequest.checkUpdate(activity, WcpmActivity.handler, UPDATES + "update.xml");
		waitFor(() -> logged("WcpmActivity", "check update file error."));
	}
}
