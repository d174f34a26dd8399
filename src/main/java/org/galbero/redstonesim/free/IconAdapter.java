/*
 * Feeds a spinner with rows that show only an icon, picked by the row's position in the icons
 * array, for both the closed and the dropdown view. Drawables are loaded once into a static map
 * keyed by resource id and shared by every instance.
 */
package org.galbero.redstonesim.free;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.HashMap;

public class IconAdapter extends ArrayAdapter<String> {

	private static HashMap<Integer, Drawable> iconDrawables;
	private int[] icons;
	
	public IconAdapter(Context context, int textViewResourceId,
			String[] objects, int[] icons) {
		super(context, textViewResourceId, objects);
		this.icons = icons;
		// Only the first adapter constructed fills the map; later adapters look their ids up in
		// that same map.
		if(iconDrawables == null) {
			iconDrawables = new HashMap<Integer, Drawable>();
			for(Integer x : icons) {
				iconDrawables.put(x, context.getResources().getDrawable(x));
			}
		}
	}
	
	@Override
	  public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, convertView, parent);
	  }
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, convertView, parent);
	  }
	
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused; icons must be at
		// least as long as objects, since position indexes it.
		View row = inflater.inflate(R.layout.custom_spinner_row, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		icon.setImageDrawable(iconDrawables.get(icons[position]));
		return row;
	}
	
}
