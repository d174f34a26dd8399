package org.galbero.redstonesim.free;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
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
	private RedstoneSimulator simulator;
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
		final String[] names = getResources().getStringArray(R.array.tools_in_toolkit);
		Spinner toolkit = (Spinner) menu.findItem(R.id.toolkit).getActionView();
		toolkit.setAdapter(new IconAdapter(this, R.layout.custom_spinner_row, names,
				AndroidHelper.convertToolsToDrawable(names)));
		toolkit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				simulator.selectTool(AndroidHelper.convertStringToTool(names[position]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		return true;
	}

	// The side bar's buttons, joined by android:onClick in R.layout.main.
	public void upLevel(View view)
	{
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
		simulator.undo();
	}

	public void redo(View view)
	{
		simulator.redo();
	}
}
