/*
 * Holds the string keys used to read JSON configuration as public constants, grouped by section:
 * analytics settings, event names and their fields, parameters common to events, parameter
 * specifications, adapter settings and logging. The adapter classes in this package look up their
 * JSON fields through these constants, so changing a value changes which field is read while the
 * call sites stay the same. Several constants in different groups share one string value, so they
 * name the same JSON field in different contexts.
 */
package com.lanlevel.nxsignal.config;

/**
 * Declares only static final strings and keeps no state.
 */
public class JsonKeys {
    public static final String PARAMETERS_FOR_ALL_EVENTS = "parameters_for_all_events";
    /**
     * Same string as ADAPTER_PARAMETERS; the two are separate constants, so editing one value does
     * not change the other.
     */
    public static final String PARAMETERS = "parameters";
    public static final String SPECIAL_PARAMETER_ENV = "env";
    public static final String ANALYTICS_SDK_ACTIVATED = "sdk_activated";
    public static final String ANALYTICS_SDK_ENVIRONMENT = "sdk_environment";
    public static final String ANALYTICS_PARTNER_ID = "partner_id";
    public static final String ANALYTICS_APP_ID = "app_id";
    public static final String ANALYTICS_PREFERRED_DATA_FORMAT = "preferred_data_format";

    public static final String ANALYTICS_CONFIGURATION = "analytics_configuration";
    public static final String ANALYTICS_EVENT_PROCESSING_TRIGGERS = "event_processing_triggers";
    public static final String ANALYTICS_EVENTS_QUEUE_THRESHOLD = "number_of_events_in_queue_flush_threshold";
    public static final String ANALYTICS_EVENT_STORAGE_LIMIT = "event_storage_limit";
    public static final String ANALYTICS_EVENT_STORAGE_LIMIT_TYPE = "event_storage_limit_type";
    public static final String ANALYTICS_TIME_TILL_BATCH_SENDING = "time_till_batch_sending_to_server";
    public static final String ANALYTICS_BATCH_COMPRESSION_ENABLED = "batch_compression_enabled";
    public static final String ANALYTICS_BATCH_COMPRESSION_LEVEL = "batch_compression_level";
    public static final String ANALYTICS_MAX_EVENTS_PER_BATCH = "max_events_per_batch_send";
    public static final String ANALYTICS_CONFIG_SERVER_URL = "config_server_url";
    public static final String ANALYTICS_API_SERVER_URL = "api_server_url";

    public static final String ANALYTICS_MAX_EVENTS_DROPPABLE = "max_events_droppable";

    public static final String ANALYTICS_MAX_QUEUE_SIZE = "max_acceptable_queue_size";

    public static final String ANALYTICS_TRIGGER_EVENTS = "trigger_events";
    public static final String ANALYTICS_SEND_COOLDOWN = "send_cooldown";
    public static final String ANALYTICS_ERROR_EVENT_CHANNEL_ENABLED = "error_event_channel_enabled";

    public static final String ANALYTICS_HIGH_PRIORITY_THRESHOLD = "high_priority_threshold";
    public static final String ANALYTICS_HIGH_PRIORITY_EVENTS_DROPPABLE = "high_priority_events_droppable";

    public static final String EVENTS = "events";
    public static final String EVENT_ECON = "econ_f";
    public static final String EVENT_ECON_SOURCE = "source";
    public static final String EVENT_ECON_TARGET = "target";
    public static final String EVENT_ECON_VIRTUAL_CURRENCY_BALANCE = "virtual_currency_balance";
    public static final String EVENT_ECON_VIRTUAL_CURRENCY_AMOUNT = "virtual_currency_amount";
    public static final String EVENT_ECON_VIRTUAL_CURRENCY_TYPE = "virtual_currency_type";
    public static final String EVENT_ECON_TYPE = "econ_type";
    public static final String EVENT_ECON_ACTION = "action";
    public static final String EVENT_LAUNCH = "launch_f";
    public static final String EVENT_LAUNCH_TYPE = "launch_type";
    public static final String EVENT_REVENUE = "purchase_f";
    public static final String EVENT_REVENUE_IAP_SKU = "iap_sku";
    public static final String EVENT_REVENUE_NUMERIC_PRICE = "numeric_price";
    public static final String EVENT_REVENUE_DISPLAYED_PRICE = "displayed_price";
    public static final String EVENT_REVENUE_RECEIPT = "nx_revenue_receipt";
    public static final String EVENT_REVENUE_RECEIPT_ID = "receipt_id";
    public static final String EVENT_REVENUE_PAYMENT_TYPE = "payment_type";
    public static final String EVENT_REVENUE_SKU_DETAILS = "nx_revenue_sku_details";
    public static final String EVENT_REVENUE_PRICE_LOCALE = "price_locale";
    public static final String EVENT_REVENUE_STORE_ID = "store_id";
    public static final String EVENT_SDK_LOGIN = "sdk_login_f";
    public static final String EVENT_PRIORITY = "priority";


