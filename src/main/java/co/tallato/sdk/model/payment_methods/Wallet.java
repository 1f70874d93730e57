/*
 * A stored-value wallet as read by Gson, with nickname, type, available amount and optional tax
 * balances, parcelled through its base's JSON round trip.
 */
package co.tallato.sdk.model.payment_methods;

import com.google.gson.annotations.SerializedName;

/** A stored-value wallet; amounts are in cents. */
public class Wallet extends AbstractPaymentMethod {
    public static final Creator<Wallet> CREATOR = creator(Wallet.class);

    @SerializedName("nickname")
    private String nickName;
    @SerializedName("wallet_type")
    private String walletType;
    /**
     * A plain int, so a missing key reads as 0, the same as an empty wallet.
     */
    @SerializedName("available_amount")
    private int availableAmount;
    /**
     * Boxed, so a missing balance stays null and is told apart from a zero balance.
     */
    @SerializedName("post_tax_balance")
    private Integer postTaxBalance;
    @SerializedName("pre_tax_balance")
    private Integer preTaxBalance;

    public String getNickName() { return nickName; }

    /** The nickname typed when a wallet is created; the same value getNickName reads. */
    public String getWalletNickName() { return nickName; }

    /**
     * Writes the field that getNickName reads, so the value goes out under the JSON key
     * "nickname".
     */
    public void setWalletNickName(String walletNickName) { this.nickName = walletNickName; }

    public String getWalletType() { return walletType; }

    public int getAvailableAmount() { return availableAmount; }

    public Integer getPostTaxBalance() { return postTaxBalance; }

    public Integer getPreTaxBalance() { return preTaxBalance; }
}
