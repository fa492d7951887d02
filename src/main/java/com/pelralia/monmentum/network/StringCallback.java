/*
 * Single-method callback that receives a String result.
 */
package com.pelralia.monmentum.network;

public interface StringCallback {

    void onResult(String result);
}
