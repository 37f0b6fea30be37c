/*
 * Reports by reflection whether a class has a public method of a given name taking no parameters,
 * and logs the outcome.
 */
package com.orange.w2paris.common.utiles;

import com.lorvotor.common.utiles.PLog;

import java.lang.reflect.Method;

public class MethodHelper {

    private static final String TAG = "MethodHelper";
    private MethodHelper() {

    }

    public static boolean isMethodeExist(Class classToCheck, String methodeToCheck) {
        boolean isExist = false;
        try {
            // getMethod also finds inherited public methods; a missing or non-public one throws
            // NoSuchMethodException, which yields false.
            Method method = classToCheck.getMethod(methodeToCheck, null);
            PLog.d(TAG, "method exist " + method.toString());
            isExist = true;
        } catch (NoSuchMethodException e) {
            PLog.d(TAG, "isMethodeExist()", e);
            isExist = false;
        }
        return isExist;
    }
}
