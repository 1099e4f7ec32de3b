/*
 * Actions a web page can request through the JavaScript bridge.
 */
package com.lorlaren.materialshop.view;

public interface PackageActionCallback {

    void savePkgRelation(String bigPackageId, String replacePackageId);

    void startFreeDesigen();

    void toNestPage(String url);
}
