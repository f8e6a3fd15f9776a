package com.quameza.isshue.ModelClasses;

import java.util.ArrayList;

/**
 * Groups several ProductIDsRoot id lists in one package-private field, and the getter returns that
 * same list.
 */
public class IdsForTaxMain {

    ArrayList<ProductIDsRoot> idsForTaxes;

    public ArrayList<ProductIDsRoot> getIdsForTaxes() {
        return idsForTaxes;
    }

    public void setIdsForTaxes(ArrayList<ProductIDsRoot> idsForTaxes) {
        this.idsForTaxes = idsForTaxes;
    }

}
