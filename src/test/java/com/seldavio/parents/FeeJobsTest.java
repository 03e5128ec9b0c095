/*
 * Tests the fee screen. The first test checks the outstanding amount, the due date ten days before
 * today, a receipt, the installment status colours, an empty status, and the failed transaction on
 * the third tab. It then rejects blank, zero and over-limit amounts, sends 5000 to a browser
 * intent, fetches that payment page itself, and after a restart finds the initiated transaction.
 * The second test shows the last reply when the server is down.
 */
package com.seldavio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.seldavio.parents.activities.FeeActivity;
import com.seldavio.parents.adapter.FeeInstallmentAdapter;
import com.seldavio.parents.model.FeeInstallments;
import com.seldavio.parents.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class FeeJobsTest {

    @Rule
    public final TestRule signedIn = TestSupport.signedIn();

    @Test
    public void payOpensTheFeePageAndTheInitiatedTransactionShowsOnReturn() throws IOException {
        ActivityController<FeeActivity> controller = TestSupport.start(TestSupport.tile("Fee"));
        FeeActivity screen = controller.get();
        // The amount field exists only once the fee reply has been laid out.
        TestSupport.waitFor(() -> screen.findViewById(R.id.txt_oustanding_amount) != null);
        String shown = TestSupport.shown(screen);
        // The tab titles come first, then the amount, the Pay button and a due date in the
        // school's zone.
        assertTrue(shown, shown.startsWith("Fee Detail\nReceipts\nTransactions\nOutstanding Amount\n22500\nPay\nDue Date: "
                + LocalDate.now(ZoneId.of("Asia/Kolkata")).minusDays(10) + "\n"));
        assertTrue(shown, shown.contains("Receipt No: #RCPT-1043"));
        ListView installments = screen.findViewById(R.id.list);
        // The first three installments are expected in green, blue and red, in list order.
        int[] colours = {R.color.material_green_400, R.color.material_blue_400, R.color.material_red_400};
        for (int i = 0; i < colours.length; i++) {
            TextView status = installments.getAdapter().getView(i, null, installments).findViewById(R.id.txt_installment_status);
            assertEquals(screen.getColor(colours[i]), status.getCurrentTextColor());
        }
        // An installment the server sends with no status shows an empty status.
        FeeInstallments[] noStatus = Util.convert("[{\"amount\":100,\"dueDate\":\"2026-12-01\"}]", FeeInstallments[].class);
        View row = new FeeInstallmentAdapter(screen, noStatus).getView(0, null, installments);
        assertEquals("", ((TextView) row.findViewById(R.id.txt_installment_status)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Index 2 is the third tab, Transactions.
        pager.setCurrentItem(2);
        TestSupport.waitFor(() -> TestSupport.shown(screen).contains("FAILED\nRef. No. TXN7312218"));

        EditText amount = screen.findViewById(R.id.txt_oustanding_amount);
        // "22500.50" is above the 22500 outstanding, so like "" and "0" it gets the same toast and
        // starts nothing.
        for (String refused : new String[]{"", "0", "22500.50"}) {
            amount.setText(refused);
            screen.findViewById(R.id.btn_fee_pay).performClick();
            assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        amount.setText("5000");
        screen.findViewById(R.id.btn_fee_pay).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(TestSupport.baseUrl() + "/api/fee/redirect?"));
        // The browser's part: load the school's payment page.
        try (InputStream page = new URL(browser.getDataString()).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("for Rs. 5000 has been initiated"));
        }

        // A full stop and restart back to resumed makes the screen load again on return.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> {
            // The tab is selected again on every poll, so the check always reads the Transactions
            // page.
            pager.setCurrentItem(2);
            return TestSupport.shown(screen).contains("₹ 5000\nINITIATED\n");
        });
    }

    @Test
    public void feesShowFromTheLastReplyWhenTheServerIsDown() {
        FeeActivity first = TestSupport.<FeeActivity>start(TestSupport.tile("Fee")).get();
        TestSupport.waitFor(() -> first.findViewById(R.id.txt_oustanding_amount) != null);
        TestSupport.stopServer();
        // Started with an explicit intent after the server stops, so only cached data can fill the
        // amount.
        FeeActivity again = TestSupport.<FeeActivity>start(new Intent(first, FeeActivity.class)).get();
        TestSupport.waitFor(() -> again.findViewById(R.id.txt_oustanding_amount) != null);
        assertEquals("22500", ((TextView) again.findViewById(R.id.txt_oustanding_amount)).getText().toString());
    }
}
