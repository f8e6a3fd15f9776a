/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.quameza.isshue.ModelClasses;

public class MenuIDtoCatID {
}
