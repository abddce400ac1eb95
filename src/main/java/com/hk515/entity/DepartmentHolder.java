package com.hk515.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A department group with its departments (base.register.ChooseDepartmentActivityOld).
 */
public class DepartmentHolder {
    private final long id;
    private final String name;
    private final List<Department> list = new ArrayList<>();

    public DepartmentHolder(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The group's departments; the list itself, so adding to it adds to the group. */
    public List<Department> getList() {
        return list;
    }
}
