/*
 * Holds one store purchase as it moves through billing: a current State plus ids, tokens, JSON
 * payloads, the product, an error and an encrypted user id. Only same-package code can construct
 * it or call its chained setters, each of which returns this, while public code only reads.
 * setState replaces the current state and also appends the state's integer code to a history list,
 * so toString shows the whole path taken. The constructor and the setters never leave the three
 * JSON fields null, so callers can stringify them directly.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public class Transaction
{
    /**
     * Each state carries a fixed integer code, and the codes rise in the listed order. The
     * transition history keeps only these codes, not the names.
     */
    public enum State
    {
        Initialized(0),
        PromotionInitialized(2),
        RecoverInitailzed(3),
        VendorChecked(5),
        Issued(10),
        VendorPurchased(15),
        Purchased(20),
        VendorPreConsumed(29),
        Consumed(30),
        VendorPostConsumed(31),
        PaymentCompleted(35),
        Verified(40),
        Canceled(93),
        Failed(99);

        private final int value;
        private State(int i)
        {
            value = i;
        }

        public int getValue()
        {
            return value;
        }
    }

    private State state = State.Initialized;
    private String productId;
    private String stampId;
    private String stampToken;
    private String purchaseData;

    private ProductInterface product;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String userId;
    private String payload;
    private JSONObject stampParameters;
    private Error error;
    private String encryptedUserId;

    // every state this transaction has passed through, in order
    private ArrayList<Integer> stateTransitions;


    /**
     * The direct assignment is followed by setState so that the starting state becomes the first
     * entry in stateTransitions. The three setter calls with null install empty JSONObjects. A
     * null state would fail inside setState when it reads the state's code.
     */
    Transaction(State state)
    {
        this.state = state;
        setMeta(null);
        setServicePayload(null);
        setStampParameters(null);
        setState(state);
    }

    public State getState()
    {
        return state;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getStampId()
    {
        return stampId;
    }

    public String getStampToken()
    {
        return stampToken;
    }

    public String getUserId()
    {
        return userId;
    }

    public JSONObject getMeta()
    {
        return meta;
    }

    public String getPurchaseData()
    {
        return purchaseData;
    }

    /**
     * servicePayload is assigned only in setServicePayload, which swaps null for an empty
     * JSONObject, so this call always has an object to stringify.
     */
    public String getServicePayloadString()
    {
        return servicePayload.toString();
    }

    public JSONObject getServicePayload()
    {
        return servicePayload;
    }

    public ProductInterface getProduct()
    {
        return product;
    }

    public Error getError()
    {
        return error;
    }

    public String getPayload()
    {
        return payload;
    }

    public JSONObject getStampParameters()
    {
        return stampParameters;
    }

    public String getEncryptedUserId()
    {
        return encryptedUserId;
    }

    /**
     * Records every call, repeats included: Initialized, then VendorChecked, then Issued gives [0,
     * 5, 10], and setting Issued again appends another 10. The list is created on the first call,
     * which the constructor makes.
     */
    Transaction setState(Transaction.State state)
    {
        this.state = state;

        if (stateTransitions == null)
        {
            stateTransitions = new ArrayList<>();
        }
        stateTransitions.add(state.getValue());

        return this;
    }

    Transaction setProductId(String productId)
    {
        this.productId = productId;
        return this;
    }

    Transaction setStampId(String stampId)
    {
        this.stampId = stampId;
        return this;
    }

    Transaction setStampToken(String stampToken)
    {
        this.stampToken = stampToken;
        return this;
    }

    Transaction setPurchaseData(String purchaseData)
    {
        this.purchaseData = purchaseData;
        return this;
    }

    Transaction setProduct(ProductInterface product)
    {
        this.product = product;
        return this;
    }

    /**
     * Builds the Error from the code through Error.createError, whereas the overload below stores
     * the given Error as it is.
     */
    Transaction setError(Constants.ErrorCode errorCode)
    {
        this.error = Error.createError(errorCode);
        return this;
    }

    Transaction setError(Error error)
    {
        this.error = error;
        return this;
    }

    Transaction setPayload(String payload)
    {
        this.payload = payload;
        return this;
    }

    Transaction setUserId(String userId)
    {
        this.userId = userId;
        return this;
    }

    /**
     * A null argument becomes an empty JSONObject, so getMeta never returns null.
     * setServicePayload and setStampParameters follow the same rule.
     */
    Transaction setMeta(JSONObject meta)
    {
        this.meta = meta;
        if (this.meta == null)
        {
            this.meta = new JSONObject();
        }
        return this;
    }

    Transaction setServicePayload(JSONObject servicePayload)
    {
        this.servicePayload = servicePayload;
        if (this.servicePayload == null)
        {
            this.servicePayload = new JSONObject();
        }
        return this;
    }

    Transaction setStampParameters(JSONObject stampParameters)
    {
        this.stampParameters = stampParameters;
        if (this.stampParameters == null)
        {
            this.stampParameters = new JSONObject();
        }
        return this;
    }

    Transaction setEncryptedUserId(String encryptedUserId)
    {
        this.encryptedUserId = encryptedUserId;
        return this;
    }



    @Override
    public String toString()
    {
        // The state prints by name, but stateTransitionInfo prints the integer codes, for example
        // [0, 5, 10]. The product, purchaseData and encryptedUserId are left out of this string.
        String ret = "{state:" + state + ", productId:" + productId + ", stampId:" + stampId + ", stampToken:" + stampToken + ", meta:" + meta + ", servicePayload:" + servicePayload + ", userId:" + userId + ", payload:" + payload + ", stampParameters:" + stampParameters + ", error:" + error + ", stateTransitionInfo:" + stateTransitions + "}";

        return ret;
    }

}
