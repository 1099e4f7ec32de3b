package com.lorlaren.materialshop.bean;

/**
 * 优惠活动说明
 */
public class PreferentialInformationData {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
