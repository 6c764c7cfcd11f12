package com.callalin.platform.store.billing;

/**
 * Issues the stamp of a promotion purchase; the vendor purchase is already made, so the order
 * goes on to the server purchase.
 */
class OrderPromotionIssueState extends OrderIssueState {
    @Override
    protected OrderState getNextOrderState() {
        // No vendor purchase step follows the issue here.
        return new OrderPurchaseState();
    }

    @Override
    protected String getIssueType() {
        return ISSUE_TYPE_PROMOTION;
    }
}
