package com.hk515.entity;

import java.io.Serializable;

/**
 * Id and name pair behind the choose lists (area, department, title, hospital, bank) and the
 * quick replies. Serializable so it travels in Intent extras and the list cache.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String id = "";
    protected String name = "";

    public BaseEntity() {
    }

    public BaseEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
