/*
 * Orders Record objects by their priority strings in descending, case-insensitive order; the
 * parser argument is ignored.
 */
package app.data;

import app.data2.Record;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {
	public CaseInsensitiveComparator(ResponseParser parser) {}

	public int compare(Object a, Object b) {
		Record dto0 = (Record) a;
		Record dto1 = (Record) b;
		return dto1.priority.compareToIgnoreCase(dto0.priority);
	}
}
