/*
 * Builds one RedstoneSimulator in onCreate and hands every later user action to it, so the menu,
 * dialog and side-bar handlers all assume onCreate has run first. The toolkit spinner turns a row
 * position into a Tool through the same name array that built its rows. The file and resize
 * dialogs are built fresh on each call and keep no state once dismissed. The file dialog both
 * saves and opens, depending on its flag. The level label is rewritten from simulator.getLevel
 * after each level step instead of being counted here.
 */
package org.galbero.redstonesim.free;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * Starts the app: hosts RedstoneSimulator's view beside the side bar and joins the side bar and
 * the action bar to its public calls.
 */
public class MainActivity extends AndroidApplication
{
	/**
	 * Created once in onCreate and used by every handler for the activity's whole life.
	 */
	private RedstoneSimulator simulator;
	/**
	 * Shows only what the simulator reports after a level step, so a step the simulator ignores
	 * leaves the label unchanged.
	 */
	private TextView level;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		simulator = new RedstoneSimulator();
		((FrameLayout) findViewById(R.id.container)).addView(initializeForView(simulator, false));
		level = (TextView) findViewById(R.id.level);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.simulator_actions, menu);
		// The same array backs both the rows and the tool lookup, so row i always selects the tool
		// named by names[i].
		final String[] names = getResources().getStringArray(R.array.tools_in_toolkit);
		Spinner toolkit = (Spinner) menu.findItem(R.id.toolkit).getActionView();
		// The names and the drawables come from one array, so each icon lines up with its label.
		toolkit.setAdapter(new IconAdapter(this, R.layout.custom_spinner_row, names,
				AndroidHelper.convertToolsToDrawable(names)));
		// Shows the tool the Simulation starts with, so that picking any other row, hand included, selects it.
		toolkit.setSelection(Tool.Torch.ordinal());
		toolkit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes names directly, which holds only while this adapter is
				// built from that array.
				simulator.selectTool(AndroidHelper.convertStringToTool(names[position]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.new_circuit:
			// Unsaved changes bring up the save dialog instead.
			if(simulator.changesMade())
			{
				fileDialog(true);
			}
			else
			{
				simulator.newCircuit();
			}
			// Returning true marks the item as handled; ids not listed here fall through to the
			// superclass.
			return true;
		case R.id.save:
			// Save always shows the dialog, even when nothing has changed.
			fileDialog(true);
			return true;
		case R.id.open:
			fileDialog(false);
			return true;
		case R.id.resize:
			resizeDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The save dialog, or with save false the same dialog opening a file. A file that can't be
	 * opened leaves the circuit as it was.
	 */
	private void fileDialog(final boolean save)
	{
		// A new dialog is built on every call, so nothing carries over from an earlier save or
		// open.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.save_dialog);
		dialog.setTitle(R.string.dialog_title_name);
		final EditText name = (EditText) dialog.findViewById(R.id.saveNameBox);
		final CheckBox sdcard = (CheckBox) dialog.findViewById(R.id.savetoSD);
		Button confirm = (Button) dialog.findViewById(R.id.saveDialogButton);
		// Open mode changes only the button label; the name box and the SD card box serve both
		// modes.
		if(!save)
		{
			confirm.setText(R.string.open);
		}
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(save)
				{
					// A save that fails keeps the dialog open and the changes unsaved.
					if(!AndroidHelper.save(name.getText().toString(), simulator.getCircuit(), MainActivity.this, sdcard.isChecked()))
					{
						return;
					}
					// Reached only after the write succeeded.
					simulator.saved();
				}
				else
				{
					// A missing or unreadable file comes back as null, and then the current board
					// stays as it was.
					Redstone[][][] board = AndroidHelper.open(name.getText().toString(), MainActivity.this, sdcard.isChecked());
					if(board != null)
					{
						simulator.open(board);
					}
				}
				// Open dismisses the dialog whether or not a board was loaded.
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.cancelDialogButton).setOnClickListener(dismiss(dialog));
		dialog.show();
	}

	/**
	 * Steps the circuit's length, width and height, each at least 1, and resizes to them.
	 */
	private void resizeDialog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.resize_dialog);
		dialog.setTitle(R.string.resize_title_name);
		final TextView[] sizes = {(TextView) dialog.findViewById(R.id.xVal),
				(TextView) dialog.findViewById(R.id.yVal), (TextView) dialog.findViewById(R.id.zVal)};
		// The starting values follow x, y, z order: length, width, height.
		int[] current = {simulator.getCircuitLength(), simulator.getCircuitWidth(), simulator.getCircuitHeight()};
		int[] plus = {R.id.plusX, R.id.plusY, R.id.plusZ};
		int[] minus = {R.id.minusX, R.id.minusY, R.id.minusZ};
		// Entry i of sizes, current, plus and minus must all refer to the same axis, so the three
		// arrays have to keep one order.
		for(int i = 0; i < sizes.length; i++)
		{
			sizes[i].setText(String.valueOf(current[i]));
			dialog.findViewById(plus[i]).setOnClickListener(step(sizes[i], 1));
			dialog.findViewById(minus[i]).setOnClickListener(step(sizes[i], -1));
		}
		dialog.findViewById(R.id.resize).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The arguments go in length, width, height order, read back from the labels that
				// step changed.
				simulator.resize(size(sizes[0]), size(sizes[1]), size(sizes[2]));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(dismiss(dialog));
		dialog.show();
	}

	/**
	 * Parses the label text. These labels hold only numbers written by this class.
	 */
	private static int size(TextView view)
	{
		return Integer.parseInt(view.getText().toString());
	}

	private static View.OnClickListener step(final TextView view, final int by)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				// Clamps at 1. For example, 1 - 1 gives 0, which shows as 1, while 4 + 1 shows as
				// 5.
				view.setText(String.valueOf(Math.max(1, size(view) + by)));
			}
		};
	}

	private static View.OnClickListener dismiss(final Dialog dialog)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		};
	}

	// The side bar's buttons, joined by android:onClick in R.layout.main.
	public void upLevel(View view)
	{
		// The label is read back from the simulator, so the simulator alone decides whether the
		// level moved.
		simulator.upLevel();
		level.setText(String.valueOf(simulator.getLevel()));
	}

	public void downLevel(View view)
	{
		simulator.downLevel();
		level.setText(String.valueOf(simulator.getLevel()));
	}

	public void undo(View view)
	{
		// Undo and redo change only the circuit, so the level label is left alone.
		simulator.undo();
	}

	public void redo(View view)
	{
		simulator.redo();
	}
}
