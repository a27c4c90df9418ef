/*
 * JUnit rule that drives the app in Robolectric much as the Android host would. Before each test
 * it can start WallpaperServer, empties /sdcard/jjwallpapers and resets the app's static state.
 * After each test it stops the server and empties the folder again. Tests start a screen with
 * launch, and follow then builds whichever activity the previous one last started, from its
 * intent. waitFor waits on background work and drains the main looper meanwhile, so results that
 * worker threads post back are applied.
 */
package com.sytabex.TopSceneryPic;

import static org.robolectric.Shadows.shadowOf;

import MyDefinition.MyDefinition_2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.MyInfo.PictureInfo;
import com.MyInfo.PictureInfoList;
import com.WelmeTo.LVCategoryActivity;
import com.WelmeTo.MiddlePicture;
import com.WelmeTo.PictureInfoActivity;
import com.sun.net.httpserver.HttpServer;
import com.sytabex.TopSceneryPic.ZipWay.CategoryActivity01;
import com.sytabex.TopSceneryPic.ZipWay.MainActivity01;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import wallpapers.WallpaperServer;

/**
 * Plays the host's part for the tests and the start command: launches the app, hands each
 * started intent on to the activity it names, and prepares pictures on the sd card. As a rule it
 * gives each test an empty sd card folder and the app's shared state as a new process has it.
 */
public class AppHost extends ExternalResource {
	public static final File ROOT = new File("/sdcard/jjwallpapers");
	private final boolean online;
	/**
	 * Set only when online is true, which is why after checks it for null.
	 */
	private HttpServer server;

	public AppHost() {
		this(false);
	}

	/** With online set, each test also has the stand-in wallpaper server. */
	public AppHost(boolean online) {
		this.online = online;
	}

	@Override
	protected void before() throws IOException {
		if (online)
			server = WallpaperServer.start();
		// Cleaning before as well means files left by an aborted earlier run cannot show up.
		clean();
		// These statics outlive a single test in the same JVM, so they are replaced with the empty
		// values a fresh process would start with.
		CategoryActivity01.pinfolist = new ArrayList<PictureInfo>();
		CategoryActivity01.info_list = new PictureInfoList();
		MyDefinition_2.StateJudge.isloading = false;
		// Zeroed so that a test which skips MainActivity01 does not see an earlier test's screen
		// size.
		MyDefinition_2.SCREEN.width = MyDefinition_2.SCREEN.height = MyDefinition_2.SCREEN.density = 0;
		MyDefinition_2.SCREEN.sizeflags = 0;
	}

	@Override
	protected void after() {
		if (server != null)
			server.stop(0);
		clean();
	}

	/** Takes the stand-in server down, so the app's requests fail as they do with no network. */
	public void offline() {
		// A delay of 0 stops the server at once, so the next request already fails.
		server.stop(0);
	}

	/** Launches the manifest's launcher and opens the screen it hands on to. */
	public static Activity launch() {
		return follow(launch(MainActivity01.class));
	}

	/** Starts one of the manifest's launcher entries, as the home screen's icon does. */
	public static <T extends Activity> T launch(Class<T> entry) {
		// ACTION_MAIN with CATEGORY_LAUNCHER gives the activity the same intent that a home-screen
		// launch would.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start, resume and visible, so the view tree exists when this returns.
		return Robolectric.buildActivity(entry, intent).setup().get();
	}

	/** Launches the app and taps More on the album grid, until every cover is fetched. */
	public static LVCategoryActivity openCategories() throws Exception {
		final CategoryActivity01 grid = (CategoryActivity01) launch();
		grid.findViewById(R.id.more_btn).performClick();
		// Polls until the grid has started another activity, because the tap does not start it
		// immediately.
		waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
		final LVCategoryActivity list = follow(grid);
		// The list removes its footer once loading ends; idle then draws the rows.
		waitFor(() -> ((ListView) list.findViewById(R.id.listview_spot)).getFooterViewsCount() == 0);
		idle();
		return list;
	}

	/** Opens the category of the given row of More's list, with its first preview shown. */
	public static MiddlePicture openCategory(int row) throws Exception {
		LVCategoryActivity list = openCategories();
		return openRow(list, (ListView) list.findViewById(R.id.listview_spot), row);
	}

	/** Opens the category of the given row of the bundled list, started from its own launcher entry. */
	public static MiddlePicture openBundledCategory(int row) throws Exception {
		PictureInfoActivity list = launch(PictureInfoActivity.class);
		return openRow(list, (ListView) list.findViewById(android.R.id.list), row);
	}

	/** Taps a row of a category list and waits for the category's first preview. */
	private static MiddlePicture openRow(Activity list, ListView listview, int row) throws Exception {
		// View, position and id are all given as the row number.
		listview.performItemClick(listview.getChildAt(row), row, row);
		final MiddlePicture middle = follow(list);
		waitFor(() -> ((ImageView) middle.findViewById(R.id.middle_image)).getDrawable() != null);
		return middle;
	}

	/** Taps a button and answers its dialog's positive button. */
	public static void confirm(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// Clicks the positive button of the latest AlertDialog, which is taken to be the one the
		// button just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The width of the bitmap that an image view shows. */
	public static int width(View view) {
		// The view must be an ImageView holding a BitmapDrawable, or the casts throw
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth();
	}

	/** Opens the activity that {@code from} started last, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// Runs pending main-looper tasks first, so a startActivity posted from a handler has been
		// recorded.
		idle();
		// getNextStartedActivity removes the intent it returns, so each started intent is followed
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class comes from the intent's component, so the intent has to name its target
			// explicitly.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T next = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return next;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for background work, running what it posts to the main looper, until done says so. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// A 20-second limit, checked after each failed poll.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// The short pause gives worker threads time to make progress between polls.
			Thread.sleep(20);
			// Bounded, since some screens keep re-posting a runnable while they poll.
			for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Writes a one-colour JPEG of the given size. */
	public static File jpeg(String path, int width, int height, Color color) throws IOException {
		File file = new File(path);
		// Makes the parent folders, so a file can be written into images/sm on an emptied card.
		file.getParentFile().mkdirs();
		// RGB with no alpha, a form that ImageIO's JPEG writer accepts.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** Empties the app's folder on the sd card. */
	private static void clean() {
		delete(ROOT);
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion
		// there.
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		// Children are removed first because File.delete removes only empty folders; its result is
		// ignored.
		file.delete();
	}
}
