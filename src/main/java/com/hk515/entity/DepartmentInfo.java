/*
 * Holds one department choice as id, name and selection flag, read and written through plain
 * accessors.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 可选的科室；checked 为当前选中
 */
public class DepartmentInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Id and name start as empty strings rather than null, and checked starts false.
     */
    private String id = "";
    private String name = "";
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
