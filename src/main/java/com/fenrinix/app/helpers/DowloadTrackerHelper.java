/*
 * Static factories that build a DownloadTracker for an image. Each one pairs the URL with
 * MessageType.IMAGE and a MediaEntityType chosen by the kind of target. Where a boolean flag is
 * passed, it picks between the public and the private entity type. The numeric id is turned into a
 * string and passed as the tracker's extra info.
 */
package com.fenrinix.app.helpers;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;

public class DowloadTrackerHelper
{
	public static DownloadTracker getDownloadTrackerForSuggestedGroup(String imageUrl, String extra_info)
	{
		// The extra info is passed on exactly as given, unlike the other factories, which convert
		// a numeric id.
		return new DownloadTracker(imageUrl, MessageType.IMAGE, MediaEntityType.PUBLIC_GROUP_PROF, extra_info);
	}

    public static DownloadTracker getDownloadTrackerForGroup(String imageUrl, long globalGroupId, boolean publ)
    {
		// For example, publ true with id 42 gives PUBLIC_GROUP_PROF and extra info "42"; publ
		// false gives GROUP_PROF_IMG.
		return new DownloadTracker(imageUrl, MessageType.IMAGE, (publ) ? MediaEntityType.PUBLIC_GROUP_PROF : MediaEntityType.GROUP_PROF_IMG, String.valueOf(globalGroupId));
    }

	public static DownloadTracker getDownloadTrackerForGroupMember(String profilepic, long contactId)
	{
		return new DownloadTracker(profilepic, MessageType.IMAGE, MediaEntityType.GROUP_MEMBER_PROF_IMG, String.valueOf(contactId));
	}

	public static DownloadTracker getDownloadTrackerForGroupMemberQR(String qr_code_image, long contactId)
	{
		return new DownloadTracker(qr_code_image, MessageType.IMAGE, MediaEntityType.GROUP_MEMBER_QR_IMG, String.valueOf(contactId));
	}

	public static DownloadTracker getDownloadTrackerForGroupQr(String qr_code_image, long globalGroupId)
	{
		return new DownloadTracker(qr_code_image, MessageType.IMAGE, MediaEntityType.GROUP_QR_IMG, String.valueOf(globalGroupId));
	}

	public static DownloadTracker getDownloadTrackerForGroupAlbumCover(String album_cover_url, long publicGroupId, boolean is_public) {
		// is_public chooses between the public and private album media types; the id is sent
		// either way.
		return new DownloadTracker(album_cover_url, MessageType.IMAGE, (is_public) ? MediaEntityType.PUBLIC_GROUP_ALBUM_MEDIA : MediaEntityType.PRIVATE_GROUP_ALBUM_MEDIA, String.valueOf(publicGroupId));
	}

	public static DownloadTracker getDownloadTrackerForGroupEvents(String
																		   event_cover_url, long publicGroupId, boolean is_public) {
		// Uses the same public or private choice as the album factory, here between the two event
		// types.
		return new DownloadTracker(event_cover_url, MessageType.IMAGE, (is_public) ? MediaEntityType.PUBLIC_GROUP_EVENT : MediaEntityType.PRIVATE_GROUP_EVENT, String.valueOf(publicGroupId));

	}

}
