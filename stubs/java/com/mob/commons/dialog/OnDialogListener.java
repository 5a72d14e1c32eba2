/** Stand-in for MobCommons (com.mob.commons.dialog): the answer of the privacy dialog. */
package com.mob.commons.dialog;

public interface OnDialogListener {

    void onAgree();

    void onDisagree();

    void onError(Throwable t);
}
