/*
 * Response wrapper whose payload is a single AppInfo record.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class AppInfoBean extends BaseApiResponse<AppInfo> {

}
