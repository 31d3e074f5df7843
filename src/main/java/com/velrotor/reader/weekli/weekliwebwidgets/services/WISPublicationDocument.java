/*
 * Holds one downloaded publication, parsed from the server response by WISProductServices and
 * stored under its id in the product's index.json. indexUrl is the file URL of the local
 * index.html that WISPublicationService loads, and html is emptied once that file is written. Each
 * Pages and Resources entry pairs a remote url with a fileName and a localPath under the
 * document's Pages/ or Resources/ folder.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import java.util.ArrayList;

public class WISPublicationDocument {

    private int id;
    private String title;
    private String onlineFrom;
    private String onlineTo;
    private int numberOfPages;
    private String coverImageUrl;
    private String html;
    private String indexUrl;
    /**
     * Both lists start empty, so a new object can be iterated by createDownloadConfs without null
     * checks until a setter replaces them.
     */
    private ArrayList<Pages> pages = new ArrayList<>();
    private ArrayList<Resources> resources = new ArrayList<>();

    public String getHtml() {
        return html;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public int getId() {
        return id;
    }

    public ArrayList<Pages> getPages() {
        return pages;
    }

    public ArrayList<Resources> getResources() {
        return resources;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    public void setOnlineFrom(String onlineFrom) {
        this.onlineFrom = onlineFrom;
    }

    public void setOnlineTo(String onlineTo) {
        this.onlineTo = onlineTo;
    }

    public void setPages(ArrayList<Pages> pages) {
        this.pages = pages;
    }

    public void setResources(ArrayList<Resources> resources) {
        this.resources = resources;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Resources {
        private String url;
        private String fileName;
        private String localPath;

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }
    }

    public static class Pages {
        private int page;
        private String url;
        private String fileName;
        private String localPath;

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
