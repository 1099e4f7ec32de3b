/*
 * Serializable record for one item in a category detail list, holding name, image file, server
 * url, model, cover, size and an H5 link. Every value is a String copied unchanged through getters
 * and setters, and no field is checked or parsed.
 */
package com.lorlaren.materialshop.bean;

import java.io.Serializable;

/**
 * 材质详情页item
 *
 */
public class CategoryDetailtem implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable while the fields
     * stay compatible; changing it breaks reading of older data.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String prdname;

    private String imgfile;

    private String serverurl;
    //仅材质使用描述
    private String size;

    private String model;

    private String cover;
    //h5链接
    private String h5_url;

    public String getCover() {
        return cover;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getId() {
        return id;
    }

    public String getImgfile() {
        return imgfile;
    }

    public String getModel() {
        return model;
    }

    public String getPrdname() {
        return prdname;
    }

    public String getServerurl() {
        return serverurl;
    }

    public String getSize() {
        return size;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPrdname(String prdname) {
        this.prdname = prdname;
    }

    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
