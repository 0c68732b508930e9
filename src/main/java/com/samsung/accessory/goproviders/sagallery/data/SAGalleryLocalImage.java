package com.samsung.accessory.goproviders.sagallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An image of the phone's gallery as it is sent to the watch: media store id, file path, name,
 * size in bytes, modification date and how far its sending got.
 */
public class SAGalleryLocalImage implements Parcelable {
    public long id;
    public String path;
    public String title;
    public long size;
    public long modifyDate;
    /** 0 waiting, 1 sending, 2 sent. */
    public int sendState;

    public SAGalleryLocalImage() {
    }

    protected SAGalleryLocalImage(Parcel in) {
        id = in.readLong();
        path = in.readString();
        title = in.readString();
        size = in.readLong();
        modifyDate = in.readLong();
        sendState = in.readInt();
    }

    /**
     * Whether the list holds an image of the same file path.
     */
    public static boolean isContain(List<SAGalleryLocalImage> images, SAGalleryLocalImage image) {
        for (SAGalleryLocalImage item : images) {
            if (item.path != null && item.path.equals(image.path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeLong(modifyDate);
        dest.writeInt(sendState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SAGalleryLocalImage> CREATOR = new Creator<SAGalleryLocalImage>() {
        @Override
        public SAGalleryLocalImage createFromParcel(Parcel in) {
            return new SAGalleryLocalImage(in);
        }

        @Override
        public SAGalleryLocalImage[] newArray(int size) {
            return new SAGalleryLocalImage[size];
        }
    };
}
