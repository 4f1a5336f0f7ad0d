/*
 * Holds the fixed strings that callers pass to Event: screen names for SCREEN events, event names
 * for EVENT events, and property keys and values for Event.addProperty. GoogleAnalyticsTracker
 * reads these strings back out of each event to fill a hit's screen name, category, action, label
 * and value. Each holder class only groups constants, and most declare a private constructor so
 * they cannot be instantiated.
 */
package print.io.analytics;

/**
 * Constants collection class holding event names, categories, etc.
 */
public final class EventConstants {
    /********************
     * Screen names
     *******************/
    public static final class Screens {

        /**
         * Screen names go to Event.createSCREEN; the tracker sends the name as the "cd" parameter
         * with hit type screenview and ignores any properties.
         */
        public static final String ADD_ADDRESS = "Add Address";
        public static final String CASE_COLOR_STYLE = "Case Color Style";
        public static final String ORDER_STATUS = "Order Status";
        public static final String PAST_ORDERS = "Past Orders";
        public static final String PRODUCTS = "Products";
        public static final String PRODUCT_OPTIONS = "Product Options";
        public static final String PRODUCT_DETAILS = "Product Details";
        public static final String CUSTOMIZE_PRODUCT_LIST = "Customize Product List";
        public static final String CUSTOMIZE_PRODUCT = "Customize Product";
        public static final String SELECT_PHOTOS = "Select Photos";
        public static final String CUSTOMIZE_PHOTOBOOK = "Customize Photobook";
        public static final String SHOPPING_CART = "Shopping Cart";
        public static final String CHOOSE_SHIPPING_ADDRESS = "Choose Shipping Address";
        public static final String ORDER_DETAILS = "Order Details";
        public static final String SHIPMENT_REVIEW = "Shipment Review";
        public static final String PAYMENT_METHOD = "Payment Method";
        public static final String SELECT_COUNTRY = "Select Country";
        public static final String SELECT_CURRENCY = "Select Currency";
        public static final String HOW_IT_WORKS = "How It Works";
        public static final String HELP = "Help";
        public static final String QUALITY_GUARANTEE = "Quality Guarantee";
        public static final String ABOUT = "About";
        public static final String ORDER_COMPLETED = "Order Completed";

        private Screens() {
        }
    }

    /********************
     * Analytics property names and values
     *******************/
    public static final class Property {

        private Property() {
        }

        /**
         * Property names that may be associated with any event.
         * The Google Analytics tracker uses CATEGORY as the event category, PHOTO_SOURCE_NAME as the event action,
         * and the hash of PRODUCT_NAME, PHOTO_SOURCE_NAME or SKU (in that order) as the event value.
         */
        public static final class Names {

            /**
             * Among the value keys, PRODUCT_NAME is checked first, so a product name such as "ab"
             * gives the value "3105" (97 * 31 + 98, from String.hashCode) even when a SKU is also
             * set.
             */
            public static final String PRODUCT_NAME = "PRODUCT_NAME";
            /**
             * SKU is used for the value only when neither PRODUCT_NAME nor PHOTO_SOURCE_NAME is
             * present in the event's properties.
             */
            public static final String SKU = "SKU";
            public static final String PHOTO_SOURCE_NAME = "PHOTO_SOURCE_NAME";
            /**
             * PHOTO_SOURCE_ACTION has the same string as PHOTO_SOURCE_NAME, so both keys address
             * one map entry. The tracker then removes that entry as the event action before it
             * computes the value.
             */
            public static final String PHOTO_SOURCE_ACTION = "PHOTO_SOURCE_NAME";
            public static final String CATEGORY = "CATEGORY";
            /**
             * The tracker reads only CATEGORY, PHOTO_SOURCE_NAME, PRODUCT_NAME and SKU. A REFERRAL
             * property stays in its copied map and is not sent in the hit.
             */
            public static final String REFERRAL = "REFERRAL";

            private Names() {
            }
        }

        public static final class Values {

