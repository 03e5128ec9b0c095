/*
 * Read-only holder for a payment attempt's amount, reference, creation time and status, all kept
 * as strings, so callers parse or compare them themselves.
 */
package com.seldavio.parents.model;

/**
 * An online fee payment attempt and its gateway status.
 */
public class FeeTransactions {
    private String amount;
    private String transactionReference;
    private String createdAt;
    private String status;

    public String getAmount() {
        return amount;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }
}
