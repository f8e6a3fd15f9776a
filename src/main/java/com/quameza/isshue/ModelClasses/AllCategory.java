/*
 * A plain id and name pair built in code; CategoryListChipViewAdapter shows the name and passes
 * the id on tap.
 */
package com.quameza.isshue.ModelClasses;

public class AllCategory {

    private String id;
    private String name;

    public AllCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
