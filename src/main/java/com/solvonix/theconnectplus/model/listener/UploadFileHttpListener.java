package com.solvonix.theconnectplus.model.listener;

/**
 * Upload result callbacks; success and failure both pass the raw response string.
 */
public interface UploadFileHttpListener {

    void setUploadFileSuccess(String response);

    void setUploadFileFailure(String response);
}
