/*
 * Read-only holder for a receipt's number, amount, date and payment method, all kept as strings
 * and never parsed or checked here.
 */
package com.seldavio.parents.model;

/**
 * A receipt for a fee payment.
 */
public class FeeReceipts {
    private String receiptNo;
    private String amount;
    private String receiptDate;
    private String paymentMethod;

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
