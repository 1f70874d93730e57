package co.tallato.sdk.post_body;

/**
 * Body reporting the outcome of a bank (iDEAL) payment of an order.
 */
public class IdealResult {
    public String uuid;
    public String status;
}
