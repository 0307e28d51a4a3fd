/*
 * Holds one row of the categories table, filled by PostDatabase in its column order; the home list
 * reads the titles and ids.
 */
package com.solreria.best.aghani_mok_saib.models;

/**
 * A category of posts, as stored in the categories table.
 */
public class Category {
    private int id;
    private String title;
    private String description;
    private String image;

    public Category(int id, String title, String description, String image) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    /**
     * This is the table's id, not the list position; indexOfCategory compares it to find the
     * position.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
