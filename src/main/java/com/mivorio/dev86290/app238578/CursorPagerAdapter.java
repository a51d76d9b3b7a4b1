/*
 * Pager adapter that builds one fragment per Cursor row through the abstract createFragment. Each
 * instantiated page is recorded against its row's _id, getItemId returns that _id, and
 * getItemPosition maps an id back to a position through positionMap.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Set;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter {
	protected boolean cursorValid;
	protected SparseIntArray positionMap;
	protected HashMap itemMap = new HashMap();
	protected Context context;
	protected Cursor cursor;
	protected int idColumn = -1;
	
	public CursorPagerAdapter(Context context, FragmentManager fm, Cursor currentCursor) {
		super(fm);
		// A null cursor makes the adapter empty; a cursor without an _id column throws from
		// getColumnIndexOrThrow.
		this.cursorValid = currentCursor != null;
		this.cursor = currentCursor;
		this.context = context;
		this.idColumn = this.cursorValid ? this.cursor.getColumnIndexOrThrow("_id") : -1;
	}
	
	public abstract Fragment createFragment(Context context, Cursor cursor);
	
	@Override
    public int getCount() {
		return this.cursorValid ? this.cursor.getCount() : 0;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment result = null;
		
		if(this.cursorValid) {
			// The cursor is moved first because createFragment reads the current row.
			this.cursor.moveToPosition(position);
			result = createFragment(this.context, this.cursor);
		}
		
		return result;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(!this.cursorValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		} else if(!this.cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		} else {
			int requestedId = this.cursor.getInt(this.idColumn);
			Object result = super.instantiateItem(container, position);
			// The map is keyed by the page object, so getItemPosition and destroyItem can find its
			// row id.
			this.itemMap.put(result, Integer.valueOf(requestedId));
			return result;
		}
	}

	@Override
	public long getItemId(int position) {
		// Returning the row _id lets the pager tag fragments by row rather than by position; the
		// method falls back to the position when the cursor is invalid or the move fails.
		return this.cursorValid && this.cursor.moveToPosition(position) ? (long)this.cursor.getInt(this.idColumn) : super.getItemId(position);
	}

	@Override
	public int getItemPosition(Object object) {
		Integer itemId = (Integer)this.itemMap.get(object);
		// Unknown items or a missing positionMap give POSITION_NONE, so the pager recreates the
		// page.
		return itemId != null && this.positionMap != null ? this.positionMap.get(itemId.intValue(), POSITION_NONE) : POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the mapping keeps itemMap limited to live pages.
		this.itemMap.remove(object);
		super.destroyItem(container, position, object);
	}

	public final Set getEntries() {
		// Returns a live view of itemMap's entries, each mapping a page object to its row id.
		return this.itemMap.entrySet();
	}
}
