/*
 * Holds one purchasable credit product: its id, display name, quantity and price. The fields are
 * public and are all set by the single constructor.
 */
package com.fenrinix.ui.model;

public class CreditsModel {
    public String productId;
    public String productDisplayName;
    public int quantity;
    public float price;

    public CreditsModel(String productId, String productDisplayName, int quantity, float price) {
        this.productDisplayName = productDisplayName;
        this.productId = productId;
        this.quantity = quantity;
        this.price = price;
    }

}
