/*
 * Holds a document library category as an id and a display name, both starting as empty strings
 * rather than null.
 */
package com.hk515.entity;

/**
 * A category (journal) of the document library.
 */
public class DocumentCategoryModel {

    private String id = "";
    private String categoryName = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
