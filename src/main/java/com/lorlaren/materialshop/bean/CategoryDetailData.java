/*
 * Describes one package with its text fields, a package_product list and a product_list. Instances
 * order themselves by main_id in descending string order.
 */
package com.lorlaren.materialshop.bean;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailData implements Comparable<CategoryDetailData> {

    private String main_id;

    private String description;

    /**
     * Price stays a String, so arithmetic needs parsing first.
     */
    private String price;

    private String cover_path;

    private String title_path;

    private String name;

    private String id;

    private String server_url;

    /**
     * Both lists are public and start empty, so a new instance can be iterated without a null
     * check; being public, they can still be replaced or set to null.
     */
    public List<CategoryPackageProduct> package_product = new ArrayList<CategoryPackageProduct>();
    public List<CategoryDetailtem> product_list = new ArrayList<CategoryDetailtem>();

    @Override
    public int compareTo(CategoryDetailData another) {
        // Compares the other object's main_id to this one's, reversing natural order. Example:
        // this "10", other "9": "9".compareTo("10") is positive, so "9" sorts first, being string
        // rather than numeric order. A null main_id throws NullPointerException.
        return another.getMain_id().compareTo(getMain_id());
    }

    public String getCover_path() {
        return cover_path;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getMain_id() {
        return main_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getServer_url() {
        return server_url;
    }

    public String getTitle_path() {
        return title_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }

    public void setTitle_path(String title_path) {
        this.title_path = title_path;
    }
}
