/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.brivatia.common.utils;

public class DialogManager {
}
