/*
 * Mutable level row with a name, an icon level and an entry-effects id, all set through setters.
 * Unlike most beans here, name has no default and is null until set.
 */
package com.elnoren.voice.bean;

/**
 * Describe:等级说明列表项（名称、等级图标、进场特效）
 */
public class LevelBean {

    private String name;
    private int iconLevel;
    private int entryEffectsId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconLevel() {
        return iconLevel;
    }

    public void setIconLevel(int iconLevel) {
        this.iconLevel = iconLevel;
    }

    public int getEntryEffectsId() {
        return entryEffectsId;
    }

    public void setEntryEffectsId(int entryEffectsId) {
        this.entryEffectsId = entryEffectsId;
    }
}
