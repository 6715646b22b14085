/*
 * Holds the person captured with a lead, exposed through getters, and turns that person into user
 * table columns through a static helper.
 */
package me.welretor.api.model;

import android.content.ContentValues;

import org.apache.commons.lang.StringUtils;

/**
 * Describes the person that a lead was captured from.
 */
public class LeadUser {

	private String id;
	private String identifier;
	private String firstName;
	private String lastName;
	private String title;
	private String company;
	private String imageUrl;
	private String emailAddress;

	public LeadUser() {
	}

	/**
	 * Every field is set as given; nothing is checked or defaulted.
	 */
	public LeadUser(String id, String identifier, String firstName, String lastName, String title,
			String company, String imageUrl, String emailAddress) {
		this.id = id;
		this.identifier = identifier;
		this.firstName = firstName;
		this.lastName = lastName;
		this.title = title;
		this.company = company;
		this.imageUrl = imageUrl;
		this.emailAddress = emailAddress;
	}

	/** A row of the user table (not complete). */
	public static ContentValues getContentValuesForLeadUser(LeadUser leadUser) {
		// leadUser must not be null; identifier and emailAddress are not written.
		ContentValues cv = new ContentValues();
		cv.put("user_id", leadUser.id);
		cv.put("first_name", leadUser.firstName);
		cv.put("last_name", leadUser.lastName);
		// StringUtils.join treats null parts as empty, and trim removes the leftover space: A and
		// B give "A B"; A and null join to "A " and trim to "A"; both null give an empty string.
		cv.put("fullname", StringUtils.trim(StringUtils.join(new String[] { leadUser.firstName, leadUser.lastName }, " ")));
		cv.put("title", leadUser.title);
		cv.put("company", leadUser.company);
		cv.put("image_url", leadUser.imageUrl);
		cv.put("is_complete", 0);
		return cv;
	}

	public String getId() {
		return id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getTitle() {
		return title;
	}

	public String getCompany() {
		return company;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getEmailAddress() {
		return emailAddress;
	}
}
