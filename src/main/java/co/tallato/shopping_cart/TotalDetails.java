/*
 * A mutable value holder filled by its nested Builder. Each setter writes straight into one
 * instance and returns the builder for chaining. The fields are package-private, so views in this
 * package, such as TotalDetailsItemView, read them directly.
 */
package co.tallato.shopping_cart;

/**
 * One line of a price breakdown: title, quantity, origin/destination and price.
 */
public class TotalDetails {
    String title;
    String price;
    String quantity;
    String originDestination;
    int textColor;

    public static class Builder {
        private final TotalDetails totalDetails = new TotalDetails();

        public Builder setTitle(String title) {
            totalDetails.title = title;
            return this;
        }

        public Builder setPrice(String price) {
            totalDetails.price = price;
            return this;
        }

        public Builder setQuantity(String quantity) {
            totalDetails.quantity = quantity;
            return this;
        }

        public Builder setOriginDestination(String originDestination) {
            totalDetails.originDestination = originDestination;
            return this;
        }

        public Builder setTextColor(int textColor) {
            totalDetails.textColor = textColor;
            return this;
        }

        /**
         * Returns the same instance the setters wrote to, so a setter called after build changes
         * an object already built; unset strings stay null and textColor stays 0.
         */
        public TotalDetails build() {
            return totalDetails;
        }
    }
}
