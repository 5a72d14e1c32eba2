package com.elnoren.common.bean;

/**
 * The app's config answer: its data is the IMDevelopBean.
 */
public class YumingBean {

    private IMDevelopBean data;

    public IMDevelopBean getData() {
        return data;
    }

    public void setData(IMDevelopBean data) {
        this.data = data;
    }

}
