// A favourite item of the user.
package me.welretor.api.model;

public class UserFavorite {

	private String itemId;
}
