package com.lorlaren.materialshop.net;

/**
 * Marks an object that owns the lifecycle of the requests it starts.
 */
public interface HttpCycleContext {
}
