/*
 * Callbacks a file browser reports: item clicks, check changes over an item range, path changes,
 * and its item list.
 */
package app.browser;

import android.view.View;

import files.FileItem;

import java.util.List;

public interface FileBrowserListener {
	public void onItemClicked(View view, FileItem item);

	public List getDataSource();

	public void onItemsCheckedChanged(boolean checked, int start, int end);

	public void onPathChanged(String path);
}
