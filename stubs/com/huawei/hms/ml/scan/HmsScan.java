// Stand-in for HMS ScanKit (com.huawei.hms.ml.scan.HmsScan): a decoded code that can travel in an
// Intent.
package com.huawei.hms.ml.scan;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan extends HmsScanBase implements Parcelable {
    public HmsScan(String originalValue, Rect borderRect) {
        super(originalValue, borderRect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only text and border rect are parcelled; ScanKit's HmsScan also carries the scan type and
     * more.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeParcelable(borderRect, flags);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel source) {
            String value = source.readString();
            Rect rect = source.readParcelable(Rect.class.getClassLoader());
            return new HmsScan(value, rect);
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
