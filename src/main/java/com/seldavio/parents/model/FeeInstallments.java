package com.seldavio.parents.model;

/**
 * One fee installment with its due date and payment status.
 */
public class FeeInstallments {
    private String amount;
    private String dueDate;
    private String status;

    public String getAmount() {
        return amount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getStatus() {
        return status;
    }
}
