/*
 * Carries the look of the download progress dialog and an enabled flag that WISWebDocumentActivity
 * uses to choose a local viewer over loading the URL. The look covers colors as strings for
 * Color.parseColor, text sizes in sp, and the title and footer text. Instances cross activity
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, and CREATOR rebuilds instances from that stream.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.download;

import android.os.Parcel;
import android.os.Parcelable;

public class WISDocumentBrowserConf implements Parcelable {
    private String backgroundColor;
    private String title;
    private String titleColor;
    private String subtitleColor;
    private String footerText;
    private String footerColor;
    private String progressColor;
    private String description;
    private String heading;
    private String caption;
    private String buttonLabel;
    private int titleSize;
    private int subtitleSize;
    private int footerSize;
    /**
     * Stays false unless a parcel supplies true, so the viewer is off by default.
     */
    private boolean enabled = false;

    /**
     * Nothing in this class sets fields after this constructor, so such an instance keeps null
     * strings, zero sizes and a false flag, which the downloader treats as keeping the layout
     * defaults.
     */
    public WISDocumentBrowserConf() {
    }

    /**
     * Android requires this static field to recreate the object from a Parcel or a saved Bundle.
     */
    public static final Parcelable.Creator<WISDocumentBrowserConf> CREATOR = new Parcelable.Creator<WISDocumentBrowserConf>() {
        @Override
        public WISDocumentBrowserConf createFromParcel(Parcel in) {
            return new WISDocumentBrowserConf(in);
        }

        @Override
        public WISDocumentBrowserConf[] newArray(int size) {
            return new WISDocumentBrowserConf[size];
        }
    };

    protected WISDocumentBrowserConf(Parcel in) {
        this.backgroundColor = in.readString();
        this.title = in.readString();
        this.titleColor = in.readString();
        // Sizes are read between their strings, not in field declaration order; moving any read
        // breaks every later field.
        this.titleSize = in.readInt();
        this.subtitleColor = in.readString();
        this.subtitleSize = in.readInt();
        this.footerText = in.readString();
        this.footerColor = in.readString();
        this.footerSize = in.readInt();
        this.progressColor = in.readString();
        this.description = in.readString();
        this.heading = in.readString();
        this.caption = in.readString();
        this.buttonLabel = in.readString();
        this.enabled = in.readBoolean();
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getFooterColor() {
        return footerColor;
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public int getFooterSize() {
        return footerSize;
    }

    public String getProgressColor() {
        return progressColor;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public int getSubtitleSize() {
        return subtitleSize;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.backgroundColor);
        dest.writeString(this.title);
        dest.writeString(this.titleColor);
        dest.writeInt(this.titleSize);
        dest.writeString(this.subtitleColor);
        dest.writeInt(this.subtitleSize);
        dest.writeString(this.footerText);
        dest.writeString(this.footerColor);
        dest.writeInt(this.footerSize);
        dest.writeString(this.progressColor);
        dest.writeString(this.description);
        dest.writeString(this.heading);
        dest.writeString(this.caption);
        dest.writeString(this.buttonLabel);
        dest.writeBoolean(this.enabled);
    }
}
