/*
 * Holds the store's error catalogue: each ErrorCode pairs a numeric value with a default English
 * message. Values are grouped in blocks by hundreds within 1000xx, covering general and store
 * setup, transaction state, user cancel, vendor results and local inventory. A smaller set in the
 * 24xxx and 29xxx ranges sits at the end. Vendor-specific result codes are mapped into this enum
 * through a caller-supplied converter.
 */
package com.callalin.platform.store.billing;

public class Constants {

    /**
     * Declaration order is not numeric order: NeedToRestoreError, value 24001, is declared among
     * the 1004xx local inventory codes, so code needing sorted values must sort by getValue rather
     * than ordinal.
     */
    public enum ErrorCode {
        UnknownError(100010, "unknown error occurred"),
        NetworkError(100011, "network error occurred"),
        InternalParseError(100012, "internal parsing error"),
        ParameterInvalidError(100013, "parameter is invalid"),
        ServerResponseInvalidError(100014, "server response data is invalid"),
        /**
         * The 10005x block covers store initialisation and account prerequisites reported before
         * any purchase.
         */
        StoreInitializeFailError(100050, "store can't initialize"),
        StoreUserSettingError(100051, "user key is not set in nexon store"),
        StoreLibraryNotFound(100052, "cannot find store library."),
        StoreNeedToUpdateError(100053, "please update OneStore service app"),
        StoreNeedToLogin(100054, "please login to OneStore to make purchase"),

        /**
         * Codes from 100100 up describe billing flow problems: 1001xx transaction state and
         * parameters, 1002xx user cancel and unconsumed items, 1003xx vendor and IAB errors,
         * 1004xx vendor transaction and local inventory failures.
         */
        BillingInvalidTransactionStateError(100100, "the billing transaction state is not valid"),
        BillingParameterInvalidError(100101, "the billing parameter is invalid"),

        BillingVendorPurchaseUserCancel(100200, "user canceled in store"),
        BillingItemNotVendorConsumedError(100201, "item not consumed at vendor yet"),

        BillingVendorError(100300, "error in store"),
        BillingVendorServiceUnavailableError(100301, "service unavailable in store"),
        BillingVendorUnavailableError(100302, "unavailable in store"),
        BillingVendorItemUnavailableError(100303, "item unavailable in store"),
        BillingVendorDeveloperError(100304, "developer error in store"),
        BillingVendorItemNotOwned(100305, "item not owned in store account"),
        BillingVendorAccountInvalidError(100306, "google account is invalid. relogin google account"),
        BillingVendorPaymentMethodError(100307, "Please try again after checking purchasability and payment method. (Contact OneStore)"),
        BillingSecurityError(100308, "Purchase was requested from the abnormal application"),
        BillingVendorUndefinedError(100309, "Undefined error. (Contact OneStore)"),
        BillingIabNotInitializedError(100310, "IAB not initialized"),
        BillingIabInProgressError(100311, "another IAB operation in progress"),

        BillingVendorErrorUnknown(100400, "an unknown or unexpected error occurred"),
        BillingVendorErrorClientInvalid(100401, "the client is not allowed to perform the attempted action"),
        BillingVendorErrorPaymentInvalid(100402, "one of the payment parameters was not recognized by the Apple App Store"),
        BillingVendorErrorPaymentNotAllowed(100403, "the user is not allowed to authorize payments"),
        BillingVendorErrorProductNotAvailable(100404, "the requested product is not available in the store"),
        BillingVendorErrorInvalidTransactionState(100405, "the vendor transaction state is not valid"),
        BillingVendorNotFoundVendorTransaction(100406, "payment at vendor, could not find payment result"),
        BillingVendorTransactionFinishFailed(100407, "failed to finish vendor transaction"),
        BillingVendorFailedRefreshReceipt(100408, "failed to refresh receipt in app"),
        BillingVendorFailedValidateProductError(100409, "failed to validate product"),

        BillingLocalInventorySaveFailed(100420, "failed to save transaction in local inventory"),
        BillingLocalInventoryFetchFailed(100421, "failed to fetch transaction in local inventory"),
        BillingLocalInventoryNotFoundTransaction(100422, "the transaction does not exist in local inventory"),
        BillingLocalInventoryDeleteFailed(100423, "failed to delete transaction in local inventory"),
        NeedToRestoreError(24001, "need to restore. call the restore API"),

        AlreadyConsumedReceipt(24702, "already consumed receipt"),
        PurchaseCanceled(24703, "purchase canceled in receipt"),
        ExceedLimitPurchase(24705,"exceed limit of purchase"),
        NotFoundStampId(24706, "can not find stamp id"),
        NotFoundLimitCondition(24708, "can not find purchase condition"),

        InvalidTransactionFlow(29013, "transaction flow is invalid");
        /**
         * Numeric code exposed through getValue; the values are unique across the constants
         * declared here.
         */
        private final int value;
        /**
         * Default text; callers such as OrderCancelState reuse it as both message and detail when
         * building an Error.
         */
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }


        /**
         * Implemented per vendor to translate that vendor's integer result codes into an
         * ErrorCode.
         */
        public interface ConvertVendorCodeToErrorCode {
            ErrorCode convertCode(int resultCode);
        }

        /**
         * Pure delegation to the given converter. The converter must be non-null and alone decides
         * the result, including which code unknown values fall back to.
         */
        public static ErrorCode convertIABCodeToErrorCode(ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode, int resultCode) {
            return convertVendorCodeToErrorCode.convertCode(resultCode);
        }
    }
}
