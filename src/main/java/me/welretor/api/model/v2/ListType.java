// Type of a list (stored as its ordinal in list.type).
package me.welretor.api.model.v2;

public enum ListType {
	AGENDA, BUSINESS
}
