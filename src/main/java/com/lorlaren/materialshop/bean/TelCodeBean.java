/*
 * Response wrapper whose payload is one TelCode object.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class TelCodeBean extends BaseApiResponse<TelCode> {

}
