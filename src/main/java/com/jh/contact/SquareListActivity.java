/*
 * Shows the names of the current user's squares and opens a square's chat when one is tapped. The
 * squares are reloaded from SquareDBHelper on every onResume. The name adapter is refilled in the
 * same order, so a row's position is also its index in the squares field.
 */
package com.jh.contact;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.SquareDTO;
import com.jh.contact.model.db.SquareDBHelper;

/** The squares the user keeps in contacts; a tap opens the square's chat. */
public class SquareListActivity extends BaseActivity {
	/**
	 * Runs parallel to the adapter's names: index i here is row i on screen. It is null until the
	 * first onResume.
	 */
	private List<SquareDTO> squares;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("群组");
		ListView list = new ListView(this);
		// The adapter holds only display strings; the square for a row is found through squares.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This relies on squares and the adapter rows sharing one order, which onResume
				// keeps by refilling both from one list.
				SquareDTO square = squares.get(position);
				ContactDetailActivity.startActivity(SquareListActivity.this, square.getSquareId(), square.getSquareName());
			}
		});
		setContentView(list);
	}

	/** Again on each return: a square may have been added or removed in its chat's menu. */
	@Override
	protected void onResume() {
		super.onResume();
		squares = SquareDBHelper.getInstance().getAllSquare(ContextDTO.getCurrentUserId());
		// The old names are cleared before the new ones are added, so a square removed elsewhere
		// leaves no stale row.
		adapter.clear();
		for (SquareDTO square : squares) {
			adapter.add(square.getSquareName());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
