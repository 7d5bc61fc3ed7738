/*
 * Wraps a DataViewerRow so rows display and sort by their student string, breaking ties first by
 * file name and then by time.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.awt.TableSorter;

class StudentName implements Comparable<StudentName> {

	DataViewerRow dvrOwner;

	public StudentName(final DataViewerRow dvr) {
		this.dvrOwner = dvr;
	}

	@Override
	public String toString() {
		return dvrOwner.getStudentString();
	}

	/**
	 * Equal student strings fall through to file name, then time.
	 */
	public int compareTo(StudentName other) {
		int result = TableSorter.LEXICAL_COMPARATOR.compare(dvrOwner.getStudentString(), other.dvrOwner.getStudentString());

		if (result == 0) {
			result = TableSorter.LEXICAL_COMPARATOR.compare(dvrOwner.getFileNameString(), other.dvrOwner.getFileNameString());

			if (result == 0) {
				result = dvrOwner.getTime().compareTo(other.dvrOwner.getTime());
			}
		}

		return result;
	}
}
