/*
 * Holds the metadata of one brochure document together with its list of pages and its list of
 * attached resources, as plain fields with getters and setters. The constructor starts both lists
 * empty, so getPages and getResources return a non-null list unless a setter has stored null. The
 * list getters and setters hand over the list object itself, so changes made through a returned
 * list show up in this document.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import java.util.ArrayList;

public class WISBrochureDocument {

    /**
     * Stays 0 until setDocumentId is called.
     */
    private int documentId;
    private String pdfUrl;
    private String url;
    private String title;
    private String language;
    /**
     * Kept apart from the pages list: setPageCount does not touch it, so a document can report 12
     * pages while holding an empty list.
     */
    private int pageCount;
    private String date;
    private String name;
    private String query;
    private String region;
    private ArrayList<Pages> pages;
    private ArrayList<Resources> resources;

    public WISBrochureDocument() {

        this.pages = new ArrayList<>();
        this.resources = new ArrayList<>();
    }

    public String getPdfUrl() {
        return this.pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Pages> getPages() {
        return pages;
    }

    /**
     * Stores the given reference as is, null included, replacing the list the constructor created.
     */
    public void setPages(ArrayList<Pages> pages) {
        this.pages = pages;
    }

    public ArrayList<Resources> getResources() {
        return resources;
    }

    public void setResources(ArrayList<Resources> resources) {
        this.resources = resources;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * One page entry. Its page number and caption can be set, but this class gives no getter for
     * either, so only the thumbnail and image addresses can be read back.
     */
    public static class Pages {
        private int pageNumber;
        private String thumbnailUrl;
        private String imageUrl;

        private String caption;

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * One attached file, described by a mime type, a file name and a file path; all three strings
     * stay null until set.
     */
    public static class Resources {

        private String mimeType;
        private String fileName;
        private String filePath;

        public String getMimeType() {
            return mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
