/*
 * Response wrapper whose payload is one PackageOrder.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class PackageOrderData extends BaseApiResponse<PackageOrder> {

}
