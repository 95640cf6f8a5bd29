/*
 * Carries one album that belongs to a group, and Gson maps it to and from JSON through the
 * @SerializedName keys on the cloud-side fields. The local id, local group id and local cover and
 * thumbnail paths have no annotation, so Gson uses their Java field names as keys. globalAlbumId
 * and createdAt are boxed Longs, so a payload without those keys leaves them null. Their getters
 * turn null into 0 and their setters take primitives, so a value that has been set is never null
 * again.
 */
package com.fenrinix.common.datatypes.pojos;

import com.google.gson.annotations.SerializedName;

public class GroupAlbum {
    /**
     * Gson matches these keys against the JSON exactly, so renaming the Java field is harmless but
     * changing the annotation string changes the wire format.
     */
    @SerializedName("albumCoverUrl")
    private String cloudCoverUrl;
    private long localId;
    @SerializedName("albumId")
    private Long globalAlbumId;
    private long globalGroupId;
    private long localGroupId;
    @SerializedName("createdOn")
    private Long createdAt;
    @SerializedName("albumName")
    private String title;
    /**
     * The local paths are separate from cloudCoverUrl, so a cloud update does not overwrite where
     * the cover is stored on the device.
     */
    private String localCoverUrl;
    private String localThumbnailUrl;
    @SerializedName("album_Pub_Id")
    private String publicAlbumId;
    /**
     * Instances built with the implicit no-argument constructor, including those Gson creates when
     * the JSON has no "isActive" key, start active.
     */
    private boolean isActive = true;

    /**
     * An album parsed without "albumId" returns 0L here instead of throwing during unboxing, so
     * callers cannot tell a missing id from an explicit 0.
     */
    public long getGlobalAlbumId() {
        return globalAlbumId != null ? globalAlbumId : 0L;
    }

    public void setGlobalAlbumId(long globalAlbumId) {
        this.globalAlbumId = globalAlbumId;
    }

    /**
     * Uses the same null-to-zero rule as getGlobalAlbumId. A payload without "createdOn" reads as
     * 0L.
     */
    public long getCreatedAt() {
        return createdAt != null ? createdAt : 0L;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getCloudCoverUrl() {
        return cloudCoverUrl;
    }

    public long getGlobalGroupId() {
        return globalGroupId;
    }

    public String getLocalCoverUrl() {
        return localCoverUrl;
    }

    public long getLocalGroupId() {
        return localGroupId;
    }

    public long getLocalId() {
        return localId;
    }

    public String getLocalThumbnailUrl() {
        return localThumbnailUrl;
    }

    public String getPublicAlbumId() {
        return publicAlbumId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCloudCoverUrl(String cloudCoverUrl) {
        this.cloudCoverUrl = cloudCoverUrl;
    }

    public void setGlobalGroupId(long globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setLocalCoverUrl(String localCoverUrl) {
        this.localCoverUrl = localCoverUrl;
    }

    public void setLocalGroupId(long localGroupId) {
        this.localGroupId = localGroupId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setLocalThumbnailUrl(String localThumbnailUrl) {
        this.localThumbnailUrl = localThumbnailUrl;
    }

    public void setPublicAlbumId(String publicAlbumId) {
        this.publicAlbumId = publicAlbumId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
