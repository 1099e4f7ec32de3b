/*
 * Defines the integer codes for the three city locating states: locating, success and failed.
 */
package com.lorlaren.materialshop.pages.home.hotCity;

// 城市定位状态
public class LocateState {

    public static final int LOCATING = 111; // 定位中
    public static final int SUCCESS = 888;  // 定位成功
    public static final int FAILED = 666;   // 定位失败
}
