package co.tallato.sdk.model.payment_methods;

import com.google.gson.annotations.SerializedName;

/** A linked PayPal account; built with a nonce when a new account is sent to the server. */
public class BraintreePaypalPaymentMethod extends AbstractPaymentMethod {
    public static final Creator<BraintreePaypalPaymentMethod> CREATOR = creator(BraintreePaypalPaymentMethod.class);

    @SerializedName("token")
    private String token;
    @SerializedName("email")
    private String email;
    @SerializedName("payment_method_nonce")
    private String nonce;

    public BraintreePaypalPaymentMethod(String nonce) { this.nonce = nonce; }

    public String getToken() { return token; }

    public String getEmail() { return email; }
}
