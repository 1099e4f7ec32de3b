/*
 * Response wrapper whose payload is a single AdvertData object.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class AdvertBean extends BaseApiResponse<AdvertData> {

}
