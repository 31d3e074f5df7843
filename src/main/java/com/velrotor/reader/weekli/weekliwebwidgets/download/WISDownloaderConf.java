/*
 * Holds one requested download: its URL, which is dropped later if invalid, and the target
 * directory, which is joined directly to the file name.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.download;

public class WISDownloaderConf {

    private String directory;
    private String url;

    public WISDownloaderConf() {

    }

    public String getDirectory() {
        return directory;
    }

    public String getUrl() {
        return url;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
