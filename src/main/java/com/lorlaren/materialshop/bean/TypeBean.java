/*
 * Category group with a name, a type id and a list of TypeList entries.
 */
package com.lorlaren.materialshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 材质和风格分类
 *
 */
public class TypeBean {

    private String category_name;

    private String category_type_id;

    /**
     * Public and initialised empty, so a fresh instance can be iterated without a null check; any
     * caller may still replace it.
     */
    public List<TypeList> category_list = new ArrayList<TypeList>();

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_type_id() {
        return category_type_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCategory_type_id(String category_type_id) {
        this.category_type_id = category_type_id;
    }

}
