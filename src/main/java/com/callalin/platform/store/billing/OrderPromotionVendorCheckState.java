package com.callalin.platform.store.billing;

/**
 * Vendor check of a purchase made in the store without an issued stamp (a promotion): the stamp
 * is issued as a promotion afterwards.
 */
class OrderPromotionVendorCheckState extends OrderVendorCheckState {
    @Override
    protected OrderState getNextOrderState() {
        // A promotion stamp is issued once the vendor check is done.
        return new OrderPromotionIssueState();
    }
}
