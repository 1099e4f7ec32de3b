/*
 * Response wrapper whose payload is an ArrayList of City entries.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

import java.util.ArrayList;

public class CityListBean extends BaseApiResponse<ArrayList<City>> {

}
