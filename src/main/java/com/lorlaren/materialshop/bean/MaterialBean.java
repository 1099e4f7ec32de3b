/*
 * Response wrapper whose payload is one MaterialData page.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class MaterialBean extends BaseApiResponse<MaterialData> {

}
