/*
 * Receives the error content of a failed validation.
 */
package com.orange.w2paris.common.interfaces;

public interface ValidationInterface {

    void handleError(String errorContent);
}
