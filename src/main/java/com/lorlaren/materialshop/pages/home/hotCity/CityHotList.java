package com.lorlaren.materialshop.pages.home.hotCity;

/**
 * 热门城市
 */
public class CityHotList {

}
