/*
 * Holds a media message's local and cloud paths, caption text and file attributes. Size, page
 * count, duration and original name are stored together in one pipe-separated string, which
 * getFileAttribStringForDB builds and setFileAttribs parses back. The second slot holds the page
 * count for PDFs and the duration otherwise. Every string field starts empty rather than null, so
 * the has checks are false until a value is set.
 */
package com.fenrinix.common.datatypes.messageobjects;

import android.text.TextUtils;

import com.fenrinix.common.constants.MessageType;

import java.io.Serializable;
import java.util.regex.Pattern;

public class MessageItemMedia extends MessageItem implements Serializable {
    String localImagePath = "";
    String localThumbnailPath = "";
    String cloudUrl = "";
    String text = "";
    String fileSize = "";
    String numPages = "";
    String duration = "";
    String origFileName = "";
    Boolean containsLink = false;

    public boolean hasFileAttribs() {
        // True when any one of size, page count, duration or name is non-empty.
        return hasFileSize() || hasNumPages() || hasDuration() || hasFileName();
    }

    public String getFileAttribStringForDB() {
        // For a PDF with size "2048", 3 pages and name "a.pdf" this gives "2048|3|a.pdf", and with
        // no name it gives "2048|3"; a null part becomes the text null.
        return TextUtils.isEmpty(origFileName) ? fileSize
                + "|" + (this.getMessageType() == MessageType.PDF ? this.numPages : this.duration) :
                fileSize
                        + "|" + (this.getMessageType() == MessageType.PDF ? this.numPages : this.duration)
                        + "|" + this.origFileName;
    }

    public void setFileAttribs(String fileAttrib) {
        if (!TextUtils.isEmpty(fileAttrib)) {
            // The bar is quoted because split takes a regex; split drops trailing empty parts, so
            // "2048||" sets only the size.
            String[] dbFileAttrib_arr = fileAttrib.split(Pattern.quote("|"));
            if (dbFileAttrib_arr != null) {
                if (dbFileAttrib_arr.length > 0) {
                    this.fileSize = dbFileAttrib_arr[0];
                }
                if (dbFileAttrib_arr.length >= 2) {
                    if (this.getMessageType().isPDF()) {
                        this.numPages = dbFileAttrib_arr[1];
                    } else {
                        this.duration = dbFileAttrib_arr[1];
                    }
                    // A name is read only when there are exactly three parts; with more, such as a
                    // name that holds a bar, the name keeps its earlier value.
                    if (dbFileAttrib_arr.length == 3) {
                        this.origFileName = dbFileAttrib_arr[2];
                    }
                }
            }
        }
    }

    public boolean hasFileSize() {
        return !TextUtils.isEmpty(fileSize);
    }

    public boolean hasNumPages() {
        return !TextUtils.isEmpty(numPages);
    }

    public boolean hasDuration() {
        return !TextUtils.isEmpty(duration);
    }

    public boolean hasFileName() {
        return !TextUtils.isEmpty(origFileName);
    }

    /**
     * Sets only the local path and the type; cloud URL, text and file attributes come from the
     * setters.
     */
    public MessageItemMedia(String _imagePath, MessageType _type) {
        super(_type);
        localImagePath = _imagePath;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public Boolean getContainsLink() {
        return containsLink;
    }

    public String getDuration() {
        return duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public String getNumPages() {
        return numPages;
    }

    public String getOrigFileName() {
        return origFileName;
    }

    public String getText() {
        return text;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setContainsLink(Boolean containsLink) {
        this.containsLink = containsLink;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public void setNumPages(String numPages) {
        this.numPages = numPages;
    }

    public void setOrigFileName(String origFileName) {
        this.origFileName = origFileName;
    }

    public void setText(String text) {
        this.text = text;
    }
}
