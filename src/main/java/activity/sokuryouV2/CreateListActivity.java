/*
 * Base screen on top of Pref that shows dataList in a ListView through an inner adapter, one
 * sisaku row per item with the item's title in line1. list must be assigned before setAdapters is
 * called.
 */
package activity.sokuryouV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import common.Pref;

import java.util.ArrayList;
import java.util.List;

public class CreateListActivity extends Pref
{

	protected Test2Adapter Adapter;
	protected ListView list;
	protected List<Test2> dataList = new ArrayList<Test2>();

	protected void setAdapters()
	{
		// The adapter reads dataList on each call, so items added later appear once the list is
		// notified.
		Adapter = new Test2Adapter();
		list.setAdapter(Adapter);
	}

	/**
	 * BaseAdapter
	 */
	public class Test2Adapter extends BaseAdapter
	{
		@Override
		public int getCount() { return dataList.size(); }
		@Override
		public Object getItem(int position) { return dataList.get(position); }
		/**
		 * An item's id is simply its position in dataList.
		 */
		@Override
		public long getItemId(int position) { return position; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// リストに表示させるデータの補完処理
			if (convertView == null)
			{
				// Inflates only when no recycled row is passed in; a reused row keeps its old text
				// when the item is null.
				convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sisaku, null);
			}

			Test2 data = (Test2)getItem(position);

			if (data != null)
			{
				((TextView)convertView.findViewById(R.id.line1)).setText(data.title);
			}

			return convertView;
		}
	}
}
