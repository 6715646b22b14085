/*
 * A serializable badge record exposed through getters only.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * A badge a user has earned.
 */
public class Sticker implements Serializable {

    /**
     * A fixed id keeps serialized stickers readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String imageUrl;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
