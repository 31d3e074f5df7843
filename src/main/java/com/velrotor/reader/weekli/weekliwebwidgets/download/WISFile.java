/*
 * Describes one file to download, built from a validated request, with its name taken from the
 * URL.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.download;

public class WISFile {

    private String fileName;
    private String url;
    private String directory;
    /**
     * Numbered from 1 in request order, this index keys both the file and its task; with several
     * files it sets progress, so file 2 of 4 reports 50.
     */
    private int index;

    public WISFile() {
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
