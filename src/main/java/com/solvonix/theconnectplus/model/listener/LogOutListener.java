/*
 * A single callback that receives a User and a ResponseType.
 */
package com.solvonix.theconnectplus.model.listener;

import com.solvonix.theconnectplus.model.ResponseType;
import com.solvonix.theconnectplus.model.User;

public interface LogOutListener {
    void setLogOutStatus(User user, ResponseType responseType);
}
