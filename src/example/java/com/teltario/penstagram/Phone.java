package com.teltario.penstagram;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part around the app under Robolectric: its Google account, the launcher, the
 * camera and gallery that answer the app, and a user's taps. The app's own screens do the rest.
 */
public class Phone {

	final Application app = RuntimeEnvironment.getApplication();
	final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	final List<String> log = new ArrayList<String>();
	int toastsSeen = 0;

	public Phone() {
		// background work runs as soon as it is started, so every step ends settled
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Puts this Google account alone on the device and starts the app from the launcher. */
	public Phone account(String email) {
		while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
		AccountManager am = AccountManager.get(app);
		for (Account a : am.getAccountsByType("com.google")) am.removeAccountExplicitly(a);
		if (email.length() > 0) shadowOf(am).addAccount(new Account(email, "com.google"));
		return launch();
	}

	public Phone launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		return settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper for a while, then follows the screens the app opened or closed. */
	public Phone settle() {
		for (int round = 0; round < 10; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			boolean changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
					open(next);
				} else {
					log.add("started: " + next.getAction() + " " + (next.getData() == null ? "" : next.getData()));
				}
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i).pause().stop().destroy();
					if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
					changed = true;
				}
			}
			if (!changed) break;
		}
		for (List<Toast> toasts = shadowOf(app).getShownToasts(); toastsSeen < toasts.size(); toastsSeen++) {
			log.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	void open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Chooses an item of the top screen's options menu by its title. */
	public Phone menu(String title) {
		RoboMenu menu = new RoboMenu(top());
		top().onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				top().onOptionsItemSelected(menu.getItem(i));
				return settle();
			}
		}
		throw new IllegalArgumentException("no menu item " + title);
	}

	/** Taps the shown text: a button, a list or grid cell, a dialog's choice. */
	public Phone tap(String text) {
		return tap(find(text));
	}

	/** Taps the n-th picture shown (from 1), such as an ad's photo or a photo of a grid. */
	public Phone image(int n) {
		List<View> images = new ArrayList<View>();
		for (View v : shown()) {
			if (isPicture(v)) images.add(v);
		}
		return tap(images.get(n - 1));
	}

	Phone tap(View v) {
		View child = v;
		for (ViewParent parent = v.getParent(); parent instanceof View; child = (View) parent, parent = parent.getParent()) {
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return settle();
			}
		}
		v.performClick();
		return settle();
	}

	/** Types into the field showing this hint. */
	public Phone type(String hint, String text) {
		for (View v : shown()) {
			if (v instanceof EditText && hint.contentEquals("" + ((EditText) v).getHint())) {
				((EditText) v).setText(text);
				return this;
			}
		}
		throw new IllegalArgumentException("no field " + hint);
	}

	/** Types a keyword into the search field and presses the keyboard's search key. */
	public Phone search(String keyword) {
		for (View v : shown()) {
			if (v instanceof EditText && ((EditText) v).getImeOptions() == EditorInfo.IME_ACTION_SEARCH) {
				((EditText) v).setText(keyword);
				((EditText) v).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
				return settle();
			}
		}
		throw new IllegalArgumentException("no search field");
	}

	/** Chooses this option in the spinner that offers it. */
	public Phone select(String option) {
		for (View v : shown()) {
			if (v instanceof Spinner) {
				Spinner s = (Spinner) v;
				for (int i = 0; i < s.getCount(); i++) {
					if (option.equals(s.getItemAtPosition(i).toString())) {
						s.setSelection(i);
						return settle();
					}
				}
			}
		}
		throw new IllegalArgumentException("no option " + option);
	}

	/** The gallery answers the app's request with this picture. */
	public Phone gallery(File picture) {
		Intent request = shadowOf(top()).getNextStartedActivityForResult().intent;
		shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return settle();
	}

	/** The camera takes this picture into the file the app asked for. */
	public Phone camera(File picture) throws Exception {
		Intent request = shadowOf(top()).getNextStartedActivityForResult().intent;
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(output.getPath()).getParentFile().mkdirs();
		Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent());
		return settle();
	}

	/** Presses back: an open dialog takes it first, as on a device; otherwise the screen. */
	public Phone back() {
		Dialog open = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) open = d;
		}
		if (open != null) open.onBackPressed();
		else top().onBackPressed();
		return settle();
	}

	/** Every view shown: the top screen's, then the dialogs open over it. */
	public List<View> shown() {
		List<View> views = new ArrayList<View>();
		if (top() != null) collect(top().getWindow().getDecorView(), views);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) collect(d.getWindow().getDecorView(), views);
		}
		return views;
	}

	void collect(View v, List<View> views) {
		if (v.getVisibility() != View.VISIBLE) return;
		views.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), views);
		}
	}

	/** A picture of the app's, not an icon of the action bar. */
	static boolean isPicture(View v) {
		return v instanceof ImageView && (v.getId() == View.NO_ID || v.getId() >>> 24 != 0x01);
	}

	/** The last shown view with this text: a dialog's over its screen's. */
	View find(String text) {
		View found = null;
		for (View v : shown()) {
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found = v;
		}
		if (found == null) throw new IllegalArgumentException("nothing shows " + text);
		return found;
	}

	/** All texts shown, one a line: the screen's, then its dialogs'. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity top = top();
		sb.append("== ").append(top == null ? "(app closed)" : top.getClass().getSimpleName() + ": "
				+ (top.getActionBar() != null ? top.getActionBar().getTitle() : top.getTitle())).append('\n');
		int pictures = 0;
		for (View v : shown()) {
			if (isPicture(v)) {
				sb.append("  <picture ").append(++pictures).append(">\n");
			} else if (v instanceof TextView) {
				TextView t = (TextView) v;
				String text = ("" + t.getText()).replace("\r", "").replace("\n", " | ").trim();
				if (v instanceof EditText) sb.append("  [").append(t.getHint()).append(": ").append(text).append("]\n");
				else if (v instanceof Button) sb.append("  (").append(text).append(")\n");
				else if (text.length() > 0) sb.append("  ").append(text).append('\n');
			}
		}
		for (String line : log) sb.append("  ").append(line).append('\n');
		log.clear();
		return sb.toString();
	}
}
