// Stand-in for SafetyNet's SafetyNetClient (Google Play services can't run here): the reCAPTCHA check as a Task.
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (SafetyNet.testToken == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "reCAPTCHA not solved")));
        }
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(SafetyNet.testToken));
    }
}
