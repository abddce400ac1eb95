/*
 * Holds one province choice as an id and a name, both starting as empty strings, and is
 * serializable so it can be passed whole.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 找医生时可选的省份（FindDoctors/QueryArea 的 AreaId、AreaName）
 */
public class ProvinceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String name = "";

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
