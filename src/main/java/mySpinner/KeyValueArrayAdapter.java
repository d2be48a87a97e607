/*
 * Shows each item through a Converter rather than through the item's own text, in both the closed
 * spinner view and the drop-down rows. Both overrides let the parent class build or reuse the row
 * and then overwrite its text, so the resource must inflate to a TextView.
 */
package mySpinner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// オブジェクトリストを表示するためのArrayAdapter
public class KeyValueArrayAdapter<T>  extends ArrayAdapter<T> {
	private Converter<T> converter;

	// コンストラクタ
	public KeyValueArrayAdapter(Context context , int resource , Converter<T> converter){
		// The adapter starts with no items; they must be added later through the inherited add
		// methods.
		super(context, resource);
		this.converter = converter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("KeyValueArrayAdapter", "getView start");
		TextView view = (TextView)super.getView(position, convertView, parent); 
		// The converter replaces the text that the parent class set, and it is called again each
		// time a row is drawn.
		view.setText(this.converter.toDisplayString(this.getItem(position)));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView)super.getDropDownView(position, convertView, parent); 
		view.setText(this.converter.toDisplayString(this.getItem(position)));
		return view;
	}
}
