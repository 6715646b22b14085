/*
 * Wraps a user's sticker list; getStickers returns null when the reply carries none.
 */
package me.welretor.api.model;

import java.util.List;

/**
 * A user's stickers.
 */
public class StickersLists {

    private List<Sticker> stickers;

    public List<Sticker> getStickers() {
        return stickers;
    }
}
