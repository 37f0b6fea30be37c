/*
 * Callback that receives an updated activity counter value.
 */
package com.orange.w2paris.common.utiles;

public interface OnActivityCounterChange {

    void onCounterChange(int counter);
}
