package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

/**
 * Its BaseApiResponse type argument is UserInfo.
 */
public class UserInfoBean extends BaseApiResponse<UserInfo> {

}
