/*
 * Holds one product's title, drawable resource id, rating and price, and builds fixed lists of
 * such products in code rather than from parsed input. getallproducts returns twelve entries, and
 * getallproductsbycategory returns one of three fixed sets chosen by the category string. Both
 * builders read no fields of the instance they are called on, so an object from the no-argument
 * constructor is enough to call them. Each call builds a new list.
 */
package com.quameza.isshue.ModelClasses;

import com.quameza.isshue.R;

import java.util.ArrayList;

public class ProductTest {

    /**
     * Holds an Android drawable resource id from R.drawable, not image data. Because the name is
     * capitalised, the setter and constructor assign it without this.
     */
    private int Image;
    private String title;
    /**
     * A double, so half steps such as 2.5 fit. The built lists use values from 1.5 to 5.
     */
    private double rating;
    /**
     * A whole number, for example 232, with no fractional part.
     */
    private int price;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves title null and the numbers zero.
     */
    public ProductTest() {
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Sets every field except description.
     */
    public ProductTest(String title, int image, double rating, int price) {
        this.title = title;
        Image = image;
        this.rating = rating;
        this.price = price;
    }

    /**
     * Returns twelve entries in insertion order, all with the same title. Only the drawable,
     * rating and price vary, and identical entries repeat, such as shoe3 with 2.5 and 232 at the
     * first and sixth positions.
     */
    public ArrayList<ProductTest> getallproducts() {
        ArrayList<ProductTest> productArrayList = new ArrayList<>();
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe3, 2.5, 232));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe4, 3.5, 123));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe5, 5, 112));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe1, 5, 403));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 1.5, 565));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe3, 2.5, 232));

        // Repeats combinations already added above, so the list holds duplicates rather than
        // twelve distinct products.
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe1, 5, 403));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 1.5, 565));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe4, 3.5, 123));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe5, 5, 112));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe3, 2.5, 232));
        productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe4, 3.5, 123));
        return productArrayList;
    }

    /**
     * Chooses the set by exact, case-sensitive equals, so "mens fashion" falls through to the last
     * branch. Calling equals on the argument means a null category throws NullPointerException.
     * The branches give 10, 6 and 9 entries.
     */
    public ArrayList<ProductTest> getallproductsbycategory(String category) {
        ArrayList<ProductTest> productArrayList = new ArrayList<>();
        if (category.equals("Mens Fashion")) {
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe1, 2.5, 232));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 3.5, 123));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe3, 5, 112));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe4, 5, 403));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe5, 1.5, 565));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe3, 2.5, 232));

            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe1, 5, 403));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 1.5, 565));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe4, 3.5, 123));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe5, 5, 112));
        } else if (category.equals("Womens Fashion")) {
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe5, 5, 403));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe4, 2.5, 232));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe3, 3.5, 123));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 5, 112));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe1, 1.5, 565));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 1.5, 565));
        } else {
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe3, 5, 112));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 5, 403));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe4, 1.5, 565));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe5, 2.5, 232));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe1, 3.5, 123));

            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe5, 5, 112));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe1, 5, 403));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 1.5, 565));
            productArrayList.add(new ProductTest("Sports shoe solid black", R.drawable.shoe2, 1.5, 565));
        }
        return productArrayList;
    }
}
