/*
 * Response wrapper whose payload is one CategoryDetailData package description.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class CategoryDetail extends BaseApiResponse<CategoryDetailData> {
	
}
