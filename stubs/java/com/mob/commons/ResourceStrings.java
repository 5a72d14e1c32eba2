/**
 * Stand-in for MobCommons' string pool (com.mob.commons): only the entries that ContentConfigReader reads, the system
 * property and content provider of the device identifier service (vivo's OAID provider).
 */
package com.mob.commons;

public class ResourceStrings {

    public static String get(int index) {
        switch (index) {
            case 94:
                return "persist.sys.identifierid.supported";
            case 95:
                return "content://com.vivo.vms.IdProvider/IdentifierId/OAID";
            case 96:
                return "content://com.vivo.vms.IdProvider/IdentifierId/VAID_";
            case 97:
                return "content://com.vivo.vms.IdProvider/IdentifierId/AAID_";
            default:
                return null;
        }
    }
}
