package com.callalin.platform.store.billing;

/**
 * One step of an Order; process does the step's work and sets the order's next state.
 */
abstract class OrderState {
    /**
     * Processor.willProcess logs the transaction before each state runs.
     */
    abstract void process(Order order);
}
