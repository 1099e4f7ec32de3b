package com.lorlaren.materialshop.bean;

/**
 * 第三方登录结果
 */
public class LoginResult {

}
