package com.hk515.entity;

/**
 * Hospital picked in registration and profile editing. The province, city and area ids are filled
 * step by step by the choose screens and sent as filters for the hospital list.
 */
public class Hospital extends BaseEntity {

    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";

    public Hospital() {
    }

    public Hospital(String id, String name) {
        super(id, name);
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
