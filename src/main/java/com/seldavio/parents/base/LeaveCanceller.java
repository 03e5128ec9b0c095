package com.seldavio.parents.base;

import com.seldavio.parents.model.LeaveRequest;

/**
 * Cancels a leave request once the user has confirmed it in the list.
 */
public interface LeaveCanceller {
    void cancelLeave(LeaveRequest leaveRequest);
}
