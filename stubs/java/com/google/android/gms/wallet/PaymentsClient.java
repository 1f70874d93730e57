// Stand-in for Google Pay's PaymentsClient (Play Services Wallet, a billing service that is not
// served). It answers "not ready to pay" unless a test's own call sets readyToPay.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    /** What isReadyToPay answers; only a test sets it. */
    public static boolean readyToPay = false;

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }
}
