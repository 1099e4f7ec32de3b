/*
 * Response wrapper whose payload is one City record.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class CityBean extends BaseApiResponse<City> {

}
