/*
 * Stand-in for the hyphenate IM SDK: EMGroupManager. This IM client carries one-to-one chats
 * only; nothing in the app creates or joins an IM group.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /**
     * Loads the groups of the logged-in account. No account of this IM server is ever in a group
     * (there is no call that creates one), so there is nothing to load.
     */
    public void loadAllGroups() {
    }
}
