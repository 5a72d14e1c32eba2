/*
 * Keeps one application record as a row persisted by LitePal. Extending LitePalSupport lets
 * instances be saved and queried through LitePal, and the @Column on each field maps it to a table
 * column. Callers fill the fields through setters before saving and read them back through
 * getters. toString dumps all eleven fields for logging.
 */
package com.elnoren.voice.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * Describe:大神认证类
 */
public class GreatGodApplyBean  extends LitePalSupport {


    /**
     * unique = true puts a uniqueness constraint on this column, so the table holds at most one
     * row per union_id value.
     */
    @Column(unique = true)
    private String union_id;
    /**
     * The int fields start at 0, so an instance that never had its spec ids, status, category or
     * duration set reports 0 from those getters, never null.
     */
    @Column
    private int spec_id1;
    @Column
    private int spec_id2;
    @Column
    private String spec_value1;
    @Column
    private String spec_value2;
    @Column
    private String ability_img;
    @Column
    private String audio_url;
    @Column
    private String introduction ;
    @Column
    private int status ;
    @Column
    private int category_id ;
    @Column
    private int duration ;

    /**
     * Accessors do no validation: any value, including null or a negative int, is stored exactly
     * as given.
     */
    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSpec_value1() {
        return spec_value1;
    }

    public void setSpec_value1(String spec_value1) {
        this.spec_value1 = spec_value1;
    }

    public String getSpec_value2() {
        return spec_value2;
    }

    public void setSpec_value2(String spec_value2) {
        this.spec_value2 = spec_value2;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getSpec_id1() {
        return spec_id1;
    }

    public void setSpec_id1(int spec_id1) {
        this.spec_id1 = spec_id1;
    }

    public int getSpec_id2() {
        return spec_id2;
    }

    public void setSpec_id2(int spec_id2) {
        this.spec_id2 = spec_id2;
    }

    public String getAbility_img() {
        return ability_img;
    }

    public void setAbility_img(String ability_img) {
        this.ability_img = ability_img;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Fields print in a different order from their declarations, with spec_value1, spec_value2 and
     * duration last; string values are quoted and int values are not.
     */
    @Override
    public String toString() {
        return "GreatGodApplyBean{" +
                "union_id='" + union_id + '\'' +
                ", spec_id1=" + spec_id1 +
                ", spec_id2=" + spec_id2 +
                ", ability_img='" + ability_img + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", introduction='" + introduction + '\'' +
                ", status=" + status +
                ", category_id=" + category_id +
                ", spec_value1='" + spec_value1 + '\'' +
                ", spec_value2='" + spec_value2 + '\'' +
                ", duration=" + duration +
                '}';
    }
}
