/*
 * Reuses Product's product_info list mapping unchanged and adds no fields.
 */
package com.quameza.isshue.ModelClasses;

public class BestSale extends Product {
}
