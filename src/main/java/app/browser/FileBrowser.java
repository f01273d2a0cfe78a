/*
 * Declares what a file browser view exposes: its current path, loaded items, sort comparator,
 * content view, selection modes, reloading, and opening a path with a loader callback.
 */
package app.browser;

import android.view.View;

import files.PathLoader;

import java.util.List;

public interface FileBrowser {
	public interface SelectionState {
		public boolean isChecked();
		public int getCount();
	}

	public abstract FileComparator getComparator();

	public abstract String getPath();

	public abstract List getItems();

	public abstract void setSelectionMode(boolean enable);

	public abstract View getContentView();

	public abstract void reload();

	public abstract void setMultiSelect(boolean multiple);

	public abstract void openPath(String path, PathLoader.Callback callback);

	public abstract void setPath(String path);
}
