/*
 * Holds one row of the posts table, built by PostDatabase in column order and passed whole between
 * screens as a Serializable intent extra. Note, favourite and bookmark are kept as 0/1 ints, and
 * callers compare them with 1. Favourite and bookmark have setters so that a screen can mirror a
 * toggle it has just written to the database.
 */
package com.solreria.best.aghani_mok_saib.models;

import java.io.Serializable;

/**
 * A post, as stored in the posts table. The flags are 0 or 1; format 1 means the description is HTML.
 */
public class Post implements Serializable {
    private int id;
    private int categoryId;
    private String title;
    private String description;
    private int format;
    private String image;
    private String youtubeId;
    private int note;
    private int favorite;
    /**
     * Holds the bookmark column of the posts table.
     */
    private int bookmarked;
    private String searchText;

    public Post(int id, int categoryId, String title, String description, int format, String image,
                String youtubeId, int note, int favorite, int bookmarked, String searchText) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.description = description;
        this.format = format;
        this.image = image;
        this.youtubeId = youtubeId;
        this.note = note;
        this.favorite = favorite;
        this.bookmarked = bookmarked;
        this.searchText = searchText;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getFormat() {
        return format;
    }

    public String getImage() {
        return image;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    /**
     * The folder of the YouTube video's thumbnails, or an empty string when the post has no video.
     */
    public String getVideoThumbnailBase() {
        // Null and empty ids both give "", so one empty check tells whether there is a video;
        // otherwise a file name is appended, e.g. id a1b2c3d4e5f plus /maxresdefault.jpg, as the
        // row-image test expects.
        if (youtubeId == null || youtubeId.equals("")) {
            return "";
        }
        return "https://i.ytimg.com/vi/" + youtubeId;
    }

    public int hasNote() {
        return note;
    }

    /**
     * Returns the int flag rather than a boolean; PostActivity checks it against 1.
     */
    public int isFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(int bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getSearchText() {
        return searchText;
    }
}
