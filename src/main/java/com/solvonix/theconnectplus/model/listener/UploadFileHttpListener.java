package com.solvonix.theconnectplus.model.listener;

/**
 * Upload result callbacks: the uploaded file's name, or the error message.
 */
public interface UploadFileHttpListener {

    void setUploadFileSuccess(String fileName);

    void setUploadFileFailure(String errorMessage);
}
