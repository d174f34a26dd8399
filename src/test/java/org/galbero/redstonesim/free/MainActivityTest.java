/*
 * Starts MainActivity under Robolectric and checks what start-up builds: the side-bar label, the
 * toolkit rows with their icons, and the save and open dialogs. The static block disables native
 * loading before any test builds the activity. The toolkit is found by a depth-first search of the
 * window's views. Dialogs are reached through ShadowDialog, and the main looper is idled after
 * clicks so that posted dismissals take effect.
 */
package org.galbero.redstonesim.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import com.badlogic.gdx.utils.GdxNativesLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, under Robolectric: no OpenGL and no libGDX natives, so the game view stays blank.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static {
		// Runs once, before the first activity is built, so libGDX does not try to load native
		// libraries Robolectric cannot provide.
		GdxNativesLoader.disableNativesLoading = true;
	}

	static MainActivity start() {
		// setup takes the activity through its start-up lifecycle, so onCreate has run and the
		// views exist before a test reads them.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The toolkit, as the action bar shows it. */
	private static Spinner findSpinner(View view) {
		if(view instanceof Spinner) {
			return (Spinner)view;
		}
		// Depth first: the first spinner met in child order is returned, and a view that is not a
		// group ends the loop at once.
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			Spinner found = findSpinner(((ViewGroup)view).getChildAt(i));
			if(found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void startsWithTheSideBarAtLevelOneAndEveryToolInTheToolkit() {
		MainActivity activity = start();
		assertEquals("1", ((TextView)activity.findViewById(R.id.level)).getText().toString());
		assertEquals("Up", ((TextView)activity.findViewById(R.id.up_level)).getText().toString());

		Spinner toolkit = findSpinner(activity.getWindow().getDecorView());
		SpinnerAdapter rows = toolkit.getAdapter();
		String[] names = activity.getResources().getStringArray(R.array.tools_in_toolkit);
		// The loop below also checks that name i converts to Tool.values()[i], which is what
		// selectTool receives for row i.
		assertEquals(17, rows.getCount());
		// The starting row is the Torch selection that onCreateOptionsMenu sets.
		assertEquals(Tool.Torch, AndroidHelper.convertStringToTool(names[toolkit.getSelectedItemPosition()]));
		for(int i = 0; i < names.length; i++) {
			assertEquals(Tool.values()[i], AndroidHelper.convertStringToTool(names[i]));
			ImageView icon = (ImageView)rows.getView(i, null, toolkit).findViewById(R.id.icon);
			// The drawable id is looked up by name with spaces removed, so a row name containing a
			// space must match a drawable named without it.
			int drawable = activity.getResources().getIdentifier(names[i].replace(" ", ""), "drawable", activity.getPackageName());
			// The shadow records which resource id the icon drawable was created from, so each row
			// must show its own tool's drawable.
			assertEquals(names[i], drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void saveOpensTheSaveDialogAndCancelClosesIt() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.saveNameBox) instanceof EditText);
		assertEquals("SD card", ((CheckBox)dialog.findViewById(R.id.savetoSD)).getText().toString());
		assertEquals("Save", ((Button)dialog.findViewById(R.id.saveDialogButton)).getText().toString());
		dialog.findViewById(R.id.cancelDialogButton).performClick();
		// Idling the main looper lets the dismissal finish before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openingANameNeverSavedClosesTheDialogAndKeepsRunning() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.open);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText)dialog.findViewById(R.id.saveNameBox)).setText("never saved");
		Button confirm = (Button)dialog.findViewById(R.id.saveDialogButton);
		assertEquals("Open", confirm.getText().toString());
		confirm.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// A failed open closes only the dialog; the activity keeps running.
		assertFalse(activity.isFinishing());
	}
}
