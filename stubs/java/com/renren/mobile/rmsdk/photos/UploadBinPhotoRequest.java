// Stand-in for the Renren mobile SDK (not served by any registry): not signed in; login reports cancel unless a test signs in first, requests fail.
package com.renren.mobile.rmsdk.photos;

import com.renren.mobile.rmsdk.core.RequestBase;

import java.io.File;

/** Uploads a photo file with a caption. */
public class UploadBinPhotoRequest extends RequestBase<UploadBinPhotoResponse> {

    public static class Builder {

        private final File mFile;
        private String mCaption;

        public Builder(File file) {
            mFile = file;
        }

        public Builder setCaption(String caption) {
            mCaption = caption;
            return this;
        }

        public UploadBinPhotoRequest create() {
            return new UploadBinPhotoRequest(mFile, mCaption);
        }
    }

    private final File mFile;
    private final String mCaption;

    UploadBinPhotoRequest(File file, String caption) {
        mFile = file;
        mCaption = caption;
    }
}
