/*
 * Maps the integer product type codes to enum constants and back.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

public class WISDefinitions {

    public enum ProductType {
        /**
         * Also the fallback of fromValue, so 0 and every unknown code read alike.
         */
        none(0),
        WISProductTypeBrochure(1),
        WISProductTypePublication(2);

        private final int value;

        ProductType(int value){
            this.value = value;
        }

        /**
         * Unknown values give none instead of null or an exception, so fromValue(5) returns none.
         */
        public static ProductType fromValue(int value) {
            // Scans all constants in declaration order and returns the first whose code matches.
            for (ProductType p : ProductType.values()) {
                if (p.getValue() == value) {
                    return p;
                }
            }

            return none;
        }

        public int getValue() {
            return value;
        }
    }
}
