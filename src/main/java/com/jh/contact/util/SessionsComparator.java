/*
 * Orders sessions with pinned ones first, then by date with the newest first.
 */
package com.jh.contact.util;

import java.util.Comparator;

import com.jh.contact.domain.NewlyContactsDto;

/** Sessions kept on top first, then the newest first. */
public class SessionsComparator implements Comparator<NewlyContactsDto> {
	@Override
	public int compare(NewlyContactsDto a, NewlyContactsDto b) {
		if (a.isTop() != b.isTop()) {
			return a.isTop() ? -1 : 1;
		}
		// A missing date counts as 0, so undated sessions sort last within their group.
		long ta = a.getDate() == null ? 0 : a.getDate().getTime();
		long tb = b.getDate() == null ? 0 : b.getDate().getTime();
		return ta == tb ? 0 : ta > tb ? -1 : 1;
	}
}