    public static final String COMMON_PARAMETER_SDK_VERSION = "sdk_version";
    public static final String COMMON_PARAMETER_SDK_VERSION_CONFIG = "sdk_version_config";
    public static final String COMMON_PARAMETER_APP_TYPE = "app_type";
    public static final String COMMON_PARAMETER_EVENT_TYPE = "event_type";
    public static final String COMMON_PARAMETER_SIGNATURE = "signature";
    public static final String COMMON_PARAMETER_SESSION_ID = "session_id";
    public static final String COMMON_PARAMETER_NPSN = "npsn";
    public static final String COMMON_PARAMETER_PLATFORM_DEVICE_ID_TYPE = "platform_device_id_type";
    public static final String COMMON_PARAMETER_PLATFORM_DEVICE_ID = "platform_device_id";
    public static final String COMMON_PARAMETER_APP_VERSION = "app_version";
    public static final String COMMON_PARAMETER_APP_BUILD_VERSION = "app_build_version";
    public static final String COMMON_PARAMETER_DEVELOPER_PLAYER_ID = "developer_player_id";
    public static final String COMMON_PARAMETER_DEVELOPER_DEVICE_ID= "developer_device_id";
    public static final String COMMON_PARAMETER_APPLICATION_TIMESTAMP = "app_ts";
    public static final String COMMON_PARAMETER_APP_LOCALE = "app_locale";
    public static final String COMMON_PARAMETER_DEVICE_MODEL = "device_model";
    public static final String COMMON_PARAMETER_DEVICE_MAKE = "device_make";
    public static final String COMMON_PARAMETER_DEVICE_NAME = "device_name";
    public static final String COMMON_PARAMETER_DEVICE_TYPE = "device_type";
    public static final String COMMON_PARAMETER_OS_NAME = "os_name";
    public static final String COMMON_PARAMETER_NEXON_DEVICE_ID = "nexon_device_id";
    public static final String COMMON_PARAMETER_OS_PLATFORM = "os_platform";
    public static final String COMMON_PARAMETER_BATCH_OFFLINE = "batch_offline";

    /**
     * Keys of one parameter specification. PARAMETER_REQUIRED, PARAMETER_DATA_TYPE,
     * PARAMETER_RESTRICTIONS and PARAMETER_VALID_VALUES share their strings with the matching
     * ADAPTER_PARAMETER_ constants, but PARAMETER_VALUE_SOURCE is "value_source" while the adapter
     * form is "parameter_value_source".
     */
    public static final String PARAMETER_COLUMN_NAME = "column_name";
    public static final String PARAMETER_SHORTNAME = "shortname";
    public static final String PARAMETER_DATA_TYPE = "data_type";
    public static final String PARAMETER_REQUIRED = "required";
    public static final String PARAMETER_VALUE_SOURCE = "value_source";
    public static final String PARAMETER_RESTRICTIONS = "restrictions";
    public static final String PARAMETER_VALID_VALUES = "valid_values";
    public static final String PARAMETER_RANGE = "range";
    public static final String PARAMETER_RANGE_MIN_EXCLUSIVE = "range_min_exclusive";
    public static final String PARAMETER_RANGE_MAX_EXCLUSIVE = "range_max_exclusive";
    public static final String PARAMETER_LENGTH = "length";
    public static final String PARAMETER_REGEX_PATTERN = "pattern";
    public static final String PARAMETER_TRANSPORT_TYPE = "transport_type";

    //Adapter keys
    public static final String ADAPTERS = "adapters";
    /**
     * NxAdapterConfiguration reads this with getString, so a missing identifier throws
     * JSONException and the constructor stops before reading any other adapter field.
     */
    public static final String ADAPTER_IDENTIFIER = "adapter_identifier";
    public static final String ADAPTER_ENABLED = "enabled";
    /**
     * NxAdapterConfiguration compares data keys to this and to ADAPTER_ANDROID_DATA with
     * equalsIgnoreCase, so a differently cased key still matches; the entry under this key is
     * skipped entirely.
     */
    public static final String ADAPTER_IOS_DATA = "ios_data";
    /**
     * Entries inside the object under this key are copied one level up into the adapter's
     * configuration data, so an entry with the same name as a sibling of this key overwrites it or
     * is overwritten, whichever the key iteration visits last.
     */
    public static final String ADAPTER_ANDROID_DATA = "android_data";
    /**
     * Apart from the two platform keys, each entry of this object is stored unchanged in the
     * adapter's configuration data.
     */
    public static final String ADAPTER_DATA = "data";
    /**
     * When met among the Android entries, its value is cast to String and passed to Class.forName;
     * if no such class exists, only a warning is logged and the value stays stored.
     */
    public static final String ADAPTER_DATA_ANDROID_PACKAGE = "android_package";
    /**
     * Maps each event name to an object whose ADAPTER_PARAMETERS array lists the column specs for
     * that event.
     */
    public static final String ADAPTER_EVENTS_SUPPORTED = "events_supported";
    public static final String ADAPTER_PARAMETERS = "parameters";
    /**
     * Used as the key of the per-event spec map, so of two specs with the same name only the last
     * one in the array is kept.
     */
    public static final String ADAPTER_PARAMETER_NAME = "parameter_name";
    public static final String ADAPTER_PARAMETER_REQUIRED = "required";
    public static final String ADAPTER_PARAMETER_DATA_TYPE = "data_type";
    /**
     * Checked before ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE: when both keys are present, the
     * value source is kept and the overwrite value is ignored.
     */
    public static final String ADAPTER_PARAMETER_VALUE_SOURCE = "parameter_value_source";
    public static final String ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE = "overwrite_parameter_value";
    /**
     * Optional; when it is absent, NxAdapterColumnSpec builds the restriction from an empty JSON
     * object.
     */
    public static final String ADAPTER_PARAMETER_RESTRICTIONS = "restrictions";
    public static final String ADAPTER_PARAMETER_RESTRICTION_VALID_VALUES = "valid_values";

    /**
     * Also read with getString for every adapter configuration, so a missing level aborts the rest
     * of that adapter's parsing.
     */
    public static final String LOGGING_LEVEL = "logging_level";

    public static final String LOGGING_REMOTE_LOGGING = "remote_logging";
    public static final String LOGGING_MAX_LOG_SIZE = "max_log_size";

}
