/*
 * Carries only an item id, with no constructor or accessor of its own.
 */
package me.welretor.api.model;

public class UserFavorite {

	private String itemId;
}
