/*
 * Tracks one purchase transaction: its State, product id, stamp id and token, a JSON service
 * payload and an error record. Gson reads and writes each State as its number in string form
 * through @SerializedName. A new instance starts Initialized, with empty strings, an empty JSON
 * payload and a default error.
 */
package kr.co.callalin.toy.api.result.model;

import com.google.gson.annotations.SerializedName;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBillingTransaction extends NXClassInfo {
    public State state = State.Initialized;
    public String productId = "";
    public String stampId = "";
    public String stampToken = "";
    public String servicePayload = "{}";
    // 트랜잭션이 실패한 경우 원인을 나타낸다.
    public NXToyBillingTransactionError error = new NXToyBillingTransactionError();

    /**
     * Each constant's int value and its serialized name are the same number, so getValue and the
     * JSON form agree. Numbers in the gaps, such as 25 or 45, belong to no state.
     */
    public enum State {
        @SerializedName("0")
        Initialized(0),
        @SerializedName("5")
        VendorChecked(5),
        @SerializedName("10")
        Issued(10),
        @SerializedName("15")
        VendorPurchased(15),
        @SerializedName("20")
        Purchased(20),
        @SerializedName("30")
        Consumed(30),
        @SerializedName("35")
        PaymentCompleted(35),
        @SerializedName("40")
        Verified(40),
        @SerializedName("50")
        Finished(50),
        @SerializedName("93")
        Canceled(93),
        @SerializedName("99")
        Failed(99);

        private final int value;

        private State(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Maps an int back to its constant with a switch. For example, 35 gives PaymentCompleted,
         * while an unlisted value such as 25 returns null instead of throwing, so callers must
         * check for null.
         */
        public static State getStateFromValue(int value) {
            switch(value) {
                case 0:
                    return Initialized;
                case 5:
                    return VendorChecked;
                case 10:
                    return Issued;
                case 15:
                    return VendorPurchased;
                case 20:
                    return Purchased;
                case 30:
                    return Consumed;
                case 35:
                    return PaymentCompleted;
                case 40:
                    return Verified;
                case 50:
                    return Finished;
                case 93:
                    return Canceled;
                case 99:
                    return Failed;
                default:
                    return null;
            }
        }
    }
}
