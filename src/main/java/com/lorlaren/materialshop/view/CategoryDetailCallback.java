/*
 * Callback receiving one package detail together with its list position.
 */
package com.lorlaren.materialshop.view;

import com.lorlaren.materialshop.bean.CategoryDetailData;

public interface CategoryDetailCallback {
	void onCategoryDetail(CategoryDetailData data, int position);
}