            public static final String PHOTO_SOURCE_ACTION_LOGIN = "login";
            public static final String PHOTO_SOURCE_ACTION_LOGOUT = "logout";
            public static final String REFERRAL_FEATURED_PRODUCTS = "featured products";
            public static final String REFERRAL_SEARCH = "search";
            public static final String REFERRAL_PREVIEW = "preview";
            /**
             * Event category values.
             */
            public static final String CATEOGRY_EVENT_SIDE_MENU_BUTTON = "side menu button";
            /**
             * Category values belong under the CATEGORY key. The tracker sends that entry as the
             * "ec" category and removes it, and without it the event name is sent as the category.
             */
            public static final String CATEOGRY_EVENT_DIALOG_POPULATE_IMAGES = "dialog populate images options";
            public static final String CATEGORY_EVENT_ADD_MORE_IMAGES_DIALOG_OPTIONS = "dialog add more images options";
            public static final String CATEGORY_EVENT_CUSTIMIZATION_OPTIONS = "customization options";

            /**
             * The private constructor keeps this holder from being created.
             */
            private Values() {
            }
        }
    }

    /********************
     * Event names
     *******************/
    public static final class Events {
        /**
         * Every EVENT hit sends the event name as the "el" label. When the properties carry no
         * category, action or value key, the name also fills those fields, and the value becomes
         * the decimal String.hashCode of the name, which can be negative.
         */
        public static final String APPLY_COUPON = "Apply coupon";
        public static final String SIDE_MENU_TOGGLE = "Side Menu Toggle";
        public static final String SIDE_MENU_ORDER_STATUS = "Side Menu - Order Status";
        public static final String SIDE_MENU_PAST_ORDERS = "Side Menu - Past Orders";
        public static final String SIDE_MENU_CONTACT_US = "Side Menu - Contact Us";
        public static final String SIDE_MENU_PHOTO_SOURCE = "Side Menu - Photo Source";
        public static final String SIDE_MENU_HOW_IT_WORKS = "Side Menu - How It Works";
        public static final String SIDE_MENU_HELP = "Side Menu - Help";
        public static final String SIDE_MENU_HELP_QUALITY_GUARANTEE = "Side Menu - Quality Guarantee";
        public static final String SIDE_MENU_ABOUT = "Side Menu - About";
        public static final String SIDE_MENU_COUNTRY_CHANGE = "Side Menu - Country Change";
        public static final String SIDE_MENU_CURRENCY_CHANGE = "Side Menu - Currency Change";
        public static final String SIDE_MENU_EXIT = "Side Menu - Exit";
        public static final String FEATURED_PRODUCT_SWIPE = "Swipe Featured Products";
        public static final String PRODUCT_SHOW_PREVIEW_IMAGES = "Show Product Preview Images";
        public static final String SELECT_PHOTO_SOURCE = "Select Photo Source";
        public static final String SKU_SELECTED = "SKU Selected";
        public static final String POPULATE_MANUAL = "Populate Layout Manual";
        public static final String POPULATE_AUTO = "Populate Layout Auto";
        public static final String PICK_FROM_CONTACTS = "Pick From Contacts";
        /**
         * IMAGES_ADD_MORE and ADD_MORE_IMAGES both hold "Add More Images", so events created from
         * either constant carry the same name and cannot be told apart in the sent hits.
         */
        public static final String IMAGES_ADD_MORE = "Add More Images";
        public static final String REMOVE_CART_ITEM = "Remove Cart Item";
        public static final String PAY_CREDIT_CARD = "Pay With Credit Card";
        public static final String PAY_PAYPAL = "Pay with PayPal";
        public static final String IMAGES_DUPLICATE = "Duplicate Images";
        public static final String ADDRESS_ADD = "Address Add";
        public static final String ADDRESS_REMOVE = "Address Remove";
        public static final String TOOL_RANDOMIZE = "Tool Randomize";
        public static final String TOOL_LAYOUT = "Tool Layout";
        public static final String TOOL_BACKGROUND = "Tool Background";
        public static final String TOOL_TEXT = "Tool Text";
        public static final String TOOL_OPTIONS = "Tool Options";
        public static final String EDIT_IMAGE_CANCEL = "Edit Image Cancel";
        public static final String EDIT_IMAGE_SAVE = "Edit Image Save";
        public static final String EDIT_IMAGE_ROTATE = "Tool Rotate";
        public static final String ADD_MORE_PRODUCTS = "Add More Products";
        public static final String ADD_MORE_IMAGES = "Add More Images";
    }

    /**
     * The private constructor keeps the outer constants class from being created; its nested
     * holders are reached statically, as in EventConstants.Screens.HELP.
     */
    private EventConstants() {
    }
}
