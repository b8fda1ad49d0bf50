/*
 * Holds the points shop's settlement answer. SettlementBean is the envelope {code, info, data},
 * and its data carries the default address as text rather than as an object. Reading the address
 * therefore takes a second parse of that text into AddressMap. All classes have only getters, so
 * callers read them after parsing and never build them.
 */
package com.talrovik.nanguai.tuiyou.baen;

/**
 * Addresses of the points shop.
 */
public class AddressListBean {

    /**
     * The settlement answer: data.defaultAddress is an AddressMap sent as JSON text.
     */
    public static class SettlementBean {
        private String code;
        private String info;
        private DataBean data;

        public String getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /**
             * This is JSON text, not a parsed object; parse it into AddressMap before reading any
             * address field.
             */
            private String defaultAddress;

            public String getDefaultAddress() {
                return defaultAddress;
            }
        }

        /**
         * The snake_case field names are the JSON keys, so renaming a field breaks the mapping
         * unless the parser is told the key.
         */
        public static class AddressMap {
            private String address_id;
            private String address_person;
            private String address_phone;
            private String address_region;
            private String address_detail;

            public String getAddress_id() {
                return address_id;
            }

            public String getAddress_person() {
                return address_person;
            }

            public String getAddress_phone() {
                return address_phone;
            }

            public String getAddress_region() {
                return address_region;
            }

            public String getAddress_detail() {
                return address_detail;
            }
        }
    }
}
