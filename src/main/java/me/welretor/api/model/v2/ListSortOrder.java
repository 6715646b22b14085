/*
 * ALPHABETICAL is stored as 0 and START_DATE as 1, so new constants belong at the end.
 */
package me.welretor.api.model.v2;

/**
 * The sort order of a list. It is stored as its ordinal in list.sort; see ItemTable.getSortOrder.
 */
public enum ListSortOrder {
	ALPHABETICAL, START_DATE
}
