// Sort order of a list (stored as its ordinal in list.sort); see ItemTable.getSortOrder.
package me.welretor.api.model.v2;

public enum ListSortOrder {
	ALPHABETICAL, START_DATE
}
