package org.solovyev.android.checkout;

import java.util.Arrays;

/**
 * Builds Checkout's purchases and products, whose constructors the library keeps to itself, for
 * the tests' own calls.
 */
public final class CheckoutObjects {

    private CheckoutObjects() {
    }

    public static Purchase purchase(String sku, String data) {
        return new Purchase(sku, "", "com.fennetix", 0, 0, "", "token-" + sku, false, data, "");
    }

    public static Inventory.Product product(String id, Purchase... purchases) {
        Inventory.Product product = new Inventory.Product(id, true);
        product.mPurchases.addAll(Arrays.asList(purchases));
        return product;
    }
}
