/*
 * Response wrapper whose payload is a list of advertisement entries.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

import java.util.List;

public class AdBean extends BaseApiResponse<List<AdDetail>> {

}
