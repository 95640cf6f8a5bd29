package com.fenrinix.common.infomessages;

/**
 * Posted when a contact's photo and thumbnail have been downloaded.
 */
public class ContactPhotoUpdateEvent {
    private final long contactId;
    private final String photoPath;
    private final String thumbnailPath;

    public ContactPhotoUpdateEvent(long contactId, String photoPath, String thumbnailPath) {
        this.contactId = contactId;
        this.photoPath = photoPath;
        this.thumbnailPath = thumbnailPath;
    }

}
