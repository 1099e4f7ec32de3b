/*
 * Extends HttpCycleContext so that implementers also supply an Android Context.
 */
package com.lorlaren.materialshop.net.callback;

import android.content.Context;

import com.lorlaren.materialshop.net.HttpCycleContext;

@SuppressWarnings("unused")
public interface MyHttpCycleContext extends HttpCycleContext {

    Context getContext();
}
