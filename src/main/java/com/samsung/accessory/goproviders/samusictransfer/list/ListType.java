package com.samsung.accessory.goproviders.samusictransfer.list;

/**
 * Each list id adds a content type in the low bits to the TAB and/or TRACK flags. These bits never
 * overlap, so the sum equals a bitwise OR and the parts can be recovered with masks. For example,
 * ALL_TRACK = 0x01 + 0x010000 + 0x100000 = 0x110001.
 */
public interface ListType {
    /*
     * List meta data
     */
    public interface ListMeta {
        int TAB = 0x010000;
        int TRACK = 0x100000;
    }

    /*
     * List type
     */
    public interface ContentType {
        int ALL = 0x01;
        int ALBUM = 0x02;
        int ARTIST = 0x03;
        int PLAYLIST = 0x04;
        int FOLDER = 0x07;
    }

    // Track list under Tab category
    int ALL_TRACK = ContentType.ALL + ListMeta.TAB + ListMeta.TRACK;

    // Item(Album, Artist, Playlist, Folder) list under Tab category
    int ALBUM = ContentType.ALBUM + ListMeta.TAB;
    int ARTIST = ContentType.ARTIST + ListMeta.TAB;
    int PLAYLIST = ContentType.PLAYLIST + ListMeta.TAB;
    int FOLDER = ContentType.FOLDER + ListMeta.TAB;

    // Track list under Item(Album, Artist, Playlist, Folder) category
    int ALBUM_TRACK = ContentType.ALBUM + ListMeta.TRACK;
    int ARTIST_TRACK = ContentType.ARTIST + ListMeta.TRACK;
    int PLAYLIST_TRACK = ContentType.PLAYLIST + ListMeta.TRACK;
    int FOLDER_TRACK = ContentType.FOLDER + ListMeta.TRACK;
}
