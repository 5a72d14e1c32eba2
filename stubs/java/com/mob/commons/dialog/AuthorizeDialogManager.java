/**
 * Stand-in for MobCommons' privacy dialog manager (com.mob.commons.dialog), which AuthorizeActivity calls: the
 * dialog's configuration (the defaults) and the grant that the user's answer is about (the policy text).
 */
package com.mob.commons.dialog;

public class AuthorizeDialogManager {

    private static final AuthorizeDialogManager INSTANCE = new AuthorizeDialogManager();

    private AuthorizeDialogConfig dialogConfig;

    public static AuthorizeDialogManager getInstance() {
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
