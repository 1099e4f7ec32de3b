/*
 * Response wrapper whose payload is a list of Subject entries.
 */
package com.lorlaren.materialshop.bean;

import com.lorlaren.materialshop.net.callback.BaseApiResponse;

import java.util.List;

public class SubjectBean extends BaseApiResponse<List<Subject>> {

}
