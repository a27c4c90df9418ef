/*
 * Runs the app by hand under Robolectric against the local wallpaper server and prints each screen
 * it reaches. start keeps the server up only while run goes. run opens the first screen. For each
 * tap text it finds the first view showing that exact text, clicks it, waits for the screen to
 * start a new activity, and moves to that activity. show waits and idles before print walks the
 * visible views.
 */
package com.sytabex.TopSceneryPic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wallpapers.WallpaperServer;

/**
 * The start command (not part of the test run): {@code mvn -B test -Dtest=AppStart}, with the
 * stand-in wallpaper server. Starts the app as a user would from the launcher and prints what each
 * screen shows; {@code -Dtap=More,car} taps the button or row with that text on each screen in turn.
 * {@code -Dentry=com.WelmeTo.PictureInfoActivity} starts from that launcher entry instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The sd card folder is the user's own here, so it is left as it is.
		HttpServer server = WallpaperServer.start();
		try {
			run();
		} finally {
			// A stop delay of 0 closes the port at once, and the finally block does this even when
			// run throws.
			server.stop(0);
		}
	}

	private static void run() throws Exception {
		String entry = System.getProperty("entry");
		// The entry must be a full class name, and asSubclass throws ClassCastException if that
		// class is not an Activity.
		Activity screen = entry == null ? AppHost.launch()
				: AppHost.launch(Class.forName(entry).asSubclass(Activity.class));
		show(screen);
		// With no tap property the split gives one empty string, which the check below skips, so
		// only the first screen prints; a doubled comma is skipped the same way.
		for (String text : System.getProperty("tap", "").split(",")) {
			if (text.isEmpty())
				continue;
			View view = find(content(screen), text);
			if (view == null)
				throw new AssertionError("nothing shows " + text);
			View row = view;
			// Climbs from the matched text to the row directly under an AdapterView, because a
			// list only reports item clicks for its own rows; the climb stops at the root once the
			// parent is no longer a View.
			while (!(row.getParent() instanceof AdapterView) && row.getParent() instanceof View)
				row = (View) row.getParent();
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				// getPositionForView gives the row's adapter position; the item id is always
				// passed as 0.
				list.performItemClick(row, list.getPositionForView(row), 0);
			} else
				view.performClick();
			// A final copy is needed for the lambda, since screen is reassigned on every pass.
			final Activity from = screen;
			// Every tap is expected to start a new screen, so this waits until the old screen has
			// queued one before following it.
			AppHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
			screen = AppHost.follow(screen);
			show(screen);
		}
	}

	private static View content(Activity screen) {
		return screen.getWindow().getDecorView().findViewById(android.R.id.content);
	}

	/** Lets the screen's loads finish for a few seconds, then prints it. */
	private static void show(Activity screen) throws Exception {
		// end is fixed before the wait, so about three seconds pass whatever the loads do.
		final long end = System.currentTimeMillis() + 3000;
		AppHost.waitFor(() -> System.currentTimeMillis() > end);
		AppHost.idle();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(content(screen), "");
	}

	private static View find(View view, String text) {
		// The search is depth-first with children in order, so the first match in layout order
		// wins, and the text must match exactly, case included; buttons are TextViews, so they
		// match too.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Prints the shown texts and pictures, one view a line, indented by depth. */
	private static void print(View view, String indent) {
		// A view that is not visible is skipped with all its children, so a gone ad view prints
		// nothing.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// A TextView prints even when its text is empty, while an ImageView prints only with a
		// drawable, as its intrinsic width by height.
		if (view instanceof TextView)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			System.out.println(indent + "picture " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
					+ ((ImageView) view).getDrawable().getIntrinsicHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
