/*
 * Empty class with no fields or methods.
 */
package com.hk515.entity;

public class MXmppRoomInfo {

}
