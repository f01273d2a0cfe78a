/*
 * Orders file items for a browser list: kinds are grouped with higher kinds first, then items
 * within a kind are ordered by name, size or date according to the sort mode.
 */
package app.browser;

import files.FileItem;

import java.util.Comparator;

public class FileComparator implements Comparator {
	/**
	 * 0 name asc, 1 name desc, 2 and 3 size asc and desc, 4 and 5 date asc and desc; any other
	 * value sorts like 0.
	 */
	private int sortMode = 0;

	public FileComparator() {

	}

	public void setSortMode(int mode) {
		this.sortMode = mode;
	}

	@Override
	public int compare(Object left, Object right) {
		FileItem leftItem = (FileItem) left;
		FileItem rightItem = (FileItem) right;

		return compareItems(leftItem, rightItem);
	}

	public int compareItems(FileItem left, FileItem right) {
		int diff = 0;
		switch (sortMode) {
			case 1:
				// sort by name desc
				if (left.kind == right.kind) {
					diff = -1 * left.name.compareToIgnoreCase(right.name);
				} else {
					// Kind outranks the sort key in every mode; e.g. a left kind of 2 and a right
					// kind of 0 give -2, so the left item sorts first.
					diff = right.kind - left.kind;
				}
				break;
			case 2:
				// sort by size asc
				if (left.kind == right.kind) {
					// The long gap is reduced to -1, 0 or 1, since casting it to int could flip
					// its sign.
					long i = left.size - right.size;
					if (i > 0) diff = 1;
					else if (i < 0) diff = -1;
					else {
						diff = 0;
					}
				} else {
					diff = right.kind - left.kind;
				}
				break;
			case 3:
				// sort by size desc
				if (left.kind == right.kind) {
					long i = right.size - left.size;
					if (i > 0) diff = 1;
					else if (i < 0) diff = -1;
					else {
						diff = 0;
					}
				} else {
					diff = right.kind - left.kind;
				}
				break;

			case 4:
				// sort by date asc
				if (left.kind == right.kind) {
					diff = Long.compare(left.date, right.date);
				} else {
					diff = right.kind - left.kind;
				}
				break;
			case 5:
				// sort by date desc
				if (left.kind == right.kind) {
					diff = Long.compare(right.date, left.date);
				} else {
					diff = right.kind - left.kind;
				}
				break;
			case 0:
				// sort by name asc
			default:
				// items of a higher kind come first
				if (left.kind == right.kind) {
					diff = left.name.compareToIgnoreCase(right.name);
				} else {
					diff = right.kind - left.kind;
				}
				break;
		}
		return diff;
	}
}
