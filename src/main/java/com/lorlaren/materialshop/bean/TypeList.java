package com.lorlaren.materialshop.bean;

/**
 * 分类下的一项
 */
public class TypeList {

}
