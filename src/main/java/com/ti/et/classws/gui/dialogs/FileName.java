package com.ti.et.classws.gui.dialogs;

import com.ti.eps.awt.TableSorter;

/**
 * The file name cell of a data viewer row: it shows the file's name and sorts by it, then by
 * student and time.
 */
class FileName implements Comparable<FileName> {

	private final DataViewerRow dvrOwner;

	public FileName(final DataViewerRow dvr) {
		this.dvrOwner = dvr;
	}

	@Override
	public String toString() {
		return dvrOwner.getFileNameString();
	}

	/**
	 * Equal file names are ordered by student, then by time, so rows of the same file keep a
	 * stable order. Both times must be non-null.
	 */
	public int compareTo(FileName other) {
		int result = TableSorter.LEXICAL_COMPARATOR.compare(dvrOwner.getFileNameString(), other.dvrOwner.getFileNameString());
		if (result == 0) {
			result = TableSorter.LEXICAL_COMPARATOR.compare(dvrOwner.getStudentString(), other.dvrOwner.getStudentString());
			if (result == 0) {
				result = dvrOwner.getTime().compareTo(other.dvrOwner.getTime());
			}
		}
		return result;
	}
}
