/*
 * Groups items under one big category: an id and a name, the items in it, and CategoryDetailData
 * packages listed as replacements.
 */
package com.lorlaren.materialshop.bean;

import java.util.ArrayList;
import java.util.List;

public class CategoryPackageProduct {

    private String bigcategory_id;
    private String bigcategory_name;
    /**
     * Both lists are public and start empty, so they can be iterated at once, though any caller
     * may replace them.
     */
    public List<CategoryDetailtem> product_list = new ArrayList<CategoryDetailtem>();
    public List<CategoryDetailData> replace_list = new ArrayList<CategoryDetailData>();

    public String getBigcategory_id() {
        return bigcategory_id;
    }

    public String getBigcategory_name() {
        return bigcategory_name;
    }

    public void setBigcategory_id(String bigcategory_id) {
        this.bigcategory_id = bigcategory_id;
    }

    public void setBigcategory_name(String bigcategory_name) {
        this.bigcategory_name = bigcategory_name;
    }
}
