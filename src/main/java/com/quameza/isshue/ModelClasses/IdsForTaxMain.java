package com.quameza.isshue.ModelClasses;

import java.util.ArrayList;

public class IdsForTaxMain {

    ArrayList<IdsForTax> idsForTaxes;

    public ArrayList<IdsForTax> getIdsForTaxes() {
        return idsForTaxes;
    }

    public void setIdsForTaxes(ArrayList<IdsForTax> idsForTaxes) {
        this.idsForTaxes = idsForTaxes;
    }

}
