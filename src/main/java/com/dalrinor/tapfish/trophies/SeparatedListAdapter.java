/*
 * Merges several adapters into one flat list in which each section starts with a header row titled
 * from headers. Every position-based method walks the sections in order and subtracts each
 * section's size (its row count plus one for its header) until the position falls inside one. View
 * types are numbered with 0 for headers, then each section's own types shifted past the types of
 * all earlier sections. Header rows are disabled, so only section rows can be selected.
 */
package com.dalrinor.tapfish.trophies;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrinor.tapfish.R;

import java.util.ArrayList;

/**
 * A list of sections, each a header row (trophy_list_header) followed by the rows of its adapter.
 */
public class SeparatedListAdapter extends BaseAdapter {

	/**
	 * Section view types are numbered from TYPE_HEADER + 1 upward, so they never collide with this
	 * value.
	 */
	private static final int TYPE_HEADER = 0;

	/**
	 * Index i here is the title of the adapter at index i in sections; addSection adds to both
	 * lists together, so they stay the same length.
	 */
	private final ArrayList<String> headers = new ArrayList<String>();
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	public void addSection(String header, Adapter adapter) {
		headers.add(header);
		sections.add(adapter);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			// Each section adds one header row, so sections of 3 and 0 rows give 4 + 1 = 5.
			count += adapter.getCount() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount() + 1;
			if (position == 0) {
				return headers.get(i);
			}
			// Example with sections of 3 and 2 rows: position 4 is not below 4, so it drops to 0
			// and returns the second header; position 5 becomes 1 and gives that section's item 0.
			if (position < size) {
				return sections.get(i).getItem(position - 1);
			}
			position -= size;
		}
		// Positions past the last row fall through to null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The 1 counts the shared header type.
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_HEADER + 1;
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position < size) {
				// Example: if the first section has 2 types, row type 0 of the second section maps
				// to 1 + 2 + 0 = 3.
				return typeOffset + adapter.getItemViewType(position - 1);
			}
			position -= size;
			typeOffset += adapter.getViewTypeCount();
		}
		// Reached only for positions past the last row.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// Because headers have their own view type, a recycled view offered here is one
				// built for a header.
				View header = convertView;
				if (header == null) {
					header = LayoutInflater.from(parent.getContext()).inflate(R.layout.trophy_list_header, parent, false);
				}
				((TextView) header.findViewById(R.id.list_header_title)).setText(headers.get(i));
				return header;
			}
			if (position < size) {
				// The offset view types keep a section from being given a recycled view of another
				// section's type.
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
