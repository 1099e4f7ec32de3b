/*
 * Response wrapper whose payload is typed as another ResultBean.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

public class ResultBean extends BaseApiResponse<ResultBean> {
}
