package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

/**
 * 全民砍价
 * 
 */
public class PreferentialInformation extends BaseApiResponse<PreferentialInformationData> {
}
