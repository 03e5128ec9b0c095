package com.seldavio.parents.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Starts a fee payment by opening the school's fee redirect page in a browser. The school's page
 * records the transaction and hands over to its payment gateway; the app learns the outcome only
 * from the next fee reply.
 */
public class FeeTransaction {

    /**
     * The amount is sent as typed, e.g. "1500" opens
     * host/api/fee/redirect?authorization_key=KEY&amount=1500.
     */
    public static void payFee(Context context, String amount) {
        String url = Util.getBaseUrl() + "/api/" + Constants.URL_FEE_REDIRECT
                + "?" + Constants.Login.AUTHORIZATION_KEY + "=" + Uri.encode(Util.getAuthorizationKey(context))
                + "&amount=" + Uri.encode(amount.trim());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No browser found to open the payment page", Toast.LENGTH_LONG).show();
        }
    }
}
