/*
 * UPnP object classes, each written as its dotted class string in the upnp:class element.
 */
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum UpnpClass {

	@XmlEnumValue("object.item.imageItem") IMAGE_ITEM,
	@XmlEnumValue("object.item.imageItem.photo") IMAGE_ITEM_PHOTO,
	@XmlEnumValue("object.item.audioItem") AUDIO_ITEM,
	@XmlEnumValue("object.item.audioItem.musicTrack") AUDIO_ITEM_TRACK,
	@XmlEnumValue("object.item.audioItem.audioBroadcast") AUDIO_ITEM_BROADCAST,
	@XmlEnumValue("object.item.audioItem.audioBook") AUDIO_ITEM_AUDIOBOOK,
	@XmlEnumValue("object.item.videoItem") VIDEO_ITEM,
	@XmlEnumValue("object.item.videoItem.movie") VIDEO_ITEM_MOVIE,
	@XmlEnumValue("object.item.videoItem.videoBroadcast") VIDEO_ITEM_BROADCAST,
	@XmlEnumValue("object.item.videoItem.musicVideoClip") VIDEO_ITEM_CLIP,
	@XmlEnumValue("object.container") CONTAINER,
	@XmlEnumValue("object.container.album") ALBUM_CONTAINER,
	@XmlEnumValue("object.container.album.musicAlbum") MUSIC_ALBUM_CONTAINER,
	@XmlEnumValue("object.container.album.photoAlbum") PHOTO_ALBUM_CONTAINER,
	@XmlEnumValue("object.container.genre") GENRE_CONTAINER,
	@XmlEnumValue("object.container.genre.musicGenre") MUSIC_GENRE_CONTAINER,
	@XmlEnumValue("object.container.genre.movieGenre") MOVIE_GENRE_CONTAINER,
	@XmlEnumValue("object.container.playlistContainer") PLAYLIST_CONTAINER,
	@XmlEnumValue("object.container.person") PERSON_CONTAINER,
	@XmlEnumValue("object.container.person.musicArtist") MUSIC_ARTIST_PERSON_CONTAINER,
	@XmlEnumValue("object.container.storageSystem") STORAGE_SYSTEM_CONTAINER,
	@XmlEnumValue("object.container.storageVolume") STORAGE_VOLUME_CONTAINER,
	/**
	 * The class that Container constructors apply when none is given.
	 */
	@XmlEnumValue("object.container.storageFolder") STORAGE_FOLDER_CONTAINER
	
}
