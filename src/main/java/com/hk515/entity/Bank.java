/*
 * Bank record that adds only the Serializable marker to BaseEntity's id and name.
 */
package com.hk515.entity;

import java.io.Serializable;

public class Bank extends BaseEntity implements Serializable {
    public Bank() {
    }

    public Bank(String id, String name) {
        super(id, name);
    }
}
