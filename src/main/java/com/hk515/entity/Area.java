/*
 * Area record whose id and name are kept entirely by BaseEntity; it adds no fields.
 */
package com.hk515.entity;

public class Area extends BaseEntity {
    public Area() {
    }

    public Area(String id, String name) {
        super(id, name);
    }
}
