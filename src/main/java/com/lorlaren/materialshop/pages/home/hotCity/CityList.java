/*
 * Holds one city's id, name and pinyin, all as strings.
 */
package com.lorlaren.materialshop.pages.home.hotCity;

public class CityList {

    private String id;
    private String name;
    private String pinyin;
}
