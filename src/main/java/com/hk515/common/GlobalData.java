package com.hk515.common;

/**
 * Generation B's state shared between screens: attentionInviteState is non-zero while doctors'
 * requests to follow this doctor wait to be answered, and set back to 0 once none do.
 */
public class GlobalData {
    public static int attentionInviteState = 0;

    private GlobalData() {
    }
}
