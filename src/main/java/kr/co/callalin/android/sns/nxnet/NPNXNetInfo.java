package kr.co.callalin.android.sns.nxnet;

/**
 * The game's Nexon.net product: product id, secret key and redirect uri, and the ticket that the
 * login page gave.
 */
public class NPNXNetInfo {
    /**
     * All fields start null, and nothing here checks that they were set before use.
     */
    private String productId;
    private String secretKey;
    private String redirectUri;
    private String ticket;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
