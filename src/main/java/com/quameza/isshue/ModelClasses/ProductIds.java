package com.quameza.isshue.ModelClasses;

import java.io.Serializable;

/**
 * Declares no fields or methods and only marks itself Serializable.
 */
public class ProductIds implements Serializable {
}
