/*
 * Holds the hot-city list and the ordinary city list; both start as empty lists, not null.
 */
package com.lorlaren.materialshop.pages.home.hotCity;

import java.util.ArrayList;
import java.util.List;

public class CityData {

    // 热门城市
    public List<CityHotList> city_hot_list = new ArrayList<>();
    // 普通城市
    public List<CityList> city_list = new ArrayList<>();

}
