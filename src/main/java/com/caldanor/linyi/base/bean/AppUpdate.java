/*
 * Carries an app update (download url, version, build number, notes and the local apk file name)
 * in a Parcelable form so it can travel inside an Intent. The Parcel constructor and writeToParcel
 * must read and write the five strings in the same order, or the fields shift into one another
 * when it is unpacked. Any new field has to be added at the same position in both.
 */
package com.caldanor.linyi.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * App版本更新信息, 在检查更新、下载服务和安装广播之间以 Intent 传递
 */
public class AppUpdate implements Parcelable {
    /**
     * 本地保存的apk文件名, 由下载地址的最后一段得到, 不来自服务器
     */
    private String apkName;
    private String url;
    private String version;
    private String buildNo;
    private String note;

    public AppUpdate() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: apkName, url, version, buildNo, note.
     */
    protected AppUpdate(Parcel in) {
        apkName = in.readString();
        url = in.readString();
        version = in.readString();
        buildNo = in.readString();
        note = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild AppUpdate objects and arrays from a
     * Parcel.
     */
    public static final Creator<AppUpdate> CREATOR = new Creator<AppUpdate>() {
        @Override
        public AppUpdate createFromParcel(Parcel in) {
            return new AppUpdate(in);
        }

        @Override
        public AppUpdate[] newArray(int size) {
            return new AppUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apkName);
        dest.writeString(url);
        dest.writeString(version);
        dest.writeString(buildNo);
        dest.writeString(note);
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
