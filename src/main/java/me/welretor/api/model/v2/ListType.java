/*
 * AGENDA is stored as 0 and BUSINESS as 1, so new constants belong at the end.
 */
package me.welretor.api.model.v2;

/**
 * The type of a list. It is stored as its ordinal in list.type.
 */
public enum ListType {
	AGENDA, BUSINESS
}
