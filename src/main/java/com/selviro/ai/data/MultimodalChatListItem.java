/*
 * Represents one immutable chat-list entry that is either text or an image, created only through
 * the text and image factories. Image bytes are copied on the way in and on the way out, so
 * callers cannot change an item's bytes after creation. withText and withImage return a new item
 * with the same id and role instead of mutating this one.
 */
package com.selviro.ai.data;

import java.util.Arrays;

public final class MultimodalChatListItem {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;

    private final String id;
    private final int role;
    private final int type;
    private final String text;
    private final byte[] image;

    private MultimodalChatListItem(String id, int role, int type, String text, byte[] image) {
        this.id = id;
        this.role = role;
        this.type = type;
        this.text = text;
        // The stored array is separate from the caller's, so later writes to a 3-byte input leave
        // the item's own 3-byte copy unchanged.
        this.image = image == null ? null : Arrays.copyOf(image, image.length);
    }

    public static MultimodalChatListItem text(String id, int role, String text) {
        return new MultimodalChatListItem(id, role, TYPE_TEXT, text, null);
    }

    /**
     * Throws IllegalArgumentException for null or zero-length arrays; text() has no such check, so
     * a text item may hold null text.
     */
    public static MultimodalChatListItem image(String id, int role, byte[] image) {
        if (image == null || image.length == 0) {
            throw new IllegalArgumentException("image must not be empty");
        }
        return new MultimodalChatListItem(id, role, TYPE_IMAGE, null, image);
    }

    /**
     * Throws IllegalStateException on an image item; the replacement goes through text(), which
     * keeps id and role.
     */
    public MultimodalChatListItem withText(String text) {
        if (type != TYPE_TEXT) {
            throw new IllegalStateException("Only text items can be updated");
        }
        return text(id, role, text);
    }

    public MultimodalChatListItem withImage(byte[] image) {
        if (type != TYPE_IMAGE) {
            throw new IllegalStateException("Only image items can be updated");
        }
        return image(id, role, image);
    }

    public String getId() {
        return id;
    }

    public int getRole() {
        return role;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * Each call returns a fresh copy, so writing to the result does not change the item; a text
     * item returns null.
     */
    public byte[] getImage() {
        return image == null ? null : Arrays.copyOf(image, image.length);
    }
}
