/*
 * Extends BaseEntity with the id of a first-level department. The two-argument constructor passes
 * id and name to BaseEntity. firstDepartmentId starts as "" and changes only through its setter.
 */
package com.hk515.entity;

/**
 * 科室model
 */
public class Department extends BaseEntity {

    private String firstDepartmentId = "";

    public Department() {
    }

    public Department(String id, String name) {
        super(id,name);
    }

    public String getFirstDepartmentId() {
        return firstDepartmentId;
    }

    public void setFirstDepartmentId(String firstDepartmentId) {
        this.firstDepartmentId = firstDepartmentId;
    }
}
