package com.bririnex.gallarypicker.Model;

/**
 * Holds one gallery image's id, file path, name and date text; only the path has a getter, which
 * TapMainAdapter uses to load and select the image.
 */
public class CustomGallery {
    private long id;
    private String url;
    private String name;
    private String dateString;

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
