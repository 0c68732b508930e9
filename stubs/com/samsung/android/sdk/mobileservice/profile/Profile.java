// Stand-in for the sign-in service's profile (outside sign-in service, not rebuilt).
package com.samsung.android.sdk.mobileservice.profile;

public class Profile {
    public static class Photo {
        private final byte[] mPhoto;

        public Photo(byte[] photo) {
            mPhoto = photo;
        }

        public byte[] getPhoto() {
            return mPhoto;
        }
    }

    private final Photo mPhoto;

    public Profile(Photo photo) {
        mPhoto = photo;
    }

    public Photo getPhotoInstance() {
        return mPhoto;
    }
}
