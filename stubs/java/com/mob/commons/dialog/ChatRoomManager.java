/**
 * Stand-in for MobCommons' privacy dialog manager (com.mob.commons.dialog), under the name that AuthorizeActivity
 * calls: the dialog's configuration (the defaults) and the grant that the user's answer is about (the policy text).
 */
package com.mob.commons.dialog;

public class ChatRoomManager {

    private static final ChatRoomManager INSTANCE = new ChatRoomManager();

    private AuthorizeDialogConfig dialogConfig;

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    public synchronized AuthorizeDialogConfig getDialogConfig() {
        if (dialogConfig == null) {
            dialogConfig = new AuthorizeDialogConfig.Builder().build();
        }
        return dialogConfig;
    }

    public String getGrantInfo() {
        return getDialogConfig().getContent();
    }
}
