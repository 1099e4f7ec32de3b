/*
 * Response wrapper whose payload is one PackageOrderList page.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class PackageOrderListData extends BaseApiResponse<PackageOrderList> {

}
