package com.hk515.entity;

/**
 * One choice of the free question count: the count and the text that describes it.
 */
public class PatientSelectCount {

    private int value;
    private String description = "";

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
