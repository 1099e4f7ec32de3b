package com.lorlaren.materialshop.bean;

/**
 * 验证码接口返回的数据
 */
public class TelCode {

}
